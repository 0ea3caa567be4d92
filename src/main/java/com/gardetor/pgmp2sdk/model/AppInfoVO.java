/*
 * Plain mutable holder for eight application and device values, five strings and three ints, each
 * with a getter that returns the field and a setter that replaces it with no checks, so any value,
 * including null strings, is accepted.
 */
package com.gardetor.pgmp2sdk.model;

@SuppressWarnings("all")
public class AppInfoVO {

    /**
     * The int fields start at 0 and the String fields at null until set, so a fresh object cannot
     * tell an unset number from one that was set to zero.
     */
    private int appno;
    private String appkey;
    private int market_type;
    private String game_ver;
    private String device_model;

    private int config_notify;

    private String pushid;
    private String android_id;

    public int getAppno() {
        return appno;
    }

    public void setAppno(int appno) {
        this.appno = appno;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public int getMarket_type() {
        return market_type;
    }

    public void setMarket_type(int market_type) {
        this.market_type = market_type;
    }

    public String getGame_ver() {
        return game_ver;
    }

    public void setGame_ver(String game_ver) {
        this.game_ver = game_ver;
    }

    public String getDevice_model() {
        return device_model;
    }

    public void setDevice_model(String device_model) {
        this.device_model = device_model;
    }

    public int getConfig_notify() {
        return config_notify;
    }

    public void setConfig_notify(int config_notify) {
        this.config_notify = config_notify;
    }

    public String getPushid() {
        return pushid;
    }

    public void setPushid(String pushid) {
        this.pushid = pushid;
    }

    public String getAndroid_id() {
        return android_id;
    }

    public void setAndroid_id(String android_id) {
        this.android_id = android_id;
    }
}
