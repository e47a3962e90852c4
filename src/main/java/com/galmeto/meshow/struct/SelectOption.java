package com.galmeto.meshow.struct;

/**
 * An option the user may pick in a question: its id and its text.
 */
public class SelectOption {
    public int id;
    public String text;
}
