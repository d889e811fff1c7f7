package com.mellaren.of.kings;

import org.dalvaria.stac.empire.common.activity.CommonActivity;
import org.dalvaria.stac.empire.publish.IPublishChannel;
import org.dalvaria.stac.empire.publish.PublishImpl;

/** The game activity of this build: CommonActivity with its publish channel. */
public class EmpireActivity extends CommonActivity {
    private final IPublishChannel publishImpl = new PublishImpl();

    @Override
    public IPublishChannel getPublishImpl() {
        return publishImpl;
    }
}
