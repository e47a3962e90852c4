/*
 * A holder of public fields. options may be null, so a reader has to check it before looping.
 */
package com.galmeto.meshow.room.struct;

import java.util.ArrayList;

/**
 * A question with its options, as asked in a room.
 */
public class Question {
    public int id;
    public String title;
    public String stem;
    /** Null when the question came without options. */
    public ArrayList<QuestionOption> options;

    /** One answer option of this question. */
    public class QuestionOption {
        public int id;
        public String desc;
        public String url;
    }
}
