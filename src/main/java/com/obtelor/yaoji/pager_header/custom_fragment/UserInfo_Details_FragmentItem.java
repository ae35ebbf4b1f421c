/*
 * Shows one account's profile details in a pull-to-refresh list inside a scrollable pager
 * fragment. initView recovers userId and pictureW, either from the constructor fields or from the
 * arguments, then builds the adapter and starts a load. setUpView uses swipeRefreshLayout, so it
 * needs initView to have run first; it ties the swipe gesture to a reload without the progress
 * dialog. Each load fetches personalHomeDetail in the background, then clears the adapter. On a
 * successful, non-null result it hands the AccountInfo to the optional callback and then to the
 * adapter. The isLoading flag spans each request from pre-execute to post-execute.
 */
package com.obtelor.yaoji.pager_header.custom_fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.adapter.UserInfoDetailsAdapter;
import com.obtelor.yaoji.domain.AccountInfo;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.net.Result;
import com.obtelor.yaoji.pager_header.ScrollAbleFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import me.mivador.core.Callback;
import me.mivador.core.util.InternetUtil;

/**
 * 个人主页详细Item
 */
public class UserInfo_Details_FragmentItem extends ScrollAbleFragment {

    private SwipeRefreshLayout swipeRefreshLayout;
    private ListView mListview;
    private UserInfoDetailsAdapter adapter;
    /**
     * Only the swipe listener reads this flag, so only swipe refreshes are refused while a load
     * runs.
     */
    private boolean isLoading = false;
    private String userId;
    private ImageLoader imageLoader;
    /**
     * Width in pixels handed to the adapter: the screen width minus 20 units scaled by
     * screenMetrics.
     */
    private int pictureW;
    /**
     * May be null, and onPostExecute checks for that; it is always null after recreation through
     * the no-argument constructor.
     */
    private Callback<AccountInfo> accountInfoCallback;


    /**
     * Fields set by the other constructor stay null or zero here; userId and pictureW are restored
     * from the arguments set by newInstance, and the callback stays unset.
     */
    public UserInfo_Details_FragmentItem(){
        super();
    }

    public UserInfo_Details_FragmentItem(String userId, ImageLoader imageLoader, int screenW, float screenMetrics, Callback<AccountInfo> accountInfoCallback) {
        super();
        this.userId = userId;
        this.imageLoader = imageLoader;
        // The cast truncates: for screenW 720 and screenMetrics 1.5 this gives 720 - 30 = 690.
        this.pictureW = (int) (screenW -20*screenMetrics);
        this.accountInfoCallback = accountInfoCallback;
    }

    /**
     * Only userId and the computed pictureW go into the arguments, so a system-recreated instance
     * gets those back but neither imageLoader nor the callback.
     */
    public static UserInfo_Details_FragmentItem newInstance(String userId, ImageLoader imageLoader, int screenW, float screenMetrics, Callback<AccountInfo> accountInfoCallback) {
        UserInfo_Details_FragmentItem fragment = new UserInfo_Details_FragmentItem(userId, imageLoader, screenW, screenMetrics, accountInfoCallback);
        Bundle args = new Bundle();
        args.putString("userId", userId);
        args.putInt("pictureW", fragment.pictureW);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.swiperefresh_listview_d10, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void fragmentBroadcastReceiver(Context context, Intent intent) {

    }

    @Override
    protected void initView() {
        // A null userId is the sign that the no-argument constructor was used, so the values
        // stored by newInstance are read back.
        if (userId == null && getArguments() != null) {
            userId = getArguments().getString("userId");
            pictureW = getArguments().getInt("pictureW");
        }
        // A recreated instance has no injected loader and falls back to the shared singleton.
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance();
        }
        swipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swiperefreshlayout);
        mListview = (ListView) getView().findViewById(R.id.refresh_list);
        adapter = new UserInfoDetailsAdapter(getActivity(), imageLoader, pictureW);
        mListview.setAdapter(adapter);

        // The first load shows the blocking progress dialog.
        initParameters(true);
    }


    private void initParameters(final boolean showProgress) {
        InternetUtil.startMyTask(new AsyncTask<Object,Object,Result>(){
            @Override
            protected void onPreExecute() {
                isLoading = true;
                if (showProgress) {
                    showProgressDialog(R.string.loading, true, null);
                }
            }

            @Override
            protected Result doInBackground(Object... params) {
                return NetAccess.personalHomeDetail(userId);
            }

            @Override
            protected void onPostExecute(Result result) {
                isLoading = false;
                // Stops the swipe indicator whichever entry point started the load.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                if (showProgress) {
                    hideProgressDialog();
                }
                // The adapter is cleared before success is checked, so a failed or empty response
                // leaves the list empty.
                adapter.clearItems();
                if (result.isDataSuccess()) {
                    AccountInfo data = (AccountInfo) result.getData();
                    if (data != null) {
                        // The callback sees the data before the adapter does.
                        if (accountInfoCallback != null) {
                            accountInfoCallback.call(data);
                        }
                        adapter.setItem(data);
                    }
                }
            }
        });
    }

    @Override
    public View getScrollableView() {
        // Null until initView has assigned the list.
        return mListview;
    }

    @Override
    protected void setUpView() {
        swipeRefreshLayout.setColorSchemeResources(R.color.gray0,R.color.gray1,R.color.purple_1,R.color.purple);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe during a running load is refused and its indicator reset, so no second
                // request starts.
                if (isLoading){
                    showToast("加载中.....");
                    swipeRefreshLayout.setRefreshing(false);
                    return;
                }
                initParameters(false);
            }
        });
    }

    @Override
    public void refreshData(Object o) {

    }

    @Override
    public void clean(Object o) {

    }

    /**
     * Reloads with the progress dialog shown, just like the first display.
     */
    @Override
    public void onRefresh() {
        initParameters(true);
    }

    @Override
    public void onLoadMore() {

    }
}
