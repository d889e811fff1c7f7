/*
 * Asks the server to change profile fields of one uid; each map entry pairs a field name with its
 * new value as text, and this screen's callers send one field per request.
 */
package com.dalrolio.timeline.model;

import java.util.HashMap;

/** Fields of a user's profile to change. */
public class UpdatePersonInfo extends BaseModel {
    private String uid;
    private HashMap<String, String> userInfoMap;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserInfoMap(HashMap<String, String> userInfoMap) {
        this.userInfoMap = userInfoMap;
    }
}
