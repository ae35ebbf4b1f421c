/*
 * Records the courier company and tracking number for a sold item passed in under "detail", with
 * both fields prefilled from that item. Confirm checks that both fields are filled in, then shows
 * a dialog that lists them with a notice. Only the dialog's confirm answer starts the upload. Back
 * closes the screen.
 */
package com.obtelor.yaoji.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.obtelor.yaoji.Constants;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.domain.SoldPersonalWorksItemDetail;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.utils.DialogUtil;

import me.mivador.core.util.InternetUtil;
import me.mivador.core.util.StringUtils;

/**
 * 托运
 */
public class Shipments extends Base
{

	private SoldPersonalWorksItemDetail detail; //接收的货物信息
	private EditText name;
	private EditText number;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shipments_layout);

		// The item must be present: its courier fields fill the inputs below, and its id keys the
		// upload.
		detail = (SoldPersonalWorksItemDetail) getIntent().getSerializableExtra("detail");
		setTopBack(buttonListener);
		setTopTitle(R.string.shipments);
		setTopRight(R.string.sure, buttonListener);

		name = (EditText) findViewById(R.id.shipments_name);
		number = (EditText) findViewById(R.id.shipments_number);

		// Prefilling lets a later visit show and change an earlier entry.
		name.setText(detail.getExpress_name());
		number.setText(detail.getExpress_id());
	}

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
					//点击确认按钮
					initData();
					break;
				default:
					break;
			}

		}

	};

	private void uploadData(final String msgName, final String msgNumber)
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
				// The item id is sent as a string together with the two fields as typed.
				return NetAccess.goodsShipments(String.valueOf(detail.getId()), msgName, msgNumber);
			}

			@Override
			protected void onPostExecute(com.obtelor.yaoji.net.Result result)
			{
				hideProgressDialog();
				showToast(result.getMsg());
				// Checked with isSuccess, because no data is read from the result. The caller gets
				// result code SHIPMENTS_RESULT with no Intent.
				if (result.isSuccess())
				{
					//更新成功
					setResult(Constants.SHIPMENTS_RESULT);
					finish();
				}
			}
		});
	}

	private void initData()
	{
		// Both values are read once here and passed unchanged through the dialog to the upload.
		final String msgName = name.getText().toString();
		final String msgNumber = number.getText().toString();
		// The company is checked first, so with both fields empty only the company prompt shows.
		if (StringUtils.isEmpty(msgName)) {
			showToast("请输入您要托运的快递公司!");
		} else if (StringUtils.isEmpty(msgNumber)) {
			showToast("请输入您的托运物品的运单号!");
		} else {
			//托运公司名和快递单号都不为空的话执行下一步的交互
			shipmentsTips(msgName, msgNumber);
		}
	}

	private void shipmentsTips(final String msgName, final String msgNumber)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("快递公司:").append(msgName).append("\n").append("运单号;").append(msgNumber)
				.append("\n").append("发货之后,超过15天对方未确认收货系统将会自动把金币打入你的账户");
		// The dialog can't be cancelled from outside its buttons; "返回修改" gives false and the
		// verify button gives true.
		DialogUtil.tipsDialog(this, null, sb.toString(), "返回修改", getString(R.string.verify),
				false, false, new me.mivador.core.Callback<Boolean>() {
					@Override
					public void call(Boolean... values)
					{
						// Only the first callback value is read; a false answer leaves the screen
						// open for editing.
						Boolean value = values[0];
						if (value) uploadData(msgName, msgNumber);
					}
				});
	}
}
