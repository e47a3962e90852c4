/*
 * Three plain fields with no logic. from and to are the two users, and total counts the choices
 * for the chosen one.
 */
package com.galmeto.kkcommon.struct;

/**
 * One pairing of a date room's choose round: the user who chose, the one chosen, and how many
 * chose that user.
 */
public class DateChoice {
    public long from;
    public long to;
    public int total;
}
