// Stand-in for the game SDK (which can't be had here): an AppLog service, and its init service, that keep
// and log what they are sent instead of sending it to the SDK's data servers.
package com.bytedance.ttgame.tob.common.host.base.api.applog;

import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger;
import com.bytedance.ttgame.tob.optional.applog.api.IAppLogInitService;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import org.json.JSONException;
import org.json.JSONObject;

public class StubAppLogService implements IAppLogService, IAppLogInitService {
    private static final String TAG = "StubAppLogService";

    /** The names of the events sent, and beside each at the same index its params. */
    public final List<String> events = new CopyOnWriteArrayList<>();
    public final List<JSONObject> params = new CopyOnWriteArrayList<>();
    /** The header set by setHeaderInfo, and the one set for all times by the init service. */
    public final Map<String, Object> header = new ConcurrentHashMap<>();
    public final Map<String, Object> headerAllTimes = new ConcurrentHashMap<>();
    public volatile String userUniqueId;

    @Override
    public void onEventLogin(String method, boolean isSuccess) {
        onEvent("log_in", method, isSuccess);
    }

    @Override
    public void onEventRegister(String method, boolean isSuccess) {
        onEvent("register", method, isSuccess);
    }

    private void onEvent(String eventName, String method, boolean isSuccess) {
        try {
            onEventV3(eventName, new JSONObject().put("method", method).put("is_success", isSuccess), 0);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public void onEventV3(String eventName, JSONObject params, int level) {
        ALogger.i(TAG, "onEventV3 " + eventName + " " + params + " level " + level);
        events.add(eventName);
        this.params.add(params);
    }

    @Override
    public void setUserUniqueID(String uniqueId) {
        ALogger.i(TAG, "setUserUniqueID " + uniqueId);
        userUniqueId = uniqueId;
    }

    @Override
    public void setHeaderInfo(HashMap<String, Object> headerInfo) {
        ALogger.i(TAG, "setHeaderInfo " + headerInfo);
        header.putAll(headerInfo);
    }

    @Override
    public void setHeaderInfoAllTimes(Map<String, Object> headerInfo) {
        ALogger.i(TAG, "setHeaderInfoAllTimes " + headerInfo);
        headerAllTimes.putAll(headerInfo);
    }

    @Override
    public void flush() {
        ALogger.i(TAG, "flush");
    }
}
