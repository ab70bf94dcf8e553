// Stand-in for the game SDK (which can't be had here): the cloud-game info a game hands in.
package com.bytedance.ttgame.tob.common.host.api.config;

import java.util.HashMap;
import java.util.Map;

public class CloudGameInfo {
    private final Map<String, Object> values;

    public CloudGameInfo(Map<String, ?> values) {
        this.values = new HashMap<>(values);
    }

    public Map<String, Object> getValues() {
        return values;
    }
}
