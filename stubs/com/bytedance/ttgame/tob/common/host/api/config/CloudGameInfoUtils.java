// Stand-in for the game SDK (which can't be had here): turns cloud-game info into header params.
package com.bytedance.ttgame.tob.common.host.api.config;

import java.util.HashMap;
import java.util.Map;

public final class CloudGameInfoUtils {
    private CloudGameInfoUtils() {
    }

    /** A mutable map of the info's non-null values; empty when the info holds none. */
    public static HashMap<String, Object> getCloudGameInfoParams(CloudGameInfo info) {
        HashMap<String, Object> params = new HashMap<>();
        for (Map.Entry<String, Object> entry : info.getValues().entrySet()) {
            if (entry.getValue() != null) {
                params.put(entry.getKey(), entry.getValue());
            }
        }
        return params;
    }
}
