/*
 * Confirms receipt of the item passed in the launching intent and submits a rating with a written
 * review. Taps on the star row record a rating in describeStar. The submit button checks that a
 * rating and a review exist, then a confirm dialog naming the seller leads to initNetData, which
 * posts the order id, rating and review off the main thread. On success it broadcasts an
 * order-status update and closes; on failure it only shows the server message and stays open.
 */
package com.obtelor.yaoji.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.domain.ConcernsGoodsItem;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.net.Result;
import com.obtelor.yaoji.utils.DialogUtil;
import com.obtelor.yaoji.widget.TopTitleBar;

import me.mivador.core.Callback;
import me.mivador.core.util.InternetUtil;
import me.mivador.core.util.StringUtils;

public class GoodsConfirmReceiving extends Base {

	private ConcernsGoodsItem item;

	private TopTitleBar topBar;
	private LinearLayout describe, service, surface, logistics;
	private EditText evaluation, loginPass;
	private TextView submit;

	/**
	 * A rating is 0 while unset and otherwise runs from 1 to the number of stars in the row;
	 * submit treats a describeStar of 0 as no rating.
	 */
	private int describeStar = 0;
	private int serviceStar = 0;
	private int surfaceStar = 0;
	private int logisticsStar = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.goods_confirm_receiving_layout);

		item = (ConcernsGoodsItem) getIntent().getSerializableExtra("item");

		topBar = (TopTitleBar) findViewById(R.id.title_bar_view);

		topBar.setLeftLayoutClickListener(barListener);

		describe = (LinearLayout) findViewById(R.id.goods_confirm_receiving_describe);
		service = (LinearLayout) findViewById(R.id.goods_confirm_receiving_service);
		surface = (LinearLayout) findViewById(R.id.goods_confirm_receiving_surface);
		logistics = (LinearLayout) findViewById(R.id.goods_confirm_receiving_logistics);
		evaluation = (EditText) findViewById(R.id.goods_confirm_receiving_evaluation);
		loginPass = (EditText) findViewById(R.id.goods_confirm_receiving_loginpass);

		submit = (TextView) findViewById(R.id.goods_confirm_receiving_submit);

		submit.setOnClickListener(barListener);

		initStarOnClick(describe, StarType.describeStar);
	}

	private View.OnClickListener barListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {

			case R.id.left_layout:

				finish();

				break;

			case R.id.goods_confirm_receiving_submit:

				// Only the describe rating is required before submitting.
				if (0 == describeStar) {
					showToast("请给私品评分！！！");
					return;
				}

				String msgContent = evaluation.getText().toString();

				if (StringUtils.isEmpty(msgContent)) {
					showToast("购买的私品还未评价！！");
					return;
				}

				// The rating is sent as its decimal string, so three stars becomes "3".
				tips(String.valueOf(describeStar), msgContent);

				break;
			}
		}
	};

	/**
	 * Binds each child of the row to its own StarOnClick, which carries that child's position.
	 */
	private void initStarOnClick(LinearLayout layout, StarType star) {
		for (int i = 0; i < layout.getChildCount(); i++) {
			layout.getChildAt(i).setOnClickListener(new StarOnClick(layout, star, i));
		}
	}

	enum StarType {
		describeStar, serviceStar, surfaceStar, logisticsStar
	}

	/**
	 * Handles a tap on one star: it fills the row up to that star and stores the rating in the
	 * activity field that matches the row's type.
	 */
	private class StarOnClick implements View.OnClickListener {

		LinearLayout starLayout;
		StarType star;
		int index;

		private StarOnClick(LinearLayout layout, StarType star, int index) {
			starLayout = layout;
			this.star = star;
			this.index = index;
		}

		@Override
		public void onClick(View v) {

			// Clearing every child first lets a tap on a lower star shrink an earlier, longer
			// selection.
			for (int i = 0; i < starLayout.getChildCount(); i++) {
				starLayout.getChildAt(i).setSelected(false);
			}

			// Selecting children 0 through index means a tap on the third child (index 2)
			// highlights three stars and sets the rating to 3.
			for (int i = 0; i <= index; i++) {
				starLayout.getChildAt(i).setSelected(true);
			}

			switch (star) {
			case describeStar:
				describeStar = 1 + index;
				showToast("describeStar = " + index);
				break;
			case serviceStar:
				serviceStar = 1 + index;
				showToast("serviceStar = " + index);
				break;
			case surfaceStar:
				surfaceStar = 1 + index;
				showToast("surfaceStar = " + index);
				break;
			case logisticsStar:
				logisticsStar = 1 + index;
				showToast("logisticsStar = " + index);
				break;
			}

		}

	}

	/**
	 * Shows a confirmation dialog whose text is filled with the seller name; the request is sent
	 * only when the callback reports the positive button.
	 */
	private void tips(final String score, final String msgContent) {

		String pactText = String.format(
				getString(R.string.confirm_receipt_tips_content),
				item.getSellername());

		DialogUtil.tipsDialog(this, getString(R.string.confirm_receiving),
				pactText, getString(R.string.cancel),
				getString(R.string.sure), false, true,
				new Callback<Boolean>() {
					public void call(Boolean... params) {
						if (params[0] == true) {
							initNetData(score, msgContent);
						}
					}
				});
	}

	private void initNetData(final String score, final String content) {
		InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {

			@Override
			protected void onPreExecute() {
				showProgressDialog(R.string.loading, false, null);
			}

			@Override
			protected Result doInBackground(Object... params) {
				return NetAccess.receivingPersonalWorks(item.getOrder_id(),
						score, content);
			}

			@Override
			protected void onPostExecute(Result result) {
				hideProgressDialog();
				showToast(result.getMsg());

				// The broadcast tells registered receivers that an order's status changed; after a
				// failure the screen stays open so the user can submit again.
				if (result.isSuccess()) {
					sendBroadcast(new Intent("com.obtelor.yaoji.ORDER_STATUS_UPDATE"));
					finish();
				}
			}

		});
	}

}
