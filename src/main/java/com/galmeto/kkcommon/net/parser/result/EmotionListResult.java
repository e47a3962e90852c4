/*
 * Adds nothing to the animation list parser but a second getter name for its list; parsing and
 * storage stay in the base class.
 */
package com.galmeto.kkcommon.net.parser.result;

import com.galmeto.kkcommon.parser2.AnimationsListParser;
import com.galmeto.kkcommon.struct.AnimationsListDownloadInfo;

import java.util.List;

/**
 * The emotions (animations) the user may show in the room: an animation list.
 */
public class EmotionListResult extends AnimationsListParser {

	/** Same as getAnimations(). */
	public List<AnimationsListDownloadInfo> getList() {
		return getAnimations();
	}
}
