package com.galmeto.meshow.http.parser;

import com.galmeto.kkcommon.parser.TagCodeParser;

/**
 * Red packet count from the app config request. Its reply's TagCode is its result.
 */
public class RedPacketCountParser extends TagCodeParser {
}
