package com.galmeto.meshow.http.parser;

import com.galmeto.kkcommon.parser.TagCodeParser;

/**
 * Result of claiming an amount (a share red packet). Its reply's TagCode is its result.
 */
public class AmountParser extends TagCodeParser {
}
