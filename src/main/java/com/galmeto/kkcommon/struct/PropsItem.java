package com.galmeto.kkcommon.struct;

/**
 * A prop of the room's props list; no built code reads its fields yet.
 */
public class PropsItem {
}
