package com.zalrilin.qile.http;

/**
 * Addresses of the SDK server. The host is read once, from the system property "qile.host", so a
 * run can point every address below at another server.
 */
public class HttpURL {
    public static final String BASE_URL_PYTHON = System.getProperty("qile.host", "https://sdk.qile.example");

    /* GET: channel, device id, user type */
    public static final String PREVENT_DISCOUNT_URL = BASE_URL_PYTHON + "/service/user/prevent_discount?channel=%s&device_id=%s&user_type=%s";

    /* GET: channel, imei, device id, mac, openId ("" for the activation) */
    public static final String UPLOAD_USER_DATE = BASE_URL_PYTHON + "/service/user/active?channel=%s&imei=%s&device_id=%s&mac=%s&openid=%s";

    /* POST form: pid, server_id, deviceid */
    public static final String UPLOAD_USER_SERVER = BASE_URL_PYTHON + "/service/user/server";

    /* GET: channel */
    public static final String REAL_NAME_OPEN = BASE_URL_PYTHON + "/service/realname/open?channel=%s";

    /* POST form: openid, type (login or logout), device_id */
    public static final String REAL_NAME_UPLOAD_LOGIN = BASE_URL_PYTHON + "/service/realname/login";

    /* POST form: index, version, data, device_id, channel */
    public static final String USER_DATA_ANALYSIS = BASE_URL_PYTHON + "/service/data/step";

    /* POST form: event, gid, qid and the event's fields */
    public static final String QITIAN_DATA = BASE_URL_PYTHON + "/service/qitian/report";
}
