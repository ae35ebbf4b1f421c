/*
 * Lists the works the user has bought. onCreate wires a SoldMyWorksAdapter to the list and starts
 * one background request through NetAccess. The results are appended to the adapter, and a
 * progress dialog covers the request. Tapping a row opens OrderInfoBuyers with that row's item.
 */
package com.obtelor.yaoji.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.adapter.SoldMyWorksAdapter;
import com.obtelor.yaoji.domain.Enum.UserSex;
import com.obtelor.yaoji.domain.SoldPersonalWorksItem;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.net.Result;

import java.util.ArrayList;

import me.mivador.core.util.InternetUtil;

/**
 * 我购买的作品
 */
public class MyPersonalWorks_Buyers extends Base {

    private ListView listView;
    private SoldMyWorksAdapter soldMyWorksAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.my_personal_works_buyers);
        setTopBack(buttonListener);
        setTopTitle(R.string.my_purchased_the_works);

        listView = (ListView) findViewById(R.id.my_works_buyers_list_view);

        soldMyWorksAdapter = new SoldMyWorksAdapter(this, getImageLoader(), UserSex.Male);

        soldMyWorksAdapter.setToDetailListener(toContentListener);
        listView.setAdapter(soldMyWorksAdapter);
        listView.setOnItemClickListener(itemClickListener);
        initNetData();
    }

    private View.OnClickListener toContentListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SoldPersonalWorksItem item = (SoldPersonalWorksItem) v.getTag();
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The tapped item is passed under the key "item", so the receiving screen must read
            // that key.
            SoldPersonalWorksItem item = (SoldPersonalWorksItem) soldMyWorksAdapter.getItem(position);
            Intent intent = new Intent(MyPersonalWorks_Buyers.this, OrderInfoBuyers.class);
            intent.putExtra("item", item);
            startActivity(intent);
        }

    };

    private void initNetData() {
        // Under AsyncTask, onPreExecute and onPostExecute run on the UI thread and doInBackground
        // runs off it. This lets the dialog and the adapter be touched directly, while the network
        // call stays off the UI thread.
        InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {

            @Override
            protected void onPreExecute() {
                showProgressDialog(R.string.loading, true, null);
            }

            @Override
            protected Result doInBackground(Object... arg0) {
                return NetAccess.getSoldPersonalWorksList();
            }

            @Override
            protected void onPostExecute(Result result) {
                hideProgressDialog();
                // On success, the data is cast to a list of sold-work items and appended even when
                // it is empty. An empty list also shows a notice that nothing has been bought.
                if (result.isDataSuccess()) {
                    @SuppressWarnings("unchecked")
                    ArrayList<SoldPersonalWorksItem> list = (ArrayList<SoldPersonalWorksItem>) result.getData();
                    soldMyWorksAdapter.addItems(list);
                    if (list.isEmpty()) {
                        showToast("您还没有购买过私品!");
                    }
                } else {
                    // On failure, the message carried by the result is shown as is.
                    showToast(result.getMsg());
                }
            }
        });
    }

    private View.OnClickListener buttonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the back view is handled; clicks on any other id are ignored.
            switch (v.getId()) {
            case R.id.top_back_view:
                finish();
                break;

            default:
                break;
            }
        }
    };
}
