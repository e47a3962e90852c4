/*
 * Empty subclasses with no members of their own, so the constants themselves live only in
 * ChatTypes.
 */
package com.galmeto.kkcommon;

/**
 * Older name for the constants in {@link ChatTypes}: EnterMode is ChatTypes.TypeCodeMapper and
 * IntentKeys is ChatTypes.IntentKeys, whose static members are reachable through these names.
 */
public class AppConstants {

	public static class EnterMode extends ChatTypes.TypeCodeMapper {
	}

	public static class IntentKeys extends ChatTypes.IntentKeys {
	}
}
