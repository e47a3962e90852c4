package com.galmeto.kkcommon.struct;

/**
 * One side of a PK pairing as the room's data listeners receive it; no built code reads its fields yet.
 */
public class PairInfo {
}
