/*
 * Fills the rows of a shop's goods list, with the layout of every row chosen by the SaleStatus
 * fixed at construction. Items are kept in an in-memory list changed through clearItems, addItems
 * and updateItem, and each of these then calls notifyDataSetChanged. getView reuses rows through a
 * tagged Holder and attaches the optional shared click listener with the item as the tag.
 * initViewUI then writes the photo, title, price and buyer fields for either the in-sale or the
 * already-sold layout. Photos are photoWidth wide and three quarters as tall.
 */
package com.obtelor.yaoji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.custom_view.TextViewSelectClick.TextSelectOnClick;
import com.obtelor.yaoji.domain.ConcernsGoodsItem;
import com.obtelor.yaoji.domain.Enum.SaleStatus;
import com.obtelor.yaoji.utils.CommonTool;
import com.obtelor.yaoji.utils.UserUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import me.mivador.core.util.StringUtils;

public class GoodsShop_Individual_FragmentItemAdapter extends BaseAdapter {
	private ArrayList<ConcernsGoodsItem> items;
	private Context context;
	private SaleStatus saleStatus;
	private ImageLoader imageLoader;
	private int photoWidth;
	/**
	 * One listener is shared by all rows. Each row's layout carries its item as the tag, so the
	 * listener can tell which item was tapped.
	 */
	private View.OnClickListener layoutListener;
	
	public GoodsShop_Individual_FragmentItemAdapter(Context context,SaleStatus saleStatus,ImageLoader imageLoader, int photoWidth) {
		this.context = context;
		this.items = new ArrayList<ConcernsGoodsItem>();
		this.saleStatus = saleStatus;
		this.imageLoader = imageLoader;
		this.photoWidth = photoWidth;
	}

	/**
	 * Only rows bound after this call get the listener; rows already on screen get it the next
	 * time they are rebound.
	 */
	public void setLayoutListener(View.OnClickListener listener){
		this.layoutListener = listener;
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
		return getItem(position).hashCode();
	}

	/**
	 * Caches the row's child views and stores itself as the row's tag so getView can reuse it.
	 */
	class Holder {
		LinearLayout layout;
		LinearLayout subscribeMarkView;
		ImageView background;
		TextView statusMark,title, content, price, sellingButton,buyerName;
		public Holder(View view) {
			layout = (LinearLayout) view
					.findViewById(R.id.item_goods_view);
			subscribeMarkView = (LinearLayout) view
					.findViewById(R.id.subscribe_goods_mark_view);
			statusMark = (TextView) view.findViewById(R.id.fragment_listitem_status);
			background = (ImageView) view
					.findViewById(R.id.fragment_listitem_background);
			title = (TextView) view
					.findViewById(R.id.fragment_listitem_title);
			content = (TextView) view
					.findViewById(R.id.fragment_listitem_content);
			price = (TextView) view
					.findViewById(R.id.fragment_listitem_price);
			sellingButton = (TextView) view
					.findViewById(R.id.fragment_listitem_button);
			buyerName = (TextView) view.findViewById(R.id.fragment_listitem_buyername);
			view.setTag(this);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(
							R.layout.goodsshop_individual_fragmentitem_listitem,
							null);
			holder = new Holder(convertView);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ConcernsGoodsItem item = items.get(position);
		// With no listener set, the layout keeps neither tag nor handler from this call.
		if(layoutListener != null){
			holder.layout.setTag(item);
			holder.layout.setOnClickListener(layoutListener);
		}
		// The content text is written first. In the already-sold layout, initViewUI may overwrite
		// it with the inventory.
		initTextView(holder.content, item.getContent_text());
		initViewUI(holder, item);
		return convertView;
	}

	private FrameLayout.LayoutParams photoLayout() {
		FrameLayout.LayoutParams photoLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		photoLayoutParams.width = photoWidth;
		photoLayoutParams.height = photoWidth * 3 / 4;
		return photoLayoutParams;
	}

	/**
	 * Writes nothing when content is empty, so the view keeps its current text and the prefix is
	 * never shown alone.
	 */
	private void initTextView(TextView textView, String prefix, String content) {
		if (!StringUtils.isEmpty(content)) {
			textView.setText((prefix + content));
		}
	}

	private void initTextView(TextView textView, String content) {
		if (!StringUtils.isEmpty(content)) {
			textView.setText(content);
		}
	}
	
	private void initViewUI(Holder holder,ConcernsGoodsItem item){
		// saleStatus is the same for every row, so all rows of one adapter share one layout
		// branch.
		switch (saleStatus) {
		case in_sale:
			initPhotoUi(holder, false, item.getPhoto());
			initTextView(holder.title, item.getSubject());
			holder.statusMark.setVisibility(View.GONE);
			holder.price.setTextSize(16);
			String kind = " 金币";
			// The range passed below runs from index 1 up to the start of the suffix. For a price
			// of 50, "￥50 金币" has 6 characters and the range 1 to 3 covers "50".
			String inSaleContent = "￥"+item.getPrice()+kind;
			new TextSelectOnClick(context, holder.price, R.style.TextSize_19,
					R.color.orange2, inSaleContent, 1, inSaleContent.length() - kind.length());
			// Only MALE and WOMAN change the button; any other value leaves its visibility as it
			// was.
			switch (UserUtils.isGander()) {
			case MALE:
				holder.sellingButton.setVisibility(View.VISIBLE);
				break;
			case WOMAN:
				holder.sellingButton.setVisibility(View.GONE);
				break;
			}
			holder.buyerName.setVisibility(View.GONE);
			break;
		case already_sold:
			boolean isPrivacy = item.isPrivacy();
			initPhotoUi(holder, isPrivacy, item.getPhoto());
			String already_sold = isPrivacy ? context.getString(R.string.subscribe_goods) : item.getSubject();
			initTextView(holder.title, already_sold);
			String aready_sold_content_mark = "私品清单: ";
			initTextView(holder.content, aready_sold_content_mark, item.getInventory());
			holder.statusMark.setVisibility(View.VISIBLE);
			holder.price.setTextSize(17);
			String already_price_mark = "成交价: ";
			// The range starts after the 5-character mark and runs to the end. For a price of 120,
			// "成交价: 120 金币" has 11 characters and the range 5 to 11 covers "120 金币".
			String already_price = already_price_mark + item.getPrice() + " 金币";
			new TextSelectOnClick(context, holder.price, R.style.TextSize_16,
					R.color.orange2, already_price, already_price_mark.length(), already_price.length());
			holder.sellingButton.setVisibility(View.GONE);
			holder.buyerName.setVisibility(View.VISIBLE);
			if(!StringUtils.isEmpty(item.getBuyername())){
				// Keeps only the first character of the buyer name, so "Abc" becomes "A***". An
				// empty name leaves the text unchanged.
				String saleName = item.getBuyername().substring(0, 1);
				String mark = saleName +"***";
				holder.buyerName.setText(mark);
			}
			break;
		}
	}

	/**
	 * Private items hide the photo and show the subscribe mark at photo size. Other items load the
	 * url at photoWidth by photoWidth * 3 / 4.
	 */
	private void initPhotoUi(Holder holder, boolean isPrivacy, String url) {
		holder.background.setVisibility(isPrivacy ? View.GONE:View.VISIBLE);
		holder.subscribeMarkView.setVisibility(isPrivacy ? View.VISIBLE : View.GONE);
		if (isPrivacy) {
			holder.subscribeMarkView.setLayoutParams(photoLayout());
		}else{
			CommonTool.initViewPhoto(imageLoader, holder.background, url, photoWidth, photoWidth * 3
					/ 4);
		}
	}

	public void clearItems() {
		if (items == null)
			items = new ArrayList<ConcernsGoodsItem>();
		items.clear();
		notifyDataSetChanged();
	}

	public void addItems(ArrayList<ConcernsGoodsItem> items) {
		if (this.items == null)
			this.items = new ArrayList<ConcernsGoodsItem>();
		this.items.addAll(items);
		notifyDataSetChanged();
	}

	/**
	 * Removes the first item equal to the argument rather than replacing it. If no item matches,
	 * the list is unchanged, but observers are still notified.
	 */
	public void updateItem(ConcernsGoodsItem items){
		if(this.items == null)
			this.items = new ArrayList<ConcernsGoodsItem>();
		if(this.items.contains(items)) this.items.remove(items);
		notifyDataSetChanged();
	}
}
