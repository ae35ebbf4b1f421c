/*
 * Shows one sold-item order from the buyer's side. onCreate reads the SoldPersonalWorksItem passed
 * as the "item" extra, binds the views and calls initNetData, which fetches the order detail off
 * the main thread and hands the result to initUiData. initUiData fills the views and stores the
 * detail as the tag of the top-right icon. The click listener later reads that tag to build a
 * status-dependent action dialog through initRightData. Confirming receipt happens in
 * BuyersReceiving, which is started for a result; a matching result in onActivityResult broadcasts
 * the change and reloads the detail.
 */
package com.obtelor.yaoji.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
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

public class OrderInfoBuyers extends Base {

	/**
	 * Order summary from the launching intent; its order id drives the detail request and its id
	 * opens the works page.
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
		setContentView(R.layout.order_info_buyers);
		
		item = (SoldPersonalWorksItem) getIntent().getSerializableExtra("item");
		
		setTopBack(buttonListener);
		setTopTitle(R.string.order_details);
		
		rightIcon = (ImageView) findViewById(R.id.top_right_icon);
		rightIcon.setImageDrawable(getResources().getDrawable(R.drawable.top_more_icon));
		rightIcon.setOnClickListener(buttonListener);
		
		status = (TextView) findViewById(R.id.buyers_order_delivery_status);
		date = (TextView) findViewById(R.id.buyers_order_date);
		number = (TextView) findViewById(R.id.buyers_order_number);
		price = (TextView) findViewById(R.id.buyers_order_price);
		avatar = (ImageView) findViewById(R.id.buyers_order_avatar);
		name = (TextView) findViewById(R.id.buyers_order_name);
		consignee = (TextView) findViewById(R.id.buyers_order_consignee);
		tel = (TextView) findViewById(R.id.buyers_order_tel);
		address = (TextView) findViewById(R.id.buyers_order_address);
		zipCode = (TextView) findViewById(R.id.buyers_order_zip_code);
		inventory = (TextView) findViewById(R.id.buyers_order_inventory);
		status_view = (LinearLayout) findViewById(R.id.buyers_order_status_view);
		order_status = (TextView) findViewById(R.id.buyers_order_status);
		order_comment = (TextView) findViewById(R.id.buyers_order_comment);
		express_delivery = (TextView) findViewById(R.id.buyers_order_express_delivery);
		waybill_number = (TextView) findViewById(R.id.buyers_order_waybill_number);
		infoView = (FrameLayout) findViewById(R.id.buyers_order_info_view);
		infoPicture = (ImageView) findViewById(R.id.buyers_order_info_picture);
		infoTitle = (TextView) findViewById(R.id.buyers_order_info_title);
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
				// The tag is the detail stored by initUiData, so the menu follows the most
				// recently loaded order; the status is resolved with UserSex.MALE, as everywhere
				// on this screen.
				final SoldPersonalWorksItemDetail detail_item = (SoldPersonalWorksItemDetail) view.getTag();
				DialogUtil.dialogMoreButtons(OrderInfoBuyers.this, initRightData(detail_item.getTradingStatus(UserSex.MALE)), new Callback<DialogButtonItem>(){

					@Override
					public void call(DialogButtonItem... values) {
						// Only the first callback value is used; its string resource id picks the
						// action, and the cancel button has no case, so choosing it starts nothing
						// here.
						DialogButtonItem value = values[0];
						switch(value.getRid()){
						case R.string.contact_the_seller:
							Intent intentChat = new Intent(OrderInfoBuyers.this, ChatActivity.class);
							intentChat.putExtra("username", JabberUtil.toUsername(detail_item.getSeller_id()));
							intentChat.putExtra("name", detail_item.getSeller_name());
							startActivity(intentChat);
							break;
						case R.string.confirm_receiving:
							Intent intent = new Intent(OrderInfoBuyers.this, BuyersReceiving.class);
							intent.putExtra("detail", detail_item);
							// Request code ORDER_INFO_BUYERS_REQUEST is matched in onActivityResult.
							startActivityForResult(intent, Constants.ORDER_INFO_BUYERS_REQUEST);
							break;
						case R.string.complaints_seller:
							Intent intentReport = new Intent(OrderInfoBuyers.this, ReportActivity.class);
							// Unlike the chat action, which uses the loaded detail, the complaint
							// takes the seller id from the intent's item and sends an empty
							// message.
							intentReport.putExtra("author_id", item.getSeller_id());
							intentReport.putExtra("msg", "");
							startActivity(intentReport);
							break;
						}
					}
					
				});
				break;
			case R.id.buyers_order_info_view:
				Intent intent = new Intent(OrderInfoBuyers.this, PersonalWorksContent.class);
				// The works page receives the item id converted to a String.
				intent.putExtra("item_id", String.valueOf(item.getId()));
				startActivity(intent);
				break;
			}
		}
		
	};
	
	/**
	 * Loads the order detail on a background task: a loading dialog shows before the request and
	 * is hidden in onPostExecute on both outcomes, after which the list goes to initUiData or the
	 * server message is toasted. Called from onCreate and again after receipt is confirmed.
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
	 * Fills the screen from the first detail only; an empty list changes nothing, and a detail
	 * whose isNew() is true just shows a toast.
	 */
	private void initUiData(ArrayList<SoldPersonalWorksItemDetail> data){
		if(!data.isEmpty()){
			SoldPersonalWorksItemDetail detail = data.get(0);
			if(detail.isNew()){
				showToast("data == null");
			}else{
				
				// The status line and the ended-order block are set only when the raw status
				// string is non-empty and maps to a TradingStatus; only cancel and appraise reveal
				// status_view, with the fixed text 已结束 and the order's remark.
				if(!StringUtils.isEmpty(detail.getStatus()) && detail.getTradingStatus(UserSex.MALE) != null){
					status.setText(detail.getTradingStatus(UserSex.MALE).getTitle());
					switch(detail.getTradingStatus(UserSex.MALE)){
					case cancel:
					case appraise:
						status_view.setVisibility(View.VISIBLE);
						initItemContent(order_status,"已结束");
						initItemContent(order_comment,detail.getRemark());
						break;
					}
				}
					
				// The action dialog reads its order from this tag, so the icon is made visible
				// here, right after the tag is set.
				rightIcon.setTag(detail);
				rightIcon.setVisibility(View.VISIBLE);
				
				if(!StringUtils.isEmpty(detail.getDateline())){
					// The dateline string is parsed as seconds and scaled to milliseconds; the
					// long literal 1000l makes the product a long, so 1500000000 becomes
					// 1500000000000 instead of overflowing int. A non-numeric dateline makes
					// Integer.valueOf throw NumberFormatException.
					date.setText(TimeUtil.timeLongToYMDHM(Integer.valueOf(detail.getDateline()) * 1000l));
				}
				
				number.setText(String.valueOf(detail.getId()));

				// The avatar is looked up by the seller's id.
				CommonTool.roundPicture(getImageLoader(), avatar, null, detail.getSeller_id());
				
				// The coin suffix is appended with no space, and only when a price is present.
				if(!StringUtils.isEmpty(detail.getPrice()))
					price.setText(detail.getPrice() + "金币");
				
				initItemContent(name,detail.getSeller_name());
				initItemContent(consignee,detail.getRecvname());
				initItemContent(tel,detail.getRecvtel());
				initItemContent(address,detail.getRecvaddr());
				initItemContent(zipCode,detail.getRecvzip());
				initItemContent(inventory,detail.getInventory());
				initItemContent(express_delivery,detail.getExpress_name());
				initItemContent(waybill_number,detail.getExpress_id());
				// The picture is requested only for a non-empty photo value; otherwise infoPicture
				// keeps whatever it showed before.
				if(!StringUtils.isEmpty(detail.getPhoto()))
					getImageLoader().displayImage(detail.getPhoto(), infoPicture);
				initItemContent(infoTitle,detail.getSubject());
			}
		}
	}
	
	/**
	 * Sets text only for a non-empty value, so missing fields keep their layout text or the text
	 * from an earlier load.
	 */
	private void initItemContent(TextView textView,String value){
		if(!StringUtils.isEmpty(value)){
			textView.setText(value);
		}
	}
	
	/**
	 * Same rule as the two-argument form, but puts str in front of the value.
	 */
	private void initItemContent(TextView textView,String str,String value){
		if(!StringUtils.isEmpty(value)){
			textView.setText(str + value);
		}
	}
	
	/**
	 * Acts only on a BUYERS_RECEIVING_RESULT under ORDER_INFO_BUYERS_REQUEST; other codes are
	 * ignored. It sends the ITEMS_CONFIRM_RECEIPT broadcast with no extras, then reloads so the
	 * new status and menu appear.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// BUYERS_RECEIVING_RESULT is returned when the receipt has been confirmed
		switch(requestCode){
		case Constants.ORDER_INFO_BUYERS_REQUEST:
			if(resultCode == Constants.BUYERS_RECEIVING_RESULT){
				sendBroadcast(new Intent("com.obtelor.yaoji.ITEMS_CONFIRM_RECEIPT"));
				initNetData();
			}
			break;
		}
	}
	
	/**
	 * Builds the dialog buttons in display order: contact the seller first, confirm receiving only
	 * for the cancel and shipped statuses, then the complaint and a grey cancel button last. For
	 * example, shipped gives four buttons and appraise gives three. A null status throws
	 * NullPointerException at the switch.
	 */
	private ArrayList<DialogButtonItem> initRightData(final TradingStatus tradingStatus){
		return new ArrayList<DialogButtonItem>(){{
			add(new DialogButtonItem(R.string.contact_the_seller, R.drawable.bg_white_fillet_5, R.color.yj_gray5));
			switch(tradingStatus){
			case cancel:
			case shipped:
				add(new DialogButtonItem(R.string.confirm_receiving, R.drawable.bg_white_fillet_5, R.color.yj_gray5));
				break;
			}
			add(new DialogButtonItem(R.string.complaints_seller, R.drawable.bg_white_fillet_5, R.color.yj_gray5));
			add(new DialogButtonItem(R.string.cancel, R.drawable.bg_gray4_fillet_5, R.color.white));
		}};
	}
	
}
