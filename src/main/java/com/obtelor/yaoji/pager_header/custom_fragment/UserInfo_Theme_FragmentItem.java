/*
 * Shows one user's topics in a pull-to-refresh list that loads more pages when the user pulls up
 * at its foot. setUpView wires the swipe refresh to initParameters and the list's load listener to
 * uploadData. Both paths end in initTopicData, an AsyncTask that fetches one page and adds it to
 * the adapter. A shared Entry holds the paging state: its busy flag blocks a second request while
 * one runs, its fresh flag decides whether results replace or extend the list, and its end flag
 * stops further paging. loadComplete maps each phase onto the swipe spinner and the list footer.
 */
package com.obtelor.yaoji.pager_header.custom_fragment;

import android.annotation.SuppressLint;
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
import android.widget.LinearLayout;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.adapter.UserInfoThemeAdapter;
import com.obtelor.yaoji.domain.Entry;
import com.obtelor.yaoji.domain.Enum.LoadWay;
import com.obtelor.yaoji.domain.Enum.LoadingViewWay;
import com.obtelor.yaoji.domain.ThemeDetailInfo;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.net.Result;
import com.obtelor.yaoji.pager_header.ScrollAbleFragment;
import com.obtelor.yaoji.pull.swipe_view.LoadListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import me.mivador.core.Callback;
import me.mivador.core.util.InternetUtil;

public class UserInfo_Theme_FragmentItem extends ScrollAbleFragment {

	private String userId;
	
	private SwipeRefreshLayout swipeRefreshLayout;
	private UserInfoThemeAdapter adapter;
	private LoadListView themeListview;
	private LinearLayout defTips;
	
	private Entry entry;
	
	private ImageLoader imageLoader;
	private int pictureW;
	
	private LoadWay way = LoadWay.start;
	
	private Callback<Boolean> end;
	
	@Override
	@SuppressLint("WrongViewCast")
	protected void initView() {	
		// Fills in only fields the constructor left unset, as after the system recreates the
		// fragment with the no-argument constructor; newInstance stored both values in the
		// arguments.
		if (userId == null && getArguments() != null) {
			userId = getArguments().getString("userId");
			pictureW = getArguments().getInt("pictureW");
		}
		if (imageLoader == null) {
			imageLoader = ImageLoader.getInstance();
		}
		
		// The empty-list tip is looked up in the activity's layout, not in this fragment's own
		// view.
		defTips = (LinearLayout) getActivity().findViewById(R.id.user_info_theme_def_tips);
		
		swipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swiperefreshlayout);
		themeListview = (LoadListView) getView().findViewById(R.id.refresh_list);
		
		// pictureW is the picture width handed to the adapter; if the arguments are missing it
		// stays 0.
		adapter = new UserInfoThemeAdapter(getActivity(), imageLoader, pictureW);
		
		themeListview.setAdapter(adapter);
		
		themeListview.setOnItemClickListener(itemClickListener);
	}
	
	@Override
	protected void setUpView() {
		
		// The tip stays hidden until the first page's result decides whether to show it.
		defTips.setVisibility(View.GONE);
		
		swipeRefreshLayout.setColorSchemeResources(
				R.color.gray0,
				R.color.gray1,
				R.color.purple_1,
				R.color.purple
				);
		
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				
				// A pull-down refresh restarts paging through initParameters without the blocking
				// progress dialog.
				initParameters(false);
			}
		});
		
		themeListview.setOnLoadListener(new LoadListView.OnLoadListener() {
			@Override
			public void onLoad() {
				
				// Pulling up at the list's foot asks for the next page with the current Entry and
				// shows no dialog.
				uploadData(false);
			}
		});
		
		// The first load shows the progress dialog.
		initParameters(true);
	}
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			// Positions at or past the adapter's count belong to the list's footer row, so clicks
			// there are ignored.
			if(position < adapter.getCount()) {
				
				ThemeDetailInfo detail = (ThemeDetailInfo) adapter.getItem(position);
				
				toTopicDetail(detail);
			}
		}
	};
	
	/**
	 * Starts a load from the top: a new Entry on first use, otherwise the existing one is
	 * refreshed. Does nothing while a request is in flight. bar selects whether a progress dialog
	 * is shown.
	 */
	private void initParameters(boolean bar) {

        if (entry == null || !entry.isBusy()) {

            if (entry == null) {
                entry = new Entry();
            } else {
                entry.refresh();
            }

            uploadData(bar);
        }
    }

    /**
     * Requests the next page unless a request is running. Once Entry reports the end, it only sets
     * the footer to COMPLETE and stops the swipe spinner, with no network call.
     */
    private void uploadData(boolean bar) {

        if (!entry.isBusy()) {
            if (entry.isEnd()) {
                loadComplete(LoadWay.complete);
            } else {
                loadComplete(LoadWay.loading);
                // The page is advanced before the task reads entry.toBasicNameValuePairs() in the
                // background.
                entry.oneMorePage();
                initTopicData(entry, bar);
            }
        }
    }
	
	private void initTopicData(final Entry entry, final boolean bar) {
		
		InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {

            @Override
            protected void onPreExecute() {
                entry.setBusy(true);

                if (bar) {
                    showProgressDialog(R.string.loading, true, null);
                }
            }

            @Override
            protected Result doInBackground(Object... params) {

                // Sent as the cursor: "0" for a fresh load, otherwise the order_dateline of the
                // adapter's last item. With an empty adapter it stays "0".
                String dateline = "0";

                if (entry.isFresh()) {
                    dateline = "0";
                } else {
                    if(adapter.getCount() > 0) {
                    	
                    	ThemeDetailInfo info = (ThemeDetailInfo) adapter.getItem(adapter.getCount() - 1);
                    	dateline = info.getOrder_dateline();
                    }
                }

                return NetAccess.getUserTopic(
                		userId,
                        entry.toBasicNameValuePairs(), 
                        dateline);
            }

            @Override
            protected void onPostExecute(Result result) {
            	
            	// Runs for every result, success or failure, so the swipe spinner always stops and
            	// the footer returns to MORE; a later loadComplete(end) can override this.
            	loadComplete(LoadWay.more);

                if (bar) {
                    hideProgressDialog();
                }

                // Cleared before the result is applied, so a new request may start from here on.
                entry.setBusy(false);
                
                // A fresh load replaces the list: old items are cleared even when this request
                // failed.
                if(entry.isFresh()) {
                	adapter.clearItems();
                }
                
                if (result.isDataSuccess()) {

                    @SuppressWarnings("unchecked")
                    ArrayList<ThemeDetailInfo> data = (ArrayList<ThemeDetailInfo>) result.getData();
                    
                    if(entry.isFresh()) {

                    	entry.setFresh(false);
                    	
                    	// The tip shows only when the first page comes back empty.
                    	defTips.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                    
                    if (!data.isEmpty()) {
                    	
                        adapter.addItems(data);
                    }
                    
                    // A page shorter than the limit counts as the last one, e.g. 7 rows with a
                    // limit of 10. A full page of 10 leaves paging open, so the next request may
                    // return 0 rows and end paging then.
                    if(data.size() < entry.getLimit()) {
                    	
                    	entry.setEnd(true);
                    	loadComplete(LoadWay.end);
                    }
                    
                } else {
                	// On failure the tip shows only for a fresh load. A failed later page leaves
                	// the list as it was, with the footer in MORE.
                	if(entry.isFresh()) {

                    	entry.setFresh(false);
                    	
                    	defTips.setVisibility(View.VISIBLE);
                	}
                }
            }
        });
	}
	
	/**
	 * Maps a load phase to the views. Every phase except start and loading also stops the swipe
	 * spinner.
	 */
	private void loadComplete(LoadWay loadWay) {

        switch (loadWay) {
            case start:
                themeListview.setLoading(LoadingViewWay.MORE);
                break;
            case loading:
                themeListview.setLoading(LoadingViewWay.LOADING);
                break;
            case more:
                swipeRefreshLayout.setRefreshing(false);
                themeListview.setLoading(LoadingViewWay.MORE);
                break;
            case end:
                swipeRefreshLayout.setRefreshing(false);
                themeListview.setLoading(LoadingViewWay.END);
                break;
            case complete:
                swipeRefreshLayout.setRefreshing(false);
                themeListview.setLoading(LoadingViewWay.COMPLETE);
                break;
        }
    }

	@Override
	public View getScrollableView() {
		return themeListview;
	}
	
	@Override
	public void refreshData(Object data) {

	}

	@Override
	protected void fragmentBroadcastReceiver(Context context, Intent intent) {
		
	}

	@Override
	public void clean(Object data) {

	}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.user_info_theme_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    
    /**
     * This constructor leaves userId and imageLoader null and pictureW at 0; initView restores
     * userId and pictureW from the arguments set by newInstance and uses the shared image loader.
     */
    public UserInfo_Theme_FragmentItem() {

    }

    /**
     * pictureW is the screen width minus 20 units scaled by screenMetrics, e.g. 1080 - 20 * 3.0 =
     * 1020.
     */
    public UserInfo_Theme_FragmentItem(String userId, ImageLoader imageLoader, int screenW, float screenMetrics, Callback<Boolean> end) {
    	this.userId = userId;
        this.imageLoader = imageLoader;
        pictureW = (int)(screenW - 20 * screenMetrics);
        this.end = end;
    }

    /**
     * Copies userId and the computed pictureW into the arguments so the no-argument constructor
     * path can restore them. imageLoader and end are kept only in fields.
     */
    public static UserInfo_Theme_FragmentItem newInstance(String usrId, ImageLoader imageLoader, int screenW, float screenMetrics, Callback<Boolean> end) {
        UserInfo_Theme_FragmentItem fragment = new UserInfo_Theme_FragmentItem(usrId, imageLoader, screenW, screenMetrics, end);
        Bundle args = new Bundle();
        args.putString("userId", usrId);
        args.putInt("pictureW", fragment.pictureW);
        fragment.setArguments(args);
        return fragment;
    }
}
