package com.galmeto.meshow.http.parser;

import com.galmeto.kkcommon.parser.TagCodeParser;

/**
 * A page of red packet records (the action red packets). Its reply's TagCode is its result.
 */
public class RedPacketRecordListParser extends TagCodeParser {
}
