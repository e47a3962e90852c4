package com.galmeto.kkcommon.net.protocol.parser;

import com.galmeto.kkcommon.parser.TagCodeParser;

/**
 * A TagCodeParser under the name the phone-login requests give it: reads only the reply's
 * result code (TagCode), which getCode() returns.
 */
public class RcParser extends TagCodeParser {
}
