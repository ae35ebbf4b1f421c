/*
 * Lets the user pick a region for either the hometown or the temporary residence field, chosen by
 * the "hometown" extra. Regions come from two sources: an expandable province/city list loaded
 * from the server, and a one-time location fix turned into an address by reverse geocoding. The
 * location flow passes through the Handler: a fix posts point, which starts the geocode, and the
 * geocode result posts add_info, which makes the location row tappable. Either a row tap or a
 * child click sets currentRegion. Save uploads currentRegion, stores the returned account and
 * hands it back to the caller.
 */
package com.obtelor.yaoji.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.obtelor.yaoji.Constants;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.adapter.AreaCitySelectAdapter;
import com.obtelor.yaoji.dao.DbDao;
import com.obtelor.yaoji.domain.AccountInfo;
import com.obtelor.yaoji.domain.AreaCity;
import com.obtelor.yaoji.domain.Enum.AccountElement;
import com.obtelor.yaoji.domain.Region;
import com.obtelor.yaoji.net.NetAccess;

import java.util.ArrayList;

import me.mivador.core.util.InternetUtil;

/**
 * 用户地区设置（包括家乡和暂居地）
 */
public class SettingsUserRegion extends Base
{

	/**
	 * Handler message code for a reverse-geocoded Region that is ready to show in the location
	 * row.
	 */
	private static final int add_info = 3002;
	private BMapManager mBMapManager = null; //地图初始化的入口类类
	private LocationClient mLocationClient = null; //百度提供的定位SDK功能类
	private MKSearch mkSearch = null; //百度提供的地图搜索功能类
	/**
	 * Last fix in the map's integer microdegree form; written by the location listener, then read
	 * by the Handler when it starts the geocode.
	 */
	public GeoPoint locPoint; //百度提供的地图的经纬度

	private boolean isHometown; // true 家乡    false 暂居地
	/**
	 * Handler message code meaning locPoint holds a new fix to reverse-geocode.
	 */
	private static final int point = 3001;
	/**
	 * Becomes true only when add_info arrives. Until then, taps on the location row are ignored.
	 */
	private boolean isLocation = false;
	private TextView regionMyLocation; //当前位置
	private LinearLayout regionLocationView; //重新定位
	private TextView regionLocation; //当前位置
	private ImageView locationMark; //当前位置图标
	private ProgressBar bar; //进度条
	private ExpandableListView listView;
	private AreaCitySelectAdapter adapter;

	private AccountInfo myAccount;
	/**
	 * Region that Save will upload; it stays null until the user taps the location row or a city,
	 * and uploadAccountInfo rejects null.
	 */
	private Region currentRegion;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_user_region);

		myAccount = (AccountInfo) getIntent().getSerializableExtra("account_info");
		// Without the extra the screen defaults to editing the hometown.
		isHometown = getIntent().getBooleanExtra("hometown", true);
		setTopBack(buttonListener);
		setTopTitle(R.string.user_region);
		setTopRight(R.string.save, buttonListener);

		regionMyLocation = (TextView) findViewById(R.id.region_my_location);
		regionLocationView = (LinearLayout) findViewById(R.id.region_location_view);
		regionLocation = (TextView) findViewById(R.id.region_location);
		locationMark = (ImageView) findViewById(R.id.region_location_mark);
		bar = (ProgressBar) findViewById(R.id.region_location_bar);
		listView = (ExpandableListView) findViewById(R.id.region_list);
		adapter = new AreaCitySelectAdapter(this);
		listView.setAdapter(adapter);

		regionLocationView.setOnClickListener(buttonListener);
		listView.setOnGroupExpandListener(groupExpandListener);
		listView.setOnChildClickListener(childListener);
		isLocation = false;
		//加载地图信息
		initMap();
		//从服务器加载地区数据
		initData();
	}

	//从服务器端获取列表数据
	private void initData()
	{
		InternetUtil.startMyTask(new AsyncTask<Object, Object, com.obtelor.yaoji.net.Result>() {

			@Override
			protected void onPreExecute()
			{
				showProgressDialog(R.string.loading, false, null);
			}

			@Override
			protected com.obtelor.yaoji.net.Result doInBackground(Object... params)
			{
				return NetAccess.getAreaCity();
			}

			@Override
			protected void onPostExecute(com.obtelor.yaoji.net.Result result)
			{
				hideProgressDialog();
				if (result.isDataSuccess())
				{
					// The list holds provinces as groups, each with its cities as children;
					// onChildClick reads them back in that shape.
					ArrayList<AreaCity> item = (ArrayList<AreaCity>) result.getData();

					//更新列表
					adapter.setCities(item);
				} else {
					showToast(result.getMsg());
				}
			}
		});
	}

	/**
	 * 标题上按钮监听
	 */
	private View.OnClickListener buttonListener = new View.OnClickListener() {

		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.top_back_view:
					finish();
					break;
				case R.id.top_right_view:
					//点击保存
					uploadAccountInfo(currentRegion);
					break;

				case R.id.region_location_view:
					//点击定位结果
					if (isLocation && v.getTag() != null) {
						currentRegion = (Region) v.getTag();
						//移除前者选择
						adapter.refreshCities();
						//显示地图定位图标
						locationMark.setVisibility(View.VISIBLE);
						// Province and city are joined with no separator; for example, "浙江" and
						// "杭州" show as "浙江杭州".
						regionMyLocation.setText(currentRegion.getProvince().concat(
								currentRegion.getCity()));
					}
					break;
				default:
					break;
			}
		}
	};

	//上传用户的地区信息到服务器
	private void uploadAccountInfo(final Region region)
	{
		if (region == null) {
			showToast(R.string.plz_select_area);
		} else
		{
			InternetUtil.startMyTask(new AsyncTask<Object, Object, com.obtelor.yaoji.net.Result>() {
				@Override
				protected void onPreExecute()
				{
					showProgressDialog(R.string.loading, false, null);
				}

				@Override
				protected com.obtelor.yaoji.net.Result doInBackground(Object... params)
				{
					// Only province and city go to the server, even though the geocoded Region
					// also carries district and street. The element sent depends on isHometown.
					AccountInfo userInfo = new AccountInfo(
							isHometown ? AccountElement.hometown : AccountElement.temporary_residence,
							region.getProvince(),
							region.getCity());
					return NetAccess.updateAccountInfo(userInfo);
				}

				@Override
				protected void onPostExecute(com.obtelor.yaoji.net.Result result)
				{
					hideProgressDialog();
					showToast(result.getMsg());
					if (result.isDataSuccess())
					{
						//更新成功
						myAccount = (AccountInfo) result.getData();
						DbDao.getInstance().save(myAccount);
						Intent intent = new Intent();
						intent.putExtra("accountInfo", myAccount);
						setResult(Constants.USER_SETTING_RESULT, intent);
						finish();
					}
				}
			});
		}
	}

	private ExpandableListView.OnChildClickListener childListener = new ExpandableListView.OnChildClickListener() {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
				int childPosition, long id)
		{
			AreaCity cityGroup = (AreaCity) adapter.getGroup(groupPosition);
			AreaCity cityChild = (AreaCity) adapter.getChild(groupPosition, childPosition);
			System.out.println("AreaCity  =  " + cityGroup.getName() + "  cityChild  = "
					+ cityChild.getName());
			// Marks this child as the selected one in the adapter.
			adapter.refreshCities(groupPosition, childPosition);
			locationMark.setVisibility(View.GONE);
			// A list choice builds a Region from the group name as province and the child name as
			// city.
			currentRegion = new Region(cityGroup.getName(), cityChild.getName());
			regionMyLocation.setText(currentRegion.getProvince().concat(currentRegion.getCity()));
			return false;
		}
	};

	/**
	 * Index of the last group expanded, or -1 before any. Collapsing a group does not reset it.
	 */
	private int currentExpandIndex = -1;

	private ExpandableListView.OnGroupExpandListener groupExpandListener = new ExpandableListView.OnGroupExpandListener() {

		@Override
		public void onGroupExpand(int groupPosition)
		{
			// Makes the list show one open group at a time. Starting from -1, expanding group 2
			// collapses nothing and stores 2. Expanding group 5 then collapses 2 and stores 5.
			// Expanding 5 again after the user closed it matches the stored index, so nothing is
			// collapsed.
			if (!isCollapse(groupPosition))
				if (-1 != currentExpandIndex)
					listView.collapseGroup(currentExpandIndex);

			currentExpandIndex = groupPosition;
		}
	};

	private boolean isCollapse(int groupPosition)
	{
		return currentExpandIndex == groupPosition;
	}

	private void initMap()
	{
		//初始化地图
		mBMapManager = new BMapManager(getApplication());
		// The manager is initialised with this key string and no listener; the MKSearch set up
		// below depends on this manager.
		mBMapManager.init("YOUR_BAIDU_MAP_KEY", null);

		// The progress bar stays visible until add_info hides it.
		bar.setVisibility(View.VISIBLE);

		/****************************************************/

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setAddrType("all");
		option.setCoorType("bd09ll"); // 设置坐标类型
		// With a 3000 ms scan span the client keeps producing fixes until the listener unregisters
		// itself after the first usable one.
		option.setScanSpan(3000);
		option.disableCache(true);
		option.setPoiExtraInfo(true);

		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.setLocOption(option);
		mLocationClient.start();
		// The listener is registered right after start(); requestLocation below asks for a fix at
		// once instead of waiting for the first scan.
		mLocationClient.registerLocationListener(mBDLocationListener);

		if (mLocationClient != null && mLocationClient.isStarted())
		{
			mLocationClient.requestLocation();
		}
		/****************************************************/
		/*设置百度地图搜索监听*/
		mkSearch = new MKSearch();
		mkSearch.init(mBMapManager, new MyMKSearchListener()); //定义搜索监听
		/****************************************************/
	}

	@Override
	protected void onResume()
	{
		// The map manager is started and stopped with the activity's resume and pause.
		if (mBMapManager != null) {
			mBMapManager.start();
		}
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		if (mBMapManager != null) {
			mBMapManager.stop();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		// The manager is destroyed and set to null, so the null checks in onResume and onPause
		// skip it if they run later.
		if (mBMapManager != null)
		{
			mBMapManager.destroy();
			mBMapManager = null;
		}

		if (mLocationClient != null)
			mLocationClient.stop();

		super.onDestroy();
	}

	/**
	 * 定位结果监听器
	 */
	private BDLocationListener mBDLocationListener = new BDLocationListener() {

		@Override
		public void onReceivePoi(BDLocation bdLocation)
		{
		}

		@Override
		public void onReceiveLocation(BDLocation location)
		{
			// Latitudes whose decimal string contains "E-324" are rejected; for example,
			// Double.MIN_VALUE prints as 4.9E-324.
			if (location != null
					&& !String.valueOf(location.getLatitude()).contains("E-324"))
			{
				double latitude = location.getLatitude();
				double longitude = location.getLongitude();
				// Degrees are scaled by a million and truncated to int; for example, a latitude of
				// 30.5 becomes 30500000.
				locPoint = new GeoPoint((int) (location.getLatitude() * 1e6),
						(int) (location.getLongitude() * 1e6));
				// The geocode is started through the Handler rather than from this callback.
				handler.sendEmptyMessage(point);
				System.out.println("login   map  =  " + longitude + "  +  " + latitude);
				//不需要再去定位了
				mLocationClient.unRegisterLocationListener(mBDLocationListener);
			}
		}
	};

	/**
	 * The Handler is created with the activity, so both messages are handled on the main thread,
	 * where the views may be changed.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case point:
					// The address comes back asynchronously in onGetAddrResult, not as a return
					// value.
					mkSearch.reverseGeocode(locPoint);
					break;
				case add_info:
					Region region = (Region) msg.obj;
					isLocation = true;
					regionLocation.setText(region.getProvince().concat(region.getCity()));
					regionLocationView.setBackgroundResource(R.drawable.button_white_selector);
					// The tag carries the Region to the location row's click handler, which copies
					// it into currentRegion.
					regionLocationView.setTag(region);
					bar.setVisibility(View.GONE);
					break;
			}
		};
	};

	/**
	 * Of all the search callbacks, only onGetAddrResult has a body; the others are left empty.
	 */
	private class MyMKSearchListener implements MKSearchListener {
		@Override
		public void onGetSuggestionResult(MKSuggestionResult mkSuggestionResult, int i)
		{

		}

		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult mkTransitRouteResult, int i)
		{

		}

		@Override
		public void onGetBusDetailResult(MKBusLineResult mkBusLineResult, int i)
		{

		}

		@Override
		public void onGetPoiDetailSearchResult(int i, int i1)
		{

		}

		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult mkDrivingRouteResult, int i)
		{

		}

		/**
		 * 根据经纬度搜索地址信息结果
		 * @param result 搜索结果
		 * @param iError 错误号（0表示正确返回）
		 */
		@Override
		public void onGetAddrResult(MKAddrInfo result, int iError)
		{
			// Only error-free results with a city post a region. Otherwise the progress bar keeps
			// showing and the row stays untappable.
			if (iError == 0 && result != null && result.addressComponents != null
					&& result.addressComponents.city != null) {
				Message msg = new Message();
				msg.what = add_info;
				String city = result.addressComponents.city;
				// A trailing "市" is dropped so the city name matches the list's form; for example,
				// "杭州市" becomes "杭州".
				if (city.endsWith("市")) city = city.substring(0, city.length() - 1);
				msg.obj = new Region(result.addressComponents.province, city,
						result.addressComponents.district, result.addressComponents.street);

				handler.sendMessage(msg);
			}
		}

		@Override
		public void onGetPoiResult(MKPoiResult result, int type, int iError)
		{

		}

		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult result, int iError)
		{

		}
	}
}
