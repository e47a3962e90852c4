package com.galmeto.meshow.struct;

/**
 * A red packet the user gets for a share; shareKey opens it.
 */
public class SharBonus extends Bonus {
    public String shareKey;
}
