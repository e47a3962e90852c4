/*
 * Keeps one ComponentBase per integer type in a SparseArray inside a lazily created singleton, and
 * hands components back cast to the player and live handler classes. register writes into the
 * singleton's map, and reset empties that map and drops the singleton so the next getInstance
 * starts fresh.
 */
package com.galmeto.kkcommon.manager;

import android.util.SparseArray;

/**
 * 按类型注册的组件管理
 */
public class ComponentManager {

    static ComponentManager instance;

    SparseArray<ComponentBase> handlers;

    static class ComponentFactory {
        static ComponentManager create() {
            return new ComponentManager();
        }
    }

    public void register(int type, ComponentBase componentBase) {
        instance.handlers.put(type, componentBase);
    }

    public RoomRequestHandler getPlayerHandler() {
        // Returns null when nothing is registered under PLAYER; a component of another class there
        // throws ClassCastException.
        return (RoomRequestHandler) handlers.get(ComponentBase.ComponentType.PLAYER);
    }

    /** Logs the account in again (the login manager). */
    public com.galmeto.kkcommon.login.LoginManager getAccountService() {
        return com.galmeto.kkcommon.login.LoginManager.getInstance();
    }

    public BaseRequestHandler getLiveHandler() {
        return (BaseRequestHandler) handlers.get(ComponentBase.ComponentType.LIVE);
    }

    public static void reset() {
        instance.handlers.clear();
        instance = null;
    }

    public static ComponentManager getInstance() {
        if (instance == null) {
            instance = ComponentFactory.create();
            instance.handlers = new SparseArray<>();
        }
        return instance;
    }
}
