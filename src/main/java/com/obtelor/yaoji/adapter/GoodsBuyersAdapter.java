/*
 * Feeds an adapter view of goods orders, one row per order. Each row shows the seller's avatar and
 * name, a status mark, a photo or placeholder, a title, a description and a coin line. getView
 * dispatches on the order's transaction-flow state: the acceptance-waiting, payment-waiting and
 * closed states are laid out inline, while delivery, receipt and success share normalTransaction.
 * Each state goes through initPhotoUi and initDemandList. Private orders swap the subject for a
 * fixed label and, while waiting, show deposit-based amounts. Tapping an avatar opens the seller's
 * user-info screen.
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

public class GoodsBuyersAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<ConcernsGoodsItem> items;
    private ImageLoader imageLoader;
    /**
     * Used for both the width and the three-quarter height of the photo area in initPhotoUi and
     * photoLayout.
     */
    private int screenWidth;

    public GoodsBuyersAdapter(Context context, ImageLoader imageLoader, int screenWidth) {
        this.context = context;
        items = new ArrayList<>();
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
        return getItem(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.goods_buyers_layout_item, null);
            // The Holder constructor stores itself as the row tag, which the else branch reads
            // back on reuse.
            holder = new Holder(convertView);
        } else {
            holder = (Holder) convertView.getTag();
        }

        final ConcernsGoodsItem goodsItem = items.get(position);
        // 初始化头像信息
        CommonTool.initCircleImageView(imageLoader,
                holder.avatar,
                goodsItem.getSeller_avatar(),
                goodsItem.getSellerid());
        // 设置头像点击监听
        holder.avatar.setTag(goodsItem);
        // A new listener is attached on every bind. It reads the order from the avatar tag set
        // just above and starts FragmentBaseHinge with a user_info request carrying the seller id
        // under the "intent" extra.
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // intent 方法代理
                IntentFragmentMethod intentFragmentMethodUser;
                ConcernsGoodsItem item = (ConcernsGoodsItem) view.getTag();
                Intent intentUser = new Intent(context, FragmentBaseHinge.class);
                intentFragmentMethodUser = new IntentFragmentMethod<>(ActivityFragmentEnum.user_info,
                        item.getSellerid());
                intentUser.putExtra("intent", intentFragmentMethodUser);
                context.startActivity(intentUser);
            }
        });
        // 初始化用户名
        StringUtils.initItemText(holder.name, goodsItem.getSellername());
        // 初始化交易状态信息
        holder.mark.setTextColor(context.getResources().getColor(R.color.purple_1));
        // The mark colour is reset to purple just before this on every bind, so a recycled row
        // does not keep the green or red set by the success and closed cases below.
        StringUtils.initItemText(holder.mark, goodsItem.getStatus_name());
        // The switch needs a non-null state, since switching on a null enum throws
        // NullPointerException.
        switch (goodsItem.isTransactionFlow()) {
            // The placeholder always shows here. Private orders show the request label in gray, a
            // larger black description and the deposit already paid; public ones show the subject
            // in black, a 14sp gray description and the full price.
            case WAITING_FOR_ACCEPTANCE:
                // 等待接单
                // 初始化展示的照片信息
                initPhotoUi(holder, true, null);
                // 初始化标题信息
                StringUtils.initItemText(holder.title, goodsItem.isPrivacy() ?
                        context.getString(R.string.subscribe_demand) : goodsItem.getSubject());
                holder.title.setTextColor(context.getResources()
                        .getColor(goodsItem.isPrivacy() ? R.color.gray2 : R.color.black));
                // 初始化描述信息
                initDemandList(holder, goodsItem);
                holder.demandList.setTextSize(goodsItem.isPrivacy() ? 16.0f : 14.0f);
                holder.demandList.setTextColor(context.getResources()
                        .getColor(goodsItem.isPrivacy() ? R.color.black : R.color.gray2));
                // 初始化交易断类型
                StringUtils.initItemText(holder.coinType,
                        goodsItem.isPrivacy() ? "已交保证金" : "付款金额 ");
                // 初始化交易金币/保证金
                StringUtils.initItemText(holder.coinCount,
                        goodsItem.isPrivacy() ? goodsItem.getDeposit() + "金币" :
                                goodsItem.getPrice() + "金币");
                break;
            // The photo shows only when one exists. A private order shows the balance still due,
            // so price 100 with deposit 30 gives "70金币"; a public one shows the full price.
            case WAITING_FOR_PAYMENT:
                // 等待支付尾款
                // 初始化展示的图片信息
                initPhotoUi(holder, StringUtils.isEmpty(goodsItem.getPhoto()),
                        goodsItem.getPhoto());
                StringUtils.initItemText(holder.title, goodsItem.isPrivacy() ?
                        context.getString(R.string.subscribe_demand) : goodsItem.getSubject());
                holder.title.setTextColor(goodsItem.isPrivacy() ?
                        context.getResources().getColor(R.color.gray2) :
                        context.getResources().getColor(R.color.black));
                // 初始化描述信息
                initDemandList(holder, goodsItem);
                holder.demandList.setTextSize(goodsItem.isPrivacy() ? 16.0f : 14.0f);
                holder.demandList.setTextColor(context.getResources()
                        .getColor(goodsItem.isPrivacy() ? R.color.black : R.color.gray2));
                // 初始化交易断类型
                StringUtils.initItemText(holder.coinType,
                        goodsItem.isPrivacy() ? "待付尾款" : "付款金额 ");
                // 初始化交易金币/保证金
                StringUtils.initItemText(holder.coinCount,
                        goodsItem.isPrivacy() ? (goodsItem.getPrice() - goodsItem.getDeposit()) + "金币"
                                : goodsItem.getPrice() + "金币");
                break;
            // Delivery, receipt and success render the same way through normalTransaction; only
            // success changes the mark colour first.
            case WAITING_FOR_DELIVERY:
                // 等待发货
                normalTransaction(holder, goodsItem);
                break;
            case WAITING_TO_RECEIVE:
                // 等待收货
                normalTransaction(holder, goodsItem);
                break;
            case TRADING_SUCCESS:
                // 交易成功
                holder.mark.setTextColor(context.getResources().getColor(R.color.green2));
                normalTransaction(holder, goodsItem);
                break;
            // A closed order still uses the request label when private, but always with a black
            // title and a 14sp gray description. Its coin line states that the coins were returned
            // instead of giving an amount.
            case TRADING_CLOSE:
                // 交易关闭
                holder.mark.setTextColor(context.getResources().getColor(R.color.red_1));
                initPhotoUi(holder, StringUtils.isEmpty(goodsItem.getPhoto()),
                        goodsItem.getPhoto());
                StringUtils.initItemText(holder.title, goodsItem.isPrivacy() ?
                        context.getString(R.string.subscribe_demand) : goodsItem.getSubject());
                holder.title.setTextColor(
                        context.getResources().getColor(R.color.black));
                initDemandList(holder, goodsItem);
                holder.demandList.setTextSize(14.0f);
                holder.demandList.setTextColor(context.getResources().getColor(R.color.gray2));
                StringUtils.initItemText(holder.coinType, "付款金额 ");
                int coinRefund = goodsItem.getPrice() - goodsItem.getNeed_pay();
                StringUtils.initItemText(holder.coinCount,
                        "金币已退回");
                break;
        }
        return convertView;
    }

    /**
     * 初始化订单描述项目
     *
     * @param holder      内容对象
     * @param goodsItem   数据源
     */
    private void initDemandList(Holder holder, ConcernsGoodsItem goodsItem) {
        // An order with an inventory shows it behind the "私品清单: " prefix; otherwise its made
        // description is shown.
        if (StringUtils.isEmpty(goodsItem.getInventory())) {
            // 初始化描述信息
            StringUtils.initItemText(holder.demandList, goodsItem.getMade_desc());
        } else {
            StringUtils.initItemText(holder.demandList, "私品清单: ", goodsItem.getInventory());
        }
    }

    /**
     * 初始化交易成功/等待发货/等待收货 三种状态
     *
     * @param holder    内容对象
     * @param goodsItem 数据
     */
    private void normalTransaction(Holder holder, ConcernsGoodsItem goodsItem) {
        // Unlike the waiting states, private orders here use the goods label rather than the
        // request label, and the coin line always shows the full price.
        initPhotoUi(holder, StringUtils.isEmpty(goodsItem.getPhoto()), goodsItem.getPhoto());
        StringUtils.initItemText(holder.title, goodsItem.isPrivacy() ?
                context.getString(R.string.subscribe_goods) : goodsItem.getSubject());
        holder.title.setTextColor(context.getResources().getColor(R.color.black));
        // 初始化描述信息
        initDemandList(holder, goodsItem);
        holder.demandList.setTextSize(14.0f);
        holder.demandList.setTextColor(context.getResources().getColor(R.color.gray2));
        StringUtils.initItemText(holder.coinType, "付款金额 ");
        StringUtils.initItemText(holder.coinCount, goodsItem.getPrice() + "金币");
    }

    /**
     * 初始化展示的照片信息
     *
     * @param holder           内容对象
     * @param isRequestPachage 是否显示包定求购样式
     * @param photo            商品图片地址
     */
    private void initPhotoUi(Holder holder, boolean isRequestPachage, String photo) {
        // item_active is hidden for every state.
        holder.item_active.setVisibility(View.GONE);
        // true hides the photo and shows the placeholder mark view sized by photoLayout; false
        // hides the placeholder and loads photo at screenWidth by three quarters of it.
        if (isRequestPachage) {
            holder.photo.setVisibility(View.GONE);
            // 包定求购样式
            holder.subscribeMarkView.setLayoutParams(photoLayout());
            holder.subscribeMarkView.setVisibility(View.VISIBLE);
        } else {
            holder.photo.setVisibility(View.VISIBLE);
            holder.subscribeMarkView.setVisibility(View.GONE);
            // 普通交易
            CommonTool.initViewPhoto(imageLoader, holder.photo,
                    photo, screenWidth, screenWidth * 3 / 4);
        }
    }

    /**
     * 照片大小设置
     * @return Layout
     */
    private FrameLayout.LayoutParams photoLayout() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.width = screenWidth;
        // The multiplication happens before the integer division: a 1080-pixel screen gives 1080 *
        // 3 / 4 = 810.
        layoutParams.height = screenWidth * 3 / 4;
        return layoutParams;
    }

    public void clearItems() {
        // Re-creating a null list lets clearItems run before any items exist; the view is notified
        // afterwards.
        if (items == null) {
            items = new ArrayList<>();
        }
        items.clear();
        notifyDataSetChanged();
    }

    public void addItems(ArrayList<ConcernsGoodsItem> goodsItems) {
        if (items == null) {
            items = new ArrayList<>();
        }
        // goodsItems must not be null, since addAll would throw; new orders are appended after the
        // existing ones.
        items.addAll(goodsItems);
        notifyDataSetChanged();
    }

    public void updateItem(ConcernsGoodsItem updateItem) {
        if (items == null) {
            items = new ArrayList<>();
        }
        // Matching uses the order's equals: the first equal entry is replaced with the new object,
        // an order not in the list is ignored, and the view is notified either way.
        if (items.contains(updateItem)) {
            items.set(items.indexOf(updateItem), updateItem);
        }
        notifyDataSetChanged();
    }

    /**
     * Caches the row's child views; subscribeMarkView and photo are alternatives that initPhotoUi
     * shows one at a time.
     */
    private class Holder {
        CircleImageView avatar;
        TextView name;
        TextView mark;
        LinearLayout subscribeMarkView;
        ImageView photo;
        TextView title;
        TextView item_active;
        TextView demandList;
        TextView coinType;
        TextView coinCount;

        public Holder(View view) {
            avatar = (CircleImageView) view
                    .findViewById(R.id.goods_sale_status_avatar);
            name = (TextView) view
                    .findViewById(R.id.goods_sale_status_name);
            mark = (TextView) view
                    .findViewById(R.id.goods_sale_status_mark);
            subscribeMarkView = (LinearLayout) view
                    .findViewById(R.id.subscribe_goods_mark_view);
            photo = (ImageView) view
                    .findViewById(R.id.goods_sale_content_photo);
            title = (TextView) view
                    .findViewById(R.id.goods_sale_content_title);
            item_active = (TextView) view
                    .findViewById(R.id.item_active);
            demandList = (TextView) view
                    .findViewById(R.id.goods_sale_content_demand_list);
            coinType = (TextView) view
                    .findViewById(R.id.goods_sale_transaction_info_coin_type);
            coinCount = (TextView) view
                    .findViewById(R.id.goods_sale_transaction_info_coin_count);
            // Storing the Holder as the row tag is what lets getView skip the view lookups on
            // reused rows.
            view.setTag(this);
        }
    }
}
