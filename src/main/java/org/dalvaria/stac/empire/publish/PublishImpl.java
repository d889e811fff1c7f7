package org.dalvaria.stac.empire.publish;

/**
 * The publish channel of this build, named by the system property "cok.publish.channel"; the
 * default is the Google Play build.
 */
public class PublishImpl implements IPublishChannel {
    public static final String GOOGLE_PLAY = "market_global";

    @Override
    public String getPublishChannel() {
        return System.getProperty("cok.publish.channel", GOOGLE_PLAY);
    }

    @Override
    public void extraProcess() {
    }
}
