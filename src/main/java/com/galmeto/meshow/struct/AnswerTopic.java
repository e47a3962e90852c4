/*
 * Plain public fields of one question; options is null until something sets it.
 */
package com.galmeto.meshow.struct;

import java.util.List;

/**
 * A quiz question: its round of the game's total, the seconds to answer, its text and options.
 */
public class AnswerTopic {
    public int time;
    public int round;
    public int total;
    public int topicId;
    public String topicContent;
    public List<AnswerOption> options;
}
