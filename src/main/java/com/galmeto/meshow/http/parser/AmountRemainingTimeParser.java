package com.galmeto.meshow.http.parser;

import com.galmeto.kkcommon.parser.TagCodeParser;

/**
 * Result of claiming an amount that comes with the time left until the next one (a daily red packet). Its reply's TagCode is its result.
 */
public class AmountRemainingTimeParser extends TagCodeParser {
}
