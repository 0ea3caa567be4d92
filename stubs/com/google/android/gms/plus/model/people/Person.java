package com.google.android.gms.plus.model.people;

import org.json.simple.JSONObject;

/**
 * Stand-in for a Google+ person: the signed-in account's profile. toString() is the profile as
 * JSON text, as the SDK sends it to its server.
 */
public class Person {
    private final String id;
    private final String displayName;

    public Person(String id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    public String getId() {
        return id;
    }

    @SuppressWarnings("unchecked")
    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        json.put("id", id);
        json.put("displayName", displayName);
        return json.toJSONString();
    }
}
