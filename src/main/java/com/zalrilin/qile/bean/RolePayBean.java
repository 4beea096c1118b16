/*
 * Holds the role and goods of the latest recharge request in one lazily created shared instance.
 * Because there is only one instance, a later recharge overwrites the fields of the earlier one.
 */
package com.zalrilin.qile.bean;

/**
 * The goods and role of the latest recharge the game asked for (gameRechargeGoods).
 */
public class RolePayBean {
    private static RolePayBean rolePayBean;
    public String channel_key = "";
    public String open_id = "";
    public String role_id = "";
    public String role_name = "";
    public int role_lv;
    public int role_vip_lv;
    public int server_id;
    public String server_name = "";
    public int own_gem;
    /**
     * Price and unit are kept as the strings the game gives and are never parsed here.
     */
    public String store_price = "";
    public String store_unit = "";
    public String store_name = "";
    public String store_id = "";
    public int store_type;
    public String get_goods = "";
    public String extra_goods = "";

    private RolePayBean() {
    }

    public static synchronized RolePayBean getInstance() {
        if (rolePayBean == null) {
            rolePayBean = new RolePayBean();
        }
        return rolePayBean;
    }

    @Override
    public String toString() {
        // Leaves out role_lv, role_vip_lv, own_gem and store_unit, so log lines do not show those
        // fields.
        return "RolePayBean{channel_key=" + channel_key + ", open_id=" + open_id + ", role_id=" + role_id
                + ", role_name=" + role_name + ", server_id=" + server_id + ", server_name=" + server_name
                + ", store_price=" + store_price + ", store_name=" + store_name + ", store_id=" + store_id
                + ", store_type=" + store_type + ", get_goods=" + get_goods + ", extra_goods=" + extra_goods + "}";
    }
}
