package com.galmeto.kkcommon.struct;

/**
 * A gift event's data as the room's gift listeners receive it; no built code reads its fields yet.
 */
public class GiftData {
}
