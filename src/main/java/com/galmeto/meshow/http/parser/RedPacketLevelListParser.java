package com.galmeto.meshow.http.parser;

import com.galmeto.kkcommon.parser.TagCodeParser;

/**
 * The list of red packet levels (the daily red packets). Its reply's TagCode is its result.
 */
public class RedPacketLevelListParser extends TagCodeParser {
}
