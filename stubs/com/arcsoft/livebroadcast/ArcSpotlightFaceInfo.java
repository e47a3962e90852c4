// Stand-in for ArcSoft's face tracking result (ArcSpotlightFaceInfo), which can't be had here;
// nothing makes one, as no face is tracked.
package com.arcsoft.livebroadcast;

public class ArcSpotlightFaceInfo {
}
