package com.elbelor.sdk;

/**
 * Static shortcuts to the managers held by the shared ElbeLorCore. Each call goes through
 * ElbeLor.getInstance() again, so nothing is cached here.
 */
public class ManagerFacadeForTest {

    public static ElbeLorCore getElbeLorCore() {
        return ElbeLor.getInstance().getCore();
    }

    public static Config getConfig() {
        return getElbeLorCore().getConfig();
    }

    public static EventManager getEventManager() {
        return getElbeLorCore().getEventManager();
    }

    public static AdManager getAdManager() {
        return getElbeLorCore().getAdManager();
    }

    public static ApiManager getApiManager() {
        return getElbeLorCore().getApiManager();
    }

    public static SessionManager getSessionManager() {
        return getElbeLorCore().getSessionManager();
    }

    public static EventManager getEventManger() {
        return getElbeLorCore().getEventManager();
    }
}
