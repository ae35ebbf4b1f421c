/*
 * Collects the courier name and waybill number for one order and submits the shipment, adding
 * compressed photos and an inventory text when the order passed in lacks photos or inventory.
 * Photos come from the camera or the album screen. Album picks reach mHandler, which clears the
 * current selection and posts one delayed compression message per path. Each finished compression
 * appends the original path to pictureChild and the compressed path to compressionPhotos, and adds
 * a removable thumbnail. Confirming checks the fields and calls one of the two goodsShipments
 * overloads, which broadcast an order status update and close the screen.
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
import com.obtelor.yaoji.utils.DialogUtil;
import com.obtelor.yaoji.widget.TopTitleBar;

import java.io.File;
import java.util.ArrayList;

import me.mivador.core.util.ImageUtil;
import me.mivador.core.util.InternetUtil;
import me.mivador.core.util.StringUtils;

public class GoodsShipmentsActivity extends Base {
    private TopTitleBar topBar;

    private LinearLayout goodsDetailView;

    
    private EditText logisticsName;
    private EditText logisticsCode;
    
    private ImageView addPhotoButton;
    private LinearLayout addPictureView;
    /**
     * Original paths of the selected photos, in thumbnail order; the album screen receives this as
     * its current selection, and the photo count checks read it.
     */
    private ArrayList<String> pictureChild;
    /**
     * Compressed paths, filled in step with pictureChild by ImageCompression so that the same
     * index refers to the same photo in both lists; these files are the ones uploaded on confirm,
     * and removal in pictureListener relies on the shared index.
     */
    private ArrayList<String> compressionPhotos;
    private EditText goodsInventory;
    
    private TextView confirmShipments;

    /**
     * Order being shipped, passed as the serializable extra "item"; its photos and inventory
     * decide whether this screen asks for new ones.
     */
    private ConcernsGoodsItem item;
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera output path so that a result delivered after the activity was
        // recreated still points at the file the camera wrote.
        if (savedInstanceState != null) {
            filePath = savedInstanceState.getString("filePath");
        }
        
      setContentView(R.layout.goods_shipments_layout);
      
      
      item = (ConcernsGoodsItem)getIntent().getSerializableExtra("item");
      
      // Without an item there is no order id to ship, so the screen closes before any view is
      // bound.
      if(null == item) {
          
          showToast("null ==");
          this.finish();
          return;
      }

        topBar = (TopTitleBar)findViewById(R.id.title_bar_view);
        topBar.setLeftLayoutClickListener(barListener);


        // 初始化数据
        pictureChild = new ArrayList<String>();
        compressionPhotos = new ArrayList<String>();
        
        logisticsName = (EditText)findViewById(R.id.goods_shipments_logistics_name);
        logisticsCode = (EditText)findViewById(R.id.goods_shipments_logistics_code);
        
        goodsDetailView = (LinearLayout)findViewById(R.id.goods_detail_view);
        addPhotoButton = (ImageView)findViewById(R.id.upload_add_button);
        addPictureView = (LinearLayout)findViewById(R.id.upload_add_photo_view);
        goodsInventory = (EditText)findViewById(R.id.goods_shipments_inventory);

        confirmShipments = (TextView)findViewById(R.id.goods_shipments_confirm_shipments);
        
        // Must run after item is read and goodsDetailView is bound, since it uses both.
        initViewUi();
        addPhotoButton.setOnClickListener(barListener);
        confirmShipments.setOnClickListener(barListener);
    } 
    
    
    /**
     * Hides the photo and inventory section when the order already carries a non-empty photo list
     * and a non-empty inventory string. The confirm handler repeats the same test to choose which
     * upload to send, so the two tests must stay in step.
     */
    private void initViewUi() {
         //是否有预览出库
        goodsDetailView.setVisibility(View.VISIBLE);
        if(null != item.getPhotos() 
                && !item.getPhotos().isEmpty()
                && !StringUtils.isEmpty(item.getInventory())) {
            goodsDetailView.setVisibility(View.GONE);
        }else {
            goodsDetailView.setVisibility(View.VISIBLE);
        }
        
    }
    
    /**
     * Sends only the order id, courier name and waybill number, for orders whose photos and
     * inventory are already on record. The broadcast, toast and finish run whatever the result, so
     * the screen closes even when the server reports a failure.
     */
    private void goodsShipments(final ConcernsGoodsItem goodsItem ,
            final String value1 ,final String value2) {
        InternetUtil.startMyTask(new AsyncTask<Object, Object, com.obtelor.yaoji.net.Result>() {

            protected void onPreExecute() {
                GoodsShipmentsActivity.this.showProgressDialog(R.string.loading, false, null);
            }

            protected com.obtelor.yaoji.net.Result doInBackground(Object... arg0) {

                  return NetAccess.goodsShipments(goodsItem.getOrder_id() , value1 , value2);
            }

            protected void onPostExecute(
                    com.obtelor.yaoji.net.Result result) {
                GoodsShipmentsActivity.this.sendBroadcast(new Intent("com.obtelor.yaoji.ORDER_STATUS_UPDATE"));
                GoodsShipmentsActivity.this.hideProgressDialog();
                GoodsShipmentsActivity.this.showToast(result.getMsg());
                GoodsShipmentsActivity.this.finish();
            }
        });
    }
    
    /**
     * Same flow as the shorter overload, but it also uploads the compressed photo paths and the
     * inventory text.
     */
    private void goodsShipments(final ConcernsGoodsItem goodsItem,final String value1 ,
            final String value2 ,final String[] compressionPictures, final String inventory) {
        InternetUtil.startMyTask(new AsyncTask<Object, Object, com.obtelor.yaoji.net.Result>() {

            protected void onPreExecute() {
                GoodsShipmentsActivity.this.showProgressDialog(R.string.loading, false, null);
            }

            protected com.obtelor.yaoji.net.Result doInBackground(Object... arg0) {

                  return NetAccess.goodsShipments(goodsItem.getOrder_id() , value1 

                        , value2 , compressionPictures , inventory);
            }

            protected void onPostExecute(
                    com.obtelor.yaoji.net.Result result) {
                GoodsShipmentsActivity.this.sendBroadcast(new Intent("com.obtelor.yaoji.ORDER_STATUS_UPDATE"));
                GoodsShipmentsActivity.this.hideProgressDialog();
                GoodsShipmentsActivity.this.showToast(result.getMsg());
                GoodsShipmentsActivity.this.finish();
            }
        });
    }
    
    /**
     * Shared by the title bar back area, the add-photo button and the confirm button; it
     * dispatches on the clicked view id.
     */
    private View.OnClickListener barListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            
            switch (v.getId()) {
            
                case R.id.upload_add_button:
                    // Offers the choices built by Config.initRightData(); the callback receives
                    // the chosen button and switches on its string resource id.
                    DialogUtil.dialogMoreButtons(getThis(), 
                            Config.initRightData(), 
                            new me.mivador.core.Callback<DialogButtonItem>() {
                    @Override
                    public void call(DialogButtonItem... values) {
                        DialogButtonItem value = values[0];
                        switch (value.getRid()) {
                        //相机
                        case R.string.take_photo:
                            // Refuses a camera shot once pictureChild already holds 10 photos, so
                            // an 11th is not taken.
                            if(10 <= pictureChild.size() ) {
                                showToast("最多添加10张！");
                                return;
                            }
                            
                            Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // Timestamped file in the writable folder. The camera writes the full
                            // image there through EXTRA_OUTPUT, and onActivityResult request code
                            // 1 reads it back from filePath.
                            filePath = Config.getWritableFolder()+System.currentTimeMillis()+".jpg";
                            i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath)));
                            startActivityForResult(i, 1);
                            
                            break;
                        //相册
                        case R.string.take_album:

                            // The album screen gets this handler and the current list. Picks
                            // returned through onActivityResult PHOTO_MULTISELECT are routed through the same
                            // handler.
                            AlbumActivity.setmHandler(mHandler , getThis());
                            Intent cameraIntent=new Intent(getThis(), ImageList.class);
                            cameraIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            Bundle bundle = new Bundle();
                            // Hands the current selection to the album screen, so the list it
                            // returns can serve as the whole new selection.
                            bundle.putStringArrayList("dataList", pictureChild);
                            cameraIntent.putExtras(bundle);
                            startActivityForResult(cameraIntent , Constants.PHOTO_MULTISELECT);
                            
                            break;
                        default:
                            
                            break;
                        }
                    }
                    });
                    
                    
                    break;
                
                    
                case R.id.goods_shipments_confirm_shipments:
                    
                    // Courier name and waybill number are required on both upload paths and are
                    // checked before anything else.
                    String value1 = logisticsName.getText().toString();
                    String value2 = logisticsCode.getText().toString();
                    String inventory = goodsInventory.getText().toString();
                    
                    if(StringUtils.isEmpty(value1)) {
                        showToast("快递公司还没有填哟!");
                        return;
                    }
                    
                    if(StringUtils.isEmpty(value2)) {
                        showToast("运单号还没有填呢!");
                        return;
                    }
                
                   //是否有预览出库
                    if(null != item.getPhotos() 
                            && !item.getPhotos().isEmpty()
                            && !StringUtils.isEmpty(item.getInventory())) {

                        goodsShipments(item  , value1 , value2 );
                    }else {
                        
                        //需要上传私品
                        if(pictureChild.isEmpty()) {
                            showToast("请添加图片");
                        }else if(3 > pictureChild.size()) {
                            showToast("至少添加3张图片");
                        }else if(StringUtils.isEmpty(inventory)) {
                            showToast("还没有填私品清单哟!");
                        }else {
                         

                            // The upload takes the compressed paths, not the originals, copied
                            // into an array in selection order.
                            String[] compressionPictures = new String[compressionPhotos.size()];
                            for (int j = 0; j < compressionPhotos.size(); j++) {

                                compressionPictures[j] = compressionPhotos.get(j);
                            }

                            goodsShipments(item , value1 , value2 , compressionPictures , inventory);
                        }
                      
                    }
                    break;

                case R.id.left_layout:
                    
                    finish();
                    break;

                default:
                    break;
            }
        }
    };
    
   
    /**
     * Message codes: PHOTO_SELECTION_SUCCESS and PHOTO_SELECTION_REQUEST carry a full path list that replaces the current selection. COMPRESSION_PHOTO
     * carries one path to compress. arg1 666 marks the first path, which opens the progress
     * dialog, and arg2 888 marks the last, which closes it.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == Constants.PHOTO_SELECTION_SUCCESS){
                // Both selection codes lead to compression, which discards the current selection
                // before loading the new list.
                ArrayList<String> tDataList = (ArrayList<String>) msg.obj;
                if (tDataList!=null){

                    compression(tDataList);
                }
            }else if(msg.what == Constants.PHOTO_SELECTION_REQUEST) {
                ArrayList<String> photoLists = (ArrayList<String>)msg.obj;
                if(null != photoLists) 
                    compression(photoLists);
            }else if(msg.what == Constants.COMPRESSION_PHOTO){
                String url = (String) msg.obj;
                ImageCompression(url ,msg.arg1 == 666 , msg.arg2 == 888);
            }
        }
    };
    /**
     * Set when the camera is launched; saved in onSaveInstanceState and read back in onCreate so
     * the capture can be found after recreation.
     */
    private String filePath;
    
    /**
     * Each thumbnail's tag holds its original path. On confirmation the view is removed, and the
     * path's index in pictureChild is used to drop the matching entry from compressionPhotos too.
     */
    private View.OnClickListener  pictureListener = new View.OnClickListener() {
        
        @Override
        public void onClick(final View v) {
            DialogUtil.tipsDialog(getThis() ,R.string.tips , R.string.remove_picture,
                    R.string.yj_cancel , R.string.yj_sure,new me.mivador.core.Callback<Boolean>() {
                
                @Override
                public void call(Boolean... values) {
                    final boolean value1 = values[0];
                    if(value1) {
                        addPictureView.removeView(v);
                        String path = (String) v.getTag();
                        if(pictureChild.contains(path)) {

                            int indexOf = pictureChild.indexOf(path);
                            pictureChild.remove(indexOf);
                            compressionPhotos.remove(indexOf);
                        }
                    }
                }
            });
            
        }
    };
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0 is RESULT_CANCELED, so every other result code is handled here; the album branch below
        // also requires RESULT_OK.
        if (resultCode != 0) {
            if (requestCode == 1) {
                
              // A single camera photo is both the first and the last of its batch, so it opens and
              // closes the progress dialog itself.
              ImageCompression(filePath , true , true);
            }
                
                
            if (requestCode == 2){
                
                // Resolves a content Uri to a file path and adds it directly to pictureChild and
                // the thumbnails, without the compression step.
                Uri originalUri = data.getData();
                String fromURI = ImageUtil.getRealPathFromURI(GoodsShipmentsActivity.this, originalUri);
                pictureChild.add(fromURI);
                addPhotoItem(fromURI);
            }
            
            // Album results need RESULT_OK. They go through code PHOTO_SELECTION_REQUEST so the returned list replaces
            // the current selection instead of adding to it.
            if (requestCode == Constants.PHOTO_MULTISELECT && resultCode == RESULT_OK){
                
                ArrayList<String> tDataList = (ArrayList) data.getExtras().getSerializable("dataList");
                if (tDataList!=null){

                    Message msg = Message.obtain();
                    msg.what = Constants.PHOTO_SELECTION_REQUEST;
                    msg.obj = tDataList;
                    mHandler.sendMessage(msg);
                }
            }

        }
    }
    
    /**
     * Asks before leaving; the screen closes only when the dialog callback reports true, otherwise
     * the form stays open.
     */
    private void blackTips() {

        DialogUtil.tipsDialog(getThis() ,R.string.tips , R.string.cancel_shipments,
                R.string.continue_upload , R.string.suspend,new me.mivador.core.Callback<Boolean>() {
            
            @Override
            public void call(Boolean... values) {
                final boolean value1 = values[0];
                if(value1) {
                   finish();
                }
            }
        });
    }

    /**
     * Intercepts the back key on key down so that leaving always passes through blackTips.
     * Returning true consumes the event, and every other key or action goes to the superclass.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
            System.out.println("dispatchKeyEvent "+event.getKeyCode()+"|"+event.getAction());
            if(event.getAction() == KeyEvent.ACTION_DOWN){
                    switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_BACK:
                blackTips();
                    return true;
                default:
                    break;
                    }
            }
            return super.dispatchKeyEvent(event);
    }
    
    
   
    
    /**
     * Replaces the selection with photoLists. The lists and thumbnails are cleared first, then one
     * COMPRESSION_PHOTO message per path is posted, each 300 ms after the previous one. For three
     * paths the delays are 0, 300 and 600 ms; the first message carries arg1 666 and the last arg2
     * 888, and a one-path list carries both. An empty list only clears and never shows the dialog.
     */
    private void compression( ArrayList<String> photoLists) {
        // 清空数据和视图
        pictureChild.clear();
        compressionPhotos.clear();
        addPictureView.removeAllViews();
        
        
        for (int i = 0; i < photoLists.size(); i++) {
            String url = photoLists.get(i);
            Message msg = Message.obtain();
            msg.what = Constants.COMPRESSION_PHOTO;
            msg.obj = url;
            if(i == 0) {
                msg.arg1 = 666;
            }else {
                msg.arg1 = -1;
            }
            if(i == (photoLists.size() -1) ) {
                msg.arg2 = 888;
            }else {
                msg.arg2 = -1;
            }
            
            mHandler.sendMessageDelayed(msg , 300 * i);
        }
    }
    
    /**
     * Compresses one photo off the main thread. On the main thread it then appends the original
     * path to pictureChild, the compressed path to compressionPhotos and a thumbnail, keeping both
     * lists at the same index. If compression throws, the original path stands in as the
     * compressed one, so the photo is still uploaded.
     */
    private void ImageCompression(final String path , final boolean compressionStart , final boolean compressionEnd) {
        InternetUtil.startMyTask(new AsyncTask<Object, Object, String>() {

            protected void onPreExecute() {
                // Only the first photo of a batch opens the dialog and only the last closes it, so
                // a batch shows one continuous dialog.
                if(compressionStart) {
                    
                    GoodsShipmentsActivity.this.showProgressDialog(R.string.loading, false, null);
                }
                
            }

            protected String doInBackground(Object... objects) {

                String compress ;
                try {

                    compress = ImageUtil.compressImage(path , 77);
                }catch (Exception e) {
                    e.printStackTrace();
                    compress = path;
                }
                return compress;
            }

            protected void onPostExecute(String compress) {
                if(compressionEnd) {
                    GoodsShipmentsActivity.this.hideProgressDialog();
                }
                System.out.println("originalUrl : path = "+path);
                System.out.println("originalUrl : compress = "+compress);
                compressionPhotos.add(compress);
                pictureChild.add(path);
                addPhotoItem(path);

            }
        });
        
    }

   /**
    * Inflated against addPictureView for its layout parameters but attached by hand. The tag
    * carries the original path that pictureListener uses to find the photo's index.
    */
   private void addPhotoItem(String photo_path) {
         
       final LayoutInflater inflater = LayoutInflater.from(getThis());
       
       ImageView pictureBt = (ImageView) inflater.inflate(R.layout.choose_imageview, addPictureView, false);
            
       pictureBt.setTag(photo_path);
       pictureBt.setOnClickListener(pictureListener);
       addPictureView.addView(pictureBt);
       ImageManager2.from(getThis()).displayImage(pictureBt ,photo_path, 
              R.drawable.ssdk_oks_skyblue_editpage_image_bg, 100, 100);

   }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("filePath", filePath);
    }
}
