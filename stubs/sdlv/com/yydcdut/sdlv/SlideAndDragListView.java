// Stand-in for the SlideAndDragListView library's list view: written for this app's calls; not the library's code.
package com.yydcdut.sdlv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

/**
 * A long press on a row reports it to the long-click listener and starts a drag (see
 * {@link DragListView}). No slide menu is drawn: this app's buttons are zero wide.
 */
public class SlideAndDragListView extends DragListView {

    public interface OnListItemLongClickListener {
        void onListItemLongClick(View view, int position);
    }

    private OnListItemLongClickListener longClickListener;

    public SlideAndDragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (longClickListener != null) {
                    longClickListener.onListItemLongClick(view, position);
                }
                startDrag(position);
                return true;
            }
        });
    }

    public void setMenu(Menu menu) {
    }

    public void setOnListItemLongClickListener(OnListItemLongClickListener listener) {
        longClickListener = listener;
    }
}
