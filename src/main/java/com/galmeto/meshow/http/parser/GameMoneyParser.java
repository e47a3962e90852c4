package com.galmeto.meshow.http.parser;

import com.galmeto.kkcommon.parser.TagCodeParser;

/**
 * The user's game money, from the account info request. Its reply's TagCode is its result.
 */
public class GameMoneyParser extends TagCodeParser {
}
