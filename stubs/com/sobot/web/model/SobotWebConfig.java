/*
 * Stand-in for the customer-service web SDK's page settings (the SDK is not served): whether the
 * web page shows its navigation and bottom bars, and their colours.
 */
package com.sobot.web.model;

import java.io.Serializable;

public class SobotWebConfig implements Serializable {
    public boolean showNav = true;
    public boolean showBottomBar = false;
    public int navBgColor = 0xFFF2F2F2;
    public int navTextColor = 0xFF333333;
    public int bottomBarBgColor = 0xFFF2F2F2;
    public int bottomBarTextColor = 0xFF333333;

    public SobotWebConfig setShowNav(boolean showNav) {
        this.showNav = showNav;
        return this;
    }

    public SobotWebConfig setShowBottomBar(boolean showBottomBar) {
        this.showBottomBar = showBottomBar;
        return this;
    }

    public SobotWebConfig setNavBgColor(int color) {
        this.navBgColor = color;
        return this;
    }

    public SobotWebConfig setNavTextColor(int color) {
        this.navTextColor = color;
        return this;
    }

    public SobotWebConfig setBottomBarBgColor(int color) {
        this.bottomBarBgColor = color;
        return this;
    }

    public SobotWebConfig setBottomBarTextColor(int color) {
        this.bottomBarTextColor = color;
        return this;
    }
}
