/*
 * Adds nothing to the Typed contract; ComponentType only holds the registration keys.
 */
package com.galmeto.kkcommon.manager;

/**
 * A component that ComponentManager keeps under its type.
 */
public abstract class ComponentBase implements Typed {

    /** The types components are registered under. */
    public static class ComponentType {
        public static final int LIVE = 1;
        public static final int PLAYER = 2;
    }
}
