package org.dalvaria.stac.empire.publish;

/** The store or publisher the build is made for. */
public interface IPublishChannel {
    String getPublishChannel();

    void extraProcess();

    void triggerEventAppForground();

    void triggerEventAppBackground();

    boolean isSupportFCM();

    void registerFCM();
}
