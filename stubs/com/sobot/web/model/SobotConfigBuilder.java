/*
 * Stand-in for the customer-service web SDK's user settings (the SDK is not served): user, VIP
 * flag and level, and extra params. A new builder is not VIP.
 */
package com.sobot.web.model;

import java.util.Map;

public class SobotConfigBuilder {
    private String is_vip = "0";
    private String vip_level = "";
    private Map<String, String> params;
    private String partnerid;
    private String uname = "";

    public String getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(String is_vip) {
        this.is_vip = is_vip;
    }

    public String getVip_level() {
        return vip_level;
    }

    public void setVip_level(String vip_level) {
        this.vip_level = vip_level;
    }

    public Map<String, String> getParams() {
        return params;
    }

    @SuppressWarnings("unchecked")
    public void setParams(Map params) {
        this.params = params;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }
}
