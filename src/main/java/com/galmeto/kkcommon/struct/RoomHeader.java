package com.galmeto.kkcommon.struct;

/**
 * The header of a PK room as the PK state listeners receive it: the actors' ladder dans (PkRankChange).
 */
public class RoomHeader {
}
