// Stand-in for the Alipay SDK demo's Product bean (com.alipay.android, not part of any served artifact):
// the goods an order is for.
package com.alipay.android;

public class Product {

	private final String tradeNo;
	private final String subject;
	private final String body;
	private final String price;
	private final String notify_url;
	private final String return_url;

	public Product(String tradeNo, String subject, String body, String price, String notify_url, String return_url) {
		this.tradeNo = tradeNo;
		this.subject = subject;
		this.body = body;
		this.price = price;
		this.notify_url = notify_url;
		this.return_url = return_url;
	}

	public String getTradeNo() {
		return tradeNo;
	}

	public String getSubject() {
		return subject;
	}

	public String getBody() {
		return body;
	}

	public String getPrice() {
		return price;
	}

	public String getNotify_url() {
		return notify_url;
	}

	public String getReturn_url() {
		return return_url;
	}
}
