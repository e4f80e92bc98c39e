/*
 * Full-screen popup listing class names from the given list of ClassInfo. Choosing a row sends
 * message code 1 to the caller's handler, carrying that entry's id, and then closes the popup.
 * Tapping the ll area closes it without a message. It is focusable and outside-touchable, and the
 * constructor only builds it, leaving display to the caller.
 */
package com.zenrilor.mhsg.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenrilor.mhsg.R;
import com.zenrilor.mhsg.adapter.BaseAdapter;
import com.zenrilor.mhsg.bean.ClassInfo;

import java.util.List;

public class ClassPop extends PopupWindow {

	private Context context;
	private List<ClassInfo> list;
	private Handler handler;

	public ClassPop(Context context, List<ClassInfo> list, Handler handler) {
		super();
		this.context = context;
		this.list = list;
		this.handler = handler;
		initView();
	}

	private void initView() {
		View v = View.inflate(context, R.layout.no_refresh_listview, null);
		ListView lv = (ListView) v.findViewById(R.id.videos_lv);
		v.findViewById(R.id.ll).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		ClassAdapter adapter = new ClassAdapter(context, list);
		lv.setAdapter(adapter);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setContentView(v);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes the same list the adapter was built from, so that list must
				// not change while the popup is open, or the id may come from a different entry.
				String id_class = list.get(position).getId();
				Message msg = new Message();
				msg.what = 1;
				msg.obj = id_class;
				handler.sendMessage(msg);
				dismiss();
			}
		});
		this.setOutsideTouchable(true);
		this.setFocusable(true);
		
	}

	class ClassAdapter extends BaseAdapter<ClassInfo> {
		public ClassAdapter(Context context, List<ClassInfo> list) {
			super(context, list);
		}

		@Override
		public View getView(final int i, View view, ViewGroup viewGroup) {
			// Inflates a new row for each position and fills it with the class name of the entry
			// at that index.
			View view1 = View.inflate(context, R.layout.adapter_class, null);
			TextView tv = (TextView) view1.findViewById(R.id.tv_class);
			tv.setText(list.get(i).getClass_name());
			return view1;
		}
	}
}
