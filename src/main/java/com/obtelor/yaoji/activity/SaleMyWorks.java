/*
 * Runs a screen where the user fills in a sale listing (title, content, inventory, price and
 * courier), attaches pictures from the camera or gallery, and uploads it all in the background
 * through NetAccess. Pictures go from onActivityResult into addPictureData, which compresses them
 * off the UI thread. Each finished path is added both to pictureChild and, as a thumbnail, to
 * addPictureView, and a long-press removes it from both. The release button checks the account
 * status first, then collectionData validates the input and editingPersonalWorks uploads it. The
 * pictureChild list and filePath survive activity recreation through the saved instance state.
 */
package com.obtelor.yaoji.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obtelor.yaoji.Config;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.domain.AccountInfo;
import com.obtelor.yaoji.domain.DialogButtonItem;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.utils.DialogUtil;

import java.io.File;
import java.util.ArrayList;

import me.mivador.core.Callback;
import me.mivador.core.android.ActivityGlobal;
import me.mivador.core.util.ImageUtil;
import me.mivador.core.util.InternetUtil;
import me.mivador.core.util.StringUtils;

public class SaleMyWorks extends Base {
    /**
     * Read from the "myAccount" intent extra in onCreate and passed on to UserLegalizeAct when the
     * status check fails.
     */
    private AccountInfo myAccount;

    /**
     * One listener serves the back button, the top-right release button and the add-picture image,
     * and it dispatches on the view id.
     */
    private View.OnClickListener buttonListener = new View.OnClickListener() {
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.top_back_view:
                    finish();
                    break;
                case R.id.top_right_view:
                    // When isStatus() is false, nothing is uploaded; a tips dialog opens instead,
                    // and a false value from that dialog opens UserLegalizeAct with the current
                    // account.
                    if (myAccount.isVerify().isStatus()) {
                        collectionData();
                    } else {
                        DialogUtil.tipsDialog(SaleMyWorks.this, R.string.tips, R.string.topic_release_tips, R.string.legalize, R.string.cancel, new Callback<Boolean>() {
                            @Override
                            public void call(Boolean... values) {
                                Boolean value = values[0];
                                if (!value) {

                                    Intent intent = new Intent(SaleMyWorks.this, UserLegalizeAct.class);
                                    intent.putExtra("myAccount", myAccount);
                                    startActivity(intent);
                                }
                            }
                        });
                    }
                    break;
                case R.id.sale_add_picture:
                    DialogUtil.dialogMoreButtons(SaleMyWorks.this, Config.initRightData(), new Callback<DialogButtonItem>() {
                        @Override
                        public void call(DialogButtonItem... values) {
                            DialogButtonItem value = values[0];
                            switch (value.getRid()) {
                                case R.string.take_photo:
                                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    // Kept in a field because the camera writes to this path and
                                    // returns no data; onActivityResult reads it back for request
                                    // code 1. The timestamp gives each capture its own file name.
                                    filePath = Environment.getExternalStorageDirectory() + "/yaojishow/" + System.currentTimeMillis() + ".png";
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath)));
                                    startActivityForResult(intent, 1);
                                    break;
                                case R.string.take_album:
                                    Intent intent1 = new Intent(Intent.ACTION_PICK, null);
                                    intent1.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                                    // Request code 2 marks a gallery pick, so onActivityResult
                                    // reads the chosen image from the returned Uri instead of
                                    // filePath.
                                    startActivityForResult(intent1, 2);
                                    break;
                            }
                        }
                    });
                    break;
            }
        }
    };
    /**
     * Confirming the dialog removes both the thumbnail and its path, which is read from the view
     * tag set in addSelectedImage. The contains check means a path already missing from the list
     * leaves it untouched.
     */
    private View.OnLongClickListener pictureListener = new View.OnLongClickListener() {
        public boolean onLongClick(final View view) {
            DialogUtil.tipsDialog(SaleMyWorks.this, R.string.remove_picture, R.string.yj_cancel, R.string.yj_sure, new Callback<Boolean>() {
                @Override
                public void call(Boolean... values) {
                    Boolean value = values[0];
                    if (value) {
                        addPictureView.removeView(view);
                        String path = (String) view.getTag();
                        if (pictureChild.contains(path)) {
                            pictureChild.remove(path);
                        }
                    }
                }
            });
            // Returning false leaves the long-click unconsumed; the thumbnails have no click
            // listener, so no other handler runs.
            return false;
        }

    };

    private EditText title;
    private EditText content;
    private EditText inventory;
    private EditText price;
    private EditText expressName;
    private LinearLayout addPictureView;
    private ImageView addPicture;

    /**
     * Holds the compressed image paths in the same order as the thumbnails; collectionData needs
     * at least three of them before uploading.
     */
    private ArrayList<String> pictureChild;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sale_my_works);
        myAccount = (AccountInfo) getIntent().getSerializableExtra("myAccount");

        setTopBack(buttonListener);
        setTopTitle(R.string.sale_my_works);
        setTopRight(R.string.release, buttonListener);

        // Created empty here; onRestoreInstanceState runs after onCreate and may replace it with
        // the saved list.
        pictureChild = new ArrayList<String>();

        title = (EditText) findViewById(R.id.sale_works_title);
        content = (EditText) findViewById(R.id.sale_works_content);
        inventory = (EditText) findViewById(R.id.sale_works_inventory);
        addPictureView = (LinearLayout) findViewById(R.id.sale_add_picture_view);
        addPicture = (ImageView) findViewById(R.id.sale_add_picture);
        price = (EditText) findViewById(R.id.sale_works_price);
        expressName = (EditText) findViewById(R.id.sale_works_express_name);

        addPicture.setOnClickListener(buttonListener);

        // The preference defaults to false, so the rules dialog shows on first use and keeps
        // showing until the stored flag becomes true.
        if (!isShowTips()) {
            firstDialog();
        }
    }

    private boolean isShowTips() {
        return ActivityGlobal.getSpBoolean("sale_my_works_tips", false);
    }

    private void firstDialog() {
        DialogUtil.tipsDialog(SaleMyWorks.this, R.string.sale_rules, R.string.sale_rules_detail, R.string.no_show, R.string.sure, new Callback<Boolean>() {
            @Override
            public void call(Boolean... values) {
                // Stores the inverse of the button value: a true value writes false, so the dialog
                // appears again next time, while a false value writes true and suppresses it.
                ActivityGlobal.setSpBoolean("sale_my_works_tips", !values[0]);
            }
        });
    }

    /**
     * Shows a non-cancellable progress dialog, uploads in the background, and on success sets
     * result code 754 for the caller and closes. On failure it keeps the form open and toasts the
     * server message.
     */
    private void editingPersonalWorks(final String[] pictures, final String title, final String content, final String msgInventory, final String price, final String express_name) {
        InternetUtil.startMyTask(new AsyncTask<Object, Object, com.obtelor.yaoji.net.Result>() {
            @Override
            protected void onPreExecute() {
                showProgressDialog(R.string.uploading, false, null);
            }

            @Override
            protected com.obtelor.yaoji.net.Result doInBackground(Object... params) {
                return NetAccess.editingPersonalWorks("picture", pictures, title, content, msgInventory, price, express_name);
            }

            @Override
            protected void onPostExecute(com.obtelor.yaoji.net.Result result) {
                hideProgressDialog();
                if (result.isSuccess()) {
                    setResult(754);
                    finish();
                } else {
                    showToast(result.getMsg());
                }
            }
        });
    }

    /**
     * Checks the fields in a fixed order and toasts only the first failure. For example, with
     * every text field filled and two pictures, the empty check passes, 3 > 2 triggers the
     * minimum-count message, and no upload starts.
     */
    private void collectionData() {
        String msgTitle = title.getText().toString();
        String msgContents = content.getText().toString();
        String msgInventory = inventory.getText().toString();
        String msgPrice = price.getText().toString();
        String msgExpress = expressName.getText().toString();
        if (StringUtils.isEmpty(msgTitle)) {
            showToast("标题不能为空");
        } else if (StringUtils.isEmpty(msgContents)) {
            showToast("内容不能为空");
        } else if (StringUtils.isEmpty(msgInventory)) {
            showToast("私品清单不能为空");
        } else if (pictureChild.isEmpty()) {
            showToast("请添加图片");
        } else if (3 > pictureChild.size()) {
            showToast("至少添加3张图片");
        } else if (StringUtils.isEmpty(msgPrice)) {
            showToast("请输入价格!");
        } else if (StringUtils.isEmpty(msgExpress)) {
            showToast("情输入您指定的快递!");
        } else {
            // NetAccess takes a String array, so the list is copied into one in thumbnail order.
            String[] pictures = new String[pictureChild.size()];
            for (int i = 0; i < pictureChild.size(); i++) {
                pictures[i] = pictureChild.get(i);
            }
            editingPersonalWorks(pictures, msgTitle, msgContents, msgInventory, msgPrice, msgExpress);
        }
    }

    /**
     * Every thumbnail shares pictureListener; FIT_XY stretches the image to fill the size given by
     * the layout params.
     */
    private ImageView childImageView(LinearLayout.LayoutParams layoutParams) {
        ImageView childImage = new ImageView(SaleMyWorks.this);
        childImage.setLayoutParams(layoutParams);
        childImage.setScaleType(ImageView.ScaleType.FIT_XY);
        childImage.setOnLongClickListener(pictureListener);
        return childImage;
    }

    private void addSelectedImage(String path) {
        LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Copies the add button's measured size, which is zero until that button has been laid
        // out; this is why the restore path defers the call with post().
        childParams.width = addPicture.getMeasuredWidth();
        childParams.height = addPicture.getMeasuredHeight();
        childParams.setMargins(10, 0, 0, 0);

        ImageView childImage = childImageView(childParams);

        addPictureView.addView(childImage, childParams);

        // The path tag is what the long-press handler uses to find and remove the matching list
        // entry.
        childImage.setTag(path);
        imageLoader.displayImage("file://" + path, childImage);
    }

    /**
     * Compression runs off the UI thread; if it throws, the uncompressed path is kept, so the
     * picture is still added.
     */
    private void addPictureData(final String originalPath) {
        InternetUtil.startMyTask(new AsyncTask<Object, Object, String>() {
            @Override
            protected void onPreExecute() {
                showProgressDialog(R.string.handling, false, null);
            }

            @Override
            protected String doInBackground(Object... objects) {
                String originalUrl = originalPath;
                try {
                    originalUrl = ImageUtil.compressImage(originalUrl, 100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return originalUrl;
            }

            @Override
            protected void onPostExecute(String path) {
                System.out.println("originalUrl :" + path);
                // Runs on the UI thread, so the list and the thumbnail row are updated together
                // and stay in step.
                pictureChild.add(path);
                addSelectedImage(path);
                hideProgressDialog();
            }
        });
    }

    private String filePath;


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Rebuilds the thumbnails from the list saved under "pictures" in onSaveInstanceState,
        // replacing the list made in onCreate, once the add button is laid out and has its size.
        if (savedInstanceState != null && savedInstanceState.containsKey("pictures")) {
            // The cast assumes the value saved in onSaveInstanceState, which is always an
            // ArrayList of paths.
            pictureChild = (ArrayList<String>) savedInstanceState.getSerializable("pictures");
            filePath = savedInstanceState.getString("filePath");
            addPicture.post(new Runnable() {
                @Override
                public void run() {
                    for (String path : pictureChild) {
                        addSelectedImage(path);
                    }
                }
            });
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved with filePath so that a camera capture which finishes after the activity is
        // recreated can still find its file.
        outState.putSerializable("pictures", pictureChild);
        outState.putString("filePath", filePath);
        super.onSaveInstanceState(outState);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than cancelled is treated as success for both request codes.
        if (resultCode != Activity.RESULT_CANCELED) {
            if (requestCode == 1) {
                addPictureData(filePath);
            }
            if (requestCode == 2) {
                getContentResolver();
                // The gallery returns a content Uri, which is turned into a file path so it can go
                // through the same compression as camera captures.
                Uri originalUri = data.getData();
                String originalUrl = ImageUtil.getRealPathFromURI(SaleMyWorks.this, originalUri);
                addPictureData(originalUrl);
            }
        }
    }

}
