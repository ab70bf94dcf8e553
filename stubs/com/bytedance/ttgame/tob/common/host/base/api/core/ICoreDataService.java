// Stand-in for the game SDK (which can't be had here): its core-data service, reduced to what this module calls.
package com.bytedance.ttgame.tob.common.host.base.api.core;

import android.content.Context;
import org.json.JSONObject;

public interface ICoreDataService {
    void sendLog(String eventName, JSONObject params);

    void sendLog(boolean isAutoAction, String eventName, JSONObject params);

    void setUserUniqueId(String uniqueId);

    int getIsCloudGameValue();

    SdkConfig getConfig();

    Context getAppContext();
}
