/*
 * Shows the activity ranking for one events item as a pull-to-refresh list inside a scrollable
 * pager page. initView recovers the item and image loader from the arguments when they are
 * missing, finds the list views and binds a fresh ActivityRankingAdapter. setUpView relies on
 * those views and that adapter to wire the swipe and row-click listeners and start the first load.
 * initParameters fetches the ranking for the item's fid in the background, then replaces the list
 * contents on the main thread. Tapping a row opens FragmentBaseHinge with a user_info request for
 * that row's author.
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
import android.widget.ListView;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.adapter.ActivityRankingAdapter;
import com.obtelor.yaoji.domain.ActivityRankingItem;
import com.obtelor.yaoji.domain.Enum.ActivityFragmentEnum;
import com.obtelor.yaoji.domain.EventsItem;
import com.obtelor.yaoji.domain.IntentFragmentMethod;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.net.Result;
import com.obtelor.yaoji.pager_header.ScrollAbleFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import me.mivador.core.util.InternetUtil;

/**
 * 榜单
 */
@SuppressWarnings("deprecation")
public class EntranceFound_ActivityCategory_PagerFragmentRanking extends ScrollAbleFragment{
    private ListView mListview;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ActivityRankingAdapter adapter;
    private EventsItem item ;
    private ImageLoader imageLoader;
    /**
     * True from onPreExecute until onPostExecute of a ranking load.
     */
    private boolean isLoading = false;

    /**
     * The item also goes into the fragment arguments, from which a page that the system re-creates
     * with the no-argument constructor takes it back in initView.
     */
    public static EntranceFound_ActivityCategory_PagerFragmentRanking newInstance(EventsItem item, ImageLoader imageLoader){
        EntranceFound_ActivityCategory_PagerFragmentRanking entranceFoundActivityListFragmentItem = new EntranceFound_ActivityCategory_PagerFragmentRanking(item,imageLoader);
        Bundle args = new Bundle();
        args.putSerializable("item", item);
        entranceFoundActivityListFragmentItem.setArguments(args);
        return entranceFoundActivityListFragmentItem ;
    }

    /**
     * With this constructor item and imageLoader stay null until initView reads them back.
     */
    public EntranceFound_ActivityCategory_PagerFragmentRanking(){
    }
    public EntranceFound_ActivityCategory_PagerFragmentRanking(EventsItem item, ImageLoader imageLoader){
        this.item = item;
        this.imageLoader = imageLoader;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.swiperefresh_listview_d10, container, false);
        return view;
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
        // A null item means the page was built by the no-argument constructor, so the image loader
        // is also taken from the shared ImageLoader instance.
        if (item == null && getArguments() != null) {
            item = (EventsItem) getArguments().getSerializable("item");
            imageLoader = ImageLoader.getInstance();
        }
        swipeRefreshLayout = (SwipeRefreshLayout)getView().findViewById(R.id.swiperefreshlayout);
        mListview = (ListView) getView().findViewById(R.id.refresh_list);
        // A new adapter is made on each initView, so rows from an earlier view are not carried
        // over.
        adapter = new ActivityRankingAdapter(getActivity(), imageLoader);
        mListview.setAdapter(adapter);
    }

    /**
     * bar chooses whether a modal progress dialog is shown as well; both calls here pass false, so
     * only the swipe spinner signals loading.
     */
    private void initParameters(final boolean bar) {
        InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {
            @Override
            protected void onPreExecute() {
                isLoading = true;
                if(bar) {
                    showProgressDialog(R.string.loading, true, null);
                }
            }

            @Override
            protected Result doInBackground(Object... params) {
                // Runs off the main thread. item is set by newInstance or taken back from the
                // arguments in initView.
                return NetAccess.getThemeRanking_Activity(item.getFid());

            }

            @Override
            protected void onPostExecute(Result result) {
                isLoading = false;
                if(bar) {
                    hideProgressDialog();
                }

                // The rows are cleared before the success check, so a failed load leaves an empty
                // list rather than the old rows.
                adapter.clearItems();
                // Stops the spinner whether a pull or the first load started this request.
                swipeRefreshLayout.setRefreshing(false);

                if (result.isDataSuccess()) {

                    // The unchecked cast relies on the result data being an ArrayList of
                    // ActivityRankingItem.
                    ArrayList<ActivityRankingItem> data = (ArrayList<ActivityRankingItem>)result.getData();
                    adapter.addItems(data);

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
        // The spinner cycles through these four gray shades.
        swipeRefreshLayout.setColorSchemeResources(
                R.color.gray0, R.color.gray1, R.color.gray2, R.color.gray3);
        // 下拉加载事件监听
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {

                initParameters(false);
            }

        });

        mListview.setOnItemClickListener(itemClickListener);
        // The first load takes the same no-dialog path as a pull.
        initParameters(false);

    }

    @Override
    public void refreshData(Object o) {

    }

    @Override
    public void clean(Object o) {

    }

    /**
     * No-op; refreshing goes through the swipe listener set in setUpView.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ActivityRankingItem cat = (ActivityRankingItem)adapter.getItem(position);
            showToast(cat.getAuthor_name());
            Intent intent = new Intent(getActivity(), FragmentBaseHinge.class);
            // The request names the user_info screen and carries the author id; it travels to
            // FragmentBaseHinge under the extra key "intent".
            IntentFragmentMethod method = new IntentFragmentMethod<>(ActivityFragmentEnum.user_info, cat.getAuthorid());
            intent.putExtra("intent", method);
            startActivity(intent);
        }
    };
}
