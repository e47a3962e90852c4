package com.galmeto.meshow.http.parser;

import com.galmeto.kkcommon.parser.TagCodeParser;

/**
 * The state of a red packet. Its reply's TagCode is its result.
 */
public class RedPacketStateParser extends TagCodeParser {
}
