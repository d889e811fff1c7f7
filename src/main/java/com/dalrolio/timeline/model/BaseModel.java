package com.dalrolio.timeline.model;

import java.io.Serializable;

/** What every model sent to the forum server carries: the app it comes from. */
public class BaseModel implements Serializable {
    private String appId;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
