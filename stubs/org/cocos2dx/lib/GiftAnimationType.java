// Stand-in for the cocos2dx gift animation engine's kinds of animation: a gif, or a package (a
// zip of frames, which super gifts ship as); UNKNOWN is what the engine can't play.
package org.cocos2dx.lib;

public enum GiftAnimationType {
    UNKNOWN, GIF, ZIP
}
