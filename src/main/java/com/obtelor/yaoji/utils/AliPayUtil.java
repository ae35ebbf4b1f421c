/*
 * Starts Alipay payments either through a web page or through the Alipay SDK. selectPayMethod lets
 * the user choose, while pay always goes to payByApi. payByApi builds the order string, signs it
 * with the merchant private key, appends the encoded signature and sign type, and runs PayTask on
 * a new thread. The raw result string returns to the caller's Handler as a Message carrying the
 * caller's what code.
 */
package com.obtelor.yaoji.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alipay.android.Product;
import com.alipay.sdk.app.PayTask;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.activity.WebActivity;
import com.obtelor.yaoji.domain.WebUrlItem;

import java.net.URLEncoder;

import me.mivador.core.util.StringUtils;

public final class AliPayUtil {

	/**
	 * Holds the merchant partner id, the private key that payByApi signs orders with, and the
	 * Alipay public key.
	 */
	public static final class AlipayProduct {
		// 商户PID
		public static final String YAOJI_PID = "YOUR_ALIPAY_PID";

		// 商户私钥
		public static final String PRIVATE = "YOUR_ALIPAY_PRIVATE_KEY";

		// 支付宝公钥
		public static final String PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCoSMGkS/47pCOOy2uUphuu1yhbaWn6RFtCT1cOoreticuRGPaYm1k+L+eSCMpDdmddiM8ZAKA5d+CI7AwLdozROQBsA/rP/WRJ7nA9f67W99XtwULTdUEheYBRbXwFjZkd0rAYcAYGX0mYgmRr5FCVcEE8A/oVG2BnDPXlHT8rCQIDAQAB";
	}

	/**
	 * Always takes the SDK route through payByApi, with no choice dialog.
	 */
	public static void pay(final String url, final Activity activity,
			final Product product, final Handler mHandler, final int what,
			final String pid) {

		payByApi(activity, product, mHandler, what,pid);
	}

	public static void selectPayMethod(final String url, final Activity activity,
			final Product product, final Handler mHandler, final int what,
			final String pid) {

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		builder.setTitle(R.string.dialog_choose_pay_method).setItems(R.array.pay_methods, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Index 0 of the pay_methods array opens the web page, and any other choice uses
				// the SDK.
				if (which == 0) {
					payByPage(activity, url);
				} else {
					payByApi(activity, product, mHandler, what,pid);
				}
			}
		});

		builder.create().show();
	}

	/**
	 * 打开网页支付
	 */
	public static void payByPage(Activity activity, String url) {
		Intent intent = new Intent(activity, WebActivity.class);
		intent.putExtra("webItem", new WebUrlItem(activity.getString(R.string.pay_web), url));
		activity.startActivity(intent);
	}

	/**
	 * 调用支付宝客户端接口发起支付，结果通过 mHandler 以 what 发回
	 */
	public static void payByApi(final Activity activity, final Product product,
			final Handler mHandler, final int what, final String pid) {
		try {
			String info = getNewOrderInfo(product, pid);

			String sign = SignUtils.sign(info, AlipayProduct.PRIVATE);
			// The signature is URL-encoded as UTF-8 before being quoted after sign=.
			sign = URLEncoder.encode(sign, "UTF-8");

			info += "&sign=\"" + sign + "\"&" + getSignType();
			Log.i("ExternalPartner", "start payByApi");

			// 需要异步调用。
			final String orderInfo = info;

			// The pay call runs on its own thread, and its result returns through mHandler to be
			// handled on the Handler's thread.
			new Thread() {
				public void run() {
					// 构造PayTask 对象
					PayTask alipay = new PayTask(activity);
					// 调用支付接口
					String result = alipay.pay(orderInfo);
					// 通知系统
					Message msg = new Message();
					msg.what = what;
					msg.obj = result;
					mHandler.sendMessage(msg);
				}
			}.start();
		} catch (Exception ex) {
			// A failure while building or signing the order is only logged, so mHandler then
			// receives no message.
			Log.d("debug", ex.toString());
		}
	}

	/**
	 * create the order info. 创建订单信息
	 * 
	 */
	private static String getNewOrderInfo(Product product, String pid) {

		Log.d("test", "return url: " + product.getReturn_url());
		Log.d("test", "notify url: " + product.getNotify_url());

		// Each field is written as key="value" joined by &, for example
		// partner="P"&out_trade_no="T", with each opening quote emitted together with its key.
		StringBuilder sb = new StringBuilder();
		sb.append("partner=\"");
		sb.append(pid);
		sb.append("\"&out_trade_no=\"");
		sb.append(product.getTradeNo());
		// 商户网站唯一订单号
		sb.append("\"&subject=\"");
		sb.append(product.getSubject());
		// 商品名称
		sb.append("\"&body=\"");
		sb.append(product.getBody());
		// 商品详情
		sb.append("\"&total_fee=\"");
		sb.append(product.getPrice());
		// 商品金额
		sb.append("\"&notify_url=\"");
		// 网站后台回传地址
		sb.append(URLEncoder.encode(product.getNotify_url()));
		// 本接口固定为mobile.securitypay.pay
		sb.append("\"&service=\"mobile.securitypay.pay");
		// 参数编码，固定值
		sb.append("\"&_input_charset=\"UTF-8");
		sb.append("\"&return_url=\"");
		// 前台回调地址
		String return_url = product.getReturn_url();
		// An empty return_url falls back to the Alipay mobile site before it is encoded.
		if (StringUtils.isEmpty(return_url))
			return_url = "http://m.alipay.com";
		// The one-argument URLEncoder.encode uses the platform default charset, unlike the
		// explicit UTF-8 used for the signature.
		sb.append(URLEncoder.encode(return_url));
		sb.append("\"&payment_type=\"1");
		sb.append("\"&seller_id=\"");
		sb.append(pid);
		sb.append("\"&it_b_pay=\"1m");
		sb.append("\"");

		return sb.toString();
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	private static String getSignType() {
		return "sign_type=\"RSA\"";
	}

}
