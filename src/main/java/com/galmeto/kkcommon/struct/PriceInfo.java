/*
 * A price amount with its unit code, as MediaDetail holds it.
 */
package com.galmeto.kkcommon.struct;

public class PriceInfo {
    public long price;
    public int unit;
}
