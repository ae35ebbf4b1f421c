/*
 * Lets a user fill in a form to sell an item (title, description, inventory list, price and
 * courier), attach photos by camera or album picker, and upload it. Photos arrive through
 * onActivityResult or as mHandler messages. compression() splits a path list into delayed
 * COMPRESSION_PHOTO messages, and each of these runs ImageCompression on a background task. When a
 * task finishes, it appends the original path to pictureChild, the compressed path to
 * compressionPhotos, and a thumbnail to addPictureView; pictureListener removes entries from all
 * three. The right title-bar button first checks the user's verification, then collectionData
 * validates the form and passes the compressed paths to editingPersonalWorks for upload.
 */
package com.obtelor.yaoji.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obtelor.yaoji.Config;
import com.obtelor.yaoji.Constants;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.activity.selectPhoto.activity.AlbumActivity;
import com.obtelor.yaoji.activity.selectPhoto.activity.ImageList;
import com.obtelor.yaoji.activity.selectPhoto.util.ImageManager2;
import com.obtelor.yaoji.domain.DialogButtonItem;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.utils.DialogUtil;
import com.obtelor.yaoji.utils.UserUtils;
import com.obtelor.yaoji.widget.TopTitleBar;

import java.io.File;
import java.util.ArrayList;

import me.mivador.core.android.ActivityGlobal;
import me.mivador.core.util.ImageUtil;
import me.mivador.core.util.InternetUtil;
import me.mivador.core.util.StringUtils;

public class GoodsSaleActivity extends Base {

    protected TopTitleBar titleBar;
    private EditText title;
    private EditText inventory;
    private LinearLayout addPictureView;
    private ImageView addPicture;
    private EditText price;
    private EditText expressName;
    /**
     * Original paths of the attached photos, in the order their compression finished. It is also
     * handed to the album picker as "dataList" and saved across activity recreation.
     */
    private ArrayList<String> pictureChild;
    /**
     * Target file for a camera capture. It is set just before the camera starts and kept in the
     * saved state, so request code 1 can still find the file if the activity was recreated while
     * the camera was open.
     */
    private String filePath;
    private EditText content;
    /**
     * Compressed copies of the photos; these, not the originals, are the paths sent by the upload.
     */
    private ArrayList<String> compressionPhotos;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.goods_sale_layout);

        initTopBar();

        // Both lists are created before any restore, because onRestoreInstanceState calls
        // compression(), which clears and refills them.
        pictureChild = new ArrayList<>();
        compressionPhotos = new ArrayList<>();
        // Only filePath is restored here; the photo list is rebuilt later in
        // onRestoreInstanceState.
        if (savedInstanceState != null) {
            filePath = savedInstanceState.getString("filePath");
        }

        title = (EditText) findViewById(R.id.sale_works_title);
        content = (EditText) findViewById(R.id.sale_works_content);
        inventory = (EditText) findViewById(R.id.sale_works_inventory);
        addPictureView = (LinearLayout) findViewById(R.id.sale_add_picture_view);
        addPicture = (ImageView) findViewById(R.id.sale_add_picture);
        price = (EditText) findViewById(R.id.sale_works_price);
        expressName = (EditText) findViewById(R.id.sale_works_express_name);

        addPicture.setOnClickListener(buttonListener);

        // The rules dialog appears on each launch until the stored flag becomes true; the flag
        // reads as false when it has never been saved.
        if (!isShowTips()) {
            firstDialog();
        }
    }

    private void initTopBar() {
        titleBar = (TopTitleBar) findViewById(R.id.title_bar_view);
        titleBar.setLeftLayoutClickListener(buttonListener);
        titleBar.setRightLayoutClickListener(buttonListener);
    }

    /**
     * 第一次点击天剑私密故事的提示
     */
    private boolean isShowTips() {
        return ActivityGlobal.getSpBoolean("sale_my_works_tips", false);
    }

    private void firstDialog() {
        // Stores the negation of the dialog's first callback value, so a false value turns the
        // dialog off on later launches.
        DialogUtil.tipsDialog(this, R.string.sale_rules, R.string.sale_rules_detail, R.string.no_show, R.string.yj_sure, new me.mivador.core.Callback<Boolean>() {
            @Override
            public void call(Boolean... values) {
                //保存第一次提示信息
                ActivityGlobal.setSpBoolean("sale_my_works_tips", !values[0]);
            }
        });
    }

    /**
     * 个人作品出售
     */
    private void editingPersonalWorks(final String[] pictures, final String title,
                                      final String contents, final String inventory, final String price, final String express_name) {


        // The network call runs in doInBackground, off the UI thread, with a progress dialog shown
        // before it starts and hidden once a result is back.
        InternetUtil.startMyTask(new AsyncTask<Object, Object, com.obtelor.yaoji.net.Result>() {

            @Override
            protected void onPreExecute() {
                showProgressDialog(R.string.uploading, false, null);

            }

            @Override
            protected com.obtelor.yaoji.net.Result doInBackground(Object... params) {
                return NetAccess.editingPersonalWorks("picture", pictures,
                        title, contents, inventory, price, express_name);
            }

            @Override
            protected void onPostExecute(com.obtelor.yaoji.net.Result result) {

                hideProgressDialog();
                // On success it sends the ITEMS_UPLOADED_SUCCESS broadcast and closes the screen.
                // On failure it shows the server message and leaves the form filled in so the user
                // can retry.
                if (result.isSuccess()) {
                    sendBroadcast(new Intent("com.obtelor.yaoji.ITEMS_UPLOADED_SUCCESS"));
                    finish();
                } else {
                    showToast(result.getMsg());
                }
            }
        });


    }

    /**
     * 收集发表作品的内容并判断
     */
    private void collectionData() {
        // The fields are checked in a fixed order and the method stops at the first failure, so
        // only one toast appears per tap.
        String msgTitle = title.getText().toString();
        String msgContents = content.getText().toString();
        String msgInventory = inventory.getText().toString();
        String msgPrice = price.getText().toString();
        String msgExpress = expressName.getText().toString();
        if (StringUtils.isEmpty(msgTitle)) {
            showToast("标题不能为空");
            return;
        }
        if (StringUtils.isEmpty(msgContents)) {
            showToast("内容不能为空");
            return;
        }
        // length() counts UTF-16 characters, so 20 Chinese characters are enough to pass.
        if (msgContents.length() < 20) {
            showToast("请输入不少于20字!");
            return;
        }
        if (StringUtils.isEmpty(msgInventory)) {
            showToast("私品清单不能为空");
            return;
        }
        if (pictureChild.isEmpty()) {
            showToast("请添加图片");
            return;
        }
        // Once the empty case is ruled out, any count below three is rejected; for example, two
        // photos show the "at least 3" toast.
        if (3 > pictureChild.size()) {
            showToast("至少添加3张图片");
            return;
        }
        if (StringUtils.isEmpty(msgPrice)) {
            showToast("请输入价格!");
            return;
        }
        try {
            // Integer.valueOf throws for text like "12.5" or for values beyond int range such as
            // "3000000000", and the catch below turns that into a toast. The value "999" parses
            // but is rejected; "1000" passes.
            Integer integer = Integer.valueOf(msgPrice);
            if (integer.intValue() < 1000) {
                showToast("私品价格不能低于1000金币");
                return;
            }
        } catch (Exception e) {
            showToast("请输入准确的价格,");
            e.printStackTrace();
            return;
        }
        if (StringUtils.isEmpty(msgExpress)) {
            showToast("情输入您指定的快递!");
            return;
        }

        // Both lists are copied into arrays, but only the compressed array is passed to the
        // upload.
        String[] pictures = new String[pictureChild.size()];
        for (int i = 0; i < pictureChild.size(); i++) {
            pictures[i] = pictureChild.get(i);
        }

        String[] compressionPictures = new String[compressionPhotos.size()];
        for (int i = 0; i < compressionPhotos.size(); i++) {
            compressionPictures[i] = compressionPhotos.get(i);
        }

        editingPersonalWorks(compressionPictures, msgTitle, msgContents, msgInventory, msgPrice, msgExpress);
    }

    private View.OnClickListener buttonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.sale_add_picture: //添加图片
                    // The options come from Config.initRightData(), and the chosen item's string
                    // resource id picks the branch.
                    DialogUtil.dialogMoreButtons(GoodsSaleActivity.this, Config.initRightData(), new me.mivador.core.Callback<DialogButtonItem>() {
                        @Override
                        public void call(DialogButtonItem... values) {
                            DialogButtonItem value = values[0];
                            switch (value.getRid()) {
                                case R.string.take_photo:
                                    // The ten-photo cap is checked only on the camera branch.
                                    if (10 <= pictureChild.size()) {
                                        showToast("最多添加10张！");
                                    } else {
                                        //添加拍照添加图片
                                        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                                        // A millisecond timestamp gives each capture its own file
                                        // name in the writable folder. EXTRA_OUTPUT makes the
                                        // camera write the full image there, and request code 1 is
                                        // matched in onActivityResult.
                                        filePath = Config.getWritableFolder() + System.currentTimeMillis() + ".jpg";
                                        intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath)));
                                        startActivityForResult(intent, 1);
                                    }
                                    break;
                                case R.string.take_album:
                                    //添加照相集图片
                                    AlbumActivity.setmHandler(mHandler, GoodsSaleActivity.this);
                                    Intent intent = new Intent(GoodsSaleActivity.this, ImageList.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    Bundle bundle = new Bundle();
                                    bundle.putStringArrayList("dataList", pictureChild);
                                    intent.putExtras(bundle);
                                    startActivityForResult(intent, Constants.PHOTO_MULTISELECT);
                                    break;
                            }
                        }
                    });
                    break;
                case R.id.left_layout:
                    blackTips();
                    break;
                case R.id.right_layout:
                    // An unverified user gets a prompt and the submission stops here. A false
                    // callback value opens UserLegalizeAct.
                    if (!UserUtils.verifyStatus().isStatus()) {
                        DialogUtil.tipsDialog(GoodsSaleActivity.this, R.string.tips, R.string.topic_release_tips, R.string.legalize, R.string.cancel, new me.mivador.core.Callback<Boolean>() {
                            @Override
                            public void call(Boolean... values) {
                                Boolean result = values[0];
                                if (!result) {
                                    startActivity(new Intent(getThis(), UserLegalizeAct.class));
                                }
                            }
                        });
                        return;
                    }
                    collectionData();
                    break;
            }
        }
    };


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        //解决程序被回收后导致数据丢失

        if (savedInstanceState != null && savedInstanceState.containsKey("pictures")) {
            ArrayList<String> photos = (ArrayList<String>) savedInstanceState.getSerializable("pictures");
            if (photos != null) {
                compression(photos);
            }
            super.onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //解决程序被回收后导致数据丢失
        outState.putSerializable("pictures", pictureChild);
        outState.putString("filePath", filePath);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result except a cancel is processed. Request 1 relies on filePath still holding
        // the path set before the camera was launched.
        if (resultCode != RESULT_CANCELED) {
            if (requestCode == 1) {
                //拍照的照片处理
                ImageCompression(filePath, true, true);
            }
            if (requestCode == 2) {
                //从图库选择的图片处理
                Uri originalUri = data.getData();
                String fromURI = ImageUtil.getRealPathFromURI(this, originalUri);
                pictureChild.add(fromURI);
                addPhotoItem(fromURI);
            }
            // The multiselect result is accepted only with RESULT_OK. It goes through mHandler as
            // PHOTO_SELECTION_REQUEST, which ends in compression() and so replaces the current
            // selection instead of adding to it.
            if (requestCode == Constants.PHOTO_MULTISELECT && resultCode == RESULT_OK) {
                //从相册集选择的照片处理
                ArrayList<String> tDataList = (ArrayList<String>) data.getExtras().getSerializable("dataList");
                if (tDataList != null) {
                    Message message = Message.obtain();
                    message.what = Constants.PHOTO_SELECTION_REQUEST;
                    message.obj = tDataList;
                    mHandler.sendMessage(message);
                }
            }
        }
    }

    /**
     * 压缩所选择的图片
     */
    private void compression(ArrayList<String> photoLists) {
        // Clearing all three first makes the new list replace the selection rather than append to
        // it.
        pictureChild.clear();
        compressionPhotos.clear();
        addPictureView.removeAllViews();
        for (int i = 0; i < photoLists.size(); i++) {
            final String url = photoLists.get(i);
            Message message = Message.obtain();
            message.what = Constants.COMPRESSION_PHOTO;
            message.obj = url;
            // The value 666 in arg1 marks the first message and 888 in arg2 marks the last;
            // ImageCompression uses these to show and hide the progress dialog. For three paths,
            // the messages go out at 0, 300 and 600 ms with flags 666/-1, -1/-1 and -1/888. A
            // single path carries both flags.
            if (i == 0) {
                message.arg1 = 666;
            } else {
                message.arg1 = -1;
            }
            if (i == photoLists.size() - 1) {
                message.arg2 = 888;
            } else {
                message.arg2 = -1;
            }
            // Each message is delayed by a further 300 ms, so the compression tasks start one
            // after another instead of all at once.
            mHandler.sendMessageDelayed(message, i * 300);
        }
    }

    /**
     * 压缩图片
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
            protected String doInBackground(Object... objects) {
                //图片压缩代码
                String s;
                try {
                    // On any exception the original path is used instead, so the photo still has
                    // an entry in the upload list.
                    s = ImageUtil.compressImage(path, 77);
                } catch (Exception e) {
                    e.printStackTrace();
                    s = path;
                }
                return s;
            }

            @Override
            protected void onPostExecute(String compress) {
                // Only the task flagged as last hides the dialog that the first task opened.
                if (compressionEnd) {
                    hideProgressDialog();
                }
                System.out.println("originalUrl : path = " + path);
                System.out.println("originalUrl : compress = " + compress);

                //添加压缩图片
                compressionPhotos.add(compress);
                //添加原图
                pictureChild.add(path);
                addPhotoItem(path);
            }
        });
    }

    /**
     * 添加一张图片
     */
    private void addPhotoItem(String photo_path) {
        // The view is inflated against the row for its layout parameters but not attached, then
        // added explicitly. Its tag holds the original path, which pictureListener uses to find
        // the photo again.
        ImageView imageView = (ImageView) LayoutInflater.from(this).inflate(R.layout.choose_imageview, addPictureView, false);
        imageView.setTag(photo_path);
        imageView.setOnClickListener(pictureListener);
        addPictureView.addView(imageView);
       // The image is loaded at 100×100, with the placeholder drawable shown until it arrives.
       ImageManager2.from(this).displayImage(imageView, photo_path, R.drawable.ssdk_oks_skyblue_editpage_image_bg, 100, 100);
    }

    private View.OnClickListener pictureListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // After a confirming (true) callback, the thumbnail is removed, the path's index is
            // found in pictureChild, and the same index is removed from compressionPhotos so the
            // two lists stay paired. If a path appears twice, indexOf picks the first occurrence.
            DialogUtil.tipsDialog(GoodsSaleActivity.this, R.string.tips, R.string.remove_picture, R.string.yj_cancel, R.string.yj_sure, new me.mivador.core.Callback<Boolean>() {

                @Override
                public void call(Boolean... values) {
                    Boolean value = values[0];
                    if (value) {
                        addPictureView.removeView(v);
                        String path = (String) v.getTag();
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
     * Created without an explicit Looper, so it is bound to the thread that builds the activity
     * and its messages run on that thread.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages PHOTO_SELECTION_SUCCESS and PHOTO_SELECTION_REQUEST are handled the same way: a list of paths that replaces the
            // selection. Message COMPRESSION_PHOTO compresses one path.
            if (msg.what == Constants.PHOTO_SELECTION_SUCCESS) {
                ArrayList<String> tDataList = (ArrayList<String>) msg.obj;
                if (tDataList != null) {
                    compression(tDataList);
                }
            } else if (msg.what == Constants.PHOTO_SELECTION_REQUEST) {
                ArrayList<String> photoLists = (ArrayList<String>) msg.obj;
                if (photoLists != null) {
                    compression(photoLists);
                }
            } else if (msg.what == Constants.COMPRESSION_PHOTO) {
                String url = (String) msg.obj;
                // Turns the marker values back into the start and end flags that ImageCompression
                // expects.
                ImageCompression(url, msg.arg1 == 666, msg.arg2 == 888);
            }
        }
    };

    /**
     * Asks for confirmation before leaving; a true callback closes the activity and discards the
     * form.
     */
    private void blackTips() {
        //发表任务私密故事的退出提示
        DialogUtil.tipsDialog(getThis(), R.string.tips, R.string.abnegate_upload_topic, R.string.continue_upload, R.string.abnegate, new me.mivador.core.Callback<Boolean>() {
            @Override
            public void call(Boolean... values) {
                Boolean value = values[0];
                if (value) {
                    getThis().finish();
                }
            }
        });
    }

    /**
     * Every key event is logged. Back is caught on key-down, shows the exit dialog and is
     * consumed; key-up events and other keys go to the default dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        System.out.println("dispatchKeyEvent " + event.getKeyCode() + "|" + event.getAction());
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    blackTips();
                    return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
