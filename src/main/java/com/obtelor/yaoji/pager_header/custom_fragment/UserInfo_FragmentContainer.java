/*
 * Builds a user profile screen inside the hosting FragmentBaseHinge activity. It has a header with
 * avatar, counts and online state, a title bar, a bottom action row, and a ViewPager with a theme
 * page and a details page inside a ScrollableLayout. onAttach reads the profile's user id from the
 * activity's "intent" extra before initFragmentPager hands it to both child pages. The details
 * page receives headerBackListener, which fills the header and tags the clickable views with the
 * loaded AccountInfo; the click listeners later read that object back from the view tags. Follow
 * and unfollow results are sent as a broadcast on the user-concerns action, and the receiver
 * registered in onCreate refreshes the details page.
 */
package com.obtelor.yaoji.pager_header.custom_fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtelor.yaoji.Constants;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.activity.ChatActivity;
import com.obtelor.yaoji.activity.ConcernedFansActivity;
import com.obtelor.yaoji.activity.GiftArticles;
import com.obtelor.yaoji.activity.ReportActivity;
import com.obtelor.yaoji.activity.UserGiftDetails;
import com.obtelor.yaoji.activity.UserPraiseDetailsActivity;
import com.obtelor.yaoji.custom_view.view.CircleImageView;
import com.obtelor.yaoji.domain.AccountInfo;
import com.obtelor.yaoji.domain.DialogButtonItem;
import com.obtelor.yaoji.domain.Enum.ActivityFragmentEnum;
import com.obtelor.yaoji.domain.Enum.GradeLimit;
import com.obtelor.yaoji.domain.Enum.GradeLimitType;
import com.obtelor.yaoji.domain.Enum.UserInfoFragment;
import com.obtelor.yaoji.domain.IntentFragmentMethod;
import com.obtelor.yaoji.domain.MutualUserItem;
import com.obtelor.yaoji.domain.Recombination;
import com.obtelor.yaoji.domain.UserLevelLermissions;
import com.obtelor.yaoji.fragment_basic.FragmentBase;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.net.Result;
import com.obtelor.yaoji.pager_header.ScrollAbleFragment;
import com.obtelor.yaoji.pager_header.adapter.PagerHeaderFragmentAdapter;
import com.obtelor.yaoji.pager_header.custom.ScrollableLayout;
import com.obtelor.yaoji.utils.CommonTool;
import com.obtelor.yaoji.utils.DialogUtil;
import com.obtelor.yaoji.utils.JabberUtil;
import com.obtelor.yaoji.utils.UserUtils;
import com.obtelor.yaoji.widget.TopTitleBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import me.mivador.core.Callback;
import me.mivador.core.android.ActivityGlobal;
import me.mivador.core.util.InternetUtil;
import me.mivador.core.util.StringUtils;

/**
 * Profile container fragment; views are found through the activity, and listeners depend on
 * AccountInfo tags that initHeadView sets.
 */
public class UserInfo_FragmentContainer extends FragmentBase
{
    private TopTitleBar topBar;
    private ScrollableLayout refreshLinearView;
    /**
     * Hosting activity, cast in onAttach, so any other host activity throws ClassCastException
     * there.
     */
    private FragmentBaseHinge container;
    private IntentFragmentMethod method;
    private ViewPager viewPager;
    /**
     * Two tab views, index 0 for theme and index 1 for details, matching the order of fragmentList
     * and the pager pages.
     */
    private LinearLayout[] mTabs;
    private String userId;

    private LinearLayout headerItemView;
    private LinearLayout headerFansView;
    private LinearLayout headerGiftsView;
    private LinearLayout headerPraiseView;

    private ImageView infoBG;
    private TextView userOnline;
    private CircleImageView userAvatar;
    private ImageView userHotMark;
    private TextView userName;
    private TextView userSignature;
    private TextView headerItemName;
    private TextView headerItemCount;
    private TextView headerFansCount;
    private TextView headerGiftsCount;
    private TextView headerPraiseTo;

    private LinearLayout bottomView;
    private LinearLayout bottomConcerns;
    private LinearLayout bottomWhisper;
    private LinearLayout bottomGiftGiving;
    private LinearLayout bottomPersonalWorks;
    private ImageView concernIcon;
    private TextView concernText;

    private ImageLoader imageLoader;
    private int screenW;
    private float screenMetrics;

    /**
     * Pager pages in display order: index 0 is the theme page and index 1 the details page, which
     * the concerns receiver refreshes by index.
     */
    final ArrayList<ScrollAbleFragment> fragmentList = new ArrayList<>();
    /**
     * Current tab, starting at theme; selectTab overwrites it from the enum's values() by
     * position.
     */
    private UserInfoFragment fragmentTab = UserInfoFragment.theme;
    /**
     * Last tab applied by selectTab; null until initFragmentPager calls selectTab the first time.
     */
    private UserInfoFragment oldFragmentTab;


    /**
     * Maps a tab view id to its enum and switches the pager, the scroll container and the tab
     * highlight together.
     */
    private View.OnClickListener userInfoTabListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.type_cat_theme_view:
                    fragmentTab = UserInfoFragment.theme;
                    break;
                case R.id.type_cat_details_view:
                    fragmentTab = UserInfoFragment.details;
                    break;
            }
            // Skips the work when the tapped tab is already the one selectTab last applied;
            // getIndex() must be 0 or 1 to index fragmentList.
            if (fragmentTab != oldFragmentTab)
            {
                viewPager.setCurrentItem(fragmentTab.getIndex());
                // Tells the ScrollableLayout helper which page is now current, so header scrolling
                // follows the visible page and not the one just left.
                refreshLinearView.getHelper().setCurrentScrollableContainer(fragmentList.get(fragmentTab.getIndex()));
                selectTab(fragmentTab.getIndex());
            }
        }
    };

    /**
     * Header count views open detail screens for the profile user; their tags stay null until
     * initHeadView runs, so an early tap only shows a toast.
     */
    private View.OnClickListener headerTabListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (v.getTag() == null)
                showToast("null");
            else
            {
                AccountInfo info = (AccountInfo) v.getTag();
                switch (v.getId())
                {
                    case R.id.user_info_fans_view:
                        Intent fansIntent = new Intent(getActivity(), ConcernedFansActivity.class);
                        fansIntent.putExtra("prof_id", info.getUid());
                        fansIntent.putExtra("usercat", false);
                        startActivity(fansIntent);
                        break;
                    case R.id.user_info_gifts_view:
                        Intent gifts_intent = new Intent(getActivity(), UserGiftDetails.class);
                        gifts_intent.putExtra("user_id",info.getUid());
                        // is_me is true only when the profile uid equals the logged-in user id;
                        // TextUtils.equals returns false instead of throwing when one side is
                        // null.
                        gifts_intent.putExtra("is_me", TextUtils.equals(UserUtils.loginUserId(),info.getUid()));
                        startActivity(gifts_intent);
                        break;
                    case R.id.user_info_praise_to_view:
                        Intent intent = new Intent(getActivity(), UserPraiseDetailsActivity.class);
                        intent.putExtra("user_id",info.getUid());
                        startActivity(intent);
                        break;
                }
            }
        }
    };
    /**
     * Bottom action row handler; every branch reads the AccountInfo tagged on the tapped view by
     * initHeadView.
     */
    private View.OnClickListener bottomListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (v.getTag() == null)
                showToast("null info");
            else
            {
                final AccountInfo info = (AccountInfo) v.getTag();
                switch (v.getId())
                {
                    case R.id.user_info_bottom_concerns:
                        // Shows the two-item dialog from initConcernsData; only the R.string.sure
                        // item acts, unfollowing when info.isMutual() is true and following
                        // otherwise.
                        DialogUtil.dialogMoreButtons(getActivity(), initConcernsData(info.isMutual()),
                                new Callback<DialogButtonItem>()
                                {
                                    @Override
                                    public void call(DialogButtonItem... values)
                                    {
                                        // Only the first delivered item is read; it is the dialog
                                        // button that was pressed.
                                        DialogButtonItem value = values[0];
                                        switch (value.getRid())
                                        {
                                            case R.string.sure:
                                                if (info.isMutual())
                                                    removeConcerns(info);
                                                else
                                                    addNetConcerns(info);
                                                break;
                                        }
                                    }
                                });
                        break;
                    case R.id.user_info_bottom_chat:
                        // Checks whether the user's grade allows chat messages: null values shows
                        // a wait toast, values[0] true opens chat, and false shows a limit tip
                        // built from the permissions in values[1].
                        UserUtils.initGradeLimit(GradeLimit.chat_message, new Callback()
                        {
                            @Override
                            public void call(Object[] values)
                            {
                                if (values != null)
                                {
                                    if ((Boolean) values[0])
                                        toChat(info);
                                    else
                                    {
                                        DialogUtil.gradeLimitTips(getActivity(), GradeLimitType.function_limit, (UserLevelLermissions) values[1]);
                                    }
                                } else
                                    showToast("请稍后....");
                            }
                        });

                        break;
                    case R.id.user_info_bottom_gift_giving:
                        // Opens the gift screen with the profile's uid and name as author_id and
                        // author_name.
                        toUserIdActivity(info, GiftArticles.class);
                        break;
                    case R.id.user_info_bottom_personal_works:
                        // Opens another FragmentBaseHinge using the same "intent" extra key that
                        // onAttach reads, here carrying the goodsshop enum and the user's uid,
                        // name and background.
                        Intent intent = new Intent(getActivity(), FragmentBaseHinge.class);
                        Recombination recombination = new Recombination(info.getUid(), info.getUsername(), info.getBackground());
                        intent.putExtra("intent", new IntentFragmentMethod(ActivityFragmentEnum.goodsshop, recombination));
                        startActivity(intent);
                        break;
                }

            }
        }
    };

    /**
     * No-op end callback passed to the theme page.
     */
    private Callback<Boolean> endListener = new Callback<Boolean>()
    {
        @Override
        public void call(Boolean... values)
        {

        }
    };
    /**
     * Called with the loaded profile; it hides the bottom row first, and initHeadView shows it
     * again only for users other than the logged-in one.
     */
    private Callback<AccountInfo> headerBackListener = new Callback<AccountInfo>()
    {
        @Override
        public void call(AccountInfo... values)
        {
            if (values[0] != null)
            {
                AccountInfo value = values[0];
                bottomView.setVisibility(View.GONE);
                initHeadView(value);
            }
        }
    };
    /**
     * Title bar handler: left finishes the activity, and right reports the user tagged by
     * initHeadView, a tag set only for other users' profiles.
     */
    private View.OnClickListener barListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.left_layout:
                    getActivity().finish();
                    break;
                case R.id.right_layout:
                    if (v.getTag() == null)
                        showToast("null == data");
                    else
                    {
                        final AccountInfo info = (AccountInfo) v.getTag();
                        showToast(info.getUsername());
                        // Reports with an empty message; uploadReport checks login before opening
                        // the report screen.
                        uploadReport(info.getUid(), "");
                    }
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.userinfo_fragmentcontainer, container, false);
    }

    @Override
    public void onAttach(Activity activity)
    {
        // Reads host data before super.onAttach; method.getData() must be the String user id, or
        // the cast throws.
        container = (FragmentBaseHinge) getActivity();
        method = (IntentFragmentMethod) container.getIntent().getSerializableExtra("intent");
        userId = (String) method.getData();
        imageLoader = container.getImageLoader();
        screenW = container.initScreenW();
        screenMetrics = container.initMetrics();
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Registers the concerns receiver once per fragment; onDestroy unregisters it.
        initReceiver();
    }

    @Override
    protected void initView()
    {
        // Order matters: initContainerView finds viewPager, refreshLinearView and mTabs, which
        // initFragmentPager uses right after.
        initContainerView();
        initFragmentPager();
    }

    @Override
    protected void setUpView()
    {
        // Only the left bar action is wired here; the right action is wired in initHeadView once
        // the profile is known.
        topBar.setLeftLayoutClickListener(barListener);
        // The bottom row stays hidden until headerBackListener delivers the profile.
        bottomView.setVisibility(View.GONE);
        refreshLinearView.setOnScrollListener(new ScrollableLayout.OnScrollListener()
        {
            @Override
            public void onScroll(int currentY, int maxY)
            {
            }
        });
        // Exactly two tabs exist, matching the two pages in fragmentList.
        mTabs[0].setOnClickListener(userInfoTabListener);
        mTabs[1].setOnClickListener(userInfoTabListener);

        headerFansView.setOnClickListener(headerTabListener);
        headerGiftsView.setOnClickListener(headerTabListener);
        headerPraiseView.setOnClickListener(headerTabListener);

        bottomConcerns.setOnClickListener(bottomListener);
        bottomWhisper.setOnClickListener(bottomListener);
        bottomGiftGiving.setOnClickListener(bottomListener);
        bottomPersonalWorks.setOnClickListener(bottomListener);
    }


    private void initContainerView()
    {
        // Views are looked up through the activity, so this relies on the inflated layout already
        // being in the activity's view hierarchy when initView runs; otherwise the lookups return
        // null.
        topBar = (TopTitleBar) getActivity().findViewById(R.id.title_bar_view);
        refreshLinearView = (ScrollableLayout) getActivity().findViewById(R.id.userinfo_fragmentcontainer_scrollablelayout);
        initHeadView();
        mTabs = new LinearLayout[2];
        mTabs[0] = (LinearLayout) getActivity().findViewById(R.id.type_cat_theme_view);
        mTabs[1] = (LinearLayout) getActivity().findViewById(R.id.type_cat_details_view);

        viewPager = (ViewPager) getActivity().findViewById(R.id.mViewPager);
        initBottomLayout();
    }

    /**
     * Only binds header views; the overload taking an AccountInfo fills them with data.
     */
    private void initHeadView()
    {
        infoBG = (ImageView) getActivity().findViewById(R.id.user_info_bg);
        userOnline = (TextView) getActivity().findViewById(R.id.user_info_online);
        userAvatar = (CircleImageView) getActivity().findViewById(R.id.user_info_avatar);
        userHotMark = (ImageView) getActivity().findViewById(R.id.user_info_hot_mark);
        userName = (TextView) getActivity().findViewById(R.id.user_info_name);
        userSignature = (TextView) getActivity().findViewById(R.id.user_info_signature);
        headerItemView = (LinearLayout) getActivity().findViewById(R.id.user_info_item_view);
        headerItemName = (TextView) getActivity().findViewById(R.id.user_info_item_name);
        headerItemCount = (TextView) getActivity().findViewById(R.id.user_info_item_count);
        headerFansView = (LinearLayout) getActivity().findViewById(R.id.user_info_fans_view);
        headerFansCount = (TextView) getActivity().findViewById(R.id.user_info_fans_count);
        headerGiftsView = (LinearLayout) getActivity().findViewById(R.id.user_info_gifts_view);
        headerGiftsCount = (TextView) getActivity().findViewById(R.id.user_info_gifts_count);
        headerPraiseView = (LinearLayout) getActivity().findViewById(R.id.user_info_praise_to_view);
        headerPraiseTo = (TextView) getActivity().findViewById(R.id.user_info_praise_to_count);
    }

    private void initBottomLayout()
    {
        bottomView = (LinearLayout) getActivity().findViewById(R.id.user_info_bottom_view);
        bottomConcerns = (LinearLayout) getActivity().findViewById(R.id.user_info_bottom_concerns);
        concernIcon = (ImageView) getActivity().findViewById(R.id.user_info_concerns_icon);
        concernText = (TextView) getActivity().findViewById(R.id.user_info_concerns_text);
        bottomWhisper = (LinearLayout) getActivity().findViewById(R.id.user_info_bottom_chat);
        bottomGiftGiving = (LinearLayout) getActivity().findViewById(R.id.user_info_bottom_gift_giving);
        bottomPersonalWorks = (LinearLayout) getActivity().findViewById(R.id.user_info_bottom_personal_works);
        // The shared preference "user_show_product", false when absent, decides whether the
        // personal works button is shown before any profile is loaded.
        boolean showProduct = ActivityGlobal.getSpBoolean("user_show_product", false);
        bottomPersonalWorks.setVisibility(showProduct ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds both pages for userId, attaches them through the child fragment manager, and keeps
     * the tab highlight and the scroll container in step with page changes.
     */
    public void initFragmentPager()
    {
        // Clearing first keeps the list at exactly two pages if this runs again.
        fragmentList.clear();
        fragmentList.add(
                UserInfo_Theme_FragmentItem.newInstance(userId, imageLoader, screenW, screenMetrics, endListener));
        fragmentList.add(
                UserInfo_Details_FragmentItem.newInstance(userId, imageLoader, screenW, screenMetrics, headerBackListener));

        viewPager.setAdapter(new PagerHeaderFragmentAdapter(this.getChildFragmentManager(), fragmentList));
        // The first scroll container is page 0, matching setCurrentItem(0) below.
        refreshLinearView.getHelper().setCurrentScrollableContainer(fragmentList.get(0));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {
                Log.e("onPageSelected", "page:" + position);
                // A swipe takes the same steps as a tab tap: update the scroll container, then the
                // highlight and tab state.
                refreshLinearView.getHelper().setCurrentScrollableContainer(fragmentList.get(position));
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });
        // With two pages, a limit of 1 keeps the non-visible page alive, so switching back does
        // not recreate it.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setCurrentItem(0);
        // Highlights the tab for fragmentTab, which starts as theme, and records it in
        // oldFragmentTab so a repeat tap is ignored.
        selectTab(fragmentTab.getIndex());
    }


    /**
     * tab_postion must be 0 or 1. For example, position 1 clears both highlights, selects
     * mTabs[1], and sets both fragmentTab and oldFragmentTab to values()[1], so the enum's
     * declaration order must match the page order.
     */
    private void selectTab(int tab_postion)
    {
        for (int i = 0; i < mTabs.length; i++)
            mTabs[i].setSelected(false);
        mTabs[tab_postion].setSelected(true);
        fragmentTab = UserInfoFragment.values()[tab_postion];
        oldFragmentTab = fragmentTab;
    }


    /**
     * Builds the follow dialog items: the first is a gray label, no_concerns_yours when concerns
     * is true and concerns_yours otherwise, and the second is the sure button that bottomListener
     * acts on.
     */
    public static ArrayList<DialogButtonItem> initConcernsData(final boolean concerns)
    {
        return new ArrayList<DialogButtonItem>()
        {{
            add(new DialogButtonItem(concerns ? R.string.no_concerns_yours : R.string.concerns_yours, R.color.yj_gray5));
            add(new DialogButtonItem(R.string.sure, R.drawable.bg_select_white_purple, R.drawable.text_select_gray_white));
        }};
    }


    private void toChat(AccountInfo info)
    {
        Intent intent = new Intent(getActivity(), ChatActivity.class);
        // The chat peer name comes from the numeric getId(), not from getUid(), passed through
        // JabberUtil.toUsername.
        intent.putExtra("username", JabberUtil.toUsername(String.valueOf(info.getId())));
        intent.putExtra("name", info.getUsername());
        startActivityForResult(intent, Constants.USERDETAIL_REQUEST_TO);
    }

    private void toUserIdActivity(AccountInfo info, Class<?> cls)
    {
        Intent intent = new Intent(getActivity(), cls);
        intent.putExtra("author_id", info.getUid());
        intent.putExtra("author_name", info.getUsername());
        startActivity(intent);
    }


    /**
     * Follows the user: the network call runs in doInBackground, and onPostExecute runs on the UI
     * thread to show the server message and, on success, broadcast the flipped mutual state.
     */
    private void addNetConcerns(final AccountInfo info)
    {
        InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>()
        {

            @Override
            protected Result doInBackground(Object... params)
            {
                // The request is sent with null as its first argument and the profile uid as the
                // target.
                return NetAccess.addConcerns(null, info.getUid());
            }

            @Override
            protected void onPostExecute(Result result)
            {
                showToast(result.getMsg());
                if (result.isSuccess())
                    initConcerns(info.getUid(), !info.isMutual());

            }
        });

    }

    /**
     * Unfollows the user with the same background-then-UI-thread flow and the same success
     * broadcast as addNetConcerns.
     */
    private void removeConcerns(final AccountInfo info)
    {
        InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>()
        {
            @Override
            protected Result doInBackground(Object... params)
            {
                return NetAccess.removeConcerns(null, info.getUid());
            }

            @Override
            protected void onPostExecute(Result result)
            {
                showToast(result.getMsg());
                if (result.isSuccess())
                    initConcerns(info.getUid(), !info.isMutual());
            }
        });
    }

    /**
     * Fills the header and bottom row from the loaded profile and tags each clickable view with
     * info so the listeners can read it.
     */
    private void initHeadView(AccountInfo info)
    {
        topBar.setTitle(info.getUsername());
        // The report action appears only on other users' profiles; getUid() must be non-null, or
        // equals throws.
        if (!(info.getUid().equals(UserUtils.loginUserId())))
        {
            topBar.setRightNameResource(R.string.report);
            topBar.setRightTag(info);
            topBar.setRightLayoutClickListener(barListener);
        }

        // The bottom row becomes visible only for other users, undoing the GONE set in
        // headerBackListener.
        if (!(info.getUid().equals(UserUtils.loginUserId())))
            bottomView.setVisibility(View.VISIBLE);
        bottomConcerns.setTag(info);
        bottomWhisper.setTag(info);
        bottomGiftGiving.setTag(info);

        // Online state sets both the color (purple online, gray1 offline) and the label.
        userOnline.setTextColor(getResources().getColor(info.isIs_online() ? R.color.purple : R.color.gray1));
        userOnline.setText(info.isIs_online() ? "在线" : "离线");
        // isVerify() must be non-null; its status shows or hides the hot mark.
        userHotMark.setVisibility(info.isVerify().isStatus() ? View.VISIBLE : View.GONE);
        CommonTool.initViewPhoto(imageLoader, infoBG, info.getBackground());
        CommonTool.initCircleImageView(imageLoader, userAvatar, info.getAvatar(), info.getUid());
        // initItemContent leaves the layout's existing text when the name or mood is empty.
        initItemContent(userName, info.getUsername());
        initItemContent(userSignature, info.getMood());

        boolean showProduct = ActivityGlobal.getSpBoolean("user_show_product", false);
        // The gender switch runs only when the product preference is on and the gender is set.
        // WOMAN shows charm and a tagged works button, MALE shows regal and hides works, and any
        // other value changes neither.
        if ((info.isUserGander() != null) && showProduct)
            switch (info.isUserGander())
            {
                case WOMAN:
                    headerItemName.setText(R.string.charm);
                    bottomPersonalWorks.setVisibility(View.VISIBLE);
                    bottomPersonalWorks.setTag(info);
                    headerItemCount.setText(String.valueOf(info.getCharm_total()));
                    break;
                case MALE:
                    headerItemName.setText(R.string.regal);
                    bottomPersonalWorks.setVisibility(View.GONE);
                    headerItemCount.setText(String.valueOf(info.getRich_total()));
                    break;
            }
        else
            bottomPersonalWorks.setVisibility(showProduct ? View.VISIBLE : View.GONE);
        // Header views get the tag that headerTabListener requires; without it a tap only shows a
        // toast.
        headerFansView.setTag(info);
        headerFansCount.setText(String.valueOf(info.getFans_total()));
        headerGiftsView.setTag(info);
        headerGiftsCount.setText(String.valueOf(info.getGift_total()));
        headerPraiseView.setTag(info);
        headerPraiseTo.setText(String.valueOf(info.getPraise_total()));

        // The label reflects info.isMutual() at load time; follow actions change it only when the
        // profile is loaded again.
        if (info.isMutual())
            concernText.setText(R.string.has_concerns);
        else
            concernText.setText(R.string.main_concerns);

    }

    /**
     * Sets text only for a non-empty msg, so null or "" keeps what the view already shows.
     */
    private void initItemContent(TextView view, String msg)
    {
        if (!StringUtils.isEmpty(msg))
            view.setText(msg);
    }

    /**
     * Required by FragmentBase; this container takes its data from the child pages through
     * callbacks instead.
     */
    @Override
    public void refreshData(Object data)
    {

    }

    @Override
    public void clean(Object data)
    {

    }

    @Override
    public void onRefresh()
    {

    }

    @Override
    public void onLoadMore()
    {

    }

    @Override
    protected void fragmentBroadcastReceiver(Context context, Intent intent)
    {

    }

    private void uploadReport(String author_id, String msg)
    {
        // Reporting requires a logged-in user; otherwise a login prompt is shown instead of the
        // report screen.
        if (UserUtils.loginStatus())
        {
            Intent intent = new Intent(getActivity(), ReportActivity.class);
            intent.putExtra("author_id", author_id);
            intent.putExtra("msg", "");
            startActivity(intent);
        } else
        {
            CommonTool.loginTips(getActivity());
        }
    }

    /**
     * Sends the user's uid and new mutual state as a MutualUserItem on the same action that
     * initReceiver listens for.
     */
    private void initConcerns(String uid, boolean mutual)
    {
        Intent intent = new Intent("com.obtelor.yaoji.INTENT_USER_CONCERNS");
        intent.putExtra("item_mutual", new MutualUserItem(uid, mutual));
        instanceBroadcast().sendBroadcast(intent);
    }

    ConcernsUserBroadcastReceiver concernsReceiver;

    /**
     * Registers on the user-concerns action through the same instanceBroadcast() channel that
     * initConcerns sends on.
     */
    private void initReceiver()
    {
        concernsReceiver = new ConcernsUserBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.obtelor.yaoji.INTENT_USER_CONCERNS");
        // The filter also carries a fixed priority for ordering among receivers of this action.
        intentFilter.setPriority(631);
        instanceBroadcast().registerReceiver(concernsReceiver, intentFilter);
    }


    @Override
    public void onDestroy()
    {
        // Any exception from unregistering is swallowed so super.onDestroy always runs.
        try
        {
            if (concernsReceiver != null)
                instanceBroadcast().unregisterReceiver(concernsReceiver);
        } catch (Exception e)
        {
        }
        super.onDestroy();
    }

    // Refreshes the details page when a follow state changes
    public class ConcernsUserBroadcastReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // The action check guards against other broadcasts reaching this receiver.
            if (TextUtils.equals(intent.getAction(), "com.obtelor.yaoji.INTENT_USER_CONCERNS"))
            {
                // Refreshes only the details page at index 1; the MutualUserItem payload is not
                // read here.
                fragmentList.get(1).onRefresh();
            }
        }
    }
}
