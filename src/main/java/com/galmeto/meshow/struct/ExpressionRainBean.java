/*
 * Three public fields with no logic, filled by whoever reads the rain message.
 */
package com.galmeto.meshow.struct;

/** An expression rain over the room: the expression's picture, how many fall and for how long. */
public class ExpressionRainBean {
    public String url;
    public int count;
    public long duration;
}
