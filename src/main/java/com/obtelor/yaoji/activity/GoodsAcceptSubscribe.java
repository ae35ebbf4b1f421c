/*
 * Lets the user accept a custom goods order by entering a total price above 1000 and, while the
 * detail section is open, at least 3 photos and an inventory text. Photos come from the camera
 * (request 1) or a multi-select album screen (PHOTO_MULTISELECT). Album picks are relayed through
 * mHandler, which starts one staggered compression task per path. Each task pairs the original
 * path in pictureChild with the compressed path in compressionPhotos at the same index. Thumbnails
 * carry the original path as their tag so a tap can remove the matching pair. Accepting calls one
 * of two acceptSubscribeGoods overloads, broadcasts an order status update and closes the screen,
 * while the back key asks for confirmation first.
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
import android.widget.TextView;

import com.obtelor.yaoji.Config;
import com.obtelor.yaoji.Constants;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.activity.selectPhoto.activity.AlbumActivity;
import com.obtelor.yaoji.activity.selectPhoto.activity.ImageList;
import com.obtelor.yaoji.activity.selectPhoto.util.ImageManager2;
import com.obtelor.yaoji.domain.ConcernsGoodsItem;
import com.obtelor.yaoji.domain.DialogButtonItem;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.net.Result;
import com.obtelor.yaoji.utils.DialogUtil;
import com.obtelor.yaoji.widget.TopTitleBar;

import java.io.File;
import java.util.ArrayList;

import me.mivador.core.Callback;
import me.mivador.core.util.ImageUtil;
import me.mivador.core.util.InternetUtil;
import me.mivador.core.util.StringUtils;

public class GoodsAcceptSubscribe extends Base {

    private TopTitleBar topBar;
    private TextView goodsDetailShow;
    private LinearLayout goodsPhotoView;
    private EditText goodsInventory;
    /**
     * Order received under the "item" extra; only its order id is sent with the acceptance.
     */
    private ConcernsGoodsItem item;
    /**
     * Starts true in onCreate, so the detailed request with photos and inventory is the default.
     */
    private boolean detailShown;
    private ImageView addPhotoButton;
    private LinearLayout addPictureView;
    /**
     * pictureChild holds original paths and compressionPhotos the compressed ones, appended
     * together so index i names the same photo in both lists.
     */
    private ArrayList<String> compressionPhotos,pictureChild;
    private EditText goodsPrice;
    /**
     * File the camera writes into; it is saved in onSaveInstanceState and restored in onCreate, so
     * request 1 can still find the image if the activity was recreated while the camera ran.
     */
    private String filePath;
    private TextView acceptance;


    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.goods_accept_subscribe_layout);
        item = (ConcernsGoodsItem)getIntent().getSerializableExtra("item");
        topBar = (TopTitleBar) findViewById(R.id.title_bar_view);
        topBar.setLeftLayoutClickListener(barListener);
        goodsPrice = (EditText)findViewById(R.id.goods_accept_subscribe_price);
        goodsDetailShow = (TextView)findViewById(R.id.accept_subscribe_goods_detail_show);
        goodsPhotoView = (LinearLayout) findViewById(R.id.goods_photos_view);
        addPhotoButton = (ImageView)findViewById(R.id.upload_add_button);
        addPictureView = (LinearLayout)findViewById(R.id.upload_add_photo_view);
        goodsInventory = (EditText)findViewById(R.id.accept_subscribe_goods_inventory);
        acceptance = (TextView)findViewById(R.id.goods_subscribe_acceptance);
        pictureChild = new ArrayList<String>();
        compressionPhotos = new ArrayList<String>();
        // A fresh start has no bundle, so filePath stays null until the camera option sets it.
        if (paramBundle != null) {
            filePath = paramBundle.getString("filePath");
        }
        detailShown=true;
        goodsDetailShow.setSelected(detailShown);
        goodsDetailShow.setOnClickListener(barListener);
        addPhotoButton.setOnClickListener(barListener);
        acceptance.setOnClickListener(barListener);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("filePath", filePath);
    }

    private View.OnClickListener barListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            switch (arg0.getId()) {
                case R.id.left_layout:
                    finish();
                    break;
                case R.id.accept_subscribe_goods_detail_show:
                    // detailShown holds whether the photo and inventory section is shown. It also
                    // decides which request the accept button sends.
                    detailShown = !detailShown;
                    goodsDetailShow.setSelected(detailShown);
                    goodsPhotoView.setVisibility(detailShown ? View.VISIBLE : View.GONE);
                    goodsInventory.setVisibility(detailShown ? View.VISIBLE : View.GONE);
                    break;
                case R.id.upload_add_button:
                    // Shows a choice dialog built from Config.initRightData(); the callback
                    // branches on the string resource id of the tapped button.
                    DialogUtil.dialogMoreButtons(getThis(),
                            Config.initRightData(), new Callback<DialogButtonItem>() {

                                @Override
                                public void call(DialogButtonItem... args) {
                                    DialogButtonItem item = args[0];
                                    switch (item.getRid()) {
                                        case R.string.take_photo:
                                            // Counts photos already attached, so once 10 are
                                            // present the camera is not opened.
                                            if (10 <= pictureChild.size()) {
                                                showToast("最多添加10张！");
                                                break;
                                            }

                                            Intent intent = new Intent(
                                                    MediaStore.ACTION_IMAGE_CAPTURE);
                                            // A millisecond timestamp gives each capture its own
                                            // .jpg name in the writable folder; EXTRA_OUTPUT makes
                                            // the camera store the full image at that path.
                                            filePath = Config
                                                    .getWritableFolder()
                                                    + System.currentTimeMillis()
                                                    + ".jpg";
                                            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                                    Uri.fromFile(new File(filePath)));

                                            startActivityForResult(intent, 1);
                                            break;
                                        case R.string.take_album:
                                            // The handler is handed to AlbumActivity before
                                            // ImageList starts, and the current selection goes
                                            // along under "dataList".
                                            AlbumActivity.setmHandler(mHandler, getThis());
                                            Intent intents = new Intent(getThis(), ImageList.class);
                                            intents.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                            Bundle bundle = new Bundle();
                                            bundle.putStringArrayList("dataList", pictureChild);
                                            intents.putExtras(bundle);
                                            startActivityForResult(intents, Constants.PHOTO_MULTISELECT);

                                            break;
                                        default:
                                            break;
                                    }
                                }
                            });
                    break;
                case R.id.goods_subscribe_acceptance:
                    // The checks run in order and the first failure shows its toast and stops:
                    // price, then photos, then inventory.
                    String price = goodsPrice.getText().toString();
                    if (StringUtils.isEmpty(price)){
                        showToast("请填写您接受定制私品的总价...");
                    }else {
                        try {
                            // Integer.valueOf throws NumberFormatException for non-digits or
                            // values outside int range, which the catch turns into a toast. The
                            // price must exceed 1000: "1000" is rejected, "1001" passes.
                            if (1000 >= Integer.valueOf(price)) {
                                showToast("私品总额不得少于或者等于1000金币");
                                break;
                            }
                        }catch (NumberFormatException e){
                            e.printStackTrace();
                            showToast("价格输入错误!!!");
                            break;
                        }
                        if (detailShown){
                            // An empty list gets its own message before the minimum check; for
                            // example 2 photos fail only the second test.
                            if(pictureChild.isEmpty()){
                                showToast("请添加图片");
                                break;
                            }
                            if(3 > pictureChild.size()){
                                showToast("至少添加3张图片");
                                break;
                            }
                            String inventory = goodsInventory.getText().toString();
                            if (StringUtils.isEmpty(inventory)){
                                showToast("请填写您接受定制私品的清单");
                            }else{
                                // The compressed paths, not the originals, are copied into an
                                // array and uploaded.
                                String[] compressionPictures = new String[compressionPhotos.size()];
                                for(int i = 0;i<compressionPhotos.size();i++){
                                    compressionPictures[i] = compressionPhotos.get(i);
                                }
                                acceptSubscribeGoods(item,price,compressionPictures,inventory);
                            }
                        }else {
                            // With the detail section hidden, only the order id and price are
                            // sent.
                            acceptSubscribeGoods(item,price);
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Sends the acceptance with price only; the four-argument overload below adds photos and
     * inventory, and both end the same way.
     */
    private void acceptSubscribeGoods(final ConcernsGoodsItem item, final String price) {
        InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {

            @Override
            protected void onPreExecute() {
                showProgressDialog(R.string.loading, false, null);
            }

            @Override
            protected Result doInBackground(Object... params) {
                return NetAccess.acceptSubscribeGoods(item.getOrder_id(), price);
            }

            @Override
            protected void onPostExecute(Result result) {
                // The broadcast, toast and finish happen whatever the result, so the screen closes
                // even when the server reports an error in getMsg().
                sendBroadcast(new Intent("com.obtelor.yaoji.ORDER_STATUS_UPDATE"));
                hideProgressDialog();
                showToast(result.getMsg());
                finish();
            }

        });
    }

    private void acceptSubscribeGoods(final ConcernsGoodsItem item, final String price,final String[] compressionPictures,final String inventory) {
        InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {

            @Override
            protected void onPreExecute() {
                showProgressDialog(R.string.loading, false, null);
            }

            @Override
            protected Result doInBackground(Object... params) {
                return NetAccess.acceptSubscribeGoods(item.getOrder_id(), price,compressionPictures,inventory);
            }

            @Override
            protected void onPostExecute(Result result) {
                sendBroadcast(new Intent("com.obtelor.yaoji.ORDER_STATUS_UPDATE"));
                hideProgressDialog();
                showToast(result.getMsg());
                finish();
            }

        });
    }

    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0 is Activity.RESULT_CANCELED, so a dismissed camera or album leaves the form unchanged.
        if (0 == resultCode) {
            return;
        }
        if (requestCode == 1) {// 触发ACTION_IMAGE_CAPTURE
            // A single camera photo is compressed with both flags true, so the one task both opens
            // and closes the progress dialog.
            ImageCompression(filePath, true, true);
        }
        // 从相册返回的数据
        if (requestCode == 2) {
            // Request 2 adds the resolved path and thumbnail directly, without running
            // compression.
            Uri originalUri = data.getData(); // 获得图片的uri
            String originalUrl = ImageUtil.getRealPathFromURI(this, originalUri);
            pictureChild.add(originalUrl);
            addPhotoItem(originalUrl);
        }
        // 从相册多选返回的数据
        if (requestCode == Constants.PHOTO_MULTISELECT) {
            // -1 is Activity.RESULT_OK; the list is not compressed here but posted to mHandler as
            // PHOTO_SELECTION_REQUEST.
            if (resultCode == -1) {
                @SuppressWarnings("unchecked")
                ArrayList<String> tDataList = (ArrayList<String>) data.getExtras().getSerializable("dataList");
                if (null != tDataList) {
                    // 一次性转菊花-----------------
                    Message message = Message.obtain();
                    message.what = Constants.PHOTO_SELECTION_REQUEST;
                    message.obj = tDataList;
                    mHandler.sendMessage(message);
                }
            }
        }
    }


    /**
     * Created during activity construction, so it runs its messages on the main thread, where the
     * lists and views may be touched.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message PHOTO_SELECTION_SUCCESS is handled exactly like PHOTO_SELECTION_REQUEST: the list is recompressed.
            if (msg.what == Constants.PHOTO_SELECTION_SUCCESS) {
                @SuppressWarnings("unchecked")
                ArrayList<String> tDataList = (ArrayList<String>) msg.obj;
                if (null != tDataList) {
                    compression(tDataList);
                }
            } else if (msg.what == Constants.PHOTO_SELECTION_REQUEST) {
                @SuppressWarnings("unchecked")
                ArrayList<String> photoLists = (ArrayList<String>) msg.obj;
                if (null != photoLists) {
                    compression(photoLists);
                }
            } else if (msg.what == Constants.COMPRESSION_PHOTO) {
                String url = (String) msg.obj;
                ImageCompression(url, msg.arg1 == 666, msg.arg2 == 888);
            }
        }
    };

    /**
     * Replaces the whole selection: both lists and all thumbnails are cleared first, so photos
     * taken earlier by camera are dropped too. Messages are delayed by i * 300 ms, so three paths
     * start at 0, 300 and 600 ms; a one-item list carries both markers on the same message.
     */
    private void compression(ArrayList<String> photoLists) {
        pictureChild.clear();
        compressionPhotos.clear();
        addPictureView.removeAllViews();
        for (int i = 0; i < photoLists.size(); i++) {
            String url = photoLists.get(i);
            Message message = Message.obtain();
            message.what = Constants.COMPRESSION_PHOTO;// 切图的消息
            message.obj = url;
            if (i == 0) { // 开始压缩取调开始时开启花
                message.arg1 = 666;
            } else {
                message.arg1 = -1;
            }
            if (i == photoLists.size() - 1) {// 循环到最后一个 循环结束阻断花
                message.arg2 = 888;
            } else {
                message.arg2 = -1;
            }
            mHandler.sendMessageDelayed(message, i * 300);
        }
    }

    /**
     * Compresses one image off the main thread, then appends its original and compressed paths and
     * adds a thumbnail. compressionStart shows the progress dialog and compressionEnd hides it.
     */
    private void ImageCompression(final String originalUrl, final boolean compressionStart, final boolean compressionEnd) {

        InternetUtil.startMyTask(new AsyncTask<Object, Object, String>() {

            @Override
            protected void onPreExecute() {
                if (compressionStart) {
                    showProgressDialog(R.string.loading, false, null);
                }
            }

            @Override
            protected String doInBackground(Object... params) {
                try {
                    // On any exception the original path is returned, so both lists still grow by
                    // one and keep their indices paired.
                    return ImageUtil.compressImage(originalUrl, 77);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return originalUrl;
            }

            @Override
            protected void onPostExecute(String compress) {
                if (compressionEnd) {
                    hideProgressDialog();
                }
                System.out.println("originalUrl : path = " + originalUrl);
                System.out.println("originalUrl : compress = " + compress);
                // Appending to both lists in the same callback is what keeps compressionPhotos
                // aligned with pictureChild.
                compressionPhotos.add(compress);
                pictureChild.add(originalUrl);
                addPhotoItem(originalUrl);
            }

        });
    }
    private void addPhotoItem(String photo_path) {
        // Inflated with the container for layout parameters but not attached, then added
        // explicitly; the tag stores the original path for removal.
        ImageView imageView = (ImageView) LayoutInflater.from(getThis()).inflate(R.layout.choose_imageview, addPictureView, false);
        imageView.setTag(photo_path);
        imageView.setOnClickListener(pictureListener);
        addPictureView.addView(imageView);
        ImageManager2.from(getThis()).displayImage(imageView, photo_path, R.drawable.ssdk_oks_skyblue_editpage_image_bg, 100, 100);
    }

    private View.OnClickListener pictureListener = new View.OnClickListener() {

        @Override
        public void onClick(final View view) {
            DialogUtil.tipsDialog(getThis(), R.string.tips,
                    R.string.remove_picture, R.string.yj_cancel,
                    R.string.yj_sure, new Callback<Boolean>() {
                        @Override
                        public void call(Boolean... args) {
                            if (args[0]) {
                                addPictureView.removeView(view);
                                String path = (String) view.getTag();
                                // indexOf gives the first matching position, and the same index is
                                // removed from compressionPhotos to keep the pairing.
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
     * Asks whether to leave the form; the activity finishes only when the dialog callback reports
     * true.
     */
    private void blackTips() {
        DialogUtil.tipsDialog(getThis(), R.string.tips,
                R.string.cancel_subscribe, R.string.continue_upload,
                R.string.abnegate, new Callback<Boolean>() {
                    @Override
                    public void call(Boolean... args) {
                        if (args[0]) {
                            finish();
                        }

                    }
                });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        System.out.println("dispatchKeyEvent "
                + event.getKeyCode() + "|" + event.getAction());
        // Only the down event of the back key is consumed; returning true stops the default back
        // handling, which would close the screen without asking.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    blackTips();
                    return true;

            }
        }
        return super.dispatchKeyEvent(event);
    }
}
