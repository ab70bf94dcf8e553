// Stand-in for the game SDK (which can't be had here): its service registry, reduced to what this module calls.
package com.bytedance.ttgame.tob.framework.service.common;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class ServiceManager {
    private static final Map<Class<?>, Object> SERVICES = Collections.synchronizedMap(new HashMap<>());

    private ServiceManager() {
    }

    /** The host's part: makes a service reachable by its type (null takes it away). */
    public static <T> void registerService(Class<T> type, T service) {
        SERVICES.put(type, service);
    }

    /** The service registered for the type, or null when there is none. */
    public static <T> T getService(Class<T> type) {
        return type.cast(SERVICES.get(type));
    }
}
