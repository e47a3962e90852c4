/*
 * One callback: the room plays videoUrl when a video banner is tapped.
 */
package com.galmeto.meshow.room;

/**
 * What a tap on a room banner asks of the room: a video banner plays its video.
 */
public interface BannerActionListener {
	void playVideo(String videoUrl);
}
