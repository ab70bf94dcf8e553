// Stand-in for the game SDK (which can't be had here): a core-data service that keeps and logs what it is
// sent instead of sending it to the SDK's data servers.
package com.bytedance.ttgame.tob.common.host.base.api.core;

import android.content.Context;
import com.bytedance.ttgame.tob.common.host.api.GBCommonApi;
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.json.JSONObject;

public class StubCoreDataService implements ICoreDataService {
    private static final String TAG = "StubCoreDataService";

    /** The names of the events sent, and beside each at the same index its params. */
    public final List<String> events = new CopyOnWriteArrayList<>();
    public final List<JSONObject> params = new CopyOnWriteArrayList<>();
    public volatile String userUniqueId;

    private final Context appContext;
    private final SdkConfig config;

    public StubCoreDataService(Context appContext, SdkConfig config) {
        this.appContext = appContext;
        this.config = config;
    }

    @Override
    public void sendLog(String eventName, JSONObject params) {
        sendLog(true, eventName, params);
    }

    @Override
    public void sendLog(boolean isAutoAction, String eventName, JSONObject params) {
        ALogger.i(TAG, "sendLog " + eventName + " " + params);
        events.add(eventName);
        this.params.add(params);
    }

    @Override
    public void setUserUniqueId(String uniqueId) {
        ALogger.i(TAG, "setUserUniqueId " + uniqueId);
        userUniqueId = uniqueId;
    }

    /** 1 while the host's common API says the game runs in a cloud game, else 0. */
    @Override
    public int getIsCloudGameValue() {
        GBCommonApi commonApi = ServiceManager.getService(GBCommonApi.class);
        return commonApi != null && commonApi.isRunningCloud() ? 1 : 0;
    }

    @Override
    public SdkConfig getConfig() {
        return config;
    }

    @Override
    public Context getAppContext() {
        return appContext;
    }
}
