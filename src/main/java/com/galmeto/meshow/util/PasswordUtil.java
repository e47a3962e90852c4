/*
 * Sorts a password into one of three levels by scanning its characters once and counting which of
 * four kinds appear, then capping the top level by length.
 */
package com.galmeto.meshow.util;

/**
 * How strong a password is: {@link #WEAK}, {@link #MEDIUM} or {@link #STRONG}, from how many kinds
 * of characters it mixes (lower-case letters, upper-case letters, digits, others) and its length.
 */
public class PasswordUtil {

    public static final byte WEAK = 0;
    public static final byte MEDIUM = 1;
    public static final byte STRONG = 2;

    private PasswordUtil() {
    }

    /**
     * One kind of character is weak, two medium, three or more strong; a password shorter than 8
     * characters is never strong. An empty or null password is weak.
     */
    public static byte getStrength(String password) {
        if (password == null || password.length() == 0) {
            return WEAK;
        }
        boolean lower = false, upper = false, digit = false, other = false;
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            // Only ASCII letters and digits count as such; accented letters and all other
            // characters fall to other.
            if (c >= 'a' && c <= 'z') {
                lower = true;
            } else if (c >= 'A' && c <= 'Z') {
                upper = true;
            } else if (c >= '0' && c <= '9') {
                digit = true;
            } else {
                other = true;
            }
        }
        int kinds = (lower ? 1 : 0) + (upper ? 1 : 0) + (digit ? 1 : 0) + (other ? 1 : 0);
        // kinds is at least 1 here because the password is not empty. For example, "abc123" has 2
        // kinds, giving level 1, MEDIUM; "Ab1!" has 4, capped at 2, then lowered to MEDIUM because
        // it is shorter than 8.
        byte level = (byte) Math.min(STRONG, kinds - 1);
        if (level == STRONG && password.length() < 8) {
            level = MEDIUM;
        }
        return level;
    }
}
