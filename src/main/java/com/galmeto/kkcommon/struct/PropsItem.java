package com.galmeto.kkcommon.struct;

/**
 * An entry of a list the room server sends to the room's managers (a PK's rank list: PkRankUser).
 */
public interface PropsItem {
}
