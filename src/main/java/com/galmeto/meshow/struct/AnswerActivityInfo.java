/*
 * Plain public fields holding the quiz preview state, filled by whoever reads the reply; the class
 * has no logic.
 */
package com.galmeto.meshow.struct;

/**
 * The quiz game preview: whether to show it, the server's time and when the next game starts
 * (ms; 0 starting now, negative ended for today), and the room the game is played in.
 */
public class AnswerActivityInfo {
    public int isShow;
    public long systemTime;
    public long nextTime;
    public long roomId;
}
