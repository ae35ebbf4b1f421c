/*
 * Province and city picker. It loads the area list from the server into an expandable list and
 * keeps at most one group open. A child tap records the text "group child" and highlights it
 * through the adapter. The right title button returns that text to the caller, or refuses while
 * nothing has been chosen.
 */
package com.obtelor.yaoji.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.obtelor.yaoji.Constants;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.adapter.AreaCitySelectAdapter;
import com.obtelor.yaoji.domain.AreaCity;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.net.Result;

import java.util.ArrayList;

import me.mivador.core.util.InternetUtil;
import me.mivador.core.util.StringUtils;

/**
 * 省市选择
 */
public class AreaCitySelect extends Base {

	private ExpandableListView listView;
	private AreaCitySelectAdapter adapter;
	/**
	 * Reused for every pick: it is cleared on each child tap, so it only ever holds the latest
	 * group and child name joined by one space.
	 */
	private StringBuilder selectCity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.area_city_select);

		setTopBack(buttonListener);
		setTopTitle(R.string.area_city_select);
		setTopRight(R.string.sure, buttonListener);

		listView = (ExpandableListView) findViewById(R.id.area_city_list);
		adapter = new AreaCitySelectAdapter(this);
		listView.setAdapter(adapter);
		selectCity = new StringBuilder();
		initData();

		listView.setOnGroupExpandListener(groupExpandListener);
		listView.setOnChildClickListener(childListener);
	}

	/**
	 * 城市选择
	 */
	private ExpandableListView.OnChildClickListener childListener = new ExpandableListView.OnChildClickListener() {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			AreaCity cityGroup = (AreaCity) adapter.getGroup(groupPosition);
			AreaCity cityChild = (AreaCity) adapter.getChild(groupPosition,childPosition);
			System.out.println("AreaCity  =  " + cityGroup.getName()+ "  cityChild  = " + cityChild.getName());
			// Lets the adapter mark the tapped child before the text is rebuilt.
			adapter.refreshCities(groupPosition, childPosition);
			selectCity.setLength(0);
			selectCity.append(cityGroup.getName()).append(" ").append(cityChild.getName());

			// Returns false, so the click is reported as not consumed.
			return false;
		}
		
	};

	/**
	 * 下拉控件打开一个其他就收回
	 **/
	private int currentExpandIndex = -1;

	/**
	 * currentExpandIndex is -1 until a group opens. For example, with group 2 open, expanding
	 * group 5 collapses 2 and stores 5. Expanding the group already stored collapses nothing.
	 */
	private ExpandableListView.OnGroupExpandListener groupExpandListener = new ExpandableListView.OnGroupExpandListener() {
		@Override
		public void onGroupExpand(int groupPosition) {
			if (!isCollapse(groupPosition) && -1 != currentExpandIndex) {
				listView.collapseGroup(currentExpandIndex);
			}
			currentExpandIndex = groupPosition;
		}
	};

	private boolean isCollapse(int i) {
		return (currentExpandIndex == i);
	}

	private View.OnClickListener buttonListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.top_back_view:
				finish();
				break;
			case R.id.top_right_view:
				// With no pick yet, a toast asks for a choice and the screen stays open.
				if (!StringUtils.isEmpty(selectCity.toString())) {
					Intent intent = new Intent();
					intent.putExtra("city", selectCity.toString());
					// Result code CITY_SELECT_RESULT returns the text under "city".
					setResult(Constants.CITY_SELECT_RESULT, intent);
					finish();
				} else {
					showToast("请选择您的收货地址!");
				}
				
				break;
			}
		}
	};

	private void initData() {
		InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {

			@Override
			protected void onPreExecute() {
				showProgressDialog(R.string.loading, false, null);
			}

			@Override
			protected Result doInBackground(Object... params) {
				return NetAccess.getAreaCity();
			}

			@SuppressWarnings({ "rawtypes", "unchecked" })
			@Override
			protected void onPostExecute(Result result) {
				hideProgressDialog();
				// On success the data is cast to a list of AreaCity groups. On failure only a
				// toast is shown, and the adapter keeps whatever it had.
				if (result.isDataSuccess()) {
					ArrayList<AreaCity> items = (ArrayList<AreaCity>) result.getData();
					adapter.setCities(items);
				} else {
					showToast(result.getMsg());
				}
			}
		});
	}

}
