// Stand-in for the live-push engine's camera (CameraCapture) that can't be had here: it keeps
// whether its torch is on; no camera is opened.
package com.galmeto.engine.live;

public class CameraCapture {
    private boolean lightOn;

    public void turnLightOn() {
        lightOn = true;
    }

    public void turnLightOff() {
        lightOn = false;
    }
}
