/*
 * Holds the role the game is currently playing in one lazily created shared instance. Callers fill
 * and read its public fields directly.
 */
package com.zalrilin.qile.bean;

/**
 * The role the game entered a server with (gameEnterServer).
 */
public class RoleBean {
    private static RoleBean roleBean;
    public String channel_key = "";
    public String open_id = "";
    public String role_id = "";
    public String role_name = "";
    public long role_create_time;
    public boolean role_new;
    public int role_lv;
    public int role_vip_lv;
    public int server_id;
    public String server_name = "";
    public String army_group_name = "";
    public int own_gem;

    private RoleBean() {
    }

    /**
     * Synchronized so that two threads asking at the same time share one instance instead of each
     * creating its own.
     */
    public static synchronized RoleBean getInstance() {
        if (roleBean == null) {
            roleBean = new RoleBean();
        }
        return roleBean;
    }

    @Override
    public String toString() {
        // Lists every field, for logging.
        return "RoleBean{channel_key=" + channel_key + ", open_id=" + open_id + ", role_id=" + role_id
                + ", role_name=" + role_name + ", role_create_time=" + role_create_time + ", role_new=" + role_new
                + ", role_lv=" + role_lv + ", role_vip_lv=" + role_vip_lv + ", server_id=" + server_id
                + ", server_name=" + server_name + ", army_group_name=" + army_group_name + ", own_gem=" + own_gem + "}";
    }
}
