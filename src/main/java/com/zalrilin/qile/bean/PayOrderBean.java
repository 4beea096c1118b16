package com.zalrilin.qile.bean;

import com.zalrilin.qile.listener.PaySDKListener;

/**
 * One order: the goods taken from RolePayBean, the order id the SDK layer gives it, and the
 * listener that hears its result.
 */
public class PayOrderBean {
    public String channel_key = "";
    public String open_id = "";
    public String role_id = "";
    public String role_name = "";
    public int server_id;
    public String server_name = "";
    public String store_price = "";
    public String store_unit = "";
    public String store_name = "";
    public String store_id = "";
    public int store_type;
    public String get_goods = "";
    public String extra_goods = "";
    public String pay_order = "";
    public String pay_extra = "";
    public String sdk_order_id = "";
    public PaySDKListener paySDKListener;

    @Override
    public String toString() {
        return "PayOrderBean{pay_order=" + pay_order + ", channel_key=" + channel_key + ", open_id=" + open_id
                + ", role_id=" + role_id + ", server_id=" + server_id + ", store_price=" + store_price
                + ", store_name=" + store_name + ", store_type=" + store_type + ", sdk_order_id=" + sdk_order_id + "}";
    }
}
