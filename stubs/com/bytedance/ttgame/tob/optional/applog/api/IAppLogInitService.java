// Stand-in for the game SDK (which can't be had here): its AppLog init service, reduced to what this module calls.
package com.bytedance.ttgame.tob.optional.applog.api;

import java.util.Map;

public interface IAppLogInitService {
    void setHeaderInfoAllTimes(Map<String, Object> headerInfo);
}
