package com.galmeto.meshow.struct;

/**
 * A red packet of an action (an event the user took part in).
 */
public class ActionBonus extends Bonus {
}
