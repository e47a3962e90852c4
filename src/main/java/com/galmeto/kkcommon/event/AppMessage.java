/*
 * Immutable value holder: all five values are set in the constructor and only read back through
 * getters.
 */
package com.galmeto.kkcommon.event;

/**
 * A message that another screen leaves for the room (as the "AppMessage" of a result that the
 * room's callbacks get): its type (3: about a user), the action or result, and the user's id, name
 * and whether they are a mystery man.
 */
public class AppMessage {
    private final long type;
    private final int action;
    private final long userId;
    private final String name;
    /**
     * Boxed, so it can be null as well as true or false; a caller that unboxes it must check for
     * null first.
     */
    private final Boolean mystery;

    public AppMessage(long type, int action, long userId, String name, Boolean mystery) {
        this.type = type;
        this.action = action;
        this.userId = userId;
        this.name = name;
        this.mystery = mystery;
    }

    public long getType() {
        return type;
    }

    public int getAction() {
        return action;
    }

    public long getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public Boolean getMystery() {
        return mystery;
    }
}
