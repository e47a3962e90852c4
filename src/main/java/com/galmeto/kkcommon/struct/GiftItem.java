package com.galmeto.kkcommon.struct;

import com.galmeto.kkcommon.room.gift.Gift;

/**
 * A gift of the date room's list (the gifts its seats take).
 */
public class GiftItem extends Gift {
}
