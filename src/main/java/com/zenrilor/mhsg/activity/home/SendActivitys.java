/*
 * Lets the user write a post, attach up to nine images and choose classes, then uploads it all in
 * one multipart POST. The grid shows imagePaths, which ends with a marker entry drawn as an
 * add-photo cell unless nine photos are picked. Tapping that cell opens the picker and tapping a
 * photo opens preview; both results rebuild the list through loadAdpater. getAllClass fills lists
 * with every class as the default range, and the class chooser can replace it. The publish button
 * posts to the handler, which picks sendDynamic when news_type is 4 and Send otherwise. Both
 * compress each image to a new file on a background thread, post account, password, content and a
 * comma-joined class id string, and delete those files once the server answers.
 */
package com.zenrilor.mhsg.activity.home;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenrilor.mhsg.BaseActivity;
import com.zenrilor.mhsg.R;
import com.zenrilor.mhsg.bean.AllClassInfo;
import com.zenrilor.mhsg.bean.MasterInfo;
import com.zenrilor.mhsg.net.CallServer;
import com.zenrilor.mhsg.net.GsonUtil;
import com.zenrilor.mhsg.net.HttpListener;
import com.zenrilor.mhsg.photo.PhotoPickerIntent;
import com.zenrilor.mhsg.photo.SelectModel;
import com.zenrilor.mhsg.util.CommonUtils;
import com.zenrilor.mhsg.util.Constant;
import com.zenrilor.mhsg.util.FileUtil;
import com.zenrilor.mhsg.util.LogUtils;
import com.zenrilor.mhsg.util.PhotoPreviewIntent;
import com.zenrilor.mhsg.view.MyGridView;
import com.yolanda.nohttp.FileBinary;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.MediaType;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 发布动态
 */
public class SendActivitys extends BaseActivity implements View.OnClickListener {
    /**
     * Also used as the screen title through setTitle in initData.
     */
    private String TAG="发送动态";
    private TextView tvChoose;
    private EditText text;
    private ProgressDialog dialog;
    int CODE = 0;
    private MasterInfo info1;
    /**
     * Read from the MasterInfo extra in initData and sent as the account and password fields of
     * every publish request.
     */
    private String account, psw;//账号和密码
    /**
     * onActivityResult uses these request codes to tell picker, preview and class chooser results
     * apart.
     */
    private static final int REQUEST_CAMERA_CODE = 10;
    private static final int REQUEST_PREVIEW_CODE = 20;
    private static final int REQUEST_CHOOSE_CODE = 30;//按班级选择时的请求码
    /**
     * Holds the photo paths shown in the grid with the marker string as the last entry, so n
     * photos give n+1 entries; at ten entries GridAdapter drops the marker.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    private GridAdapter gridAdapter;
    private MyGridView gridView;
    /**
     * Upper limit passed to the picker; nine photos plus the marker is the ten-entry case that
     * GridAdapter trims.
     */
    private static final int number = 9;
    private TextView complete;//发布
    /**
     * Taken from the Constant.SEND extra, which gives 0 if absent; 4 sends through sendDynamic,
     * and any other value goes through Send and is posted as news_type.
     */
    private int news_type = 1;
    private String visible_type = "3";//通知的分组
    /**
     * Rebuilt on each send from lists, e.g. ids 3 and 7 give "3,7," and the trailing comma is cut
     * before posting.
     */
    private String cid_str = "";//要发动态的所有班级号

    @Override
    protected void setContentView() {
        // The order matters: initView creates the views and lists that initData and getAllClass's
        // callback use.
        View view = View.inflate(this, R.layout.activity_send, null);
        setView(view);
        initView(view);
        initData();
        setLinstener();
        getAllClass();
    }

    private void initData() {
        // A MasterInfo extra under Constant.MASTERINFO is required, because the next line
        // dereferences it.
        info1 = (MasterInfo) getIntent().getSerializableExtra(Constant.MASTERINFO);
        account = info1.getHeadmaster_account();
        psw = info1.getHeadmaster_password();
        news_type = getIntent().getIntExtra(Constant.SEND, 0);
        setTitle(TAG);
        //添加发图片的布局
        int imageSize = getResources().getDisplayMetrics().widthPixels / getResources().getDisplayMetrics().densityDpi;
        if (imageSize < 4)
            imageSize = 4;
        gridView.setNumColumns(imageSize);
        complete.setOnClickListener(this);
        // Seeds the marker so the empty grid shows a single add cell.
        imagePaths.add("000000");
        gridAdapter = new GridAdapter(imagePaths);
        gridView.setAdapter(gridAdapter);
        // A transparent selector hides the default highlight when a cell is pressed.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CallServer.getRequestInstance().cancelAll();
    }

    private void initView(View view) {
        dialog = new ProgressDialog(SendActivitys.this, ProgressDialog.THEME_HOLO_LIGHT);
        tvChoose = (TextView) view.findViewById(R.id.tv_choose);
        text = (EditText) view.findViewById(R.id.et_context);
        gridView = (MyGridView) view.findViewById(R.id.gridView);
        complete = (TextView) view.findViewById(R.id.btn_complete);
        // lists must exist before getAllClass runs, because its success callback adds to it.
        lists = new ArrayList<>();
    }

    private void setLinstener() {
        tvChoose.setOnClickListener(this);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // This is the path string that GridAdapter.getItem returns for the tapped cell.
                String imgs = (String) parent.getItemAtPosition(position);
                // Without storage permission, a tap only requests it; the user has to tap again
                // after granting it.
                if (ActivityCompat.checkSelfPermission(SendActivitys.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(SendActivitys.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, CommonUtils.WRITE_CODE);

                } else {
                    if ("000000".equals(imgs)) {
//                打开相册
                        PhotoPickerIntent intent = new PhotoPickerIntent(SendActivitys.this);
                        //设置相册模式
                        intent.setSelectModel(SelectModel.MULTI);
                        intent.setShowCarema(true); // 是否显示拍照
                        intent.setMaxTotal(number); // 最多选择照片数量
                        // Passing imagePaths also passes the marker, so the returned selection can
                        // contain it; loadAdpater removes it before appending its own.
                        intent.setSelectedPaths(imagePaths); // 已选中的照片地址， 用于回显选中状态
                        startActivityForResult(intent, REQUEST_CAMERA_CODE);
                    } else {
                        //打开预览界面
                        ArrayList<String> photos = new ArrayList<>(imagePaths);
                        if (photos.contains("000000")) {
                            // Drops the last entry of a copy, which loadAdpater always sets to the
                            // add-photo marker, so preview gets photo paths only and the grid keeps
                            // its add cell.
                            photos.remove(photos.size() - 1);
                        }
                        PhotoPreviewIntent intent = new PhotoPreviewIntent(SendActivitys.this);
                        // Photo cells come before the marker, so the grid position is also the
                        // index into photos.
                        intent.setCurrentItem(position);
                        intent.setPhotoPaths(photos);
                        startActivityForResult(intent, REQUEST_PREVIEW_CODE);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.tv_choose://按班级
                Intent in = new Intent(this, ChooseActivity.class);
                startActivityForResult(in, REQUEST_CHOOSE_CODE);
                break;
            case R.id.btn_complete://发布
                // Publishing goes through handler message 1, not through a direct call.
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
                break;
        }
    }

    /**
     * Runs on the main thread; message 1 chooses the endpoint and request format from news_type.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (news_type == 4){
                        sendDynamic(Constant.sendDynamicUrl);
                    }else{
                        Send(Constant.sendNaticeUrl);
                    }
                    break;
            }
        }
    };

    private List<AllClassInfo> lists;
    /**
     * Loads every class the server returns into lists, so publishing works even if the chooser is
     * never opened; each array element is parsed again by GsonUtil.
     */
    private void getAllClass(){
        HttpListener<String> listener = new HttpListener<String>() {
            @Override
            public void onSucceed(String messge, String data) {
                try {
                    JSONArray array  = new JSONArray(data);
                    if (array!=null){
                        for (int i = 0;i<array.length();i++){
                            String str = array.getString(i);
                            lists.add(GsonUtil.getInfo(str,AllClassInfo.class));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }

            @Override
            public void onErrer(int what, String messge) {
                LogUtils.toast(SendActivitys.this, messge);
            }
        } ;

        Request<String> request = NoHttp.createStringRequest(Constant.getUrl(Constant.getAllClassUrl));
        CallServer.getRequestInstance().add(this,1,request,listener,false);
    }


    private List<String> list;

    /**
     * Stops with a toast if the text is blank or no class is in range; list is reset first so
     * deleteFile only removes files from this attempt.
     */
    private void Send(final String url) {
        list = new ArrayList<String>();
        if (text.getText().toString().trim().equals("")) {
            LogUtils.toast(this, "请发布点内容吧！");
        } else if (lists.size() == 0) {
            LogUtils.toast(this, "请选择发布范围");
        } else {
            dialog.setMessage("请稍后");
            dialog.setCancelable(false);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.show();
            // The iterator is created on the UI thread and read on the worker thread, which builds
            // the upload files before creating the request.
            Iterator<String> it1 = imagePaths.iterator();
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    while (it1.hasNext()) {
                        String str = it1.next();
                        /**
                         * 防止再传一次图片
                         */
                        if (!str.equals("000000")) {
                            // Each photo is compressed by CommonUtils.getimage and saved as a new
                            // file under the external storage root; the new path is both uploaded
                            // and later deleted.
                            Bitmap bitmap = CommonUtils.getimage(str);
                            String path = FileUtil.saveOtherPath(SendActivitys.this, Environment.getExternalStorageDirectory().toString() + File.separator, bitmap);
                            Log.i("图片", path);
                            list.add(path);
                        }
                    }
                    // This listener is local: on success it finishes without setting a result,
                    // unlike the field listener that sendDynamic uses.
                    HttpListener<String> listener = new HttpListener<String>() {
                        @Override
                        public void onSucceed(String messge, String data) {
                            deleteFile();
                            LogUtils.toast(SendActivitys.this, messge);
                            Log.w("发布课程", messge);
                            dialog.dismiss();
                            finish();
                        }

                        @Override
                        public void onFailed(int what, Response<String> response) {
                            deleteFile();
                            dialog.dismiss();
                        }

                        @Override
                        public void onErrer(int what, String messge) {
                            deleteFile();
                            dialog.dismiss();
                            LogUtils.toast(SendActivitys.this, messge);
                        }
                    };
                    // The URL here is serverUrl plus the path, whereas sendDynamic builds its URL
                    // with Constant.getUrl.
                    Request<String> request = NoHttp.createStringRequest(Constant.serverUrl + url, RequestMethod.POST);
                    request.add("account", account);
                    request.add("password", psw);
                    request.add("news_type", news_type);
                    request.add("content", text.getText().toString());
                    // Resetting cid_str keeps a repeated send from adding ids again; lists is
                    // non-empty here, so the string always has a trailing comma for substring to
                    // remove.
                    cid_str = "";
                    for (AllClassInfo info : lists){
                        cid_str += (info.getId()) + ",";
                    }
                    request.add("cid_str", cid_str.substring(0,cid_str.length()-1));
                    for (int i = 0; i < list.size(); i++) {
                        // Files are attached as image0, image1 and so on in grid order.
                        request.add("image" + i, new FileBinary(new File(list.get(i))));
                        Log.i("图片", list.get(i) + "image");
                    }
                    CallServer.getRequestInstance().add(SendActivitys.this, 1, request, listener, false);
                }
            }.start();
        }
    }


    /**
     * Follows the same checks, file steps and class string as Send, but posts dynamic_type 2
     * instead of news_type and answers through the shared listener field.
     */
    private void sendDynamic(final String url) {
        list = new ArrayList<String>();
        if (text.getText().toString().trim().equals("")) {
            LogUtils.toast(this, "请发布点内容吧！");
        } else if (lists.size() == 0) {
            LogUtils.toast(this, "请选择发布范围");
        } else {
            dialog.setMessage("请稍后");
            dialog.setCancelable(false);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.show();
            Iterator<String> it1 = imagePaths.iterator();
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    while (it1.hasNext()) {
                        String str = it1.next();
                        /**
                         * 防止再传一次图片
                         */
                        if (!str.equals("000000")) {
                            Log.i("图片", str + "地址Str");
                            Bitmap bitmap = CommonUtils.getimage(str);
                            String path = FileUtil.saveOtherPath(SendActivitys.this, Environment.getExternalStorageDirectory().toString() + File.separator, bitmap);
                            Log.i("图片", path);
                            list.add(path);
                        }
                    }

                    Request<String> request = NoHttp.createStringRequest(Constant.getUrl(url), RequestMethod.POST);
                    request.add("account", account);
                    request.add("password", psw);
                    /**
                     * 标记说说的
                     */
                    request.add("dynamic_type", 2);
                    request.add("content", text.getText().toString());
                    cid_str = "";
                    for (AllClassInfo info : lists){
                        cid_str += (info.getId()) + ",";
                    }
                    request.add("cid_str", cid_str.substring(0,cid_str.length()-1));
                    if (list.size()!=0){
                        for (int i = 0; i < list.size(); i++) {
                            request.add("image" + i, new FileBinary(new File(list.get(i))));
                            Log.i("图片", list.get(i));
                        }
                    }
                    CallServer.getRequestInstance().add(SendActivitys.this, 1, request, listener, false);
                }
            }.start();
        }
    }

    /**
     * On success, deletes the temporary files, dismisses the dialog, returns result code 77 and
     * closes the screen; on failure or error it only cleans up, so the user can try again.
     */
    private HttpListener<String> listener = new HttpListener<String>() {
        @Override
        public void onSucceed(String messge, String data) {
            deleteFile();
            LogUtils.toast(SendActivitys.this, messge);
            dialog.dismiss();
            setResult(77,null);
            finish();
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            deleteFile();
            dialog.dismiss();
        }

        @Override
        public void onErrer(int what, String messge) {
            deleteFile();
            dialog.dismiss();
            LogUtils.toast(SendActivitys.this, messge);
        }
    };

    /**
     * 删除本地文件
     */
    private void deleteFile() {
        // list holds only the compressed copies made by the last Send or sendDynamic, never the
        // user's original images.
        Iterator<String> strIterator = list.iterator();
        while (strIterator.hasNext()) {
            FileUtil.getInstance().deleteFile(new File(strIterator.next()));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers and choosers leave the current grid and class range unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CAMERA_CODE:
                    // The picker returns the whole selection, which replaces the grid contents and
                    // does not add to them.
                    ArrayList<String> list = data.getStringArrayListExtra("select_result");
                    loadAdpater(list);
                    break;
                case REQUEST_PREVIEW_CODE:
                    ArrayList<String> ListExtra = data.getStringArrayListExtra("preview_result");
                    loadAdpater(ListExtra);
                    break;
                case REQUEST_CHOOSE_CODE://按班级选择  的回传
                    lists.clear();
                    // The chooser's list replaces the default list of all classes from
                    // getAllClass.
                    lists = data.getParcelableArrayListExtra(Constant.CHOOSEACTIVITY_CLASS);
                    // Needs at least one class back from the chooser; e.g. three classes with the
                    // first named A show "A等3个班".
                    tvChoose.setText(lists.get(0).getClass_name() + "等" + lists.size() + "个班");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Rebuilds imagePaths from paths: the first marker in paths is removed and one marker is
     * appended at the end, which changes the caller's list too.
     */
    private void loadAdpater(ArrayList<String> paths) {
        if (imagePaths != null && imagePaths.size() > 0) {
            imagePaths.clear();
        }
        if (paths.contains("000000")) {
            paths.remove("000000");
        }
        paths.add("000000");
        imagePaths.addAll(paths);
        // A new adapter is created each time, and its constructor may drop the marker when ten
        // entries are present.
        gridAdapter = new GridAdapter(imagePaths);
        gridView.setAdapter(gridAdapter);
        try {
            Log.e("--", new JSONArray(imagePaths).toString());
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    /**
     * 用于展示发送图片的grid
     */
    private class GridAdapter extends BaseAdapter {

        private ArrayList<String> listUrls;
        private LayoutInflater inflater;

        /**
         * listUrls is the same list object as imagePaths, so removing the last entry at size ten
         * (nine photos plus marker) also removes the marker from imagePaths and hides the add
         * cell.
         */
        public GridAdapter(ArrayList<String> listUrls) {
            this.listUrls = listUrls;
            if (listUrls.size() == 10) {
                listUrls.remove(listUrls.size() - 1);
            }
            inflater = LayoutInflater.from(SendActivitys.this);
        }

        public int getCount() {
            return listUrls.size();
        }

        public String getItem(int position) {
            return listUrls.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // Recycled rows reuse their ViewHolder, so the scale type is set again on every bind.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.photoutils_item_image, parent, false);
                holder.image = (ImageView) convertView.findViewById(R.id.imageView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String path = listUrls.get(position);
            // The marker cell shows the addphoto drawable stretched with FIT_XY; real paths load
            // through Glide with center crop and a cross-fade.
            if (path.equals("000000")) {
                holder.image.setImageResource(R.drawable.addphoto);
                holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
            } else {
                holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(SendActivitys.this).load(path).centerCrop().crossFade().into(holder.image);
            }
            return convertView;
        }

        class ViewHolder {
            ImageView image;
        }
    }

    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
}
