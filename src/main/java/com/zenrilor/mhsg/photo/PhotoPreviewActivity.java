package com.zenrilor.mhsg.photo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenrilor.mhsg.R;

import java.io.File;
import java.util.ArrayList;

/**
 * 预览已选图片，可删除；完成或返回时带回剩下的 "preview_result"。
 */
public class PhotoPreviewActivity extends Activity implements View.OnClickListener {

    /** 发送页用来占位“添加图片”的标记，不是图片 */
    private static final String MARKER = "000000";

    private final ArrayList<String> paths = new ArrayList<>();
    private ViewPager viewPager;
    private TextView tvIndex;
    private PreviewAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_preview);
        ArrayList<String> extra = getIntent().getStringArrayListExtra("photo_paths");
        if (extra != null) {
            for (String path : extra) {
                if (!MARKER.equals(path)) {
                    paths.add(path);
                }
            }
        }
        tvIndex = (TextView) findViewById(R.id.preview_index);
        findViewById(R.id.preview_delete).setOnClickListener(this);
        findViewById(R.id.preview_done).setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.preview_pager);
        adapter = new PreviewAdapter();
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndex();
            }
        });
        int current = getIntent().getIntExtra("current_item", 0);
        if (current > 0 && current < paths.size()) {
            viewPager.setCurrentItem(current, false);
        }
        updateIndex();
    }

    private void updateIndex() {
        tvIndex.setText(paths.isEmpty() ? "" : (viewPager.getCurrentItem() + 1) + "/" + paths.size());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.preview_delete:
                if (!paths.isEmpty()) {
                    paths.remove(viewPager.getCurrentItem());
                    adapter.notifyDataSetChanged();
                    if (paths.isEmpty()) {
                        done();
                    } else {
                        updateIndex();
                    }
                }
                break;
            case R.id.preview_done:
                done();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        done();
    }

    private void done() {
        Intent data = new Intent();
        data.putStringArrayListExtra("preview_result", paths);
        setResult(RESULT_OK, data);
        finish();
    }

    private class PreviewAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView iv = new ImageView(PhotoPreviewActivity.this);
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Glide.with(PhotoPreviewActivity.this).load(new File(paths.get(position))).into(iv);
            container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /** 删除后让所有页重建，避免显示错位 */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
