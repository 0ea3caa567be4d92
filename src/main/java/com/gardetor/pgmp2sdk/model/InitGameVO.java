/*
 * Plain mutable holder for sixteen values: one int, six strings and nine json-simple JSONObject
 * maps, each with a getter and setter that do no checks or conversion. The getters return the
 * stored object itself, so a caller that edits a returned JSONObject also changes this holder's
 * state. The setters keep the caller's reference the same way, so later edits the caller makes to
 * that map show up here too.
 */
package com.gardetor.pgmp2sdk.model;

import org.json.simple.JSONObject;

@SuppressWarnings("all")
public class InitGameVO {

    /**
     * Like every reference field in this class, this starts as null and stays null until its
     * setter runs, so callers must handle null.
     */
    private String netkey;
    /**
     * json-simple JSONObject extends HashMap, so entries read from these five maps come back as
     * untyped Object values that callers must cast. Each field is a separate reference: setting
     * one never affects the others, and any of them may stay null.
     */
    private JSONObject google_api_json;
    private JSONObject naver_api_json;
    private JSONObject fb_api_json;
    private JSONObject kakao_app_json;
    private JSONObject apple_api_json;

    /**
     * The only primitive field. It defaults to 0, so an object whose setter was never called
     * reports 0 rather than a missing value. The message and period beside it are plain strings
     * with no format checks.
     */
    private int check_result;
    private String check_message;
    private String check_period;
    private JSONObject cafe_url_json;
    private JSONObject blog_url_json;
    /**
     * The three rule URLs are kept as raw strings; nothing here parses or validates them, so an
     * empty or malformed value is stored as given.
     */
    private String privacy_rule_url;
    private String terms_rule_url;
    private String operation_rule_url;
    /**
     * Both option fields hold whole JSONObject trees, so nested entries are reached by calling get
     * on the returned map and casting the result.
     */
    private JSONObject game_option_json;
    private JSONObject pgmp_option_json;

    public String getNetkey() {
        return netkey;
    }

    public void setNetkey(String netkey) {
        this.netkey = netkey;
    }

    public JSONObject getGoogle_api_json() {
        return google_api_json;
    }

    public void setGoogle_api_json(JSONObject google_api_json) {
        this.google_api_json = google_api_json;
    }

    public JSONObject getNaver_api_json() {
        return naver_api_json;
    }

    public void setNaver_api_json(JSONObject naver_api_json) {
        this.naver_api_json = naver_api_json;
    }

    public JSONObject getFb_api_json() {
        return fb_api_json;
    }

    public void setFb_api_json(JSONObject fb_api_json) {
        this.fb_api_json = fb_api_json;
    }

    public JSONObject getKakao_app_json() {
        return kakao_app_json;
    }

    public void setKakao_app_json(JSONObject kakao_app_json) {
        this.kakao_app_json = kakao_app_json;
    }

    public JSONObject getApple_api_json() {
        return apple_api_json;
    }

    public void setApple_api_json(JSONObject apple_api_json) {
        this.apple_api_json = apple_api_json;
    }

    public int getCheck_result() {
        return check_result;
    }

    public void setCheck_result(int check_result) {
        this.check_result = check_result;
    }

    public String getCheck_message() {
        return check_message;
    }

    public void setCheck_message(String check_message) {
        this.check_message = check_message;
    }

    public String getCheck_period() {
        return check_period;
    }

    public void setCheck_period(String check_period) {
        this.check_period = check_period;
    }

    public JSONObject getCafe_url_json() {
        return cafe_url_json;
    }

    public void setCafe_url_json(JSONObject cafe_url_json) {
        this.cafe_url_json = cafe_url_json;
    }

    public JSONObject getBlog_url_json() {
        return blog_url_json;
    }

    public void setBlog_url_json(JSONObject blog_url_json) {
        this.blog_url_json = blog_url_json;
    }

    public String getPrivacy_rule_url() {
        return privacy_rule_url;
    }

    public void setPrivacy_rule_url(String privacy_rule_url) {
        this.privacy_rule_url = privacy_rule_url;
    }

    public String getTerms_rule_url() {
        return terms_rule_url;
    }

    public void setTerms_rule_url(String terms_rule_url) {
        this.terms_rule_url = terms_rule_url;
    }

    public String getOperation_rule_url() {
        return operation_rule_url;
    }

    public void setOperation_rule_url(String operation_rule_url) {
        this.operation_rule_url = operation_rule_url;
    }

    public JSONObject getGame_option_json() {
        return game_option_json;
    }

    public void setGame_option_json(JSONObject game_option_json) {
        this.game_option_json = game_option_json;
    }

    public JSONObject getPgmp_option_json() {
        return pgmp_option_json;
    }

    public void setPgmp_option_json(JSONObject pgmp_option_json) {
        this.pgmp_option_json = pgmp_option_json;
    }
}
