package com.zenrilor.mhsg.photo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zenrilor.mhsg.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 选择图片：列出相册（DCIM、Pictures）中的图片，最新的在前；完成后返回 "select_result"。
 */
public class PhotoPickerActivity extends Activity implements View.OnClickListener {

    /** 发送页用来占位“添加图片”的标记，不是图片 */
    private static final String MARKER = "000000";

    private int maxCount;
    private final ArrayList<String> selected = new ArrayList<>();
    private final List<File> photos = new ArrayList<>();
    private TextView tvDone;
    private PhotoAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_picker);
        Intent intent = getIntent();
        maxCount = intent.getIntExtra("max_select_count", 9);
        if (intent.getIntExtra("select_count_mode", 1) == SelectModel.SINGLE.ordinal()) {
            maxCount = 1;
        }
        ArrayList<String> defaults = intent.getStringArrayListExtra("default_result");
        if (defaults != null) {
            for (String path : defaults) {
                if (!MARKER.equals(path) && !selected.contains(path)) {
                    selected.add(path);
                }
            }
        }
        tvDone = (TextView) findViewById(R.id.picker_done);
        tvDone.setOnClickListener(this);
        GridView gridView = (GridView) findViewById(R.id.picker_grid);
        adapter = new PhotoAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toggle(photos.get(position).getAbsolutePath());
            }
        });
        updateDone();
        loadPhotos();
    }

    /** 在子线程扫描图片，扫完回到主线程刷新 */
    private void loadPhotos() {
        new Thread() {
            @Override
            public void run() {
                final List<File> found = new ArrayList<>();
                scan(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), found);
                scan(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), found);
                Collections.sort(found, new Comparator<File>() {
                    @Override
                    public int compare(File a, File b) {
                        return Long.compare(b.lastModified(), a.lastModified());
                    }
                });
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        photos.clear();
                        photos.addAll(found);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }.start();
    }

    private static void scan(File dir, List<File> out) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                scan(f, out);
            } else {
                String name = f.getName().toLowerCase();
                if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                    out.add(f);
                }
            }
        }
    }

    private void toggle(String path) {
        if (selected.contains(path)) {
            selected.remove(path);
        } else if (maxCount == 1) {
            selected.clear();
            selected.add(path);
        } else if (selected.size() >= maxCount) {
            Toast.makeText(this, "最多选择" + maxCount + "张图片", Toast.LENGTH_SHORT).show();
            return;
        } else {
            selected.add(path);
        }
        adapter.notifyDataSetChanged();
        updateDone();
    }

    private void updateDone() {
        tvDone.setText("完成(" + selected.size() + "/" + maxCount + ")");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.picker_done) {
            Intent data = new Intent();
            data.putStringArrayListExtra("select_result", selected);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    private class PhotoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public File getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.photo_picker_item, parent, false);
            }
            ImageView iv = (ImageView) convertView.findViewById(R.id.picker_item_image);
            CheckBox cb = (CheckBox) convertView.findViewById(R.id.picker_item_check);
            File file = photos.get(position);
            Glide.with(PhotoPickerActivity.this).load(file).centerCrop().into(iv);
            cb.setChecked(selected.contains(file.getAbsolutePath()));
            return convertView;
        }
    }
}
