/*
 * Turns a seller's goods orders into list rows, one row per ConcernsGoodsItem in an in-memory
 * list. The public add, update, remove, clear and addItems methods change that list and then call
 * notifyDataSetChanged. getView reuses rows through a Holder stored as the view tag, then switches
 * on the item's transaction flow. Each case calls initItemUi to choose which header, info and
 * evaluation sections show, calls initPhotoUi to size and fill the photo, and then writes its own
 * text. Shared styling and the avatar click handler are applied after the switch, so they override
 * whatever a case set. Photo areas are screenWidth wide and three quarters as tall.
 */
package com.obtelor.yaoji.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.custom_view.view.CircleImageView;
import com.obtelor.yaoji.domain.ConcernsGoodsItem;
import com.obtelor.yaoji.domain.Enum.ActivityFragmentEnum;
import com.obtelor.yaoji.domain.IntentFragmentMethod;
import com.obtelor.yaoji.pager_header.custom_fragment.FragmentBaseHinge;
import com.obtelor.yaoji.utils.CommonTool;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import me.mivador.core.util.StringUtils;

public class GoodsSellerPagerAdapter extends BaseAdapter {
	/**
	 * Backing list. It starts empty, and each mutator recreates it if it is null, so the calls
	 * after that check never see a null list.
	 */
	private ArrayList<ConcernsGoodsItem> items;
	private Context context;
	private ImageLoader imageLoader;
	/**
	 * Width in pixels for every photo area; heights are derived from it as screenWidth * 3 / 4.
	 */
	private int screenWidth;

	public GoodsSellerPagerAdapter(Context context, ImageLoader imageLoader, int screenWidth) {
		this.context = context;
		this.items = new ArrayList<ConcernsGoodsItem>();
		this.imageLoader = imageLoader;
		this.screenWidth = screenWidth;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids come from the item's hashCode, not its position, so two equal items report the same
		// id.
		return getItem(position).hashCode();
	}

	/**
	 * contains and indexOf use ConcernsGoodsItem.equals, so the first equal entry is replaced in
	 * place and keeps its position. If nothing matches, the list is unchanged, but observers are
	 * still notified.
	 */
	public void updateItem(ConcernsGoodsItem item) {
		if (items == null)
			items = new ArrayList<ConcernsGoodsItem>();
		if (items.contains(item)) {
			items.set(items.indexOf(item), item);
		}
		notifyDataSetChanged();
	}

	public void addItem(ConcernsGoodsItem item) {
		if (items == null)
			items = new ArrayList<ConcernsGoodsItem>();
		items.add(item);
		notifyDataSetChanged();
	}

	public void removeItem(ConcernsGoodsItem item) {
		if (items == null)
			items = new ArrayList<ConcernsGoodsItem>();
		if (items.contains(item)) {
			// remove(Object) drops only the first equal element, so a duplicate added twice
			// through addItem leaves one copy behind.
			items.remove(item);
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A row is inflated only when no recycled view is offered. The Holder constructor tags the
		// new view, which is what lets the else branch read it back later.
		if (convertView == null) {
			convertView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(
							R.layout.goods_seller_layout_pager_item_layout,
							null);
			holder = new Holder(convertView);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ConcernsGoodsItem item = items.get(position);
		// Each case fills the row for one stage of the trade. Any value not listed here goes
		// straight to the shared styling after the switch.
		switch (item.isTransactionFlow()) {
		case NORMAL:
			initItemUi(holder, false, false);
			initPhotoUi(holder, item);
			// Private items show a fixed string resource in place of the subject.
			String normal_title = item.isPrivacy() ? context.getString(R.string.subscribe_demand) : item.getSubject();
			StringUtils.initItemText(holder.title, normal_title);
			holder.title.setTextColor(context.getResources().getColor(
					R.color.gray3));
			holder.title.setTextSize(16);
			// For private items the label prefix is empty and the made description follows it. For
			// other items the inventory follows the list label.
			String normal_privace_desc = item.isPrivacy() ? "" : "私品清单: ";
			String normal_privace_content_desc = item.isPrivacy() ? item
					.getMade_desc() : item.getInventory();
			StringUtils.initItemText(holder.demandList,
					normal_privace_desc, normal_privace_content_desc);
			holder.demandList.setTextSize(item.isPrivacy() ? 15 : 14);
			StringUtils.initItemText(holder.coinType, "出售价格");
			String normal_price = String.valueOf(item.getPrice()) + "金币";
			StringUtils.initItemText(holder.coinCount, normal_price);
			StringUtils.initItemText(holder.toView, "查看私品>>");
			break;
		case WAITING_FOR_ACCEPTANCE:
			initItemUi(holder, true, false);
			initPhotoUi(holder, item);
			// Hidden here, but the line after the switch sets its final visibility from the active
			// status.
			holder.itemActive.setVisibility(View.GONE);
			CommonTool.initCircleImageView(imageLoader, holder.item_avatar,
					item.getBuyer_avatar(), item.getBuyerid());
			holder.item_verify.setVisibility(item.isBuyer_verify() ? View.VISIBLE
					: View.INVISIBLE);
			StringUtils.initItemText(holder.name, item.getBuyername());
			StringUtils.initItemText(holder.status, item.getStatus_name());
			String waiting_for_acceprance_title = item.isPrivacy() ? context
					.getString(R.string.subscribe_demand) : item.getSubject();
			StringUtils.initItemText(holder.title,
					waiting_for_acceprance_title);
			String wainting_for_acceprance_privace_desc = item.isPrivacy() ? ""
					: "私品清单: ";
			String wainting_for_acceprance_privace_content_desc = item
					.isPrivacy() ? item.getMade_desc() : item.getInventory();
			StringUtils.initItemText(holder.demandList,
					wainting_for_acceprance_privace_desc,
					wainting_for_acceprance_privace_content_desc);
			holder.demandList.setTextSize(item.isPrivacy() ? 15 : 14);
			// Private items show the deposit under a deposit label; other items show the price
			// under a payment label. For example, a deposit of 30 gives "30金币".
			String waiting_for_acceptance_coin_type_content = item.isPrivacy() ? "已交保证金"
					: "付款金额 ";
			StringUtils.initItemText(holder.coinType,
					waiting_for_acceptance_coin_type_content);
			String wainting_for_acceprance_price = String
					.valueOf(item.isPrivacy() ? item.getDeposit() : item.getPrice())+ "金币";
			StringUtils.initItemText(holder.coinCount,
					wainting_for_acceprance_price);
			StringUtils.initItemText(holder.toView, "查看订单>>");
			break;
		case WAITING_FOR_PAYMENT:
			initItemUi(holder, true, false);
			initPhotoUi(holder, item);
			holder.itemActive.setVisibility(View.GONE);
			CommonTool.initCircleImageView(imageLoader, holder.item_avatar,
					item.getBuyer_avatar(), item.getBuyerid());
			holder.item_verify.setVisibility(item.isBuyer_verify() ? View.VISIBLE
					: View.INVISIBLE);
			StringUtils.initItemText(holder.name, item.getBuyername());
			StringUtils.initItemText(holder.status, item.getStatus_name());
			String waiting_for_payment_title = item.isPrivacy() ? context
					.getString(R.string.subscribe_goods) : item.getSubject();
			StringUtils.initItemText(holder.title,
					waiting_for_payment_title);
			// Uses the made description when the inventory is empty; otherwise it prefixes the
			// inventory with the list label.
			String waiting_for_payment_privace_content_desc = StringUtils
					.isEmpty(item.getInventory()) ? item.getMade_desc() : "私品清单: "
					+ item.getInventory();
			StringUtils.initItemText(holder.demandList,
					waiting_for_payment_privace_content_desc);
			holder.demandList.setTextSize(14);
			StringUtils.initItemText(holder.coinType, "付款金额 ");
			String waiting_for_payment_coin_count = String.valueOf(item
					.getPrice()) + "金币";
			StringUtils.initItemText(holder.coinCount,
					waiting_for_payment_coin_count);
			StringUtils.initItemText(holder.toView, "查看订单>>");
			break;
		// The delivery and receive stages share one layout.
		case WAITING_FOR_DELIVERY:
		case WAITING_TO_RECEIVE:
			initItemUi(holder, true, false);
			initPhotoUi(holder, item);
			holder.itemActive.setVisibility(View.GONE);
			CommonTool.initCircleImageView(imageLoader, holder.item_avatar,
					item.getBuyer_avatar(), item.getBuyerid());
			holder.item_verify.setVisibility(item.isBuyer_verify() ? View.VISIBLE
					: View.INVISIBLE);
			StringUtils.initItemText(holder.name, item.getBuyername());
			StringUtils.initItemText(holder.status, item.getStatus_name());
			String waiting_for_delivery_title = item.isPrivacy() ? context
					.getString(R.string.subscribe_goods) : item.getSubject();
			StringUtils.initItemText(holder.title,
					waiting_for_delivery_title);
			String waiting_for_delivery_privace_content_desc = StringUtils
					.isEmpty(item.getInventory()) ? item.getMade_desc() : "私品清单: "
					+ item.getInventory();
			StringUtils.initItemText(holder.demandList,
					waiting_for_delivery_privace_content_desc);
			holder.demandList.setTextSize(14);
			StringUtils.initItemText(holder.coinType, "付款金额 ");
			String waiting_for_delivery_coin_count = String.valueOf(item
					.getPrice()) + "金币";
			StringUtils.initItemText(holder.coinCount,
					waiting_for_delivery_coin_count);
			StringUtils.initItemText(holder.toView, "查看订单>>");
			break;
		// The status turns green here. With showEvaluation true, initItemUi hides the price info
		// block and shows the stars and remark instead, so coinType and coinCount are not filled
		// in this case.
		case TRADING_SUCCESS:
			holder.status.setTextColor(context.getResources().getColor(
					R.color.green2));
			initItemUi(holder, true, true);
			initPhotoUi(holder, item);
			holder.itemActive.setVisibility(View.GONE);
			CommonTool.initCircleImageView(imageLoader, holder.item_avatar,
					item.getBuyer_avatar(), item.getBuyerid());
			holder.item_verify.setVisibility(item.isBuyer_verify() ? View.VISIBLE
					: View.INVISIBLE);
			StringUtils.initItemText(holder.name, item.getBuyername());
			StringUtils.initItemText(holder.status, item.getStatus_name());
			String trading_success_title = item.isPrivacy() ? context
					.getString(R.string.subscribe_goods) : item.getSubject();
			StringUtils.initItemText(holder.title,
					trading_success_title);
			String trading_success_privace_content_desc = StringUtils
					.isEmpty(item.getInventory()) ? item.getMade_desc() : "私品清单: "
					+ item.getInventory();
			StringUtils.initItemText(holder.demandList,
					trading_success_privace_content_desc);
			holder.demandList.setTextSize(14);
			// Re-enables every star child, then disables the first getScore() of them. The star
			// container must hold at least that many children, or getChildAt returns null here.
			for (int i = 0; i < holder.evaluation_star_view.getChildCount(); i++) {
				holder.evaluation_star_view.getChildAt(i).setEnabled(true);
			}
			for (int i = 0; i < item.getScore(); i++) {
				holder.evaluation_star_view.getChildAt(i).setEnabled(false);
			}
			StringUtils.initItemText(holder.evaluation_content,
					item.getRemark());
			break;
		case TRADING_CLOSE:
			initItemUi(holder, true, false);
			initPhotoUi(holder, item);
			// Closed trades get red status text. This case sets no view-order label.
			holder.status.setTextColor(context.getResources().getColor(
					R.color.red));
			holder.itemActive.setVisibility(View.GONE);
			CommonTool.initCircleImageView(imageLoader, holder.item_avatar,
					item.getBuyer_avatar(), item.getBuyerid());
			holder.item_verify.setVisibility(item.isBuyer_verify() ? View.VISIBLE
					: View.INVISIBLE);
			StringUtils.initItemText(holder.name, item.getBuyername());
			StringUtils.initItemText(holder.status, item.getStatus_name());
			String trading_close_title = item.isPrivacy() ? context
					.getString(R.string.subscribe_demand) : item.getSubject();
			StringUtils.initItemText(holder.title,
					trading_close_title);
			String trading_close_privace_content_desc = StringUtils
					.isEmpty(item.getInventory()) ? item.getMade_desc() : "私品清单: "
					+ item.getInventory();
			StringUtils.initItemText(holder.demandList,
					trading_close_privace_content_desc);
			holder.demandList.setTextSize(14);
			StringUtils.initItemText(holder.coinType, "付款金额 ");
			String trading_close_coin_count = String.valueOf(item.getPrice())+ "金币";
			StringUtils.initItemText(holder.coinCount,
					trading_close_coin_count);
			break;
		}
		// Runs after every case, so it overrides the GONE set above. The active label shows only
		// when the mark is false, and only then is it resized to the photo area.
		holder.itemActive.setVisibility(item.isActiveStatus().isMark() ? View.GONE : View.VISIBLE);
		if (!item.isActiveStatus().isMark()) {
			holder.itemActive.setLayoutParams(photoLayout());
		}
		// Title colour and size are reset here for every row, which replaces the gray, size-16
		// styling set in the NORMAL case.
		holder.title.setTextColor(context.getResources().getColor(
				R.color.black));
		holder.title.setTextSize(15);
		holder.demandList.setTextColor(context.getResources().getColor(
				R.color.gray2));
		// The item is carried on the avatar's tag, and the handler reads it back from the clicked
		// view, so the buyer opened is the one bound to that row.
		holder.item_avatar.setTag(item);
		holder.item_avatar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ConcernsGoodsItem item = (ConcernsGoodsItem) v.getTag();
				// Opens the user info screen for the buyer. The enum target and buyer id are
				// wrapped in an IntentFragmentMethod and passed under the "intent" extra.
				Intent intent = new Intent(context, FragmentBaseHinge.class);
				IntentFragmentMethod m = new IntentFragmentMethod<>(
						ActivityFragmentEnum.user_info, item.getBuyerid());
				intent.putExtra("intent", m);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Caches each child view of a row once. The constructor stores itself as the row's tag, and
	 * getView depends on that when it recycles a row.
	 */
	private class Holder {
		private View seller_status_view, content_topview, item_info_view,
				item_evaluation;
		FrameLayout item_photo_view;
		CircleImageView item_avatar;
		ImageView item_verify, photo;
		TextView name, status, title, demandList, coinType, coinCount, toView,itemActive;
		LinearLayout subscribeMarkView;
		LinearLayout evaluation_star_view;
		TextView evaluation_content;
		public Holder(View view) {
			seller_status_view = view.findViewById(R.id.seller_status_view);
			content_topview = view.findViewById(R.id.content_topview);
			item_info_view = view.findViewById(R.id.item_info_view);
			item_evaluation = view.findViewById(R.id.item_evaluation);
			item_avatar = (CircleImageView) view
					.findViewById(R.id.item_avatar);
			item_verify = (ImageView) view.findViewById(R.id.item_verify);
			name = (TextView) view
					.findViewById(R.id.goods_sale_status_name);
			status = (TextView) view
					.findViewById(R.id.goods_sale_status_mark);
			item_photo_view = (FrameLayout) view.findViewById(R.id.item_photo_view);
			subscribeMarkView = (LinearLayout) view
					.findViewById(R.id.subscribe_goods_mark_view);
			photo = (ImageView) view
					.findViewById(R.id.goods_sale_content_photo);
			itemActive = (TextView) view.findViewById(R.id.item_active);
			title = (TextView) view
					.findViewById(R.id.goods_sale_content_title);
			demandList = (TextView) view
					.findViewById(R.id.goods_sale_content_demand_list);
			coinType = (TextView) view
					.findViewById(R.id.goods_sale_goods_info_coin_type);
			coinCount = (TextView) view
					.findViewById(R.id.goods_sale_goods_info_coin_count);
			toView = (TextView) view.findViewById(R.id.goods_sale_goods_info_to);
			evaluation_star_view = (LinearLayout) view
					.findViewById(R.id.goods_seller_layout_item_evaluation_star_view);
			evaluation_content = (TextView) view
					.findViewById(R.id.goods_seller_layout_item_evaluation_content);
			view.setTag(this);
		}
	}

	/**
	 * Applies the same rule the later cases build inline: the description when the inventory is
	 * empty, otherwise the list label plus the inventory.
	 */
	private void initDemandList(Holder holder, ConcernsGoodsItem item) {
		if (StringUtils.isEmpty(item.getInventory()))
			StringUtils.initItemText(holder.demandList, item.getMade_desc());
		else
			StringUtils.initItemText(holder.demandList, "私品清单: ",
					item.getInventory());
	}

	/**
	 * headShow swaps the buyer header with the plain top view, and showEvaluation swaps the price
	 * info block with the evaluation block. Exactly one view of each pair ends up visible.
	 */
	private void initItemUi(Holder holder, boolean headShow, boolean showEvaluation) {
		holder.seller_status_view.setVisibility(headShow ? View.VISIBLE : View.GONE);
		holder.content_topview.setVisibility(headShow ? View.GONE : View.VISIBLE);
		holder.item_info_view.setVisibility(showEvaluation ? View.GONE : View.VISIBLE);
		holder.item_evaluation.setVisibility(showEvaluation ? View.VISIBLE : View.GONE);
	}

	/**
	 * A private item with no photo shows the subscribe mark in the photo's place. A private item
	 * with a photo, and every public item, shows the photo.
	 */
	private void initPhotoUi(Holder holder, ConcernsGoodsItem items) {
		holder.item_photo_view.setLayoutParams(photoLinerLayout());
		holder.subscribeMarkView.setLayoutParams(photoLayout());
		holder.itemActive.setLayoutParams(photoLayout());
		boolean isPrivacy = items.isPrivacy();
		boolean isPhotoEmpty = StringUtils.isEmpty(items.getPhoto());
		if(isPrivacy){
			holder.photo.setVisibility(isPhotoEmpty ? View.GONE : View.VISIBLE);
			holder.subscribeMarkView.setVisibility(isPhotoEmpty ? View.VISIBLE : View.GONE);
		}else{
			holder.photo.setVisibility(View.VISIBLE);
			holder.subscribeMarkView.setVisibility(View.GONE);
		}
		// The image load is requested whatever the visibility. For example, a screenWidth of 1080
		// gives a 1080 by 810 target.
		CommonTool.initViewPhoto(imageLoader, holder.photo, items.getPhoto(),
				screenWidth, screenWidth * 3 / 4);
	}
	
	/**
	 * Both FILL_PARENT values are overwritten with explicit pixels. Integer division truncates, so
	 * a width of 1081 gives 3243 / 4 = 810.
	 */
	private LinearLayout.LayoutParams photoLinerLayout() {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		layoutParams.width = screenWidth;
		layoutParams.height = screenWidth * 3 / 4;
		return layoutParams;
	}

	/**
	 * Same size as photoLinerLayout, but typed as FrameLayout params.
	 */
	private FrameLayout.LayoutParams photoLayout() {
		FrameLayout.LayoutParams photoLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		photoLayoutParams.width = screenWidth;
		photoLayoutParams.height = screenWidth * 3 / 4;
		return photoLayoutParams;
	}

	public void clearItems() {
		if (items == null)
			items = new ArrayList<ConcernsGoodsItem>();
		items.clear();
		notifyDataSetChanged();
	}

	/**
	 * Appends in order without checking for duplicates. Passing null makes ArrayList.addAll throw
	 * NullPointerException.
	 */
	public void addItems(ArrayList<ConcernsGoodsItem> items) {
		if (this.items == null)
			this.items = new ArrayList<ConcernsGoodsItem>();
		this.items.addAll(items);
		notifyDataSetChanged();
	}
}
