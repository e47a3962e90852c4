/*
 * Plain public fields for one option and its tally, with no logic.
 */
package com.galmeto.meshow.struct;

/**
 * An option of an answer question with its result: its id, its text and how many chose it.
 */
public class AnswerOption {
    public int optionId;
    public String content;
    public int selectCount;
}
