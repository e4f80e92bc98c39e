/*
 * Lets a headmaster compose and post text with up to nine photos, sent either as a notice/recipe
 * or as a dynamic post depending on the intent's send type. Photo paths live in imagePaths with
 * the "000000" marker at the end; GridAdapter renders the marker as an add tile and each other
 * path as a thumbnail, and the picker, preview and chooser screens all feed back through
 * onActivityResult. Tapping complete posts a message to the handler, which calls Send or
 * sendDynamic. Each of these checks the text and the class range, compresses the photos to files
 * and posts a multipart request. All classes are loaded at startup, so they form the range until
 * the chooser replaces them.
 */
package com.zenrilor.mhsg.activity.home;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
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
import com.zenrilor.mhsg.bean.ClassInfo;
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

import org.json.JSONArray;
import org.json.JSONException;

public class SendActivity extends BaseActivity implements View.OnClickListener {

    private static final int REQUEST_CAMERA_CODE = 10;
    private static final int REQUEST_PREVIEW_CODE = 20;
    private static final int REQUEST_CHOOSE_CODE = 30;
    /**
     * Cap on selectable photos handed to the picker; with the marker tile the grid can reach ten
     * entries, which GridAdapter trims.
     */
    private static final int number = 9;
    /**
     * 存储照片集对象
     */
    private ArrayList<String> imagePaths = new ArrayList<String>();
    /**
     * Paths of the compressed copies written just before an upload; rebuilt on every send attempt.
     */
    private List<String> list;
    /**
     * 适配器对象
     */
    private GridAdapter gridAdapter;
    /**
     * 发表按钮
     */
    private TextView  complete;
    /**
     * 显示照片 GridView
     */
    private MyGridView gridView;
    private ProgressDialog dialog;
    private static String TAG = "发送动态";
    private static String TAG1 = "发送公告";
    private static String TAG2 = "发送食谱";
    private String account, psw;
    private MasterInfo info1;
    private TextView tvChoose;
    /**
     * Classes that make up the posting range, sent as cid_str; filled with every class by
     * getAllClass and replaced wholesale by the chooser result.
     */
    private List<ClassInfo> lists;
    private EditText text;
    /**
     * Read from the intent extra: 4 posts a dynamic, 1 a notice, and any other value (default 0)
     * is titled as a recipe and goes through Send.
     */
    private int news_type;
    /**
     * Visibility code sent with every post; stays "3" unless the chooser returns another value.
     */
    private  String visible_type="3";

    /**
     * Shared by sendDynamic; on success the server message is shown and the activity closes, and
     * on any outcome the progress dialog is dismissed.
     */
    private HttpListener<String> listener = new HttpListener<String>() {
        @Override
        public void onSucceed(String messge, String data) {
            LogUtils.toast(SendActivity.this, messge);
            dialog.dismiss();
            finish();
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            dialog.dismiss();
        }

        @Override
        public void onErrer(int what, String messge) {
            dialog.dismiss();
            LogUtils.toast(SendActivity.this, messge);
        }
    };

    @Override
    protected void setContentView() {
        View view = View.inflate(this, R.layout.activity_send, null);
        // The type must be known before the title is set, since it picks one of the three titles.
        news_type = getIntent().getIntExtra(Constant.SEND, 0);
        if (news_type == 4) {//发动态
            setTitle(TAG);
        } else if (news_type == 1) {//公告
            setTitle(TAG1);
        } else {//食谱
            setTitle(TAG2);
        }
        // initView must run before initData and setLinstener, which use the gridView, complete and
        // tvChoose views it looks up.
        setView(view);
        initView(view);
        initData();
        setLinstener();
        getAllClass();
    }

    private void initData() {
        info1 = (MasterInfo) getIntent().getSerializableExtra(Constant.MASTERINFO);
        // Credentials go into every post request as account and password.
        account = info1.getHeadmaster_account();
        psw = info1.getHeadmaster_password();
        // Width in pixels divided by dpi gives roughly the screen width in inches, so a 1080px,
        // 480dpi screen yields 2, which the next line raises to the minimum of 4 columns.
        int cols = getResources().getDisplayMetrics().widthPixels / getResources().getDisplayMetrics().densityDpi;
        cols = cols < 4 ? 4 : cols;
        gridView.setNumColumns(cols);
        complete.setOnClickListener(this);
        // The marker entry stands for the add-photo tile; it is kept as the last element so the
        // preview can drop it by position.
        this.imagePaths.add("000000");
        this.gridAdapter = new GridAdapter(imagePaths);
        this.gridView.setAdapter(gridAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending requests on the shared CallServer queue so no listener fires into this
        // finished activity.
        CallServer.getRequestInstance().cancelAll();
    }

    private void initView(View view) {
        dialog=new ProgressDialog(this ,ProgressDialog.THEME_HOLO_LIGHT);
        tvChoose = (TextView) view.findViewById(R.id.tv_choose);
        text = (EditText) view.findViewById(R.id.et_context);
        gridView = (MyGridView) view.findViewById(R.id.gridView);
        complete = (TextView) view.findViewById(R.id.btn_complete);
        lists = new ArrayList<>();
    }

    /**
     *  GridView item(每一个图片对象) 的点击监听
     */
    private void setLinstener() {
        tvChoose.setOnClickListener(this);
        this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String imgs = (String) parent.getItemAtPosition(position);
                // Without storage permission the tap only triggers the permission request; the
                // user has to tap again once it is granted.
                int permissionCheck = ActivityCompat.checkSelfPermission(SendActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(SendActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, CommonUtils.WRITE_CODE);
                } else {
                    // Tapping the marker tile opens the multi-select picker with the camera
                    // enabled, and the current paths are passed so earlier picks show as selected.
                    if("000000".equals(imgs)){
                        PhotoPickerIntent intent = new PhotoPickerIntent(SendActivity.this);
                        intent.setSelectModel(SelectModel.MULTI);
                        intent.setShowCarema(true); // 是否显示拍照
                        intent.setMaxTotal(number); // 最多选择照片数量
                        intent.setSelectedPaths(imagePaths); // 已选中的照片地址， 用于回显选中状态
                        startActivityForResult(intent, REQUEST_CAMERA_CODE);
                    }else{
                        // A copy is used so the grid's list keeps its marker; the marker is
                        // removed from the end, so positions in the copy match the tapped grid
                        // position.
                        ArrayList<String> photos = new ArrayList<>(imagePaths);
                        if (photos.contains("000000")) {
                            photos.remove(photos.size() - 1);
                        }
                        PhotoPreviewIntent intent = new PhotoPreviewIntent(SendActivity.this);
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
            case R.id.tv_choose:
                Intent in = new Intent(this, ChooseActivity.class);
                startActivityForResult(in, REQUEST_CHOOSE_CODE);
                break;
            case R.id.btn_complete:
                // The send is routed through the handler, which runs it later on the main thread.
                Message msg=new Message();
                msg.what=1;
                handler.sendMessage(msg);
                break;
        }
    }
Handler handler= new Handler(){
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what){
            case 1:
                // Only type 4 uses the dynamic endpoint; notices and recipes share the notice
                // endpoint and pass news_type to tell them apart.
                if(news_type==4){
                    sendDynamic(Constant.sendDynamicUrl);
                }
                else{
                    Send(Constant.sendNaticeUrl);
                }
                break;
        }
    }
};
    //获取全部班级
    private void getAllClass() {
        HttpListener<String> listener = new HttpListener<String>() {
            @Override
            public void onSucceed(String messge, String data) {
                try {
                    // Each array element is parsed into a ClassInfo and added to lists, which
                    // fills the default range; a JSON error leaves whatever was added before it.
                    JSONArray array = new JSONArray(data);
                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            String str = array.getString(i);
                            lists.add(GsonUtil.getInfo(str,ClassInfo.class));
                        }
                    }
                    }catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }

            @Override
            public void onErrer(int what, String messge) {
                LogUtils.toast(SendActivity.this,messge);
            }
        };
        Request<String> request = NoHttp.createStringRequest(Constant.getUrl(Constant.getAllClassUrl));
        CallServer.getRequestInstance().add(this, 1, request, listener, false);
    }
    //发送公告
    private void Send(String url){
        // Reset each call so a repeated send does not re-upload files saved on an earlier attempt.
        list=new ArrayList<>();

        if (text.getText().toString().trim().equals("")) {
            LogUtils.toast(this, "请发布点内容吧！");
        } else if(lists.size()==0){
            LogUtils.toast(this, "请选择发布范围");
        } else {
            dialog.setMessage("请稍后");
            // The dialog can't be cancelled, so it stays until one of the listener callbacks
            // dismisses it.
            dialog.setCancelable(false);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.show();
            // Every real photo is compressed with CommonUtils.getimage and written under external
            // storage; the saved copy, not the original, is what gets uploaded.
            for (String path : imagePaths) {
                if (!path.equals("000000")) {
                    Bitmap bitmap=CommonUtils.getimage(path);
                    String str=FileUtil.saveOtherPath(this,Environment.getExternalStorageDirectory()+File.separator,bitmap);
                    list.add(str);

                }
            }
            HttpListener<String> listener = new HttpListener<String>() {
                @Override
                public void onSucceed(String messge, String data) {
                    LogUtils.toast(SendActivity.this, messge);
                    dialog.dismiss();
                    finish();
                }

                @Override
                public void onFailed(int what, Response<String> response) {
                    dialog.dismiss();
                }

                @Override
                public void onErrer(int what, String messge) {
                    dialog.dismiss();
                    LogUtils.toast(SendActivity.this, messge);
                }
            };
            // This endpoint is built by prefixing serverUrl, while sendDynamic resolves its URL
            // through Constant.getUrl.
            Request<String> request = NoHttp.createStringRequest(Constant.serverUrl + url, RequestMethod.POST);
            request.add("account", account);
            request.add("password", psw);
            request.add("news_type", news_type);
            request.add("visible_type", visible_type);//设置可见范围
            request.add("content", text.getText().toString());
            // Joined with commas and the trailing comma cut off: class ids 3 and 7 give "3,7". The
            // empty check above ensures at least one id exists, so substring never gets a negative
            // end.
            cid_str="";
            for(ClassInfo in:lists){
                cid_str+=in.getId()+",";
            }
            request.add("cid_str", cid_str.substring(0,cid_str.length()-1));
            if(!(list.size()==0)){
                for(int i=0; i<list.size();i++) {
                    Log.i("图片", list.get(i));
                    // Files are attached as image0, image1 and so on, in the order the photos sit
                    // in the grid.
                    request.add("image" + i, new FileBinary(new File(list.get(i))));
                }
            }
            CallServer.getRequestInstance().add(this, 1, request, listener, false);
        }
    }
    /**
     * Rebuilt from an empty string at every send, so ids from a previous attempt never carry over.
     */
    private  String cid_str="";
//发送动态
    private void sendDynamic(String url){
        list=new ArrayList<>();

        if (text.getText().toString().trim().equals("")) {
            LogUtils.toast(this, "请发布点内容吧！");
        } else if(lists.size()==0){
            LogUtils.toast(this, "请选择发布范围");
        } else {
            dialog.setMessage("请稍后");
            dialog.setCancelable(false);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.show();
            for (String path : imagePaths) {
                if (!path.equals("000000")) {
                    Bitmap bitmap=CommonUtils.getimage(path);
                    String str=FileUtil.saveOtherPath(this,Environment.getExternalStorageDirectory()+File.separator,bitmap);
                    list.add(str);

                }
            }
            Request<String> request = NoHttp.createStringRequest(Constant.getUrl(url), RequestMethod.POST);
            request.add("account", account);
            request.add("password", psw);

            // Dynamic posts always send dynamic_type 3 instead of news_type.
            request.add("dynamic_type", 3);
            request.add("visible_type", visible_type);//设置可见范围
            request.add("content", text.getText().toString());
            cid_str="";
            for(ClassInfo in:lists){
                cid_str+=in.getId()+",";
            }
            request.add("cid_str", cid_str.substring(0,cid_str.length()-1));
            if(!(list.size()==0)){
                for(int i=0; i<list.size();i++) {
                    Log.i("图片", list.get(i));
                    request.add("image" + i, new FileBinary(new File(list.get(i))));
                }
            }
            // Unlike Send, this reuses the field listener, which behaves the same way.
            CallServer.getRequestInstance().add(this, 1, request, listener, false);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CAMERA_CODE:
                    // Both the picker and the preview return their full updated path list, which
                    // loadAdpater uses to replace the grid contents.
                    ArrayList<String> list = data.getStringArrayListExtra("select_result");
                    Log.e(TAG, "list: list = [" + list.size());
                    loadAdpater(list);
                    break;
                case REQUEST_PREVIEW_CODE:
                    ArrayList<String> ListExtra = data.getStringArrayListExtra("preview_result");
                    Log.e(TAG, "ListExtra: ListExtra = [" + ListExtra.size());
                    loadAdpater(ListExtra);
                    break;
                case REQUEST_CHOOSE_CODE:
                    lists.clear();
                    // The chooser's list replaces the startup list of all classes, and its
                    // visible_type overrides the default.
                    lists =(List<ClassInfo>) data.getSerializableExtra(Constant.CHOOSEACTIVITY_CLASS);
                    String str=data.getStringExtra(Constant.CHOOSEACTIVITY_NAME);
                    visible_type =data.getStringExtra(Constant.CHOOSEACTIVITY_VISIBLE);
                    if(!TextUtils.isEmpty(str)) {
                        tvChoose.setText(str);
                    }
                    else{
                        // When the chooser returns no display name, the label shows the first
                        // chosen class name followed by an ellipsis.
                        tvChoose.setText(lists.get(0).getClass_name()+"...");
                    }
                    break;
            }
        }
    }

    private void loadAdpater(ArrayList<String> paths) {
        // Rebuilds imagePaths from the returned list, removing any marker and adding one at the
        // end. Nine picked photos become ten entries, and the new adapter then drops the marker so
        // no add tile shows.
        if (imagePaths != null && imagePaths.size() > 0) {
            imagePaths.clear();
        }
        if (paths.contains("000000")) {
            paths.remove("000000");
        }
        paths.add("000000");
        imagePaths.addAll(paths);

        gridAdapter = new GridAdapter(imagePaths);
        gridView.setAdapter(gridAdapter);
        try {
            // Logs the resulting path list as a JSON array.
            JSONArray obj = new JSONArray(imagePaths);
            Log.e("--", obj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通过path 提取每个图片的缩略图
     */

    private class GridAdapter extends BaseAdapter {

        private ArrayList<String> listUrls;
        private LayoutInflater inflater;

        /**
         * The adapter keeps a reference to the activity's imagePaths, so trimming here also
         * changes that list. At ten entries (nine photos plus the marker) the last one, the
         * marker, is removed.
         */
        public GridAdapter(ArrayList<String> listUrls) {
            this.listUrls = listUrls;
            if (listUrls.size() == 10) {
                listUrls.remove(listUrls.size() - 1);
            }
            inflater = LayoutInflater.from(SendActivity.this);
        }

        @Override
        public int getCount() {
            return listUrls.size();
        }

        @Override
        public String getItem(int position) {
            return listUrls.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.photoutils_item_image, viewGroup, false);
                holder.image = (ImageView) view.findViewById(R.id.imageView);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            String path = listUrls.get(i);
            if (path.equals("000000")) {
                holder.image.setImageResource(R.drawable.addphoto);
                holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
            }
            else {
                holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(SendActivity.this)
                        .load(path)
                        .centerCrop()
                        .crossFade()
                        .into(holder.image);
            }
            return view;
        }

        class ViewHolder {
            ImageView image;
        }
    }
}
