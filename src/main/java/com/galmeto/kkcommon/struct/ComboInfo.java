package com.galmeto.kkcommon.struct;

/**
 * A PK combo state as the room's PK events carry it; no built code reads its fields yet.
 */
public class ComboInfo {
}
