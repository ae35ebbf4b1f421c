/*
 * Carries one server reply: status decides success, isErrorCode turns errorCode into an
 * AccountStatus, and data holds whatever the endpoint's parser stored through setData. Local
 * failures built by error() leave errorCode at 0 and data at null.
 */
package com.obtelor.yaoji.net;

/**
 * Api 请求结果: 服务器返回的 status、msg、error_code 以及各接口解析出的 data
 * status 1 为成功, 0 为失败; error_code 为空或 0 时为 NORMAL
 */
public class Result<T> {

	/** 成功状态 */
	public static final int STATUS_SUCCESS = 1;
	/** 失败状态 */
	public static final int STATUS_FAILED = 0;

	/** error_code: 令牌过期 */
	public static final int CODE_TOKEN_ERROR = 444;
	/** error_code: 服务器维护 */
	public static final int CODE_MAINTAIN_ERROR = 418;
	/** error_code: 金币不足 */
	public static final int CODE_GOLD_SHORTAGE = 501;
	/** error_code: 支付宝信息错误 */
	public static final int CODE_ALIPAY_INFO_ERROR = 502;
	/** error_code: 未认证 */
	public static final int CODE_NOT_AUTHENTICATION = 503;
	/** error_code: 收货地址不完整 */
	public static final int CODE_ADRESS_NOT_COMPLETE = 504;
	/** error_code: 对方已将我拉黑 */
	public static final int CODE_BLACK_LIST_ME = 505;
	/** error_code: 我已将对方拉黑 */
	public static final int CODE_BLACK_LIST_YOUR = 506;
	/** error_code: 对方开启了防骚扰 */
	public static final int CODE_ANTI_HARASS_YOUR = 507;

	/**
	 * Starts at STATUS_FAILED, so a Result whose status is never set counts as failed.
	 */
	private int status = STATUS_FAILED;
	private String msg;
	private int errorCode;
	private T data;

	public Result() {
	}

	/**
	 * 本地失败(无网络、未登录、异常)
	 */
	public static <T> Result<T> error() {
		return error(null);
	}

	/**
	 * Sets only status and msg. errorCode stays 0, so isErrorCode() of a local failure reports
	 * NORMAL, and only isFailed() tells it apart.
	 */
	public static <T> Result<T> error(String msg) {
		Result<T> result = new Result<T>();
		result.setStatus(STATUS_FAILED);
		result.setMsg(msg);
		return result;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isSuccess() {
		return status == STATUS_SUCCESS;
	}

	public boolean isFailed() {
		return !isSuccess();
	}

	/**
	 * 成功且带有 data
	 */
	public boolean isDataSuccess() {
		// A success without data gives false here but true from isSuccess().
		return isSuccess() && data != null;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	/**
	 * error_code 对应的帐号状态, 从不返回 null
	 */
	public AccountStatus isErrorCode() {
		// Codes not listed, including negative ones, fall through to UNKNOWN_ERROR; for example
		// 500 gives UNKNOWN_ERROR while 501 gives GOLD_SHORTAGE.
		switch (errorCode) {
			case 0:
				return AccountStatus.NORMAL;
			case CODE_TOKEN_ERROR:
				return AccountStatus.TOKEN_ERROR;
			case CODE_MAINTAIN_ERROR:
				return AccountStatus.MAINTAIN_ERROR;
			case CODE_GOLD_SHORTAGE:
				return AccountStatus.GOLD_SHORTAGE;
			case CODE_ALIPAY_INFO_ERROR:
				return AccountStatus.ALIPAY_INFO_ERROR;
			case CODE_NOT_AUTHENTICATION:
				return AccountStatus.NOT_AUTHENTICATION;
			case CODE_ADRESS_NOT_COMPLETE:
				return AccountStatus.ADRESS_NOT_COMPLETE;
			case CODE_BLACK_LIST_ME:
				return AccountStatus.BLACK_LIST_ME;
			case CODE_BLACK_LIST_YOUR:
				return AccountStatus.BLACK_LIST_YOUR;
			case CODE_ANTI_HARASS_YOUR:
				return AccountStatus.ANTI_HARASS_YOUR;
			default:
				return AccountStatus.UNKNOWN_ERROR;
		}
	}

	public T getData() {
		return data;
	}

	@SuppressWarnings("unchecked")
	public void setData(Object data) {
		// The cast is erased at run time, so an object of the wrong type is stored without error,
		// and the ClassCastException appears only where the caller of getData uses it as T.
		this.data = (T) data;
	}
}
