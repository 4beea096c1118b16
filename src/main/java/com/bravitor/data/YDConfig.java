package com.bravitor.data;

/**
 * 
 * SDK配置类，包含用户服务和支付服务两个HOST常量
 * 
 */
public class YDConfig {

	/* SDK版本 */
	public final static String SdkVersion = "10016";

	/**
	 * Both hosts end with "/", so every path appended below must start without one, e.g. APP_HOST
	 * + "usr/deviceActive.do".
	 */
	private static final String APP_HOST = System.getProperty("yd.user.host", "https://user.sdk.example/");

	private static final String APP_PAY = System.getProperty("yd.pay.host", "https://pay.sdk.example/"); 
	
	/**
	 * encode
	 */
	public static final String ENCODE = "UTF-8";

	/**
	 * The hosts are read from the system properties "yd.user.host" and "yd.pay.host" (each ending
	 * with "/") when this class loads, so these are not compile-time constants: classes using them
	 * read the values at run time, and a property set after loading has no effect.
	 */
	public static final String ACTIVE = APP_HOST + "usr/deviceActive.do";

	/* createRole */
	public static final String CREATE_ROLE = APP_HOST
			+ "api/v3/device/log/role";

	/* register action */
	public static final String REGISTER = APP_HOST
			+ "api/v3/device/log/register";

	/* login */
	public static final String LOGIN = APP_HOST + "api/v3/device/log/login";

	/* getOrder action */
	public static final String ACTIONG_GETORDER = APP_PAY
			+ "union/order/submit.do";

	/* reportLogin */
	public static final String ACTIONG_REPORTLOGIN = APP_HOST
			+ "api/v3/union/notice/login";

	/* getChannel action */
	public static final String GETCHANNEL = APP_HOST
			+ "api/v3/device/media/channel";

	/* notify action */
	public static final String ACTIONG_NOTIFY = APP_PAY + "union/order/notify/twzw";

	// 支付请求
	public static final String PAY_SUBMIT = APP_PAY
			 + "api/v3/device/log/order/submit";
	
	// 验证支付是否成功
	public static final String PAY_RESULT = APP_PAY
		+ "api/v3/device/log/order/result";
}
