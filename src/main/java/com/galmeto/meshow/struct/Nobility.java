package com.galmeto.meshow.struct;

/**
 * The nobility list response, read by gson.
 */
public class Nobility {
}
