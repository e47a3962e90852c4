package com.galmeto.kkcommon.receiver;

/**
 * Callbacks for an activity's start, stop and final release.
 */
public interface ActivityStateListener {
    public void onStart();

    public void onStop();

    public void onRelease();
}
