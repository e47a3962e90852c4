/*
 * A holder of public fields; all three values are strings, the type included.
 */
package com.galmeto.meshow.room.struct;

/**
 * A device the login guard lets the account log in from: its id, name and type.
 */
public class GuardEquipment {
    public String deviceId;
    public String name;
    public String type;
}
