/*
 * Lets the user close an order for the item passed in the launching intent: the title bar's left
 * side leaves, and its right side checks a typed reason and sends it with the item's order id on a
 * background task. It then shows the server message and closes the screen whatever the outcome.
 */
package com.obtelor.yaoji.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.domain.ConcernsGoodsItem;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.net.Result;
import com.obtelor.yaoji.widget.TopTitleBar;

import me.mivador.core.util.InternetUtil;
import me.mivador.core.util.StringUtils;

public class GoodsCloseOrder extends Base {

	private ConcernsGoodsItem item;

	private TopTitleBar topBar;
	private EditText inputContent;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.goods_close_order_layout);

		item = (ConcernsGoodsItem) getIntent().getSerializableExtra("item");

		topBar = (TopTitleBar) findViewById(R.id.title_bar_view);

		topBar.setLeftLayoutClickListener(barListener);

		topBar.setRightLayoutClickListener(barListener);

		inputContent = (EditText) findViewById(R.id.input_content);

	}

	/**
	 * One listener serves both halves of the title bar and tells them apart by view id.
	 */
	private View.OnClickListener barListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {

			case R.id.left_layout:

				finish();

				break;

			case R.id.right_layout:

				if (null == item) {
					showToast("null ");
					return;
				}

				String input = inputContent.getText().toString();

				if (StringUtils.isEmpty(input)) {
					showToast("未输入关闭原因");
					return;
				}

				// Reasons shorter than eight characters are rejected, so a seven-character entry
				// shows a toast and sends nothing.
				if (8 > input.length()) {
					showToast("关闭原因不得少于8个字!");
					return;
				}

				cancelItemGoodsTransaction(item, input);

				break;
			}
		}
	};

	private void cancelItemGoodsTransaction(final ConcernsGoodsItem goodsItem, final String content) {
		InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {

			@Override
			protected void onPreExecute() {
				showProgressDialog(R.string.loading, false, null);
			}

			@Override
			protected Result doInBackground(Object... params) {
				return NetAccess.cancelItemGoodsTransaction(goodsItem.getOrder_id(),
						content);
			}

			@Override
			protected void onPostExecute(Result result) {
				// Runs on the main thread after the request; the screen closes on success and on
				// failure alike, and only the toast tells them apart.
				hideProgressDialog();
				showToast(result.getMsg());
				finish();
			}

		});
	}

}
