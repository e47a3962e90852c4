package com.galmeto.meshow.room.struct.pay;

/**
 * The payment route a pay order request carries along with it.
 */
public class PayInfo {
}
