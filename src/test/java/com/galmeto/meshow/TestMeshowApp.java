/*
 * Starts the local servers first, so even MeshowApp's earliest start-up requests reach them.
 */
package com.galmeto.meshow;

import com.galmeto.start.AppRunner;

/**
 * The application Robolectric makes for every test (its "Test" + application name rule): MeshowApp
 * itself, made once the stand-in servers run and the app's addresses point at them, so that the
 * requests of the app's start (its remote config, analytics) stay on this machine.
 */
public class TestMeshowApp extends MeshowApp {
    @Override
    public void onCreate() {
        // This must come before super.onCreate, which sends those requests.
        AppRunner.startStandIns();
        super.onCreate();
    }
}
