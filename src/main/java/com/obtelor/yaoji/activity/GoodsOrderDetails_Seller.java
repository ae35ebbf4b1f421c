/*
 * Shows a seller's view of one goods order and offers the seller actions that depend on the
 * order's transaction status. `onCreate` reads the order from the intent, registers a receiver for
 * order-status broadcasts and starts `updateGoodsOrder`, which fetches the latest order, clears
 * the container and lets `initOrder` append the section views for that status. The bottom button
 * and the title bar's right-hand menu each switch on the same status to open follow-up screens,
 * send reminders or close the order. A successful close sends an order-status broadcast, which the
 * registered receiver turns into another fetch, a rebuild and a seller-side goods-status
 * broadcast.
 */
package com.obtelor.yaoji.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.domain.ConcernsGoodsItem;
import com.obtelor.yaoji.domain.DialogButtonItem;
import com.obtelor.yaoji.domain.Enum.ActivityFragmentEnum;
import com.obtelor.yaoji.domain.Enum.SaleStatus;
import com.obtelor.yaoji.domain.Enum.ToWebCat;
import com.obtelor.yaoji.domain.Enum.TransactionAlerts;
import com.obtelor.yaoji.domain.IntentDataMethod;
import com.obtelor.yaoji.domain.IntentFragmentMethod;
import com.obtelor.yaoji.domain.PhotosItem;
import com.obtelor.yaoji.domain.PictureItem;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.net.Result;
import com.obtelor.yaoji.pager_header.custom_fragment.FragmentBaseHinge;
import com.obtelor.yaoji.utils.CommonTool;
import com.obtelor.yaoji.utils.DialogUtil;
import com.obtelor.yaoji.utils.JabberUtil;
import com.obtelor.yaoji.widget.TopTitleBar;

import java.util.ArrayList;
import java.util.List;

import me.mivador.core.Callback;
import me.mivador.core.util.InternetUtil;
import me.mivador.core.util.StringUtils;
import me.mivador.core.util.TimeUtil;

/**
 * Each section builder inflates a fresh layout and reassigns the view fields below, so a field
 * always points at the most recently built section of its kind.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class GoodsOrderDetails_Seller extends Base {

    private TopTitleBar topBar;

    private LinearLayout orderInfoContainer;
    private TextView nextAction;

    // These fields are overwritten on every rebuild; only the views inside the current container
    // are on screen, and older references are simply replaced.
    private TextView item_order_time , item_order_code , item_order_status , item_order_money ,
            item_order_money_bond , item_order_subscribe_money , item_order_payment , item_order_residual_payment ,
            sale_user_name , item_order_seller_name;
    private LinearLayout item_order_money_view , item_order_money_bond_view , item_order_subscribe_view;
    private ImageView item_order_seller_avatar;

    private TextView item_shipments_info_title , item_shipments_info_code , item_shipments_info_time;

    private TextView item_receiving_info_name , item_receiving_info_tel , item_receiving_info_adder ,
    item_receiving_info_code;

    private TextView item_subscribe_demand_content;

    private TextView item_goods_info_title , item_goods_info_content;
    private ImageView item_goods_info_photo;
    private LinearLayout goods_info_view;

    private ViewPager itemGoodsPicturePager;
    private TextView item_goods_info_subscribe_count , item_goods_info_subscribe_title;
    private TextView item_goods_info_subscribe_content;

    private TextView my_evaluation_star_content;
    private LinearLayout my_evaluation_star_view;

    // The order being shown; it starts as the intent extra and is replaced by the fetched order
    // after each successful refresh, so dialogs and listeners that read this field act on the
    // newest data.
    private ConcernsGoodsItem item;

    // Registered in onCreate and unregistered in onDestroy; it triggers a refresh whenever an
    // order-status update broadcast arrives.
    UpdateOrderStatusReceiver receiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_order_details_layout);

        // The fetch below calls item.getId(), so this extra must hold an order; the page has
        // nothing else to load from.
        item = (ConcernsGoodsItem)getIntent().getSerializableExtra("item");

        // The receiver is registered before the first fetch so that status broadcasts sent while
        // this screen is open are not missed.
        initReceiver();
        initBarUi();

        orderInfoContainer = (LinearLayout)findViewById(R.id.order_info_container);
        nextAction = (TextView)findViewById(R.id.next_action);
        nextAction.setOnClickListener(nextListener);

        // Passing false fetches and renders without broadcasting; only refreshes caused by a
        // status broadcast pass true.
        updateGoodsOrder(false);
    }

    /**
     * --init goods order status
     * @param goodsItem goods order
     *
     */
    private void initOrder(ConcernsGoodsItem goodsItem)
    {
        // The button starts hidden on every rebuild; only the WAITING_FOR_ACCEPTANCE and
        // WAITING_FOR_DELIVERY branches make it visible again through initNextView.
        nextAction.setVisibility(View.GONE);
        switch (goodsItem.isTransactionFlow())
        {
            // A deleted order has nothing to show, so the screen closes without adding any
            // section.
            case DELETE:
                finish();
                break;
            case WAITING_FOR_ACCEPTANCE://待接单
                initNextView(goodsItem, R.string.accept_subscribe, View.VISIBLE);

                // Before the order is accepted only the deposit line is shown in the order block.
                orderInfoContainer.addView(orderInfo(goodsItem, ShowMoney.bond));
                orderInfoContainer.addView(subscribeDemand(goodsItem));//定制需求
                break;
            case WAITING_FOR_PAYMENT://待支付
                // While the balance is unpaid, the order block lists price, deposit and remaining
                // amount.
                orderInfoContainer.addView(orderInfo(goodsItem, ShowMoney.subscribe));
                orderInfoContainer.addView(subscribeDemand(goodsItem));//定制需求

            	// The picture section is added only when photos exist; private orders get the
            	// paging gallery, public ones the single cover card.
            	if(goodsItem.getPhotos()!=null && !goodsItem.getPhotos().isEmpty()){
					//显示裁片(仅定制)
					if(goodsItem.isPrivacy())
						orderInfoContainer.addView(goodsInfoSubscribe(goodsItem, true));
					else
						orderInfoContainer.addView(goodsInfo(goodsItem));
				}
                break;
            case WAITING_FOR_DELIVERY://待发货
                initNextView(goodsItem, R.string.shipments, View.VISIBLE);

                // From delivery onward the order block shows the plain price, or the refund text
                // once the order is closed.
                orderInfoContainer.addView(orderInfo(goodsItem, ShowMoney.def));

                if(goodsItem.isPrivacy()){//私品
                    orderInfoContainer.addView(subscribeDemand(goodsItem));
                    orderInfoContainer.addView(receivingInfo(goodsItem));//收货信息

                    if(goodsItem.getPhotos()!=null && !goodsItem.getPhotos().isEmpty())
                        orderInfoContainer.addView(goodsInfoSubscribe(goodsItem,true));
                }else{//公品
                    orderInfoContainer.addView(receivingInfo(goodsItem));//收货信息

                    //显示封面，或视频
                    orderInfoContainer.addView(goodsInfo(goodsItem));
                }
                break;
            case WAITING_TO_RECEIVE://待收货
                orderInfoContainer.addView(orderInfo(goodsItem, ShowMoney.def));

                if(goodsItem.isPrivacy()){//私品
                    orderInfoContainer.addView(shipmentsInfo(goodsItem));//物流信息
                    orderInfoContainer.addView(receivingInfo(goodsItem));//收货信息

                    orderInfoContainer.addView(subscribeDemand(goodsItem));//定制需求
                    if(goodsItem.getPhotos()!=null && !goodsItem.getPhotos().isEmpty())
                        orderInfoContainer.addView(goodsInfoSubscribe(goodsItem,true));

                }else{//公品
                    orderInfoContainer.addView(shipmentsInfo(goodsItem));//物流信息
                    orderInfoContainer.addView(receivingInfo(goodsItem));//收货信息

                    orderInfoContainer.addView(goodsInfo(goodsItem));
                }
                break;
            case TRADING_SUCCESS://成功
                orderInfoContainer.addView(orderInfo(goodsItem, ShowMoney.def));

                if(goodsItem.isPrivacy()){//私品
                    orderInfoContainer.addView(shipmentsInfo(goodsItem));//物流信息
                    orderInfoContainer.addView(receivingInfo(goodsItem));//收货信息

                    orderInfoContainer.addView(subscribeDemand(goodsItem));//定制需求

                    if(goodsItem.getPhotos()!=null && !goodsItem.getPhotos().isEmpty())
                        orderInfoContainer.addView(goodsInfoSubscribe(goodsItem,true));

                    orderInfoContainer.addView(myEvaluation(goodsItem));
                }else{//公品
                    orderInfoContainer.addView(shipmentsInfo(goodsItem));//物流信息
                    orderInfoContainer.addView(receivingInfo(goodsItem));//收货信息

                    orderInfoContainer.addView(goodsInfo(goodsItem));
                    orderInfoContainer.addView(myEvaluation(goodsItem));
                }
                break;
            case TRADING_CLOSE://关闭
                orderInfoContainer.addView(orderInfo(goodsItem , ShowMoney.def));
                if(goodsItem.isPrivacy())
                    orderInfoContainer.addView(subscribeDemand(goodsItem));//定制需求

				if(goodsItem.getPhotos()!=null && !goodsItem.getPhotos().isEmpty()){
					//显示裁片(仅定制)
					if(goodsItem.isPrivacy())
						orderInfoContainer.addView(goodsInfoSubscribe(goodsItem, true));
					else
						orderInfoContainer.addView(goodsInfo(goodsItem));
				}
                break;
        }
    }

    /**
     * --按钮状态
     * @param goodsItem goods
     * @param rtitle 文字id
     * @param visibility 显示状态
     */
    private void initNextView(ConcernsGoodsItem goodsItem, int rtitle, int visibility)
    {
        // The order travels on the button's tag because nextListener reads it from the clicked
        // view rather than from the field.
        nextAction.setTag(goodsItem);
        nextAction.setText(rtitle);
        nextAction.setVisibility(visibility);
    }

    private void initBarUi() {
        topBar = (TopTitleBar)findViewById(R.id.title_bar_view);
        topBar.setLeftLayoutClickListener(barListener);
        topBar.setRightLayoutClickListener(barListener);
    }

    private OnClickListener barListener=new OnClickListener(){
        @Override
        public void onClick(View v) {
            switch(v.getId()){
                case R.id.left_layout:
                    finish();
                    break;
                case R.id.right_layout:
                    // The right-hand menu content depends on the current status; every branch
                    // except DELETE builds a button list and hands it to rightOnClick, which maps
                    // the chosen string id to an action.
                    switch (item.isTransactionFlow())
                    {
                        case DELETE://删除
                            finish();
                            break;
                        case WAITING_FOR_ACCEPTANCE://待接单
                            rightOnClick(remindAcceptOrderDialog());//提醒接单
                            break;
                        case WAITING_FOR_PAYMENT://待支付
                            rightOnClick(remindPaymentTailDialog());//提醒支付尾款
                            break;
                        case WAITING_FOR_DELIVERY://待发货
                            rightOnClick(sellerShipmentsDialog());//卖家发货
                            break;
                        case WAITING_TO_RECEIVE://待收货
                            rightOnClick(remindReceivingDialog());//提醒收货
                            break;
                        case TRADING_SUCCESS://成功
                        case TRADING_CLOSE://关闭
                            rightOnClick(complaintsDialog());//投诉买家
                            break;
                    }
                    break;
            }
        }
    };

    /**
     * --底部按钮
     */
    private OnClickListener nextListener=new OnClickListener(){
        @Override
        public void onClick(View v) {
            // Only the two states that make the button visible have a case here; any other status
            // falls through to default and does nothing.
            ConcernsGoodsItem item = (ConcernsGoodsItem) v.getTag();
            switch (item.isTransactionFlow())
            {
                case WAITING_FOR_ACCEPTANCE://接单定金
                    Intent subscribeIntent = new Intent(getThis(), GoodsAcceptSubscribe.class);
                    subscribeIntent.putExtra("item", item);
                    startActivity(subscribeIntent);
                    break;
                case WAITING_FOR_DELIVERY://发货
                    Intent shipmentsIntent = new Intent(getThis(), GoodsShipmentsActivity.class);
                    shipmentsIntent.putExtra("item", item);
                    startActivity(shipmentsIntent);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * --订单信息
     */
    private View orderInfo(ConcernsGoodsItem item , ShowMoney showMoney)
    {
        View view = LayoutInflater.from(this).inflate(R.layout.goods_order_details_item_order_info, null);

        item_order_time = (TextView)view.findViewById(R.id.item_order_time);
        item_order_code = (TextView)view.findViewById(R.id.item_order_code);
        item_order_status = (TextView)view.findViewById(R.id.item_order_status);
        switch (showMoney)
        {
            // Plain price mode: the money row is made visible and its text and the status colour
            // depend on whether the trade was closed.
            case def://金币
                item_order_money_view = (LinearLayout)view.findViewById(R.id.item_order_money_view);
                item_order_money = (TextView)view.findViewById(R.id.item_order_money);

                item_order_money_view.setVisibility(View.VISIBLE);
                switch (item.isTransactionFlow())//分态显示金币状态
                {
                    case DELETE://删除
                    case WAITING_FOR_ACCEPTANCE://待接单
                    case WAITING_FOR_PAYMENT://待支付
                    case WAITING_FOR_DELIVERY://待发货
                    case WAITING_TO_RECEIVE://待收货
                    case TRADING_SUCCESS://成功
                        // Every state except TRADING_CLOSE shows the price followed by the coin
                        // suffix, for example a price of 120 gives "120金币", with the status text
                        // coloured purple.
                        StringUtils.initItemText(item_order_money,
                                new StringBuilder().append(item.getPrice()).append("金币").toString());
                        item_order_status.setTextColor(getResources().getColor(R.color.purple_1));
                        break;
                    // A closed trade replaces the price with a fixed refund message and colours
                    // the status red.
                    case TRADING_CLOSE://关闭
                        StringUtils.initItemText(item_order_money, "金币已退回");
                        item_order_status.setTextColor(getResources().getColor(R.color.red_1));
                        break;
                }
        		break;
            // Deposit mode lists three amounts: the full price, the deposit with its label and the
            // remaining amount from getNeed_pay.
            case subscribe://定金，尾款
                item_order_subscribe_view = (LinearLayout)view.findViewById(R.id.item_order_subscribe_view);
                item_order_subscribe_money = (TextView)view.findViewById(R.id.item_order_subscribe_money);
                item_order_payment = (TextView)view.findViewById(R.id.item_order_payment);
                item_order_residual_payment = (TextView)view.findViewById(R.id.item_order_residual_payment);

                item_order_subscribe_view.setVisibility(View.VISIBLE);
                StringUtils.initItemText(item_order_subscribe_money,
                        new StringBuilder().append(item.getPrice()).append("金币").toString());
                StringUtils.initItemText(item_order_payment,
                        new StringBuilder().append(item.getDeposit()).append("金币").append("(保证金)").toString());
                StringUtils.initItemText(item_order_residual_payment,
                        new StringBuilder().append(item.getNeed_pay()).append("金币").toString());
                break;
            // Bond mode shows only the deposit, used while waiting for the seller to accept.
            case bond://保证金
                item_order_money_bond_view = (LinearLayout)view.findViewById(R.id.item_order_money_bond_view);
                item_order_money_bond = (TextView)view.findViewById(R.id.item_order_money_bond);

                item_order_money_bond_view.setVisibility(View.VISIBLE);
                StringUtils.initItemText(item_order_money_bond,
                        new StringBuilder().append(item.getDeposit()).append("金币").append("(保证金)").toString());
                break;
        }
        sale_user_name = (TextView)view.findViewById(R.id.sale_user_name);
        item_order_seller_avatar = (ImageView)view.findViewById(R.id.item_order_seller_avatar);
        item_order_seller_name = (TextView)view.findViewById(R.id.item_order_seller_name);

        // The order time is stored as a numeric string of seconds; it is multiplied by 1000 to get
        // milliseconds before formatting, and an empty value leaves the time text untouched.
        if(!StringUtils.isEmpty(item.getOrder_dateline()))
            item_order_time.setText(TimeUtil.timeLongToYMDHM(1000l * Integer.valueOf(item.getOrder_dateline())));
        StringUtils.initItemText(item_order_code, item.getOrder_id());
        StringUtils.initItemText(item_order_status, item.getStatus_flow_name());
        sale_user_name.setText("买家信息");
        // The person block is labelled as buyer information and shows the buyer's avatar and name,
        // even though the view ids name a seller.
        CommonTool.initCircleImageView(getImageLoader(), item_order_seller_avatar, item.getBuyer_avatar(), item.getBuyerid());
        StringUtils.initItemText(item_order_seller_name, item.getBuyername());

        // The order is put on the avatar's tag so its click handler can read the buyer id and open
        // that user's profile page.
        item_order_seller_avatar.setTag(item);
        item_order_seller_avatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ConcernsGoodsItem goodsItem = (ConcernsGoodsItem) view.getTag();
                Intent intentUser = new Intent(getThis(), FragmentBaseHinge.class);
                IntentFragmentMethod method = new IntentFragmentMethod(ActivityFragmentEnum.user_info, goodsItem.getBuyerid());
                intentUser.putExtra("intent", method);
                startActivity(intentUser);
            }
        });
        return view;
    }

    /**
     * --物流
     */
    private View shipmentsInfo(ConcernsGoodsItem item)
    {
        View view = LayoutInflater.from(this).inflate(R.layout.goods_order_details_item_shipments_info, null);

        item_shipments_info_title = (TextView)view.findViewById(R.id.item_shipments_info_title);
        item_shipments_info_code = (TextView)view.findViewById(R.id.item_shipments_info_code);
        item_shipments_info_time = (TextView)view.findViewById(R.id.item_shipments_info_time);

        boolean expressEmpty = StringUtils.isEmpty(item.getOrder_express_name());//订单的物流公司名称为空，显示默认物流

        // When the order carries no courier name of its own, the default courier name from
        // getExpress_name is shown instead.
        StringUtils.initItemText(item_shipments_info_title, expressEmpty? item.getExpress_name() : item.getOrder_express_name());
        StringUtils.initItemText(item_shipments_info_code, item.getExpress_id());
		// The shipping-time row is always hidden in this screen.
		item_shipments_info_time.setVisibility(View.GONE);
        return view;
    }

    /**
     * --收货
     */
    private View receivingInfo(ConcernsGoodsItem item)
    {
        View view = LayoutInflater.from(this).inflate(R.layout.goods_order_details_item_receiving_info, null);

        item_receiving_info_name = (TextView)view.findViewById(R.id.item_receiving_info_name);
        item_receiving_info_tel = (TextView)view.findViewById(R.id.item_receiving_info_tel);
        item_receiving_info_adder = (TextView)view.findViewById(R.id.item_receiving_info_adder);
        item_receiving_info_code = (TextView)view.findViewById(R.id.item_receiving_info_code);

        StringUtils.initItemText(item_receiving_info_name, item.getRecvname());
        StringUtils.initItemText(item_receiving_info_tel, item.getRecvtel());
        StringUtils.initItemText(item_receiving_info_adder, item.getRecvaddr());
        StringUtils.initItemText(item_receiving_info_code, item.getRecvzip());
        return view;
    }

    /**
     * --定制需求
     */
    private View subscribeDemand(ConcernsGoodsItem item)
    {
        View view = LayoutInflater.from(this).inflate(R.layout.goods_order_details_item_subscribe_demand, null);

        item_subscribe_demand_content = (TextView)view.findViewById(R.id.item_subscribe_demand_content);

        StringUtils.initItemText(item_subscribe_demand_content, item.getMade_desc());

        return view;
    }

    /**
     * --公品
     */
    private View goodsInfo(ConcernsGoodsItem item)
    {
        View view = LayoutInflater.from(this).inflate(R.layout.goods_order_details_item_goods_info, null);
        goods_info_view = (LinearLayout)view.findViewById(R.id.goods_info_view);
        item_goods_info_photo = (ImageView)view.findViewById(R.id.item_goods_info_photo);
        item_goods_info_title = (TextView)view.findViewById(R.id.item_goods_info_title);
        item_goods_info_content = (TextView)view.findViewById(R.id.item_goods_info_content);

		// The photo fills the screen width minus 20 times initMetrics(), at a 4:3 ratio; for
		// example a width of 1080 and a metric of 3 give 1020 by 765, the height computed on the
		// int-cast width.
		float photoWidth = initScreenW() - 20 * initMetrics();
		CommonTool.initViewPhotoLinearLayout(getImageLoader(), item_goods_info_photo, item.getPhoto(), (int) photoWidth, (int) photoWidth * 3 / 4);
        StringUtils.initItemText(item_goods_info_title, item.getSubject());
        StringUtils.initItemText(item_goods_info_content, item.getContent_text());

        goods_info_view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the card opens the goods detail page with the order's goods marked as
                // already sold.
                if(item!=null){
                    IntentDataMethod<SaleStatus, ConcernsGoodsItem> method =
                            new IntentDataMethod<SaleStatus, ConcernsGoodsItem>(SaleStatus.already_sold , item);
                    Intent intent = new Intent(getThis() , ItemGoodsDetailActivity.class);
                    intent.putExtra("intent", method);
                    startActivity(intent);
                }
            }
        });
        return view;
    }

    /**
     *--显示定制图片翻页
     * @param isPrivacy 是私定
     */
    private View goodsInfoSubscribe(ConcernsGoodsItem item , boolean isPrivacy)
    {
        View view = LayoutInflater.from(this).inflate(R.layout.goods_order_details_item_goods_info_subscribe, null);

        itemGoodsPicturePager = (ViewPager)view.findViewById(R.id.item_goods_info_subscribe_pager);
        item_goods_info_subscribe_count = (TextView)view.findViewById(R.id.item_goods_info_subscribe_count);
        item_goods_info_subscribe_title = (TextView)view.findViewById(R.id.item_goods_info_subscribe_title);
        item_goods_info_subscribe_content = (TextView)view.findViewById(R.id.item_goods_info_subscribe_content);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The pager height is three quarters of the screen width, for example 1080 gives 810, so
        // the pages keep a 4:3 shape.
        params.height = initScreenW() * 3 / 4;
        itemGoodsPicturePager.setLayoutParams(params);

        initGoodsSubscribePhotoPager(item, itemGoodsPicturePager);

        // Every call in this class passes true, which hides the title and shows the private
        // inventory text prefixed with a fixed label instead of the body text.
        item_goods_info_subscribe_title.setVisibility(isPrivacy? View.GONE :View.VISIBLE);
        item_goods_info_subscribe_title.setText(item.getSubject());
        item_goods_info_subscribe_content.setText(isPrivacy? new StringBuilder().append("私品清单 ").append(item.getInventory()).toString() : item.getContent_text());
        return view;
    }

    private void initGoodsSubscribePhotoPager(ConcernsGoodsItem data, ViewPager pager)
    {
        if(data.getPhotos() != null && !data.getPhotos().isEmpty())
        {
            // One ImageView is built per photo up front; the adapter later adds and removes these
            // same views instead of creating new ones.
            final ArrayList<PhotosItem> photos = data.getPhotos();
            List<View> photoItems = new ArrayList<>();

            for (int i = 0; i < photos.size(); i++) {
                ImageView imageView = initGoodsSubscribePhotoItem(photos.get(i).getPhoto());
                // The loop index is copied into a final local so each click handler remembers
                // which photo it belongs to.
                final int finalI = i;
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //显示大图滑动
                        Intent intent = new Intent(getThis(), PictureSlideActivity.class);
                        // Every click sends the whole photo list, rebuilt as PictureItem objects,
                        // so the full-screen viewer can swipe through all pictures starting at the
                        // tapped index.
                        intent.putExtra("photo",new ArrayList<PictureItem>(){//传递大图数据
                            {
                                for(PhotosItem photo : photos) add(new PictureItem(photo.getPhoto()));
                            }
                        });
                        intent.putExtra("index", finalI);
                        startActivity(intent);
                    }
                });
                photoItems.add(imageView);
            }
            pager.setAdapter(new PictureAdapter(photoItems));
            // The page listener rewrites the counter whenever the user swipes, keeping it in step
            // with the visible page.
            pager.setOnPageChangeListener(new GoodsPhotoPagerChangeListener(item));
            // The pager starts on the first photo, and the counter is initialised to match it.
            pager.setCurrentItem(0);//第一张封面图

            //初始某个图索引
            initCountIndex(data.getPhotos(), 0);
        }else{
            // With no photos the pager stays empty and only a short toast is shown.
            showToast("null==photo");
        }
    }

    private ImageView initGoodsSubscribePhotoItem(String url)
    {
        ImageView view = new ImageView(this);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setBackgroundResource(R.drawable.pic_loading);

        // Each page image is requested at the same 4:3 size as the cover card, computed from
        // screen width minus 20 times initMetrics().
        float photoWidth = initScreenW() - 20 * initMetrics();
        CommonTool.initViewPhoto(getImageLoader(), view, url, (int) photoWidth, (int) photoWidth * 3 / 4 );
        return view;
    }

    /**
     * --图片索引/总数 样式
     * @param photos 图片
     * @param index 当前索引
     */
    private void initCountIndex(ArrayList<PhotosItem> photos, int index)
    {
        // Builds the "current/total" counter, for example index 0 of 5 photos gives "1/5".
        String source = new StringBuilder().append(index + 1).append("/").append(photos.size()).toString();
        SpannableString msp = new SpannableString(source);
        // The part before the slash uses TextType14 and the part after it TextType10; with "1/5"
        // that is the "1" at positions 0 to 1 and the "5" at positions 2 to 3.
        msp.setSpan(new TextAppearanceSpan(this,R.style.TextType14),0,source.indexOf("/"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp.setSpan(new TextAppearanceSpan(this,R.style.TextType10),source.indexOf("/") + 1, source.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        item_goods_info_subscribe_count.setText(msp, TextView.BufferType.SPANNABLE);
    }

    private View myEvaluation(ConcernsGoodsItem item)
    {
        View view = LayoutInflater.from(this).inflate(R.layout.goods_order_details_item_my_evaluation, null);
        my_evaluation_star_view = (LinearLayout)view.findViewById(R.id.my_evaluation_star_view);
        my_evaluation_star_content = (TextView)view.findViewById(R.id.my_evaluation_star_content);

        // The first getScore() star views are disabled to mark the rating, for example a score of
        // 3 disables children 0, 1 and 2.
        for(int i = 0; i < item.getScore(); i++)
        {
            my_evaluation_star_view.getChildAt(i).setEnabled(false);
        }

        StringUtils.initItemText(my_evaluation_star_content, item.getRemark());

        return view;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the intent carried no order the screen reports it and closes.
        if(item == null)
        {
            showToast("null == item");
            finish();
        }
    }

    /**
     * --按钮弹出
     * @param items 文本数据
     *
     */
    private void rightOnClick(ArrayList<DialogButtonItem> items)
    {
        DialogUtil.dialogMoreButtons(GoodsOrderDetails_Seller.this, items, new Callback<DialogButtonItem>() {
            @Override
            public void call(DialogButtonItem... values) {
                // Only the first value is used; its string resource id identifies which dialog
                // button was chosen.
                DialogButtonItem value = values[0];
                switch (value.getRid())
                {
                    case R.string.contact_the_buyer://联系买家
                        Intent intentChat = new Intent(getThis(), ChatActivity.class);
                        intentChat.putExtra("username", JabberUtil.toUsername(item.getBuyerid())); //增加两个参数,买方jid，和买方的昵称
                        intentChat.putExtra("name", item.getBuyername());

                        startActivity(intentChat);
                        break;
                    case R.string.shipments://发货
                        Intent shipmentsIntent = new Intent(getThis(), GoodsShipmentsActivity.class);
                        shipmentsIntent.putExtra("item", item);
                        startActivity(shipmentsIntent);
                        break;
                    // Reminding the buyer to confirm receipt sends the rate alert type, while the
                    // payment reminder below sends the pay type.
                    case R.string.remind_receiving:
                        orderBuyersTransactionAlerts(item.getOrder_id(), TransactionAlerts.rate);
                        break;
                    case R.string.remind_payment_tail://提醒支付尾款
                        orderBuyersTransactionAlerts(item.getOrder_id(), TransactionAlerts.pay);
                        break;
                    case R.string.complaints://投诉买家
                        Intent intentReport = new Intent(getThis(), ReportActivity.class);
                        intentReport.putExtra("author_id", item.getBuyerid() );
                        intentReport.putExtra("msg", "");
                        startActivity(intentReport);
                        break;
                    case R.string.close_trading:// 关闭交易
                        // Both close options go through the same confirmation, differing only in
                        // the tip text and confirm label.
                        closeOrder(R.string.close_trading_tips,R.string.close_trading);
                        break;
                    case R.string.accept_subscribe://接单定金
                        Intent subscribeIntent = new Intent(getThis(), GoodsAcceptSubscribe.class);
                        subscribeIntent.putExtra("item", item);
                        startActivity(subscribeIntent);
                        break;
                    case R.string.close_subscribe://关闭定金交易
                        closeOrder(R.string.close_subscribe_tips,R.string.close_order);
                        break;
                    case R.string.custom_tutorial_seller://定制教程
                        toWebActivity(ToWebCat.goods_seller_rule);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * --卖家关闭订单
     * @param reason 原因
     * @param close 标签
     */
    private void closeOrder(int reason,int close)
    {
        DialogUtil.tipsDialog(getThis(), R.string.tips, reason,
                R.string.cancel, close, new Callback<Boolean>() {
                    @Override
                    public void call(Boolean... values) {
                        // Only a confirmed dialog cancels the order; declining does nothing.
                        if(values[0])
                        {
                            cancelItemGoodsTransaction(item);
                            return;
                        }
                    }
                });
    }

    /**
     * --提醒买家
     *
     */
    private void orderBuyersTransactionAlerts(final String orderId, final TransactionAlerts alerts)
    {
        // Sends the reminder in the background behind a progress dialog and shows the server
        // message whatever the outcome.
        InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {

            @Override
            protected void onPreExecute() {
                showProgressDialog(R.string.loading, false, null);
            }

            @Override
            protected Result doInBackground(Object... params) {
                return NetAccess.orderBuyersTransactionAlerts(orderId , alerts);
            }

            @Override
            protected void onPostExecute(Result result) {
                hideProgressDialog();
                showToast(result.getMsg());
            }
        });
    }

    /**
     * --注册订单状态更新广播
     */
    private void initReceiver()
    {
        receiver = new UpdateOrderStatusReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.obtelor.yaoji.ORDER_STATUS_UPDATE");
        // The filter is given an explicit priority for ordered delivery of this action.
        intentFilter.setPriority(369);
        registerReceiver(receiver, intentFilter);
    }

    private void updateGoodsOrder(final boolean update)
    {
        InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {
            @Override
            protected void onPreExecute() {
                showProgressDialog(R.string.loading, false, null);
            }

            @Override
            protected Result doInBackground(Object... params) {
                // The order is refetched by its id, so the current item must already hold a valid
                // id.
                return NetAccess.initGoodsDetails(String.valueOf(item.getId()));
            }

            @Override
            protected void onPostExecute(Result result) {
                hideProgressDialog();

                if(result.isDataSuccess())
                {
                    item  = (ConcernsGoodsItem)result.getData();
                    // initOrder only appends sections, so the container is cleared first to avoid
                    // showing old and new sections together.
                    orderInfoContainer.removeAllViews();
                    initOrder(item);
                    //刷新定制私品列表状态
                    if(update){
                        // After a broadcast-driven refresh, the updated order is passed on so a
                        // seller's goods list can update its entry.
                        Intent intent = new Intent("com.obtelor.yaoji.GOODS_STATUS_UPDATE_SELLER");
                        intent.putExtra("updateItem", item);
                        instanceBroadcast().sendBroadcast(intent);
                    }
                }else{
                    showToast(result.getMsg());
                }
            }
        });
    }

    private class UpdateOrderStatusReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again even though the filter already limits it, so only this
            // exact action triggers a refresh.
            if(TextUtils.equals(intent.getAction(), "com.obtelor.yaoji.ORDER_STATUS_UPDATE"))
            {
                updateGoodsOrder(true);
            }
        }
    }

    /**
     * --提醒收货
     */
    private ArrayList<DialogButtonItem> remindReceivingDialog()
    {
        // Each dialog builder returns the button list for one status; the string id of each button
        // is what rightOnClick switches on.
        return new ArrayList<DialogButtonItem>()
        {{
            add(new DialogButtonItem(R.string.contact_the_buyer, R.drawable.bg_select_white_purple, R.drawable.text_select_gray_white));
            add(new DialogButtonItem(R.string.remind_receiving, R.drawable.bg_select_white_purple, R.drawable.text_select_gray_white));
            add(new DialogButtonItem(R.string.complaints, R.drawable.bg_select_white_purple, R.drawable.text_select_gray_white));
        }};
    }

    /**
     * --投诉买家
     */
    private ArrayList<DialogButtonItem> complaintsDialog()
    {
        return new ArrayList<DialogButtonItem>()
        {{
            add(new DialogButtonItem(R.string.contact_the_buyer, R.drawable.bg_select_white_purple, R.drawable.text_select_gray_white));
            add(new DialogButtonItem(R.string.complaints, R.drawable.bg_select_white_purple, R.drawable.text_select_gray_white));
        }};
    }

    /**
     * --待接单
     */
    private ArrayList<DialogButtonItem> remindAcceptOrderDialog()
    {
        return new ArrayList<DialogButtonItem>()
        {{
            add(new DialogButtonItem(R.string.contact_the_buyer, R.drawable.bg_select_white_purple, R.drawable.text_select_gray_white));
            add(new DialogButtonItem(R.string.accept_subscribe, R.drawable.bg_select_white_purple, R.drawable.text_select_gray_white));
            add(new DialogButtonItem(R.string.close_subscribe, R.drawable.bg_select_white_purple, R.drawable.text_select_gray_white));
            add(new DialogButtonItem(R.string.custom_tutorial_seller, R.drawable.bg_select_white_purple, R.drawable.text_select_gray_white));//定制教程
        }};
    }

    /**
     * --提醒支付尾款
     */
    private ArrayList<DialogButtonItem> remindPaymentTailDialog()
    {
        return new ArrayList<DialogButtonItem>()
        {{
            add(new DialogButtonItem(R.string.contact_the_buyer, R.drawable.bg_select_white_purple, R.drawable.text_select_gray_white));
            add(new DialogButtonItem(R.string.remind_payment_tail, R.drawable.bg_select_white_purple, R.drawable.text_select_gray_white));
            add(new DialogButtonItem(R.string.complaints, R.drawable.bg_select_white_purple, R.drawable.text_select_gray_white));
            add(new DialogButtonItem(R.string.close_trading, R.drawable.bg_select_white_purple, R.drawable.text_select_gray_white));
        }};
    }

    /**
     * --待发货
     */
    private ArrayList<DialogButtonItem> sellerShipmentsDialog()
    {
        return new ArrayList<DialogButtonItem>()
        {{
            add(new DialogButtonItem(R.string.contact_the_buyer, R.drawable.bg_select_white_purple, R.drawable.text_select_gray_white));
            add(new DialogButtonItem(R.string.shipments, R.drawable.bg_select_white_purple, R.drawable.text_select_gray_white));
            add(new DialogButtonItem(R.string.complaints, R.drawable.bg_select_white_purple, R.drawable.text_select_gray_white));
            add(new DialogButtonItem(R.string.close_trading, R.drawable.bg_select_white_purple, R.drawable.text_select_gray_white));
        }};
    }

    /**
     * --卖家关闭订单
     */
    private void cancelItemGoodsTransaction(final ConcernsGoodsItem goodsItem)
    {
        InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {

            @Override
            protected void onPreExecute() {
                showProgressDialog(R.string.loading, false, null);
            }

            @Override
            protected Result doInBackground(Object... params) {
                // Closes the order on the server with a fixed seller-close reason text.
                return NetAccess.cancelItemGoodsTransaction(goodsItem.getOrder_id(), "卖家关闭订单");
            }

            @Override
            protected void onPostExecute(Result result) {
                hideProgressDialog();
                showToast(result.getMsg());

                //更新订单状态
                if(result.isSuccess())
                {
                    // On success the status broadcast reaches this screen's own receiver, which
                    // refetches and redraws the order.
                    sendBroadcast(new Intent("com.obtelor.yaoji.ORDER_STATUS_UPDATE"));
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any exception from unregistering is swallowed so that closing the screen never fails
        // here.
        try {
            unregisterReceiver(receiver);
        }catch (Exception e){}
    }

    /**
     * --定制私品图片滑动
     */
    class PictureAdapter extends PagerAdapter{

        /**
         * The prebuilt photo views, one per page, in display order.
         */
        List<View> photoItems;

        PictureAdapter(){}

        PictureAdapter(List<View> photoItems)
        {
            this.photoItems = photoItems;
        }

        @Override
        public int getCount() {
            return photoItems.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are keyed by the view itself, so identity comparison is enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing and re-adding the same prebuilt view lets pages be recycled without
            // rebuilding images.
            container.removeView(photoItems.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(photoItems.get(position));
            return photoItems.get(position);
        }
    }

    private class GoodsPhotoPagerChangeListener implements ViewPager.OnPageChangeListener
    {

        /**
         * The order whose photo list sizes the counter; it is fixed when the listener is created.
         */
        ConcernsGoodsItem item;

        private GoodsPhotoPagerChangeListener(ConcernsGoodsItem item)
        {
            this.item = item;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        /**
         * On each page change the counter is redrawn for the new index, for example page 2 of 4
         * shows "3/4".
         */
        @Override
        public void onPageSelected(int position) {
            //图片总数 第几个
            initCountIndex(item.getPhotos(), position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    private enum ShowMoney
    {
        /**
         * Chooses which money rows orderInfo shows.
         */
        def, subscribe, bond //普通金币， 定金与尾款， 保证金
    }
}
