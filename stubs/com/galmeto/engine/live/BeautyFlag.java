// Stand-in for the live-push engine's beauty engine kinds (BeautyFlag) that can't be had here.
package com.galmeto.engine.live;

public class BeautyFlag {
    public static final int ARCSOFT_ENGINE = 1;
}
