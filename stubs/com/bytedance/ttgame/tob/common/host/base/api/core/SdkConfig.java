// Stand-in for the game SDK (which can't be had here): the SDK's config, reduced to its debug mode.
package com.bytedance.ttgame.tob.common.host.base.api.core;

public class SdkConfig {
    public boolean debugMode;
}
