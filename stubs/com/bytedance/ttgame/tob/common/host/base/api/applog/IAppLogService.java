// Stand-in for the game SDK (which can't be had here): its AppLog service, reduced to what this module calls.
package com.bytedance.ttgame.tob.common.host.base.api.applog;

import java.util.HashMap;
import org.json.JSONObject;

public interface IAppLogService {
    void onEventLogin(String method, boolean isSuccess);

    void onEventRegister(String method, boolean isSuccess);

    void onEventV3(String eventName, JSONObject params, int level);

    void setUserUniqueID(String uniqueId);

    void setHeaderInfo(HashMap<String, Object> headerInfo);

    void flush();
}
