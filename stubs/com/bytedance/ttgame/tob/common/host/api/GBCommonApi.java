// Stand-in for the game SDK (which can't be had here): its common API, reduced to the cloud-game flag.
package com.bytedance.ttgame.tob.common.host.api;

public class GBCommonApi {
    private volatile boolean runningCloud;

    /** Whether the game runs in a cloud game; the host sets it. */
    public boolean isRunningCloud() {
        return runningCloud;
    }

    public void setRunningCloud(boolean runningCloud) {
        this.runningCloud = runningCloud;
    }
}
