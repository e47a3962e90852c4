package com.galmeto.meshow.http.parser;

import com.galmeto.kkcommon.parser.TagCodeParser;

/**
 * The red packet rules (the share red packets). Its reply's TagCode is its result.
 */
public class RedPacketRuleListParser extends TagCodeParser {
}
