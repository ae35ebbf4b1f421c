/*
 * Shows one sold-item order from the seller's side, in the same flow as the buyer screen. onCreate
 * reads the SoldPersonalWorksItem from the "item" extra, binds the views and calls initNetData,
 * whose background request feeds initUiData. initUiData fills the views, sizes the item picture
 * and tags the top-right icon with the loaded detail; the click listener uses that tag to offer
 * status-dependent actions from initRightData. Shipping happens in Shipments, which toActivity
 * starts for a result, and onActivityResult broadcasts success with the item and reloads the
 * detail.
 */
package com.obtelor.yaoji.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtelor.yaoji.Constants;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.domain.DialogButtonItem;
import com.obtelor.yaoji.domain.Enum.TradingStatus;
import com.obtelor.yaoji.domain.Enum.UserSex;
import com.obtelor.yaoji.domain.SoldPersonalWorksItem;
import com.obtelor.yaoji.domain.SoldPersonalWorksItemDetail;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.net.Result;
import com.obtelor.yaoji.utils.CommonTool;
import com.obtelor.yaoji.utils.DialogUtil;
import com.obtelor.yaoji.utils.JabberUtil;

import java.util.ArrayList;

import me.mivador.core.Callback;
import me.mivador.core.util.InternetUtil;
import me.mivador.core.util.StringUtils;
import me.mivador.core.util.TimeUtil;

public class OrderInfoSeller extends Base {

	/**
	 * Order summary from the launching intent; initNetData reads its order id and the info view
	 * uses its id, so onCreate assigns it before the first load.
	 */
	private SoldPersonalWorksItem item;
	
	private ImageView rightIcon;
	
	private TextView status,date,number,price,name,consignee,tel,address,zipCode,inventory,
		order_status,order_comment,express_delivery,waybill_number,
		infoTitle;
	private ImageView avatar,infoPicture;
	private LinearLayout status_view;
	private FrameLayout infoView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_info_seller);
		
		item = (SoldPersonalWorksItem) getIntent().getSerializableExtra("item");
		
		setTopBack(buttonListener);
		setTopTitle(R.string.order_details);
		
		rightIcon = (ImageView) findViewById(R.id.top_right_icon);
		rightIcon.setImageDrawable(getResources().getDrawable(R.drawable.top_more_icon));
		rightIcon.setOnClickListener(buttonListener);
		
		status = (TextView) findViewById(R.id.seller_order_delivery_status);
		date = (TextView) findViewById(R.id.seller_order_date);
		number = (TextView) findViewById(R.id.seller_order_number);
		price = (TextView) findViewById(R.id.seller_order_price);
		avatar = (ImageView) findViewById(R.id.seller_order_avatar);
		name = (TextView) findViewById(R.id.seller_order_name);
		consignee = (TextView) findViewById(R.id.seller_order_consignee);
		tel = (TextView) findViewById(R.id.seller_order_tel);
		address = (TextView) findViewById(R.id.seller_order_address);
		zipCode = (TextView) findViewById(R.id.seller_order_zip_code);
		inventory = (TextView) findViewById(R.id.seller_order_inventory);
		status_view = (LinearLayout) findViewById(R.id.seller_order_status_view);
		order_status = (TextView) findViewById(R.id.seller_order_status);
		order_comment = (TextView) findViewById(R.id.seller_order_comment);
		express_delivery = (TextView) findViewById(R.id.seller_order_express_delivery);
		waybill_number = (TextView) findViewById(R.id.seller_order_waybill_number);
		infoView = (FrameLayout) findViewById(R.id.seller_order_info_view);
		infoPicture = (ImageView) findViewById(R.id.seller_order_info_picture);
		infoTitle = (TextView) findViewById(R.id.seller_order_info_title);
		infoView.setOnClickListener(buttonListener);
		
		// Runs last in onCreate because the background request reads item, which is assigned
		// above.
		initNetData();
	}

	private View.OnClickListener buttonListener = new View.OnClickListener(){

		@Override
		public void onClick(View view) {
			switch(view.getId()){
			case R.id.top_back_view:
				finish();
				break;
			case R.id.top_right_icon:
				// Reads the detail stored by initUiData; this screen always resolves the status
				// with UserSex.WOMAN.
				final SoldPersonalWorksItemDetail detail = (SoldPersonalWorksItemDetail) view.getTag();
				DialogUtil.dialogMoreButtons(OrderInfoSeller.this, initRightData(detail.getTradingStatus(UserSex.WOMAN)), new Callback<DialogButtonItem>(){

					@Override
					public void call(DialogButtonItem... values) {
						// Only the first callback value is used; the cancel button has no case, so
						// choosing it starts nothing here.
						DialogButtonItem value = values[0];
						switch(value.getRid()){
						case R.string.contact_the_buyer:
							Intent intentChat = new Intent(OrderInfoSeller.this, ChatActivity.class);
							// Chat and report both target the detail's uid, shown in chat with the
							// buyer name.
							intentChat.putExtra("username", JabberUtil.toUsername(detail.getUid()));
							intentChat.putExtra("name", detail.getBuyer_name());
							startActivity(intentChat);
							break;
						case R.string.shipments:
							// Shipping is started for a result through toActivity, passing the
							// currently loaded detail.
							toActivity(detail,Shipments.class);
							break;
						case R.string.report_buyer:
							Intent intent = new Intent(OrderInfoSeller.this, ReportActivity.class);
							intent.putExtra("author_id", detail.getUid());
							intent.putExtra("msg", "");
							startActivity(intent);
							break;
						}
					}
					
				});
				break;
			case R.id.seller_order_info_view:
				Intent intent = new Intent(OrderInfoSeller.this, PersonalWorksContent.class);
				// The works page receives the item id converted to a String.
				intent.putExtra("item_id", String.valueOf(item.getId()));
				startActivity(intent);
				break;
			}
		}
		
	};
	
	/**
	 * Fetches the detail for item's order id on a background task, inside a loading dialog that
	 * onPostExecute hides before either handing the list to initUiData or toasting the server
	 * message. Runs at startup and again after a shipment succeeds.
	 */
	private void initNetData(){
		InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>(){

			@Override
			protected void onPreExecute() {
				showProgressDialog(R.string.loading, false, null);
			}

			@Override
			protected Result doInBackground(Object... params) {
				return NetAccess.getSoldPersonalWorksDetail(item.getOrder_id());
			}

			@Override
			protected void onPostExecute(Result result) {
				hideProgressDialog();
				if(result.isDataSuccess()){
					@SuppressWarnings("unchecked")
					ArrayList<SoldPersonalWorksItemDetail> data = (ArrayList<SoldPersonalWorksItemDetail>) result.getData();
					initUiData(data);
				}else{
					showToast(result.getMsg());
				}
			}
		});
	}
	
	/**
	 * An empty list returns early, and a detail whose isNew() is true only shows a toast; fields
	 * with empty values keep their existing text because initItemContent skips them.
	 */
	private void initUiData(ArrayList<SoldPersonalWorksItemDetail> data){
		if(data.isEmpty()){
			return;
		}
		SoldPersonalWorksItemDetail detail = data.get(0);
		if(detail.isNew()){
			showToast("data == null");
		}else{
			
			// The status line and the ended-order block are set only when the status string is
			// non-empty and maps to a TradingStatus; only cancel and appraise reveal status_view,
			// with the fixed text 已结束 and the remark.
			if(!StringUtils.isEmpty(detail.getStatus()) && detail.getTradingStatus(UserSex.WOMAN) != null){
				status.setText(detail.getTradingStatus(UserSex.WOMAN).getTitle());
				switch(detail.getTradingStatus(UserSex.WOMAN)){
				case cancel:
				case appraise:
					status_view.setVisibility(View.VISIBLE);
					initItemContent(order_status,"已结束");
					initItemContent(order_comment,detail.getRemark());
					break;
				}
			}
				
			// The action dialog reads its order from this tag, so the icon is shown only here,
			// after the tag is set.
			rightIcon.setTag(detail);
			rightIcon.setVisibility(View.VISIBLE);
			
			if(!StringUtils.isEmpty(detail.getDateline())){
				// The dateline is parsed as seconds and multiplied by the long 1000l, so
				// 1500000000 becomes 1500000000000 without int overflow; a non-numeric dateline
				// throws NumberFormatException.
				date.setText(TimeUtil.timeLongToYMDHM(Integer.valueOf(detail.getDateline()) * 1000l));
			}
			
			number.setText(String.valueOf(detail.getId()));

			// The avatar comes from the detail's uid, the same id used for chat and reports.
			CommonTool.roundPicture(getImageLoader(), avatar, null, detail.getUid());
			
			// Unlike the buyer screen, the coin suffix here follows a space; it is set only when a
			// price is present.
			if(!StringUtils.isEmpty(detail.getPrice()))
				price.setText(detail.getPrice() + " 金币");
			
			initItemContent(name,detail.getBuyer_name());
			initItemContent(consignee,detail.getRecvname());
			initItemContent(tel,detail.getRecvtel());
			initItemContent(address,detail.getRecvaddr());
			initItemContent(zipCode,detail.getRecvzip());
			initItemContent(inventory,detail.getInventory());
			initItemContent(express_delivery,detail.getExpress_name());
			initItemContent(waybill_number,detail.getExpress_id());

			// The picture gets full width and a height of four sevenths of initScreenW(),
			// multiplied before dividing: 1080 gives 4320 / 7 = 617 after integer division. New
			// params replace the old ones on every load.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);
			params.height = initScreenW() * 4 / 7;
			infoPicture.setLayoutParams(params);
			if(!StringUtils.isEmpty(detail.getPhoto()))
				getImageLoader().displayImage(detail.getPhoto(), infoPicture);
			initItemContent(infoTitle,detail.getSubject());
		}
	}
	
	/**
	 * Sets text only for a non-empty value, leaving earlier text in place otherwise.
	 */
	private void initItemContent(TextView textView,String value){
		if(!StringUtils.isEmpty(value)){
			textView.setText(value);
		}
	}
	
	/**
	 * Used on this screen only for Shipments, with the current detail as the sole extra.
	 */
	private void toActivity(SoldPersonalWorksItemDetail detail,Class<?> clazz){
		Intent intent = new Intent(OrderInfoSeller.this, clazz);

		intent.putExtra("detail", detail);
		// Request code ORDER_INFO_SELLER_REQUEST is matched in onActivityResult, and the target screen reads the order
		// from "detail".
		startActivityForResult(intent, Constants.ORDER_INFO_SELLER_REQUEST);
	}
	
	/**
	 * Acts only on a SHIPMENTS_RESULT under ORDER_INFO_SELLER_REQUEST. The broadcast carries the
	 * original intent item under "sale", not the reloaded detail. The order is then reloaded so
	 * the status and menu update.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// SHIPMENTS_RESULT is returned when the goods have been shipped
		switch(requestCode){
		case Constants.ORDER_INFO_SELLER_REQUEST:
			if(resultCode == Constants.SHIPMENTS_RESULT){
				Intent intent = new Intent("com.obtelor.yaoji.ITEMS_SALE_GOODS_SUCCESS");
				intent.putExtra("sale", item);
				sendBroadcast(intent);
				initNetData();
			}
			break;
		}
	}
	
	/**
	 * Button order is contact the buyer, then shipments only for the buyers and sellers statuses,
	 * then report the buyer, and a grey cancel last. For example, sellers gives four buttons and
	 * cancel gives three. A null status throws NullPointerException at the switch.
	 */
	private ArrayList<DialogButtonItem> initRightData(final TradingStatus tradingStatus){
		return new ArrayList<DialogButtonItem>(){{
			add(new DialogButtonItem(R.string.contact_the_buyer, R.drawable.bg_white_fillet_5, R.color.yj_gray5));
			switch(tradingStatus){
			case buyers:
			case sellers:
				add(new DialogButtonItem(R.string.shipments, R.drawable.bg_white_fillet_5, R.color.yj_gray5));
				break;
			}
			add(new DialogButtonItem(R.string.report_buyer, R.drawable.bg_white_fillet_5, R.color.yj_gray5));
			add(new DialogButtonItem(R.string.cancel, R.drawable.bg_gray4_fillet_5, R.color.white));
		}};
	}
	
	/**
	 * Only delegates to the superclass, so key handling is unchanged.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

}
