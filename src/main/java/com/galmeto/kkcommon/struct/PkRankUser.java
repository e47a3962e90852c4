package com.galmeto.kkcommon.struct;

/**
 * A PK actor's ladder entry as a PK's result carries it (the room's rank list after a PK) and the
 * PK rank popup shows it.
 */
public class PkRankUser extends RankMatchInfo implements PropsItem {
}
