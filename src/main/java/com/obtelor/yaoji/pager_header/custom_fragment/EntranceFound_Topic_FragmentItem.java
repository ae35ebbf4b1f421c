/*
 * Shows one page of topic categories for a ThemeCat as a pull-to-refresh list, exposed to the
 * container through getScrollableView. initView loads the list with a progress dialog and a pull
 * reloads it without one; each load replaces the adapter's items. Tapping a row opens that
 * category in FragmentBaseHinge. A row's follow button sends a follow request, and its result is
 * broadcast so that every page's adapter updates the same row.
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
import android.widget.AdapterView;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.adapter.EntranceFoundTopicAdapter;
import com.obtelor.yaoji.domain.Enum.ActivityFragmentEnum;
import com.obtelor.yaoji.domain.Enum.ThemeCat;
import com.obtelor.yaoji.domain.IntentFragmentMethod;
import com.obtelor.yaoji.domain.TopicCat;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.net.Result;
import com.obtelor.yaoji.pager_header.ScrollAbleFragment;
import com.obtelor.yaoji.pull.swipe_view.LoadListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import me.mivador.core.util.InternetUtil;

public class EntranceFound_Topic_FragmentItem extends ScrollAbleFragment {

    private SwipeRefreshLayout swipeRefreshLayout;
    private LoadListView mListview;
    private EntranceFoundTopicAdapter adapter;

    private ImageLoader imageLoader;
    private ThemeCat method;

    /**
     * Stores method both in the field and in the arguments, while imageLoader goes only into the
     * field.
     */
    public static EntranceFound_Topic_FragmentItem newInstance(ThemeCat method, ImageLoader imageLoader) {
        EntranceFound_Topic_FragmentItem entranceFoundActivityListFragmentItem = new EntranceFound_Topic_FragmentItem(method, imageLoader);
        Bundle args = new Bundle();
        args.putSerializable("method", method);
        entranceFoundActivityListFragmentItem.setArguments(args);
        return entranceFoundActivityListFragmentItem;
    }

    /**
     * Used when the system re-creates the page; initView then takes method back from the
     * arguments set by newInstance.
     */
    public EntranceFound_Topic_FragmentItem() {
    }

    public EntranceFound_Topic_FragmentItem(ThemeCat method, ImageLoader imageLoader) {
        this.method = method;
        this.imageLoader = imageLoader;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.swiperefresh_loadlistview, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Handles the follow broadcast sent by concernsThemeTopics on this page or any other, and the
     * item already carries its new follow flag. The adapter is null until initView runs, so a
     * broadcast arriving earlier is dropped.
     */
    @Override
    protected void fragmentBroadcastReceiver(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.obtelor.yaoji.FRAGMENT_RECEIVER_THEME_CONCERNS".equals(action)) {
            TopicCat cat = (TopicCat) intent.getSerializableExtra("item");
            boolean isConcerns = cat.isFollow();
            if (adapter != null) {
                adapter.updateItem(cat, isConcerns);
            }
        }
    }

    @Override
    protected void initView() {
        // Runs only when method is still empty, as after the no-arg constructor; the shared
        // ImageLoader singleton then stands in for the loader that newInstance would have passed.
        if (method == null && getArguments() != null) {
            method = (ThemeCat) getArguments().getSerializable("method");
            imageLoader = ImageLoader.getInstance();
        }
        swipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swiperefreshlayout);
        mListview = (LoadListView) getView().findViewById(R.id.refresh_list);
        // The adapter is built for this page's ThemeCat, and it must exist before setUpView
        // attaches listeners to it.
        adapter = new EntranceFoundTopicAdapter(getActivity(), method, imageLoader);
        mListview.setAdapter(adapter);
        initCatData(true);
    }

    @Override
    protected void setUpView() {
        swipeRefreshLayout.setColorSchemeResources(R.color.gray0, R.color.gray1, R.color.purple_1, R.color.purple);
        // A pull reloads without the dialog, and onPostExecute stops the pull indicator instead.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initCatData(false);
            }
        });
        mListview.setOnItemClickListener(itemClickListener);
        adapter.setConcernsListener(concernsListener);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row's TopicCat becomes the payload of an entrancefound_topiccategory_fragment
            // request, which FragmentBaseHinge shows as
            // EntranceFound_TopicCategory_FragmentContainer.
            TopicCat topicCat = (TopicCat) adapter.getItem(position);
            Intent intent = new Intent(getActivity(), FragmentBaseHinge.class);
            IntentFragmentMethod<TopicCat> method = new IntentFragmentMethod<>(ActivityFragmentEnum.entrancefound_topiccategory_fragment, topicCat);
            intent.putExtra("intent", method);
            startActivity(intent);
        }
    };


    private View.OnClickListener concernsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Expects the clicked view's tag to hold that row's TopicCat.
            TopicCat item = (TopicCat) v.getTag();
            concernsThemeTopics(item);
        }
    };

    /**
     * Set from onPreExecute to onPostExecute of the list request; a refresh or load started in
     * between only shows a toast.
     */
    private boolean isNetLoading = false;

    private void initCatData(final boolean isShowBar) {
        if (isNetLoading) {
            showToast("\u8bf7\u7a0d\u5019,\u6b63\u5728\u52a0\u8f7d\u4e2d...");
        } else {
            InternetUtil.startMyTask(new AsyncTask<Object, Object, Result> () {
                @Override
                protected void onPreExecute() {
                    isNetLoading = true;
                    if (isShowBar) {
                        showProgressDialog(R.string.loading, true, null);
                    }
                }

                @Override
                protected Result doInBackground(Object... params) {
                    // Runs off the UI thread and fetches the topic categories for this page's
                    // ThemeCat.
                    return NetAccess.getThemeCat_Topics(method);
                }

                @Override
                protected void onPostExecute(Result result) {
                    isNetLoading = false;
                    // Stops the pull indicator whether or not the request succeeded.
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    if (isShowBar) {
                        hideProgressDialog();
                    }
                    if (result.isDataSuccess()) {
                        // Items are cleared before the new list is added, so each load replaces
                        // the list rather than appending to it.
                        adapter.clearItems();
                        ArrayList<TopicCat> item = (ArrayList<TopicCat>) result.getData();
                        adapter.addItems(item);
                        mListview.showMoreLoading(false);
                    } else {
                        showToast(result.getMsg());
                    }
                }
            });
        }
    }

    /**
     * The fid and the current follow flag are sent. On success the item's follow flag flips and
     * the item is broadcast, so every page updates that row through fragmentBroadcastReceiver. The
     * server message is shown either way.
     */
    private void concernsThemeTopics(final TopicCat item) {
        InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {
            @Override
            protected void onPreExecute() {
                showProgressDialog(R.string.loading, true, null);
            }

            @Override
            protected Result doInBackground(Object... params) {
                return NetAccess.concernsThemeTopics(item.getFid(), item.isFollow());
            }

            @Override
            protected void onPostExecute(Result result) {
                hideProgressDialog();
                if (result.isSuccess()) {
                    item.setFollow(!item.isFollow());
                    Intent intent = new Intent("com.obtelor.yaoji.FRAGMENT_RECEIVER_THEME_CONCERNS");
                    intent.putExtra("item", item);
                    instanceBroadcast().sendBroadcast(intent);
                }
                showToast(result.getMsg());
            }
        });
    }

    @Override
    public void refreshData(Object o) {

    }

    @Override
    public void clean(Object o) {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Returns the list view as this page's scrollable view; it is null until initView has run.
     */
    @Override
    public View getScrollableView() {
        return mListview;
    }
}
