/*
 * Collects a requirement text for the seller passed in the intent and submits it with
 * NetAccess.goodsShop_SalesRecord on a background task. The login check and the empty-text check
 * both run before any network call. The result then either closes the page with update broadcasts,
 * opens the recharge flow when gold is short, or shows the server message.
 */
package com.obtelor.yaoji.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.domain.Enum.ToWebCat;
import com.obtelor.yaoji.domain.Recombination;
import com.obtelor.yaoji.net.AccountStatus;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.net.Result;
import com.obtelor.yaoji.utils.CommonTool;
import com.obtelor.yaoji.utils.UserUtils;

import me.mivador.core.util.InternetUtil;
import me.mivador.core.util.StringUtils;

/**
 * 向卖家定制商品 (提出需求, 预付订金)
 * 
 * extras: recombination 卖家
 */
public class GoodsSubscribe extends Base {

	private Recombination recombination;
	private EditText input;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_subscribe_layou);
		// subscribe reads this seller's user id, so the extra must be present.
		recombination = (Recombination) getIntent().getSerializableExtra("recombination");
		setTopBack(buttonListener);
		setTopTitle(R.string.subscribe_goods);
		setTopRight(R.string.rules, buttonListener);

		input = (EditText) findViewById(R.id.goods_subscribe_input);
		findViewById(R.id.goods_subscribe_sub).setOnClickListener(buttonListener);
	}

	private View.OnClickListener buttonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_back_view:
				finish();
				break;
			case R.id.top_right_view:
				toWebActivity(ToWebCat.user_subscribe_rules);
				break;
			case R.id.goods_subscribe_sub:
				subscribe();
				break;
			}
		}
	};

	private void subscribe() {
		if (!UserUtils.loginStatus()) {
			CommonTool.loginTips(this);
			return;
		}
		// The trimmed text is what gets sent; it is final so the background task can read it.
		final String desc = input.getText().toString().trim();
		if (StringUtils.isEmpty(desc)) {
			showToast(R.string.subscribe_input_empty);
			return;
		}
		InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {
			@Override
			protected void onPreExecute() {
				showProgressDialog(R.string.loading, false, null);
			}

			@Override
			protected Result doInBackground(Object... params) {
				// Runs off the UI thread and sends only the seller's user id and the text.
				return NetAccess.goodsShop_SalesRecord(recombination.getUserId(), desc);
			}

			@Override
			protected void onPostExecute(Result result) {
				hideProgressDialog();
				if (result.isSuccess()) {
					showToast(result.getMsg());
					// 订金已扣, 卖家的商品列表多了一条定制
					sendBroadcast(new Intent("com.obtelor.yaoji.GOLD_UPDATE"));
					sendBroadcast(new Intent("com.obtelor.yaoji.CONCERNS_GOODS_UPDATE"));
					finish();
				} else if (result.isErrorCode() == AccountStatus.GOLD_SHORTAGE) {
					UserUtils.rechargeGold(GoodsSubscribe.this, null, result.getMsg());
				} else {
					showToast(result.getMsg());
				}
			}
		});
	}
}
