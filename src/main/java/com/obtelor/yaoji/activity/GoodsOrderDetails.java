/*
 * Shows one goods order to the buyer and offers the actions that fit its stage. onCreate reads a
 * serialized ConcernsGoodsItem from the launching intent, registers a receiver for order-status
 * broadcasts and, when an item was passed, fetches fresh order data in the background. Each
 * successful fetch replaces item, clears orderInfoContainer and hands the new item to initOrder,
 * which stacks section views chosen by the order's transaction stage. Every section builder
 * inflates its own layout, stores that layout's widgets in activity fields and fills them from the
 * item. The title bar's right button and the bottom nextAction button lead to option dialogs,
 * buyer reminders sent over the network, or the payment, receipt, chat and report screens.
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
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.custom_view.view.CircleImageView;
import com.obtelor.yaoji.domain.ConcernsGoodsItem;
import com.obtelor.yaoji.domain.DialogButtonItem;
import com.obtelor.yaoji.domain.Enum.ActivityFragmentEnum;
import com.obtelor.yaoji.domain.Enum.SaleStatus;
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

import me.mivador.core.util.InternetUtil;
import me.mivador.core.util.StringUtils;
import me.mivador.core.util.TimeUtil;

/**
 * Activity that keeps the order being shown in item. Handlers read either that field or a copy of
 * the order attached to a view as its tag.
 */
public class GoodsOrderDetails extends Base {

    private TopTitleBar topBar;
    private LinearLayout orderInfoContainer;
    /**
     * Bottom action button. initNextView stores the order in its tag, and nextListener reads the
     * tag rather than the field.
     */
    private TextView nextAction;

    /**
     * Order being shown. It starts as the intent extra, is replaced after each successful refresh
     * in updateGoodsOrder, and is read by barListener and rightOnClick when they build dialogs and
     * intents.
     */
    private ConcernsGoodsItem item;
    /**
     * Registered in initReceiver during onCreate and unregistered in onDestroy.
     */
    UpdateOrderStatusReceiver receiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_order_details_layout);

        // The extra must hold a ConcernsGoodsItem. If it is absent, item stays null, no fetch is
        // started and onResume closes the screen.
        item = (ConcernsGoodsItem) getIntent().getSerializableExtra("item");

        // Registered before the first fetch, so a status broadcast that arrives while the screen
        // is open triggers a refresh.
        initReceiver();

        initBarUi();

        orderInfoContainer = (LinearLayout) findViewById(R.id.order_info_container);

        nextAction = (TextView) findViewById(R.id.next_action);
        // The listener is attached before any order data exists. It only acts once initNextView
        // has tagged the button with an order.
        nextAction.setOnClickListener(nextListener);

        // The first load passes false, so it does not re-broadcast the updated item. Only the id
        // of the passed item is used to fetch the full order.
        if (item != null) {
            updateGoodsOrder(false);
        }
    }

    /**
     * Appends section views to orderInfoContainer, top to bottom, according to the stage that
     * isTransactionFlow returns, and shows or hides nextAction. Each call only adds views, so
     * updateGoodsOrder clears the container before calling it.
     */
    private void initOrder(ConcernsGoodsItem goodsItem) {
        switch (goodsItem.isTransactionFlow()) {
            //已删除
            case DELETE:
                // A deleted order closes the screen and hides the bottom button.
                finish();
                nextAction.setVisibility(View.GONE);
                break;
            //等待接单
            case WAITING_FOR_ACCEPTANCE:
                // While the seller has not yet accepted, the money block is shown in bond mode, so
                // only the deposit is listed. The custom demand follows, and the bottom button
                // stays hidden.
                nextAction.setVisibility(View.GONE);
                orderInfoContainer.addView(orderInfo(goodsItem, ShowMoney.bond));

                orderInfoContainer.addView(subscribeDemand(goodsItem));
                break;
            //等待支付尾款
            case WAITING_FOR_PAYMENT:
                // The button reads pay-tail and carries this order, so nextListener opens the
                // tail-payment screen. The money block uses subscribe mode to list the price, the
                // deposit and the amount still owed.
                initNextView(goodsItem, R.string.payment_tail, View.VISIBLE);
                orderInfoContainer.addView(orderInfo(goodsItem, ShowMoney.subscribe));

                orderInfoContainer.addView(subscribeDemand(goodsItem));

                // Photo sections are added only when the photo list is non-empty. A private item
                // gets the paged picture list, any other item gets the single-photo goods card.
                if (goodsItem.getPhotos() != null && !goodsItem.getPhotos().isEmpty()) {
                    if (goodsItem.isPrivacy())
                        orderInfoContainer.addView(goodsInfoSubscribe(goodsItem, true));
                    else
                        orderInfoContainer.addView(goodsInfo(goodsItem));
                }
                break;
            //等待发货
            case WAITING_FOR_DELIVERY:
                // While waiting for delivery, a private order shows its custom demand before the
                // receiving address. A public order shows the address and then the goods card.
                nextAction.setVisibility(View.GONE);
                //订单信息
                orderInfoContainer.addView(orderInfo(goodsItem, ShowMoney.def));
                if (goodsItem.isPrivacy()) {
                    //定制需求
                    orderInfoContainer.addView(subscribeDemand(goodsItem));
                    //收货信息
                    orderInfoContainer.addView(receivingInfo(goodsItem));
                    //私品清单
                    if (goodsItem.getPhotos() != null && !goodsItem.getPhotos().isEmpty())
                        orderInfoContainer.addView(goodsInfoSubscribe(goodsItem, true));
                } else {
                    //收货信息
                    orderInfoContainer.addView(receivingInfo(goodsItem));
                    //商品信息
                    if (goodsItem.getPhotos() != null && !goodsItem.getPhotos().isEmpty())
                        orderInfoContainer.addView(goodsInfo(goodsItem));
                }
                break;
            //商品物流
            case WAITING_TO_RECEIVE:
                // Once the goods are shipped, the button offers confirm-receipt, and the shipment
                // section with courier name and tracking code sits right under the order info.
                initNextView(goodsItem, R.string.confirm_receiving, View.VISIBLE);
                //订单信息
                orderInfoContainer.addView(orderInfo(goodsItem, ShowMoney.def));
                //物流单号
                orderInfoContainer.addView(shipmentsInfo(goodsItem));
                if (goodsItem.isPrivacy()) {
                    //定制需求
                    orderInfoContainer.addView(subscribeDemand(goodsItem));
                    //收货信息
                    orderInfoContainer.addView(receivingInfo(goodsItem));
                    //私品清单
                    if (goodsItem.getPhotos() != null && !goodsItem.getPhotos().isEmpty())
                        orderInfoContainer.addView(goodsInfoSubscribe(goodsItem, true));
                } else {
                    //收货信息
                    orderInfoContainer.addView(receivingInfo(goodsItem));
                    //商品信息
                    if (goodsItem.getPhotos() != null && !goodsItem.getPhotos().isEmpty())
                        orderInfoContainer.addView(goodsInfo(goodsItem));
                }
                break;
            //交易成功
            case TRADING_SUCCESS:
                // A successful trade ends with the buyer's evaluation in both branches. Here the
                // public branch adds the goods card without checking the photo list.
                nextAction.setVisibility(View.GONE);
                //订单信息
                orderInfoContainer.addView(orderInfo(goodsItem, ShowMoney.def));
                //物流信息
                orderInfoContainer.addView(shipmentsInfo(goodsItem));
                if (goodsItem.isPrivacy()) {
                    //定制需求
                    orderInfoContainer.addView(subscribeDemand(goodsItem));
                    //收货信息
                    orderInfoContainer.addView(receivingInfo(goodsItem));
                    //私品清单
                    if (goodsItem.getPhotos() != null && !goodsItem.getPhotos().isEmpty())
                        orderInfoContainer.addView(goodsInfoSubscribe(goodsItem, true));
                    //我的评价
                    orderInfoContainer.addView(myEvaluation(goodsItem));
                } else {
                    //收货信息
                    orderInfoContainer.addView(receivingInfo(goodsItem));
                    //商品信息
                    orderInfoContainer.addView(goodsInfo(goodsItem));
                    //我的评价
                    orderInfoContainer.addView(myEvaluation(goodsItem));
                }
                break;
            //交易关闭
            case TRADING_CLOSE:
                // For a closed trade, orderInfo in def mode states that the coins were returned
                // and colours the status red.
                nextAction.setVisibility(View.GONE);
                //订单信息
                orderInfoContainer.addView(orderInfo(goodsItem, ShowMoney.def));
                if (goodsItem.isPrivacy()) {
                    //定制需求
                    orderInfoContainer.addView(subscribeDemand(goodsItem));
                }

                // This outer if has no braces, so the photo check guards the whole inner if/else
                // that follows.
                if (goodsItem.getPhotos() != null && !goodsItem.getPhotos().isEmpty())
                    if (goodsItem.isPrivacy()) {
                        //私品清单
                        orderInfoContainer.addView(goodsInfoSubscribe(goodsItem, true));
                    } else {
                        orderInfoContainer.addView(goodsInfo(goodsItem));
                    }
                break;
        }
    }

    /**
     * The tag is set together with the label, so a later click acts on the same order the label
     * was built for.
     */
    private void initNextView(ConcernsGoodsItem goodsItem, int rtitle, int visibility) {
        nextAction.setTag(goodsItem);
        nextAction.setText(rtitle);
        nextAction.setVisibility(visibility);
    }

    /**
     * Both sides of the title bar share barListener, which tells them apart by the clicked view's
     * id.
     */
    private void initBarUi() {
        topBar = (TopTitleBar) findViewById(R.id.title_bar_view);
        topBar.setLeftLayoutClickListener(barListener);
        topBar.setRightLayoutClickListener(barListener);
    }

    /**
     * These widget fields are overwritten each time orderInfo inflates a new section, so they
     * always point at the most recent section.
     */
    private TextView item_order_time;
    private TextView item_order_code;
    private TextView item_order_status;
    private LinearLayout item_order_money_view;
    private TextView item_order_money;
    private LinearLayout item_order_subscribe_view;
    private TextView item_order_subscribe_money;
    private TextView item_order_payment;
    private TextView item_order_residual_payment;

    private LinearLayout item_order_money_bond_view;
    private TextView item_order_money_bond;

    /**
     * Selects the money block that orderInfo reveals. def shows the price, or the refund notice
     * for a closed trade. subscribe shows price, deposit and remaining payment. bond shows only
     * the deposit.
     */
    private enum ShowMoney {
        def, subscribe, bond
    }

    private CircleImageView item_order_seller_avatar;
    private TextView item_order_seller_name;

    /**
     * 订单信息
     */
    private View orderInfo(final ConcernsGoodsItem item, final ShowMoney showMoney) {
        // Inflated with no parent, so the root's layout attributes from XML are dropped and the
        // container's default params apply when addView is called.
        View view = LayoutInflater.from(this).inflate(R.layout.goods_order_details_item_order_info, null);
        item_order_time = (TextView) view.findViewById(R.id.item_order_time);
        item_order_code = (TextView) view.findViewById(R.id.item_order_code);
        item_order_status = (TextView) view.findViewById(R.id.item_order_status);

        // Only the block for the chosen mode is looked up and made visible. The other blocks keep
        // whatever visibility the layout gives them.
        switch (showMoney) {
            case def:
                item_order_money_view = (LinearLayout) view.findViewById(R.id.item_order_money_view);
                item_order_money = (TextView) view.findViewById(R.id.item_order_money);
                item_order_money_view.setVisibility(View.VISIBLE);

                // In def mode every stage except closed shows the price followed by the coin unit
                // and a purple status. A closed trade shows the returned-coins text with a red
                // status.
                switch (item.isTransactionFlow()) {
                    case DELETE:
                    case WAITING_FOR_ACCEPTANCE:
                    case WAITING_FOR_PAYMENT:
                    case WAITING_FOR_DELIVERY:
                    case WAITING_TO_RECEIVE:
                    case TRADING_SUCCESS:
                        // For example, a price of 120 gives the text 120 followed by the coin
                        // unit.
                        StringUtils.initItemText(item_order_money, item.getPrice() + "金币");
                        item_order_status.setTextColor(getResources().getColor(R.color.purple_1));
                        break;
                    case TRADING_CLOSE:
                        StringUtils.initItemText(item_order_money, "金币已退回");
                        item_order_status.setTextColor(getResources().getColor(R.color.red_1));
                        break;
                }

                break;
            case subscribe:
                item_order_subscribe_view = (LinearLayout) view.findViewById(R.id.item_order_subscribe_view);
                item_order_subscribe_money = (TextView) view.findViewById(R.id.item_order_subscribe_money);
                item_order_payment = (TextView) view.findViewById(R.id.item_order_payment);
                item_order_residual_payment = (TextView) view.findViewById(R.id.item_order_residual_payment);
                item_order_subscribe_view.setVisibility(View.VISIBLE);

                // All three amounts are read directly from the item and only have the coin unit
                // appended. Nothing is computed here, so the remaining payment is whatever
                // getNeed_pay returns.
                StringUtils.initItemText(item_order_subscribe_money, item.getPrice() + "金币");
                StringUtils.initItemText(item_order_payment, item.getDeposit() + "金币(保证金)");
                StringUtils.initItemText(item_order_residual_payment, item.getNeed_pay() + "金币");
                break;
            case bond:
                item_order_money_bond_view = (LinearLayout) view.findViewById(R.id.item_order_money_bond_view);
                item_order_money_bond = (TextView) view.findViewById(R.id.item_order_money_bond);
                item_order_money_bond_view.setVisibility(View.VISIBLE);

                StringUtils.initItemText(item_order_money_bond, item.getDeposit() + "金币(保证金)");
                break;
        }

        item_order_seller_avatar = (CircleImageView) view.findViewById(R.id.item_order_seller_avatar);
        item_order_seller_name = (TextView) view.findViewById(R.id.item_order_seller_name);

        // The dateline is a string of seconds. It is parsed as an int and multiplied by 1000L, so
        // the product is computed as a long in milliseconds: "1500000000" becomes 1500000000000. A
        // non-numeric string makes Integer.valueOf throw NumberFormatException.
        if (!StringUtils.isEmpty(item.getOrder_dateline())) {
            item_order_time.setText(TimeUtil.timeLongToYMDHM(Integer.valueOf(item.getOrder_dateline())*1000L));
        }
        StringUtils.initItemText(item_order_code, item.getOrder_id());
        StringUtils.initItemText(item_order_status, item.getStatus_flow_name());

        // Loads the seller's avatar through the shared image loader, passing the seller id along
        // with the URL.
        CommonTool.initCircleImageView(getImageLoader(), item_order_seller_avatar, item.getSeller_avatar(), item.getSellerid());
        StringUtils.initItemText(item_order_seller_name, item.getSellername());
        // The avatar carries the order in its tag, so the click opens that seller's profile. It
        // does this through the fragment host, with the user_info entry and the seller id.
        item_order_seller_avatar.setTag(item);
        item_order_seller_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConcernsGoodsItem goodsItem = (ConcernsGoodsItem) view.getTag();
                Intent intentUser = new Intent(getThis(), FragmentBaseHinge.class);
                IntentFragmentMethod method = new IntentFragmentMethod(ActivityFragmentEnum.user_info, goodsItem.getSellerid());
                intentUser.putExtra("intent", method);
                startActivity(intentUser);
            }
        });

        return view;
    }

    private TextView item_shipments_info_title;
    private TextView item_shipments_info_code;
    private TextView item_shipments_info_time;

    /**
     * 物流信息
     */
    private View shipmentsInfo(ConcernsGoodsItem item) {
        View view = LayoutInflater.from(this).inflate(R.layout.goods_order_details_item_shipments_info, null);

        item_shipments_info_title = (TextView) view.findViewById(R.id.item_shipments_info_title);
        item_shipments_info_code = (TextView) view.findViewById(R.id.item_shipments_info_code);
        item_shipments_info_time = (TextView) view.findViewById(R.id.item_shipments_info_time);

        // The courier name stored on the order is preferred. When it is empty, the item's own
        // express name is shown instead.
        boolean expressEmpty = StringUtils.isEmpty(item.getOrder_express_name());

        StringUtils.initItemText(item_shipments_info_title, expressEmpty ? item.getExpress_name() : item.getOrder_express_name());
        StringUtils.initItemText(item_shipments_info_code, item.getExpress_id());
        // The shipment time row is always hidden, because no time is filled in here.
        item_shipments_info_time.setVisibility(View.GONE);

        return view;
    }

    private TextView item_receiving_info_name;
    private TextView item_receiving_info_tel;
    private TextView item_receiving_info_adder;
    private TextView item_receiving_info_code;

    /**
     * 收货信息
     */
    private View receivingInfo(ConcernsGoodsItem item) {
        View view = LayoutInflater.from(this).inflate(R.layout.goods_order_details_item_receiving_info, null);

        item_receiving_info_name = (TextView) view.findViewById(R.id.item_receiving_info_name);
        item_receiving_info_tel = (TextView) view.findViewById(R.id.item_receiving_info_tel);
        item_receiving_info_adder = (TextView) view.findViewById(R.id.item_receiving_info_adder);
        item_receiving_info_code = (TextView) view.findViewById(R.id.item_receiving_info_code);

        // Copies the recipient's name, phone, address and postal code straight from the order into
        // the receiving section.
        StringUtils.initItemText(item_receiving_info_name, item.getRecvname());
        StringUtils.initItemText(item_receiving_info_tel, item.getRecvtel());
        StringUtils.initItemText(item_receiving_info_adder, item.getRecvaddr());
        StringUtils.initItemText(item_receiving_info_code, item.getRecvzip());

        return view;
    }

    private TextView item_subscribe_demand_content;

    /**
     * 定制需求
     */
    private View subscribeDemand(ConcernsGoodsItem item) {
        View view = LayoutInflater.from(this).inflate(R.layout.goods_order_details_item_subscribe_demand, null);
        item_subscribe_demand_content = (TextView) view.findViewById(R.id.item_subscribe_demand_content);

        // Shows the buyer's custom request text as stored on the order.
        StringUtils.initItemText(item_subscribe_demand_content, item.getMade_desc());
        return view;
    }

    private LinearLayout goods_info_view;
    private ImageView item_goods_info_photo;
    private TextView item_goods_info_title;
    private TextView item_goods_info_content;

    /**
     * 商品信息
     */
    private View goodsInfo(final ConcernsGoodsItem item) {
        View view = LayoutInflater.from(this).inflate(R.layout.goods_order_details_item_goods_info, null);
        goods_info_view = (LinearLayout) view.findViewById(R.id.goods_info_view);
        item_goods_info_photo = (ImageView) view.findViewById(R.id.item_goods_info_photo);
        item_goods_info_title = (TextView) view.findViewById(R.id.item_goods_info_title);
        item_goods_info_content = (TextView) view.findViewById(R.id.item_goods_info_content);

        // The card width is the screen width minus 20 times initMetrics(), and the height is three
        // quarters of that. The int cast happens before the multiplication, so a width of 700.5
        // becomes 700 and the height becomes 700 * 3 / 4 = 525.
        float photoWidth = initScreenW() - 20 * initMetrics();
        CommonTool.initViewPhotoLinearLayout(getImageLoader(), item_goods_info_photo, item.getPhoto(), (int) photoWidth, (int) photoWidth * 3 / 4);

        StringUtils.initItemText(item_goods_info_title, item.getSubject());
        StringUtils.initItemText(item_goods_info_content, item.getContent_text());

        // Tapping the card opens the goods detail screen. The order is passed wrapped together
        // with the already_sold sale status.
        goods_info_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item != null) {
                    IntentDataMethod<SaleStatus, ConcernsGoodsItem> method = new IntentDataMethod<SaleStatus, ConcernsGoodsItem>(SaleStatus.already_sold, item);

                    Intent intent = new Intent(getThis(), ItemGoodsDetailActivity.class);
                    intent.putExtra("intent", method);
                    startActivity(intent);
                }
            }
        });

        return view;
    }

    private ViewPager itemGoodsPicturePager;
    private TextView item_goods_info_subscribe_count;
    private TextView item_goods_info_subscribe_title;
    private TextView item_goods_info_subscribe_content;

    /**
     * 私品清单
     */
    private View goodsInfoSubscribe(final ConcernsGoodsItem item, boolean subscribe) {
        // Builds the paged photo list. The pager height is set to three quarters of the screen
        // width, so 1080 gives 810.
        View view = LayoutInflater.from(this).inflate(R.layout.goods_order_details_item_goods_info_subscribe, null);

        itemGoodsPicturePager = (ViewPager) view.findViewById(R.id.item_goods_info_subscribe_pager);
        item_goods_info_subscribe_count = (TextView) view.findViewById(R.id.item_goods_info_subscribe_count);

        item_goods_info_subscribe_title = (TextView) view.findViewById(R.id.item_goods_info_subscribe_title);
        item_goods_info_subscribe_content = (TextView) view.findViewById(R.id.item_goods_info_subscribe_content);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.height = initScreenW() * 3 / 4;
        itemGoodsPicturePager.setLayoutParams(params);

        // Must run after the count and pager widgets are stored in fields, because the pager setup
        // writes the first counter through item_goods_info_subscribe_count.
        initGoodsSubscribePhotoPager(item, itemGoodsPicturePager);

        // With subscribe true, the title is hidden and the content shows the inventory after a
        // fixed label. With false, the title is shown with the plain content text.
        item_goods_info_subscribe_title.setVisibility(subscribe ? View.GONE : View.VISIBLE);
        item_goods_info_subscribe_title.setText(item.getSubject());
        item_goods_info_subscribe_content.setText(subscribe ? "私品清单 " + item.getInventory() : item.getContent_text());

        return view;
    }

    /**
     * Builds one ImageView per photo and feeds them to a PictureAdapter. Tapping photo k opens the
     * slide viewer with the full list and index k. The adapter and page listener are attached to
     * the itemGoodsPicturePager field, which goodsInfoSubscribe has just pointed at the new pager.
     */
    private void initGoodsSubscribePhotoPager(final ConcernsGoodsItem data, ViewPager pager) {
        if (null != data.getPhotos() && !data.getPhotos().isEmpty()) {
            final ArrayList<PhotosItem> photos = data.getPhotos();
            final List<View> photoItems = new ArrayList<>();
            for (int i = 0; i < photos.size(); i++) {
                ImageView imageView = initGoodsSubscribePhotoItem(photos.get(i).getPhoto());
                // Copies the loop index into a final local so the anonymous listener can capture
                // it.
                final int finalI = i;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getThis(), PictureSlideActivity.class);
                        // The picture list is rebuilt on every tap, using an anonymous ArrayList
                        // subclass whose initializer adds one PictureItem per photo URL.
                        intent.putExtra("photo", new ArrayList<PictureItem>() {{
                            for (PhotosItem photo : photos) {
                                add(new PictureItem(photo.getPhoto()));
                            }
                        }});
                        intent.putExtra("index", finalI);
                        startActivity(intent);
                    }
                });
                photoItems.add(imageView);
            }
            itemGoodsPicturePager.setAdapter(new PictureAdapter(photoItems));
            // The page listener keeps the counter in step with swipes, and initCountIndex sets it
            // to 1/n for the first page.
            itemGoodsPicturePager.setOnPageChangeListener(new GoodsPhotoPagerChangeListener(item));
            itemGoodsPicturePager.setCurrentItem(0);
            initCountIndex(data.getPhotos(), 0);
        } else {
            showToast("null==photo");
        }
    }

    /**
     * Creates one full-bleed page image that shows the loading drawable as background until the
     * photo arrives. It uses the same size rule as the goods card.
     */
    private ImageView initGoodsSubscribePhotoItem(String url) {
        ImageView view = new ImageView(this);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setBackgroundResource(R.drawable.pic_loading);

        float photoWidth = initScreenW() - 20 * initMetrics();
        CommonTool.initViewPhoto(getImageLoader(), view, url, (int) photoWidth, (int) photoWidth * 3 / 4);
        return view;
    }

    /**
     * Adapter over views that are built in advance. instantiateItem adds the stored view to the
     * pager and returns it as the page key, isViewFromObject compares by identity, and destroyItem
     * removes that same view.
     */
    class PictureAdapter extends PagerAdapter {

        PictureAdapter() {
        }

        List<View> photoItems;

        PictureAdapter(List<View> photoItems) {
            this.photoItems = photoItems;
        }

        @Override
        public int getCount() {
            return photoItems.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(photoItems.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(photoItems.get(position));
            return photoItems.get(position);
        }
    }

    /**
     * Writes the counter as current/total, e.g. position 2 of 5 photos gives "3/5". The part
     * before the slash gets the larger TextType14 style and the part after gets TextType10, while
     * the slash itself stays unstyled. The indexOf lookup keeps the spans correct when numbers
     * have several digits, as in "10/12".
     */
    private void initCountIndex(ArrayList<PhotosItem> photos, int i) {
        String source = String.valueOf(i + 1) + "/" + photos.size();
        SpannableString msp = new SpannableString(source);

        msp.setSpan(new TextAppearanceSpan(this, R.style.TextType14), //SPAN_EXCLUSIVE_EXCLUSIVE   不包含开始结尾
                0, source.indexOf("/"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        msp.setSpan(new TextAppearanceSpan(this, R.style.TextType10), //SPAN_EXCLUSIVE_EXCLUSIVE   不包含开始结尾
                source.indexOf("/") + 1, source.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        item_goods_info_subscribe_count.setText(msp, TextView.BufferType.SPANNABLE);

    }


    /**
     * Keeps the order it was given at construction and rewrites the counter for that order's photo
     * list on each page change.
     */
    private class GoodsPhotoPagerChangeListener implements ViewPager.OnPageChangeListener {

        ConcernsGoodsItem item;

        private GoodsPhotoPagerChangeListener(ConcernsGoodsItem item) {
            this.item = item;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            initCountIndex(item.getPhotos(), position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    private LinearLayout my_evaluation_star_view;
    private TextView my_evaluation_star_content;

    /**
     * 我的评价
     */
    private View myEvaluation(ConcernsGoodsItem item) {
        // Builds the evaluation section with the star row and the buyer's remark.
        View view = LayoutInflater.from(this).inflate(R.layout.goods_order_details_item_my_evaluation, null);
        my_evaluation_star_view = (LinearLayout) view.findViewById(R.id.my_evaluation_star_view);
        my_evaluation_star_content = (TextView) view.findViewById(R.id.my_evaluation_star_content);

        // Disables the first getScore() children of the star row. A score of 3 disables children
        // 0, 1 and 2.
        for (int i = 0; i < item.getScore(); i++) {
            my_evaluation_star_view.getChildAt(i).setEnabled(false);
        }

        StringUtils.initItemText(my_evaluation_star_content, item.getRemark());
        return view;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without an order passed in, the screen has nothing to show, so it toasts and closes.
        if (null == item) {
            showToast("null == item");
            finish();
        }
    }



    /**
     * The left side closes the screen. The right side opens an option dialog chosen by the current
     * order's stage, except for a deleted order, which simply closes the screen.
     */
    private View.OnClickListener barListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.left_layout:
                    finish();
                    break;
                case R.id.right_layout:
                    switch (item.isTransactionFlow()) {
                        case DELETE:
                            finish();
                            break;
                        //等待接单
                        case WAITING_FOR_ACCEPTANCE:
                            rightOnClick(remindAcceptanceDialog());
                            break;
                        //等待支付尾款
                        case WAITING_FOR_PAYMENT:
                            rightOnClick(paymentTailDialog());
                            break;
                        //等待发货
                        case WAITING_FOR_DELIVERY:
                            rightOnClick(remindDeliveryDialog());
                            break;
                        //确认收货
                        case WAITING_TO_RECEIVE:
                            rightOnClick(confirmReceivingDialog());
                            break;
                        case TRADING_SUCCESS:
                        case TRADING_CLOSE:
                            rightOnClick(complaintsDialog());
                            break;
                    }
                    break;
            }
        }
    };

    /**
     * Shows the given options as a button dialog. The callback reads the first value's string
     * resource id to decide the action. Reminder options post an alert to the server. The other
     * options start chat, receipt, payment or report screens for the current item.
     */
    private void rightOnClick(ArrayList<DialogButtonItem> items) {
        DialogUtil.dialogMoreButtons(this, items, new me.mivador.core.Callback<DialogButtonItem>() {
            @Override
            public void call(DialogButtonItem... values) {
                DialogButtonItem value = values[0];
                switch (value.getRid()) {
                    //联系卖家
                    case R.string.contact_the_seller: {
                        Intent intentChat = new Intent(getThis(), ChatActivity.class);
                        // The chat partner is addressed by a username that JabberUtil derives from
                        // the seller id, and the display name goes along with it.
                        intentChat.putExtra("username", JabberUtil.toUsername(item.getSellerid()));
                        intentChat.putExtra("name", item.getSellername());
                        startActivity(intentChat);
                    }
                    break;
                    //提醒发货
                    case R.string.remind_delivery:
                        orderBuyersTransactionAlerts(item.getOrder_id(), TransactionAlerts.send);
                        break;
                    //确认收货
                    case R.string.confirm_receiving: {
                        Intent confirmIntent = new Intent(getThis(), GoodsConfirmReceiving.class);
                        confirmIntent.putExtra("item", item);
                        startActivity(confirmIntent);
                    }
                    break;
                    //提醒接单
                    case R.string.remind_acceptance:
                        orderBuyersTransactionAlerts(item.getOrder_id(), TransactionAlerts.accept);
                        break;
                    //支付尾款
                    case R.string.payment_tail: {
                        Intent paymentIntent = new Intent(getThis(), GoodsPaymentTailActivity.class);
                        paymentIntent.putExtra("item", item);
                        startActivity(paymentIntent);
                    }
                    break;
                    //投诉卖家
                    case R.string.complaints:
                        //使用举报页面投诉
                        Intent intentReport = new Intent(getThis(), ReportActivity.class);
                        intentReport.putExtra("author_id", item.getSellerid());
                        intentReport.putExtra("msg", "");
                        startActivity(intentReport);
                        break;
                }
            }
        });
    }

    //普通现货确认收货
    private ArrayList<DialogButtonItem> normalReceivingDialog() {
        return new ArrayList<DialogButtonItem>() {
            {
                add(new DialogButtonItem(R.string.contact_the_seller, R.drawable.bg_select_white_purple, R.drawable.text_select_gray_white));
                add(new DialogButtonItem(R.string.confirm_receiving, R.drawable.bg_select_white_purple, R.drawable.text_select_gray_white));
            }
        };
    }

    //定制需求，等待接单 提醒接单
    private ArrayList<DialogButtonItem> remindAcceptanceDialog() {
        return new ArrayList<DialogButtonItem>() {
            {
                add(new DialogButtonItem(R.string.contact_the_seller, R.drawable.bg_select_white_purple, R.drawable.text_select_gray_white));
                add(new DialogButtonItem(R.string.remind_acceptance, R.drawable.bg_select_white_purple, R.drawable.text_select_gray_white));
            }
        };
    }

    //定制需求，支付尾款
    private ArrayList<DialogButtonItem> paymentTailDialog() {
        return new ArrayList<DialogButtonItem>() {
            {
                add(new DialogButtonItem(R.string.contact_the_seller, R.drawable.bg_select_white_purple, R.drawable.text_select_gray_white));
                add(new DialogButtonItem(R.string.payment_tail, R.drawable.bg_select_white_purple, R.drawable.text_select_gray_white));
            }
        };
    }

    //等待发货的提示发货
    private ArrayList<DialogButtonItem> remindDeliveryDialog() {
        return new ArrayList<DialogButtonItem>() {
            {
                add(new DialogButtonItem(R.string.contact_the_seller, R.drawable.bg_select_white_purple, R.drawable.text_select_gray_white));
                add(new DialogButtonItem(R.string.remind_delivery, R.drawable.bg_select_white_purple, R.drawable.text_select_gray_white));
                add(new DialogButtonItem(R.string.complaints, R.drawable.bg_select_white_purple, R.drawable.text_select_gray_white));
            }
        };
    }

    //物流中的确认收货
    private ArrayList<DialogButtonItem> confirmReceivingDialog() {
        return new ArrayList<DialogButtonItem>() {
            {
                add(new DialogButtonItem(R.string.contact_the_seller, R.drawable.bg_select_white_purple, R.drawable.text_select_gray_white));
                add(new DialogButtonItem(R.string.confirm_receiving, R.drawable.bg_select_white_purple, R.drawable.text_select_gray_white));
                add(new DialogButtonItem(R.string.complaints, R.drawable.bg_select_white_purple, R.drawable.text_select_gray_white));
            }
        };
    }

    //交易成功或关闭的投诉
    private ArrayList<DialogButtonItem> complaintsDialog() {
        return new ArrayList<DialogButtonItem>() {
            {
                add(new DialogButtonItem(R.string.contact_the_seller, R.drawable.bg_select_white_purple, R.drawable.text_select_gray_white));
                add(new DialogButtonItem(R.string.complaints, R.drawable.bg_select_white_purple, R.drawable.text_select_gray_white));
            }
        };
    }

    /**
     * Shows the loading dialog, sends the reminder of the given kind for the order off the main
     * thread, then hides the dialog and toasts the server's message whatever the outcome.
     */
    private void orderBuyersTransactionAlerts(final String orderId, final TransactionAlerts alerts) {
        InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {
            @Override
            protected void onPreExecute() {
                showProgressDialog(R.string.loading, false, null);
            }

            @Override
            protected Result doInBackground(Object... params) {
                return NetAccess.orderBuyersTransactionAlerts(orderId, alerts);
            }

            @Override
            protected void onPostExecute(Result result) {
                hideProgressDialog();
                showToast(result.getMsg());
            }
        });
    }

    private void initReceiver() {
        receiver = new UpdateOrderStatusReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.obtelor.yaoji.ORDER_STATUS_UPDATE");
        // The priority only matters for ordered broadcasts. A normal broadcast reaches every
        // receiver that matches.
        intentFilter.setPriority(360);
        registerReceiver(receiver, intentFilter);
    }

    private class UpdateOrderStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Checks the action again before refreshing, so any other intent delivered here is
            // ignored.
            if (TextUtils.equals(intent.getAction(), "com.obtelor.yaoji.ORDER_STATUS_UPDATE")) {
                updateGoodsOrder(true);
            }
        }
    }

    /**
     * Fetches the order by id in the background. On success it replaces item, clears the old
     * sections and rebuilds them. When update is true it also broadcasts the new item, restricted
     * to this app's package by setPackage, so other screens can refresh. On failure the old
     * sections stay and the server's message is toasted.
     */
    private void updateGoodsOrder(final boolean update) {
        InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {
            @Override
            protected void onPreExecute() {
                showProgressDialog(R.string.loading, false, null);
            }

            @Override
            protected Result doInBackground(Object... params) {
                // Reads item's id on the worker thread. The result replaces item only later, in
                // onPostExecute on the main thread.
                return NetAccess.initGoodsDetails(String.valueOf(item.getId()));
            }

            @Override
            protected void onPostExecute(Result result) {
                hideProgressDialog();
                if (result.isDataSuccess()) {
                    item = (ConcernsGoodsItem) result.getData();
                    // Clearing before initOrder matters because initOrder only appends, and a
                    // refresh would otherwise stack duplicate sections.
                    orderInfoContainer.removeAllViews();
                    if (update) {
                        Intent intent = new Intent("com.obtelor.yaoji.GOODS_STATUS_UPDATE_BUYERS");
                        intent.setPackage(getPackageName());
                        intent.putExtra("updateItem", item);
                        sendBroadcast(intent);
                    }
                    initOrder(item);
                } else {
                    showToast(result.getMsg());
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The call is wrapped in try so a receiver that is not registered, which makes
        // unregisterReceiver throw IllegalArgumentException, cannot crash the teardown.
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
        }
    }

    private View.OnClickListener nextListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Uses the order stored in the button's tag, i.e. the one the label was built for, and
            // not the item field. Only the tail-payment and awaiting-receipt stages start a
            // screen, and the button is hidden in the other stages.
            ConcernsGoodsItem item = (ConcernsGoodsItem) v.getTag();
            switch (item.isTransactionFlow()) {
                case WAITING_FOR_PAYMENT: {
                    Intent paymentIntent = new Intent(getThis(), GoodsPaymentTailActivity.class);
                    paymentIntent.putExtra("item", item);
                    startActivity(paymentIntent);
                }
                break;
                case WAITING_TO_RECEIVE: {
                    Intent confirmIntent = new Intent(getThis(), GoodsConfirmReceiving.class);
                    confirmIntent.putExtra("item", item);
                    startActivity(confirmIntent);
                }
                break;
            }
        }
    };

}
