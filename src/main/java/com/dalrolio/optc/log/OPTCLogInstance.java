/*
 * One eagerly made instance is shared by the whole module; debugEnable starts false, so LogUtil.d
 * stays silent until setDebugEnable(true) is called.
 */
package com.dalrolio.optc.log;

/** The log module's settings. */
public class OPTCLogInstance {
    private static final OPTCLogInstance instance = new OPTCLogInstance();
    private boolean debugEnable;

    public static OPTCLogInstance getInstance() {
        return instance;
    }

    public void setDebugEnable(boolean debugEnable) {
        this.debugEnable = debugEnable;
    }

    public boolean isDebugEnable() {
        return debugEnable;
    }
}
