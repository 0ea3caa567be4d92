/*
 * Plain mutable holder for eighteen values: five ints, two longs, eight strings, one JSONObject
 * and two JSONArrays. Each value has a getter and setter that do no checks or conversion. The
 * getters return the stored references directly, so edits to a returned JSONArray or JSONObject
 * show up in this object. The setters keep the caller's reference, so the caller and this holder
 * share the same map or list.
 */
package com.gardetor.pgmp2sdk.model;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

@SuppressWarnings("all")
public class LoginVO {

    /**
     * Held as an int, not a boolean, so any int value is stored exactly as given; it defaults to 0
     * until set.
     */
    private int is_guest;
    private String loginkey;
    /**
     * The two long fields default to 0L. Holding them as long keeps values above Integer.MAX_VALUE
     * (2,147,483,647) exact, which an int field would overflow.
     */
    private long resign_guid;
    private String resign_loginkey;
    private JSONObject status_info_json;

    private String id;
    private int idsort;
    private long guid;
    private String email;
    private String token;
    private int status;
    private int attendance;
    /**
     * json-simple JSONArray extends ArrayList, so these lists can be iterated and indexed
     * directly, but elements come back as Object and need casting. Both stay null until set, so
     * callers must check for null before iterating.
     */
    private JSONArray popup_json;
    private JSONArray level_product_json;

    /**
     * The upgrade_ fields are stored separately from id, idsort and email above; setting one group
     * never changes the other.
     */
    private int upgrade_idsort;
    private String upgrade_id;
    private String upgrade_email;

    private String status_name;

    public int getIs_guest() {
        return is_guest;
    }

    public void setIs_guest(int is_guest) {
        this.is_guest = is_guest;
    }

    public String getLoginkey() {
        return loginkey;
    }

    public void setLoginkey(String loginkey) {
        this.loginkey = loginkey;
    }

    public long getResign_guid() {
        return resign_guid;
    }

    public void setResign_guid(long resign_guid) {
        this.resign_guid = resign_guid;
    }

    public String getResign_loginkey() {
        return resign_loginkey;
    }

    public void setResign_loginkey(String resign_loginkey) {
        this.resign_loginkey = resign_loginkey;
    }

    public JSONObject getStatus_info_json() {
        return status_info_json;
    }

    public void setStatus_info_json(JSONObject status_info_json) {
        this.status_info_json = status_info_json;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getIdsort() {
        return idsort;
    }

    public void setIdsort(int idsort) {
        this.idsort = idsort;
    }

    public long getGuid() {
        return guid;
    }

    public void setGuid(long guid) {
        this.guid = guid;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * The accessors are not in field order here, but each getter and setter pair still reads and
     * writes only its own field.
     */
    public int getAttendance() {
        return attendance;
    }

    public void setAttendance(int attendance) {
        this.attendance = attendance;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public JSONArray getPopup_json() {
        return popup_json;
    }

    public void setPopup_json(JSONArray popup_json) {
        this.popup_json = popup_json;
    }

    public JSONArray getLevel_product_json() {
        return level_product_json;
    }

    public void setLevel_product_json(JSONArray level_product_json) {
        this.level_product_json = level_product_json;
    }

    public String getStatus_name() {
        return status_name;
    }

    public void setStatus_name(String status_name) {
        this.status_name = status_name;
    }

    public int getUpgrade_idsort() {
        return upgrade_idsort;
    }

    public void setUpgrade_idsort(int upgrade_idsort) {
        this.upgrade_idsort = upgrade_idsort;
    }

    public String getUpgrade_id() {
        return upgrade_id;
    }

    public void setUpgrade_id(String upgrade_id) {
        this.upgrade_id = upgrade_id;
    }

    public String getUpgrade_email() {
        return upgrade_email;
    }

    public void setUpgrade_email(String upgrade_email) {
        this.upgrade_email = upgrade_email;
    }
}
