/*
 * Collects a title, body text and pictures for a post, then stores the result as a LocalTopic in
 * Application's saved data, broadcasts an upload-start action and closes. Pictures come from the
 * camera or an album picker. Each picture is compressed on a background task, and its original and
 * compressed paths are appended at the same index to pictureChild and compressionPhotos, with a
 * tap-to-remove preview added to addPictureView. Whole selections go through mHandler, which
 * clears everything and replays one COMPRESSION_PHOTO message per picture, 300 ms apart. A resend
 * launch refills the form from the previously stored topic, and leaving asks for confirmation
 * first.
 */
package com.obtelor.yaoji.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obtelor.yaoji.Application;
import com.obtelor.yaoji.Config;
import com.obtelor.yaoji.Constants;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.activity.selectPhoto.activity.AlbumActivity;
import com.obtelor.yaoji.activity.selectPhoto.activity.ImageList;
import com.obtelor.yaoji.activity.selectPhoto.util.ImageManager2;
import com.obtelor.yaoji.domain.DialogButtonItem;
import com.obtelor.yaoji.domain.EventsItem;
import com.obtelor.yaoji.domain.LocalTopic;
import com.obtelor.yaoji.domain.Enum.PostType;
import com.obtelor.yaoji.utils.DialogUtil;

import java.io.File;
import java.util.ArrayList;

import me.mivador.core.Callback;
import me.mivador.core.util.ImageUtil;
import me.mivador.core.util.InternetUtil;
import me.mivador.core.util.StringUtils;

/**
 * 发帖界面
 */
public class Posting extends Base {

    private EditText title;
    private EditText contents;
    private LinearLayout addPictureView;
    private ImageView addPicture;
    /**
     * Original image paths in display order; entry i pairs with entry i of compressionPhotos, and
     * removal relies on that pairing.
     */
    private ArrayList<String> pictureChild;
    /**
     * Compressed copies of the pictures, or the original path when compression threw.
     */
    private ArrayList<String> compressionPhotos;
    private EventsItem item;
    /**
     * True when the launching intent asks to re-edit the topic last stored under
     * ing_upload_activity_topic.
     */
    private boolean resend;
    private LocalTopic topic;
    /**
     * Set just before the camera is launched so the result handler knows where the shot was
     * written; it is saved in the instance state because the activity may be recreated while the
     * camera is in front.
     */
    private String filePath;//拍照保存路径

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.posting_layuot);
        System.out.println("originalUrl : path = -----------------------------------------------------------------------");
        // Category source for the post; a resend replaces it below with a new item carrying only
        // the stored category id.
        item = (EventsItem) getIntent().getSerializableExtra("item");
        resend = getIntent().getBooleanExtra("resend", false);
        if (resend) {
            topic = (LocalTopic) Application.getSpDomain("ing_upload_activity_topic");
        }

        setTopBack(buttonListener);
        setTopTitle(R.string.posting);
        setTopRight(R.string.release, buttonListener);

        pictureChild = new ArrayList<String>();
        compressionPhotos = new ArrayList<String>();
        // Only filePath is restored here; the picture list is rebuilt in onRestoreInstanceState.
        if (savedInstanceState != null)
            filePath = savedInstanceState.getString("filePath");
        title = (EditText) findViewById(R.id.posting_title);
        contents = (EditText) findViewById(R.id.posting_contents);
        addPictureView = (LinearLayout) findViewById(R.id.posting_add_picture_view);
        addPicture = (ImageView) findViewById(R.id.posting_add_picture);
        addPicture.setOnClickListener(buttonListener);

        // A resend rebuilds the form from the stored topic. Each stored image path gets a preview,
        // and item is replaced with a fresh EventsItem holding the stored category.
        if (resend && topic != null) {
            item = new EventsItem();
            item.setCat_id(topic.getCategory_id());
            title.setText(topic.getContent());
            contents.setText(topic.getContent());
            for (String path :topic.getImages()){
                pictureChild.add(path);
                compressionPhotos.add(path);
                addPhotoItem(path);
            }
        }
    }

    /**
     * 初始化编辑的帖子信息
     */
    private void initReleaseData() {
        String topicTile = title.getText().toString();
        String topicContents = contents.getText().toString();
        if (StringUtils.isEmpty(topicTile)) {
            showToast("标题不能为空");
            return;
        }
        if (StringUtils.isEmpty(topicContents)) {
            showToast("内容不能为空");
            return;
        }

        // Checked after the empty test, so "abc" (length 3) shows this toast and nothing is
        // stored.
        if(topicContents.length()<10){
            showToast("内容不能少于10个字!");
            return;
        }

        // The arrays passed on are null when there are no pictures and otherwise copies of both
        // lists in the same order.
        if (pictureChild.isEmpty()) {//没有图片
            uploadEventsTopic(topicTile, topicContents, null, null, item.getCat_id());
        } else {
            String[] pictures = new String[pictureChild.size()];
            for (int i = 0; i < pictureChild.size(); i++) {
                pictures[i] = pictureChild.get(i);
            }
            String[] compressionPictures = new String[compressionPhotos.size()];
            for (int i = 0; i < compressionPhotos.size(); i++) {
                compressionPictures[i] = compressionPhotos.get(i);
            }
            uploadEventsTopic(topicTile, topicContents, pictures, compressionPictures, item.getCat_id());
        }
    }

    private void uploadEventsTopic(String topicTile, String topicContents, String[] pictures, String[] compressionPictures, String fid) {
        // Creation time in whole seconds, stored as a string on the topic.
        long currentTime = System.currentTimeMillis() / 1000;
        topic = new LocalTopic(PostType.activity, fid, topicContents, pictures, compressionPictures, null, null, String.valueOf(currentTime));
        // Overwrites any earlier pending topic under the same key, which is the key a resend reads
        // back in onCreate.
        Application.setSpDomain("ing_upload_activity_topic", topic);
        Application.setSpBoolean("upload_success_activity_post", false);
        showToast(R.string.topic_uploading);
        // Storing the topic and clearing the success flag come before the broadcast so whatever
        // handles it finds the new topic.
        sendBroadcast(new Intent("com.obtelor.yaoji.TOPIC_UPLOAD_ACTIVITY_START"));
        finish();
    }

    private View.OnClickListener buttonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.top_back_view:
                    blackTips();
                    break;
                case R.id.top_right_view:
                    initReleaseData();
                    break;
                case R.id.posting_add_picture:
                    // Offers the album or camera choices from Config.initRightData(); the callback
                    // branches on the chosen item's string id.
                    DialogUtil.dialogMoreButtons(Posting.this, Config.initRightData(), new Callback<DialogButtonItem>() {
                        @Override
                        public void call(DialogButtonItem... values) {
                            DialogButtonItem value = values[0];
                            switch (value.getRid()) {
                                case R.string.take_album:
                                    // Gives AlbumActivity this activity's mHandler so the picker
                                    // can post selection messages straight back here.
                                    AlbumActivity.setmHandler(mHandler, Posting.this);
                                    Intent intent1 = new Intent(Posting.this, ImageList.class);
                                    intent1.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    Bundle bundle = new Bundle();
                                    bundle.putStringArrayList("dataList", pictureChild); //带有已经选中的图片
                                    intent1.putExtras(bundle);
                                    startActivityForResult(intent1, Constants.PHOTO_MULTISELECT);
                                    break;
                                case R.string.take_photo:
                                    // With 10 pictures already listed the camera is not opened.
                                    if (10 <= pictureChild.size()) {
                                        showToast("最多添加10张！");
                                        break;
                                    }
                                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    // A millisecond timestamp names the file, so each shot gets
                                    // its own path in the writable folder.
                                    filePath = Config.getWritableFolder() + System.currentTimeMillis() + ".jpg";
                                    Uri captureTempUri = Uri.fromFile(new File(filePath));
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, captureTempUri);
                                    // Request code 1 is matched in onActivityResult to compress
                                    // the file at filePath.
                                    startActivityForResult(intent, 1);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than a cancel is handled, so codes below are tested independently of
        // RESULT_OK except the multi-select branch.
        if (resultCode != RESULT_CANCELED) {
            if (requestCode == 1) {
                // A single camera shot is both first and last, so the progress dialog opens and
                // closes around this one compression.
                ImageCompression(filePath, true, true);
            }
            if (requestCode == 2) {
                // Request code 2 resolves a single content URI to a file path and previews it
                // directly.
                Uri originalUri = data.getData();// 获得图片的uri
                String path = ImageUtil.getRealPathFromURI(this, originalUri);
                pictureChild.add(path);
                addPhotoItem(path);
            }
            if (requestCode == Constants.PHOTO_MULTISELECT) {
                if (resultCode == RESULT_OK) {
                    // The full selection is sent through mHandler as message PHOTO_SELECTION_REQUEST, which rebuilds
                    // the whole picture list.
                    ArrayList<String> tDataList = (ArrayList<String>) data.getExtras().getSerializable("dataList");
                    if (tDataList != null) {//所有选中的图片
                        Message message = Message.obtain();
                        message.what = Constants.PHOTO_SELECTION_REQUEST;
                        message.obj = tDataList;
                        mHandler.sendMessage(message);
                    }
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only original paths are saved; onRestoreInstanceState compresses them again rather than
        // keeping the compressed copies.
        outState.putSerializable("pictures", pictureChild);
        outState.putString("filePath", filePath);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey("pictures")) {
            ArrayList<String> photos = (ArrayList<String>) savedInstanceState.getSerializable("pictures");
            if (photos != null) {
                // Goes through compression, which clears the lists and previews first, so restored
                // pictures are not added twice.
                compression(photos);
            }
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * 把图片加入预览view
     *
     * @param photo_path 本地图片路径
     */
    private void addPhotoItem(String photo_path) {
        ImageView view = (ImageView) LayoutInflater.from(this).inflate(R.layout.choose_imageview, addPictureView, false);
        // The path tag is how pictureListener finds which list entries to drop when this preview
        // is removed.
        view.setTag(photo_path);
        view.setOnClickListener(pictureListener);
        addPictureView.addView(view);
        // The preview is requested at 100 by 100 with a placeholder drawable while it loads.
        ImageManager2.from(this).displayImage(view, photo_path, R.drawable.ssdk_oks_skyblue_editpage_image_bg, 100, 100);
    }


    /**
     * 移除图片对话监听事件
     */
    private View.OnClickListener pictureListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            DialogUtil.tipsDialog(Posting.this, R.string.tips, R.string.remove_picture, R.string.yj_cancel, R.string.yj_sure, new Callback<Boolean>() {
                @Override
                public void call(final Boolean... values) {
                    Boolean value = values[0];
                    if (value) {
                        addPictureView.removeView(v);
                        final String path = (String) v.getTag();
                        // indexOf returns the first match, so with a duplicated path the earliest
                        // pair of entries is removed; the same index is used on both lists to keep
                        // them aligned.
                        if (pictureChild.contains(path)) {
                            int i = pictureChild.indexOf(path);
                            pictureChild.remove(i);
                            compressionPhotos.remove(i);
                        }
                    }
                }
            });
        }
    };

    /**
     * 当返回消息的时候判断是否处理跳转
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages PHOTO_SELECTION_SUCCESS and PHOTO_SELECTION_REQUEST both carry a complete list, which replaces the current
            // selection.
            if (msg.what == Constants.PHOTO_SELECTION_SUCCESS) {
                ArrayList<String> tDataList = (ArrayList<String>) msg.obj;
                if (tDataList != null)
                    compression(tDataList);
            }else if (msg.what == Constants.PHOTO_SELECTION_REQUEST) {//选中多图成功后
                ArrayList<String> photoLists = (ArrayList<String>) msg.obj;
                if (photoLists != null)
                    compression(photoLists);
            } else if (msg.what == Constants.COMPRESSION_PHOTO) {//单张压缩显示
                String path = (String) msg.obj;
                ImageCompression(path, msg.arg1 == 666, msg.arg2 == 888);

            }
        }
    };

    /**
     * 图片压缩
     */
    private void compression(ArrayList<String> photoLists) {
        // Everything is cleared first because each message posted below appends its picture again
        // once compression finishes.
        pictureChild.clear();
        compressionPhotos.clear();
        addPictureView.removeAllViews();
        for (int i = 0; i < photoLists.size(); i++) {
            final String path = photoLists.get(i);
            Message message = Message.obtain();
            message.what = Constants.COMPRESSION_PHOTO;
            message.obj = path;
            // arg1 666 marks the first picture and arg2 888 the last; mHandler turns them into the
            // start and end flags. With 3 pictures the first gets 666/-1, the middle -1/-1, the
            // last -1/888; a single picture gets both.
            if (i == 0)
                message.arg1 = 666;
            else
                message.arg1 = -1;
            if (i == (photoLists.size() - 1))
                message.arg2 = 888;
            else
                message.arg2 = -1;

            // Delays grow by 300 ms per picture, so 3 pictures are posted at 0, 300 and 600 ms.
            mHandler.sendMessageDelayed(message, i * 300L);
        }
    }

    /**
     * The progress dialog opens only when compressionStart is true and closes only when
     * compressionEnd is true.
     */
    private void ImageCompression(final String path, final boolean compressionStart, final boolean compressionEnd) {
        InternetUtil.startMyTask(new AsyncTask<Object, Object, String>() {
            @Override
            protected void onPreExecute() {
                if (compressionStart) {
                    showProgressDialog(R.string.loading, false, null);
                }
            }

            @Override
            protected String doInBackground(Object... params) {
                String p1;
                try {
                    // Compresses with the value 77; on any exception the original path is used, so
                    // a picture is still added even when compression fails.
                    p1 = ImageUtil.compressImage(path, 77);
                } catch (Exception e) {
                    e.printStackTrace();
                    p1 = path;
                }
                return p1;
            }

            @Override
            protected void onPostExecute(String compress) {

                if (compressionEnd)
                    hideProgressDialog();

                // Runs on the main thread, so both lists and the preview row are updated together
                // for this picture.
                compressionPhotos.add(compress);
                pictureChild.add(path);
                Posting.this.addPhotoItem(path);
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Shared by the top back button and the hardware back key; the activity closes only when the
     * dialog callback reports true.
     */
    private void blackTips() {
        DialogUtil.tipsDialog(this, R.string.tips, R.string.abnegate_upload_topic, R.string.continue_upload, R.string.abnegate, new Callback<Boolean>() {
            @Override
            public void call(final Boolean... values) {
                Boolean value = values[0];
                if (value) {
                    getThis().finish();
                }
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) { // （这个方法）用于处理任意键盘事件
        System.out.println("dispatchKeyEvent " + event.getKeyCode() + "|" + event.getAction());
        // Only key-down events are checked, so the matching key-up does not open a second dialog.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int code = event.getKeyCode();
            switch (code) {
                case KeyEvent.KEYCODE_BACK:
                    blackTips();
                    // Returning true consumes the back key, so the default finish never runs and
                    // the dialog decides.
                    return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }


}
