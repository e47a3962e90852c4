package com.galmeto.kkcommon.struct;

/**
 * The header of a PK room as the PK state listeners receive it; no built code reads its fields yet.
 */
public class RoomHeader {
}
