package com.galmeto.kkcommon.net.message.data;

/**
 * A PK request as the PK state listeners receive it: a side's new score (PkScoreInfo).
 */
public class RoomRequest {
}
