/*
 * Two public fields with no logic, filled and read directly.
 */
package com.galmeto.kkcommon.struct;

/** A carousel room the actor's room takes part in: its id and name. */
public class CarouselInfo {
    public long roomId;
    public String roomName;
}
