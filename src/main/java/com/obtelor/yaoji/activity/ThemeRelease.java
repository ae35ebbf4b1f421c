/*
 * Collects a post's text, photos, labels, friend-share choice and, depending on the post type, an
 * anonymity or coin-encryption option, then validates them and stores a LocalTopic plus a
 * broadcast so the upload can run after the screen closes. The PostType from the intent, or from
 * the saved topic when resending, decides which controls appear and which validation rules,
 * storage key and broadcast apply. Photos from the camera, gallery or album screen go through
 * mHandler, which schedules one compression task per image. Each task appends to the parallel
 * lists pictureChild and compressionPhotos and adds a thumbnail, so both lists share indices.
 */
package com.obtelor.yaoji.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.obtelor.yaoji.Application;
import com.obtelor.yaoji.Config;
import com.obtelor.yaoji.Constants;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.activity.selectPhoto.activity.AlbumActivity;
import com.obtelor.yaoji.activity.selectPhoto.activity.ImageList;
import com.obtelor.yaoji.activity.selectPhoto.util.ImageManager2;
import com.obtelor.yaoji.adapter.CoinsAdapter;
import com.obtelor.yaoji.custom_view.TextViewSelectClick.TextSelectOnClick;
import com.obtelor.yaoji.domain.Coin;
import com.obtelor.yaoji.domain.DecryptCoin;
import com.obtelor.yaoji.domain.DialogButtonItem;
import com.obtelor.yaoji.domain.Enum.EncryptCoins;
import com.obtelor.yaoji.domain.Enum.GradeLimit;
import com.obtelor.yaoji.domain.Enum.GradeLimitType;
import com.obtelor.yaoji.domain.Enum.PostType;
import com.obtelor.yaoji.domain.Enum.SelectSwitch;
import com.obtelor.yaoji.domain.Enum.ToWebCat;
import com.obtelor.yaoji.domain.LabelTags;
import com.obtelor.yaoji.domain.LocalTopic;
import com.obtelor.yaoji.domain.PostFriendsShare;
import com.obtelor.yaoji.domain.PostLabel;
import com.obtelor.yaoji.domain.UserLevelLermissions;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.net.Result;
import com.obtelor.yaoji.utils.CommonTool;
import com.obtelor.yaoji.utils.DialogUtil;
import com.obtelor.yaoji.utils.UserUtils;
import com.obtelor.yaoji.widget.TopTitleBar;

import java.io.File;
import java.util.ArrayList;

import me.mivador.core.Callback;
import me.mivador.core.android.ActivityGlobal;
import me.mivador.core.ui.NoScrollGridView;
import me.mivador.core.util.ImageUtil;
import me.mivador.core.util.InternetUtil;
import me.mivador.core.util.StringUtils;

/**发帖界面
 * 主题发布，支持 ：1、论坛正常发帖;2、活动里面的发Topics;3、话题的发Topics;
 **/
@SuppressWarnings("deprecation")
public class ThemeRelease extends Base{
	
	private EditText contents;
	private LinearLayout tagsLayout;
	private ImageView emojiButton;
	private ImageView addPicture;
	private LinearLayout addPictureView;
	private TextView post_release;
	private NoScrollGridView unlockGrid;
	private CoinsAdapter coinsAdapter;
	private TextView tips;
	/**
	 * Original image paths, kept index-aligned with compressionPhotos; its size drives the
	 * photo-count checks.
	 */
	private ArrayList<String> pictureChild;
	/**
	 * Camera output path; it is saved and restored with the instance state so the camera result
	 * (request 1) can still find the file if the activity was recreated meanwhile.
	 */
	private String filePath;
	private String categoryId;
	private PostFriendsShare friendsShare;
	private ArrayList<PostLabel> selectLabel;
	/**
	 * True when the screen reopens a stored forum topic for upload instead of composing a new one.
	 */
	private boolean resend = false;
	private TextView labelButton;
	private TextView friendsButton;
	private ImageView anonymousButton;
	private LocalTopic topic;
	private PostType postType;
	private ImageView encryptionSwitch;
	private SelectSwitch anonymous;
	private SelectSwitch encryption;
	private TextView friendsShareView;
	//加密帖子的金币
	private Coin currentCoins;
	/**
	 * Compressed image paths; entry i belongs to pictureChild entry i, and removals use the same
	 * index in both lists.
	 */
	private ArrayList<String> compressionPhotos;
	private TopTitleBar topBar;
	private boolean isEmoji = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.theme_release_layout);
		// Restores the pending camera path before anything else so a photo taken before recreation
		// is not lost.
		if (savedInstanceState != null)
			filePath = savedInstanceState.getString("filePath");
		/** 初始化一些数据 **/
		
		resend = getIntent().getBooleanExtra("resend", false);
		// When not resending, this extra must be present, because the switches below dereference
		// postType directly.
		postType = (PostType) getIntent().getSerializableExtra("postType");
		categoryId = getIntent().getStringExtra("category");
		friendsShare = new PostFriendsShare();
		selectLabel = new ArrayList<PostLabel>();
		// On resend, the stored forum topic replaces the intent's type and switch states.
		if (resend) {
			/** 读取本地保存的待重新上传的帖子 **/
			topic = (LocalTopic) Application.getSpDomain("ing_upload_forum_topic");
			postType = topic.getType();
			anonymous = topic.getAnonymous_status();
			encryption = topic.getEncryption_status();
		}
		
		topBar = (TopTitleBar) findViewById(R.id.title_bar_view);
		topBar.setLeftLayoutClickListener(barListener);
		topBar.setRightLayoutClickListener(barListener);
		
		// Only the forum type gets a right-hand title action; barListener opens the posting rules
		// page from it.
		switch (postType) {
		case forum:
			topBar.setTitle(R.string.upload);
			topBar.setRightNameResource(R.string.rules);
			break;
		case activity:
			topBar.setTitle(R.string.posting);
			break;
		case topics:
			topBar.setTitle(R.string.posting);
			break;
		}
		
		pictureChild = new ArrayList<String>();
		compressionPhotos = new ArrayList<String>();
		// Both switches start in the remove (off) state here, and the controls set up below are
		// initialised from these values.
		anonymous = SelectSwitch.remove;//匿名
		encryption = SelectSwitch.remove;//加密
		
		/** 初始化一些控件 **/
		contents = (EditText) findViewById(R.id.upload_show_contents);
		emojiButton = (ImageView) findViewById(R.id.emoji_button);
		addPictureView = (LinearLayout) findViewById(R.id.upload_add_picture_view);
		labelButton = (TextView) findViewById(R.id.add_tags);
		friendsButton = (TextView) findViewById(R.id.friends_share_view);
		// This field and friendsButton refer to the same view; refreshUI later writes the share
		// count into it.
		friendsShareView = (TextView) findViewById(R.id.friends_share_view);
		addPicture = (ImageView) findViewById(R.id.upload_add_picture);
		anonymousButton = (ImageView) findViewById(R.id.anonymous_posting);
		encryptionSwitch = (ImageView) findViewById(R.id.upload_encryption_switch);
		tagsLayout = (LinearLayout) findViewById(R.id.upload_show_tags_layout);
		post_release = (TextView) findViewById(R.id.post_release);
		unlockGrid = (NoScrollGridView) findViewById(R.id.unlock_grid);
		unlockGrid.setExpanded(true);
		coinsAdapter = new CoinsAdapter(this);
		unlockGrid.setAdapter(coinsAdapter);
		
		tips = (TextView) findViewById(R.id.upload_show_tips);
		
		emojiButton.setOnClickListener(buttonListener);
		addPicture.setOnClickListener(buttonListener);
		friendsButton.setOnClickListener(buttonListener);
		anonymousButton.setOnClickListener(buttonListener);
		encryptionSwitch.setOnClickListener(buttonListener);
		post_release.setOnClickListener(buttonListener);
		unlockGrid.setOnItemClickListener(itemListener);
		
		/** 根据帖子不同的类型，操作界面的显示 **/
		switch (postType) {
		case forum:
			labelButton.setOnClickListener(buttonListener);
			findViewById(R.id.anonymous_view).setVisibility(View.GONE);
			initEncryptionSwitch(encryption);
			//获取解密金币选项
			loadEncryptCoins();
			break;
		case activity:
			labelButton.setOnClickListener(buttonListener);
			findViewById(R.id.encryption_switch_view).setVisibility(View.GONE);
			findViewById(R.id.encryption_view).setVisibility(View.GONE);
			findViewById(R.id.anonymous_view).setVisibility(View.GONE);
			break;
		case topics:
			labelButton.setOnClickListener(buttonListener);
			findViewById(R.id.encryption_switch_view).setVisibility(View.GONE);
			findViewById(R.id.encryption_view).setVisibility(View.GONE);
			initAnonymousSwitch(anonymous);
			break;
		}
		
		//初始化发布回来数据到UI
		if (resend && topic != null) {
			if (topic.getLabels() != null && !topic.getLabels().isEmpty()) //初始化标签
				initTags(topic.getLabels());
			//初始化图片
			initPicture();
		}
	}

	/**
	 * Refills the text and both image lists from the stored topic, one image at a time. It reads
	 * compression_photo with the index from images, so the two stored arrays must have the same
	 * length for the lists to stay aligned.
	 */
	private void initPicture() {
		contents.setText(topic.getContent());
		addPictureView.removeAllViews();
		int length = topic.getImages().length;
		for (int i = 0; i < length; i++) {
			pictureChild.add(topic.getImages()[i]);
			compressionPhotos.add(topic.getCompression_photo()[i]);
			addPhotoItem(topic.getImages()[i]);
		}
	}

	/**
	 * Clears and rebuilds the label chips, one TextView per label.
	 */
	private void initTags(ArrayList<PostLabel> labels) {
		tagsLayout.removeAllViews();
		for (PostLabel item : labels) {
			tagsLayout.addView(tagItem(item));
		}
	}
	
	/**
	 * Builds one removable label chip; the label object is kept as the view's tag. Tapping the
	 * chip removes both the view and the same label from selectLabel, so what is shown and what is
	 * sent stay in step.
	 */
	private View tagItem(final PostLabel item) {
		TextView view = new TextView(this); 
		view.setTag(item);
		view.setText(item.getTname());
		view.setTextSize(16f);
		view.setTextColor(getResources().getColor(R.color.text_color_white_gray));
		view.setBackgroundResource(R.drawable.bg_purple_fillet_5);
		view.setGravity(Gravity.CENTER);
		view.setMinEms(3);
		view.setSingleLine();
		view.setPadding(18, 10, 18, 10);
		
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(15, 30, 15, 30);
		view.setLayoutParams(params);
		
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tagsLayout.removeView(v);
				selectLabel.remove(item);
			}
		});
		return view;
	}

	/**
	 * 获取解密金币选项
	 */
	private void loadEncryptCoins() {
		// Fetches the coin amounts a reader pays to unlock an encrypted post, on a background
		// task, and fills the grid on the main thread.
		InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {
			@Override
			protected void onPreExecute() {}
			
			@Override
			protected Result doInBackground(Object... params) {
				return NetAccess.getDecryptCoin();
			}
			
			protected void onPostExecute(final Result listResult) {
				if (listResult.isDataSuccess()) {
					ArrayList<DecryptCoin> data = (ArrayList<DecryptCoin>) listResult.getData();
					DecryptCoin[] coins = new DecryptCoin[data.size()];
					for (int i=0; i<data.size(); i++) {
						DecryptCoin decryptCoin = data.get(i);
						
						// On resend, the coin whose count, as text, equals the stored value is
						// preselected and becomes currentCoins; for example a stored "20" matches
						// the coin with count 20, and every other coin is cleared.
						if (resend && topic != null) {
							decryptCoin.setSelect(false);
							if (topic.getCoins().equals(String.valueOf(decryptCoin.getCount()))) {
								decryptCoin.setSelect(true);
								currentCoins = decryptCoin;
							}
						}
						coins[i] = decryptCoin;
					}
					coinsAdapter.setCoins(coins);
				} else {
					showToast(listResult.getMsg());
					// If the request fails, the grid falls back to the built-in EncryptCoins
					// values.
					coinsAdapter.setCoins(EncryptCoins.values());//Default decrypted gold currency
				}
			};
		});
	}
	
	/**
	 * Selected photos come back through compression(), which clears both lists and re-queues every
	 * original path, so the compressed copies are rebuilt rather than restored.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			if( savedInstanceState.containsKey("pictures")){
				//恢复已选择的图片
				ArrayList<String> photos = (ArrayList<String>) savedInstanceState.getSerializable("pictures");
				if( photos != null )compression(photos);
			}
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Mirrors the anonymity state on the toggle image's selected state.
	 */
	private void initAnonymousSwitch(SelectSwitch anonymous) {
		anonymousButton.setSelected(anonymous.isSelected());
	}

	/**
	 * Shows the coin grid and price text when encryption is on and hides them when off. If no coin
	 * was chosen yet, the first adapter item becomes the choice, which relies on the adapter
	 * already holding its coin list.
	 */
	private void initEncryptionSwitch(SelectSwitch encryption) {
		encryptionSwitch.setSelected(encryption.isSelected());
		
		switch (encryption) {
		case select:
			unlockGrid.setVisibility(View.VISIBLE);
			tips.setVisibility(View.VISIBLE);
			if (currentCoins == null) {
				coinsAdapter.refresh(0);
				currentCoins = (Coin) coinsAdapter.getItem(0);
			}
			initDetailTips(tips, currentCoins, getString(R.string.upload_show_tips_start), getString(R.string.upload_show_tips_end));
			break;
		case remove:
			unlockGrid.setVisibility(View.GONE);
			tips.setVisibility(View.GONE);
			break;
		}
	}
	
	/**
	 * Shows the posting rules dialog unless the user earlier chose the "no show" button, which
	 * stores a flag; both buttons dismiss the dialog.
	 */
	private void initTips() {
		boolean tips = ActivityGlobal.getSpBoolean("posting_rules_tips", false);
		if (!tips) {
			final Dialog tipsDialog = DialogUtil.generateDialog(getThis(), R.layout.dialog_show_tips, null);
			DialogUtil.transparentDialog(tipsDialog, 0.9f);
			tipsDialog.setCanceledOnTouchOutside(true);
			tipsDialog.show();
			
			ImageView dialogLine = (ImageView) tipsDialog.findViewById(R.id.dialog_line);
			TextView no = (TextView) tipsDialog.findViewById(R.id.dialog_no);
			TextView yes = (TextView) tipsDialog.findViewById(R.id.dialog_yes);
			no.setText(R.string.no_show);
			yes.setText(R.string.sure);
			
			OnClickListener buttonListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.dialog_no:
						ActivityGlobal.setSpBoolean("posting_rules_tips", true);
						break;
					default:
						break;
					}
					if (tipsDialog != null)
						tipsDialog.dismiss();
				}
			};
			no.setOnClickListener(buttonListener);
			yes.setOnClickListener(buttonListener);
		}
	}

	/**
	 * 选择解密金币的提示信息
	 * @param view 控件
	 * @param currentCoins 主要是科普金币数
	 * @param before 科普前面的内容
	 * @param behide 科普后面的内容
	 */
	private void initDetailTips(TextView view, Coin currentCoins, String before, String behide) {
		// Builds an HTML string with the coin count in purple between the two texts; a count of 20
		// gives before + " 20金币 " + behide, with the middle part coloured.
		view.setText(Html.fromHtml(before + "<font color=#8b00ff> " +  
				currentCoins.getCount() + "金币" + " </font>" + behide));
	}
	

	/**
	 * Validates in a fixed order: non-empty text, minimum length, then photo count. Every failure
	 * re-enables the publish button, which the click handler disabled, and stops there; success
	 * passes the gathered data to selectCat.
	 */
	private void initReleaseData() {
		String contents = this.contents.getText().toString();
		if (StringUtils.isEmpty(contents)) {
			showToast("内容不能为空");
			post_release.setEnabled(true);
		} else {
			// Length is counted in Java chars: forum and activity posts need at least 10, so a
			// 9-character text is rejected, and topic posts need at least 5.
			switch (postType) {
			case forum:
			case activity:
				if (contents.length() < 10) {
					post_release.setEnabled(true);
					showToast("内容不能少于10个字!");
					return;
				}
				break;
			case topics:
				if (contents.length() < 5) {
					post_release.setEnabled(true);
					showToast("内容不能少于5个字!");
					return;
				}
				break;
			}
			
			// Only forum and activity posts need photos, at least three; topic posts may have
			// none.
			switch (postType) {
			case forum:
			case activity:
				if (pictureChild.isEmpty()) {
					post_release.setEnabled(true);
					showToast("请添加图片");
					return;
				}
				if (3 > pictureChild.size()) {
					post_release.setEnabled(true);
					showToast("至少添加3张图片");
					return;
				}
				break;
			}
			
			// The price stays "0" unless encryption is on, in which case the chosen coin's count
			// is used.
			String coins = "0";//金币
			if (encryption.isSelected()) 
				coins = String.valueOf(currentCoins.getCount());
			
			String pictures[] = new String[pictureChild.size()];
			for(int i = 0; i < pictureChild.size(); i++){
				//原始图片路径
				pictures[i] = pictureChild.get(i);
			}
			String[] compressionPictures = new String[compressionPhotos.size()];
			for(int i = 0; i < compressionPhotos.size(); i++){
				//压缩图片路径
				compressionPictures[i] = compressionPhotos.get(i);
			}
			
			selectCat(contents, pictures, compressionPictures, coins);
		}
	}
	
	/**
	 * 选择帖子的类型，论坛帖、活动帖或者话题帖
	 * @param contents 帖子内容
	 * @param pictures 原始图片路径数组
	 * @param compressionPictures 压缩图片路径数组
	 * @param coins 加密需要的金币
	 */
	private void selectCat(String contents, String[] pictures, String[] compressionPictures, String coins) {
		// A resend does not rebuild the topic: the stored forum topic is reused, its success flag
		// is cleared and the forum upload broadcast starts it again.
		if (resend) {
			Application.setSpBoolean("upload_success_forum_post", false);
			showToast("亲爱的！您发布的帖子正在上传唷！");
			sendBroadcast(new Intent("com.obtelor.yaoji.TOPIC_UPLOAD_FORUM_START"));
			finish();
		} else {
			// The creation time is stored in whole seconds.
			long currentTimeMillis = System.currentTimeMillis()/1000;
			// Each post type is saved under its own storage key with its own success flag and
			// broadcast, so uploads of different types do not overwrite one another's pending
			// topic.
			switch (postType) {
			case forum:
				topic = new LocalTopic(postType, contents, 
						pictures, compressionPictures, selectLabel, friendsShare, encryption,
						coins, String.valueOf(currentTimeMillis));
				Application.setSpDomain("ing_upload_forum_topic", topic);
				Application.setSpBoolean("upload_success_forum_post", false);
				sendBroadcast(new Intent("com.obtelor.yaoji.TOPIC_UPLOAD_FORUM_START"));
				break;
			case activity:
				topic = new LocalTopic(postType, categoryId, contents, 
						pictures, compressionPictures, selectLabel, friendsShare, String.valueOf(currentTimeMillis));
				Application.setSpDomain("ing_upload_activity_topic", topic);
				Application.setSpBoolean("upload_success_activity_post", false);
				sendBroadcast(new Intent("com.obtelor.yaoji.TOPIC_UPLOAD_ACTIVITY_START"));
				break;
			case topics:
				if (compressionPictures == null) {
					topic = new LocalTopic(postType, categoryId, contents,
							selectLabel, friendsShare, anonymous, String.valueOf(currentTimeMillis));
				} else {
					topic = new LocalTopic(postType, categoryId, contents,
							pictures, compressionPictures, selectLabel, friendsShare, anonymous, String.valueOf(currentTimeMillis));
				}
				Application.setSpDomain("ing_upload_topic_topic", topic);
				Application.setSpBoolean("upload_success_topics_post", false);
				sendBroadcast(new Intent("com.obtelor.yaoji.TOPIC_UPLOAD_TOPICS_START"));
				break;
			}
			showToast(R.string.topic_uploading);
			finish();
		}
	}
	
	/** 选择解密金币 **/
	private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {	

			coinsAdapter.refresh(position);
			currentCoins = (Coin) coinsAdapter.getItem(position);
			initDetailTips(tips, currentCoins, getString(R.string.upload_show_tips_start), getString(R.string.upload_show_tips_end));
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1 is the camera, 2 a single gallery pick, PHOTO_MULTISELECT the album screen,
		// and UPLOAD_LABEL_REQUEST the label and friend-share screens.
		if(resultCode != Activity.RESULT_CANCELED){
			// The camera photo is the only image of its batch, so it is flagged as both first and
			// last: the progress dialog opens and closes around this one compression.
			if(requestCode == 1){
				//来自照相
				ImageCompression(filePath, true, true);
				
			}
			if(requestCode ==2){
				//本地相册选择
				Uri originalUri = data.getData();
				String photo_path =ImageUtil.getRealPathFromURI(ThemeRelease.this,originalUri);
				pictureChild.add(photo_path);
				addPhotoItem(photo_path);
			}
			//如果上传的多张
			if(requestCode ==Constants.PHOTO_MULTISELECT&& resultCode == -1){
				//利用AlbumActivity
				ArrayList<String> tDataList = (ArrayList<String>) data.getExtras().getSerializable("dataList");
				if( tDataList != null){
					//交给mHandler逐张压缩图片
					Message message = Message.obtain();
					message.what = Constants.PHOTO_SELECTION_REQUEST;
					message.obj = tDataList;
					mHandler.sendMessage(message);
				}
			}
			
			// Labels and friend sharing share request code UPLOAD_LABEL_REQUEST. The result code tells them apart:
			// LABEL_TAGS_RESULT means labels and FRIENDS_TAGS_RESULT means friends.
			if(requestCode == Constants.UPLOAD_LABEL_REQUEST){
				//标签或好友分享的返回结果
				if(resultCode == Constants.LABEL_TAGS_RESULT){
					LabelTags tags = (LabelTags) data.getExtras().getSerializable("currentLabel");
					if (tags != null && tags.getLabels() != null && !tags.getLabels().isEmpty()) {
						selectLabel = tags.getLabels();
						initTags(selectLabel);
					}
				} else if (resultCode == Constants.FRIENDS_TAGS_RESULT) {
					Bundle bundle = data.getExtras();
					// All-friends sharing shows the "select all" text; otherwise the number of
					// chosen contacts is shown. An empty contact list with all-friends off leaves
					// the label unchanged.
					if (bundle.getSerializable("friendsShare") != null) {
						friendsShare = (PostFriendsShare) bundle.getSerializable("friendsShare");
						if (friendsShare.isAllFriends()) 
							refreshUI(getString(R.string.select_all));
						else if (!friendsShare.getConcerns().isEmpty())
							refreshUI(String.valueOf(friendsShare.getConcerns().size()));
					}
				}
			}
		}
	}

	/**操作：显示选择的图片*/
	private void addPhotoItem( String photo_path){
		// The original path is stored as the thumbnail's tag; pictureListener uses it to find the
		// entry to delete.
		ImageView imageView = (ImageView) LayoutInflater.from(this).inflate(R.layout.choose_imageview, addPictureView, false);
		imageView.setTag( photo_path); 
		imageView.setOnClickListener(pictureListener);
		addPictureView.addView(imageView);
		ImageManager2.from(this).displayImage(imageView, photo_path,
				R.drawable.ssdk_oks_skyblue_editpage_image_bg, 100, 100);
	}
	
    @Override  
    protected void onSaveInstanceState(Bundle outState) {  
    	// Only original paths are saved; onRestoreInstanceState recompresses them.
    	outState.putSerializable("pictures", pictureChild);
    	outState.putString("filePath", filePath);
        super.onSaveInstanceState(outState);
    }
   
    /** 标题栏：left 返回；right 发帖规则 **/
    private OnClickListener barListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.left_layout:
				blackTips();
				break;
			case R.id.right_layout:
				toWebActivity(ToWebCat.user_release_reg);
				break;
			}
		}
	};
    
    /** 界面按钮的点击事件 **/
	private OnClickListener buttonListener = new OnClickListener() {
		
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.upload_add_picture:
				DialogUtil.dialogMoreButtons(ThemeRelease.this
						, Config.initRightData(), new Callback<DialogButtonItem>() {

							@Override
							public void call(DialogButtonItem... values) {
								DialogButtonItem value = values[0];
								switch (value.getRid()) {
								case R.string.take_photo:
									// The limit of 10 is checked here, before the camera opens.
									if(10 <= pictureChild.size() ){ //最多10张
										showToast("最多添加10张！");
										return;
									}
									Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
									// The capture file gets a millisecond timestamp name in the
									// writable folder; the path is kept in a field because the
									// camera result only reports success.
									filePath = Config.getWritableFolder() + System.currentTimeMillis() + ".jpg";
									intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath)));
									ThemeRelease.this.startActivityForResult(intent, 1);
									break;
								case R.string.take_album:
									// Registers mHandler with the album screen so it can post the
									// selected paths back.
									AlbumActivity.setmHandler(mHandler, ThemeRelease.this);
									Intent intent22 = new Intent(ThemeRelease.this, ImageList.class);
									intent22.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);  
									Bundle bundle = new Bundle();
									// The current selection is passed to the album screen, so the
									// list it returns under PHOTO_MULTISELECT is the complete new selection.
									// compression() replaces everything with it.
									bundle.putStringArrayList("dataList", pictureChild);
									intent22.putExtras(bundle);
									ThemeRelease.this.startActivityForResult(intent22, Constants.PHOTO_MULTISELECT);
									break;
								}
							}
						});
				break;
			case R.id.emoji_button:
				CommonTool.showEmojiView(ThemeRelease.this, contents, view);
				break;
			case R.id.add_tags:
				Intent tagIntent = new Intent(ThemeRelease.this, LabelActivity.class);
				// The current labels are passed so the label screen starts from them.
				if (selectLabel != null && !selectLabel.isEmpty())
					tagIntent.putExtra("selectLabel", selectLabel);
				startActivityForResult(tagIntent, Constants.UPLOAD_LABEL_REQUEST);
				break;
			case R.id.friends_share_view:
				Intent friendsIntent = new Intent(ThemeRelease.this, FriendsSharePost.class);
				friendsIntent.putExtra("friendsShare", friendsShare);
				startActivityForResult(friendsIntent, Constants.UPLOAD_LABEL_REQUEST);
				break;
			case R.id.anonymous_posting://添加匿名
				// Anonymity depends on the user's grade. values[0] says whether it is allowed, and
				// values[1] carries the level permissions shown in the refusal dialog; a null
				// result only shows a wait message.
				UserUtils.initGradeLimit(GradeLimit.anonymous, new Callback() {
					@SuppressWarnings("unchecked")
					@Override
					public void call(Object[] values) {
						if (values != null) {
							boolean right = (Boolean) values[0];
							if (right) {
								switch (anonymous) {
								case select:
									anonymous = SelectSwitch.remove;
									break;
								case remove:
									anonymous = SelectSwitch.select;
									break;
								}
								initAnonymousSwitch(anonymous);
							} else {
								DialogUtil.gradeLimitTips(getThis(), GradeLimitType.rating_limit, (UserLevelLermissions) values[1]);
							}
						} else
							showToast("请稍后...");
					}
				});
				break;
			case R.id.upload_encryption_switch://添加加密
				// Toggles encryption and immediately updates the grid, tips and the default coin.
				switch (encryption) {
				case select:
					encryption = SelectSwitch.remove;
					break;
				case remove:
					encryption = SelectSwitch.select;
					break;
				}
				initEncryptionSwitch(encryption);
				break;
			case R.id.post_release:
				// On success the activity finishes, so the button is only re-enabled on the
				// validation failure paths.
				post_release.setEnabled(false);//禁用发布按钮，防止重复提交
				initReleaseData();
				break;
			}
		}
	};
	
	/**
	 *  点击已添加的图片
	 *  是否删除 本地添加的item
	 */
	private OnClickListener pictureListener = new OnClickListener() {
		@Override
		public void onClick(final View view) {
			
			// Asks before deleting a photo; only a confirmed answer removes anything.
			DialogUtil.tipsDialog(ThemeRelease.this
					, R.string.tips
					, R.string.remove_picture
					, R.string.yj_cancel
					, R.string.yj_sure
					, new Callback<Boolean>() {
						@Override
						public void call(Boolean... values) {
							Boolean value = values[0];
							if (value) {//删除
								addPictureView.removeView(view);
								String path = (String) view.getTag();
								// The index of the first matching path is removed from both lists,
								// keeping them aligned; if the same path was added twice, only its
								// first entry goes.
								if (pictureChild.contains(path)) {
									int i = pictureChild.indexOf(path);
									pictureChild.remove(i);
									//将压缩图列表中的也移除
									compressionPhotos.remove(i);
								}
							}
						}
					});
		}
	};
	
	/**
	 * 1 压缩图片操作
	 * 2 压缩图片回调操作
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Codes PHOTO_SELECTION_SUCCESS and PHOTO_SELECTION_REQUEST both carry a list of original paths and both start compression of
			// the full list. Code COMPRESSION_PHOTO compresses one image.
			if( msg.what == Constants.PHOTO_SELECTION_SUCCESS ){
				ArrayList<String> tDataList = (ArrayList<String>) msg.obj;//原始图列表
				if( tDataList != null)compression(tDataList);
			}else if( msg.what == Constants.PHOTO_SELECTION_REQUEST ){
				ArrayList<String> photoLists = (ArrayList<String>) msg.obj;//原始图列表
				if (photoLists != null)
					compression(photoLists);
			}else if(msg.what == Constants.COMPRESSION_PHOTO){
				//压缩单张图片
				String originalUrl = (String) msg.obj;
				// arg1 666 marks the first image of a batch and arg2 888 the last, which decide
				// when the progress dialog opens and closes.
				ImageCompression(originalUrl, (msg.arg1 == 666), (msg.arg2 == 888));
			}
			
		}
	};
	
	/**
	 * 压缩图片操作
	 * 每张图片单独发一条延时消息，由mHandler依次压缩
	 * @param photoLists 原始图片列表
	 */
	private void compression(ArrayList<String> photoLists ){
		//压缩图片后的图片列表
		pictureChild.clear();
		// Both lists and the thumbnails are cleared first, because the incoming list is treated as
		// the complete selection; an empty list simply leaves everything empty.
		compressionPhotos.clear();
		//图片显示列表
		addPictureView.removeAllViews();
		for(int i = 0; i < photoLists.size(); i++){
			//每张图片发送一次压缩消息
			String originalUrl= photoLists.get(i);//原始图
			Message message = Message.obtain();
			message.what = Constants.COMPRESSION_PHOTO;
			message.obj = originalUrl;
			// For three paths, message 0 gets arg1 666, message 2 gets arg2 888, and a one-image
			// batch gets both on the same message.
			if( i == 0 ){
				message.arg1 = 666;//压缩开始
			}else{
				message.arg1 = -1;//不是开始
			}
			if( i == photoLists.size()-1){
				message.arg2 = 888;//压缩结束
			}else{
				message.arg2 = -1;//不是结束
			}
			// Messages are spaced 300 ms apart: 0, 300, 600 ms for three images, so compression
			// tasks start one after another rather than all at once.
			mHandler.sendMessageDelayed(message, 300*i);
		}
	}
	
	/**
	 * Compresses one image in the background and, on completion, appends the original and
	 * compressed paths together and shows the thumbnail.
	 */
	private void ImageCompression(final String path, final boolean compressionStart, final boolean compressionEnd) {
		InternetUtil.startMyTask(new AsyncTask<Object, Object, String>() {
			@Override
			protected void onPreExecute() {
				// Only the first image of a batch opens the progress dialog.
				if (compressionStart) 
					showProgressDialog(R.string.loading, false, null);
			}
			
			@Override
			protected String doInBackground(Object... params) {
				String compress = path;
				try {
					// If compression throws, the original path is used as the compressed path, so
					// both lists still get an entry and stay aligned.
					compress = ImageUtil.compressImage(path, 77);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return compress;
			}
			
			@Override
			protected void onPostExecute(String compress) {
				// Only the last image of a batch closes the progress dialog.
				if (compressionEnd)
					hideProgressDialog();
				System.out.println("originalUrl : path = " + path);
				System.out.println("originalUrl : compress = " + compress);
				
				compressionPhotos.add(compress);
				pictureChild.add(path);
				addPhotoItem(path);
			}
		});
	}
	
	/** 放弃发帖的确认提示 **/
	private void blackTips(){
		// Confirms abandoning the post; a true answer closes the screen without saving.
		DialogUtil.tipsDialog(this, R.string.tips, R.string.abnegate_upload_topic, R.string.continue_upload, R.string.abnegate, new Callback<Boolean>() {
			@Override
			public void call(Boolean... values) {
				Boolean value = values[0];
				if (value)
					finish();
			}
		});
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		System.out.println("dispatchKeyEvent " + event.getKeyCode() +"|" +event.getAction());
		// A back key press is consumed and turned into the abandon prompt, so back never closes
		// the screen directly; other keys and key-up events pass on.
		if(event.getAction() == KeyEvent.ACTION_DOWN){    //判断事件是含有按下动作
	        int keyCode = event.getKeyCode();
	        switch(keyCode){
	        case KeyEvent.KEYCODE_BACK:   //判断keyCode值
	           blackTips();
	           return true;
	        default:
	            break;
	        }
		}
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * Formats the share label as text plus "( count )" and passes the range from the end of the
	 * text to the end of the string, with the share view, to TextSelectOnClick. For a 4-character
	 * label and count "3", that range is 4 to 9.
	 */
	private void refreshUI(final String count) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String suf = getString(R.string.friends_share);
				String content = suf + "( " + count + " )";
				@SuppressWarnings("unused")
				TextSelectOnClick click = new TextSelectOnClick(ThemeRelease.this, friendsShareView
						, content
						, suf.length()
						, content.length());
			}
		});
	}
	
}
