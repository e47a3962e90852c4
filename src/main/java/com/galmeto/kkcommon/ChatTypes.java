package com.galmeto.kkcommon;

import android.util.SparseArray;

/**
 * Contains type codes for chat/stream modes and key string constants.
 */
public class ChatTypes {
    /**
     * String key constants.
     */
    public static class IntentKeys {
        public static String fromKey = "vs_from";
        public static String toKey = "vs_to";
        public static String saveVideoKey = "dance_save_video";
        public static String autoInRoomKey = "auto_in_room";
    }
    
    /**
     * Type-code mapping helpers.
     */
    public static class TypeCodeMapper {
        static SparseArray<Integer> typeMap = new SparseArray<Integer>();

        static {
             // Several mode codes share one bucket. 1, 2, 11 and 9 map to 1; 8 and 6856 both map
             // to 5. Code 15 has no entry.
             typeMap.put(1, 1);
             typeMap.put(2, 1);
             typeMap.put(11, 1);
             typeMap.put(9, 1);
             typeMap.put(7, 2);
             typeMap.put(12, 3);
             typeMap.put(13, 4);
             typeMap.put(8, 5);
             typeMap.put(6856, 5);
             typeMap.put(14, 6);
             typeMap.put(17, 7);
             typeMap.put(16, 8);
        }

        /**
         * Are two mode codes in the same "type bucket"?
         */
        public static boolean isSameType(int i, int j) {
            // Boxed values 1 to 8 come from Integer's small-value cache, so == matches equal
            // buckets. Two codes with no entry both give null, so they compare as the same type.
            return typeMap.get(i) == typeMap.get(j);
        }

        /**
         * Does this code have the "2" bit set?
         */
        public static boolean isFlagSet(int i) {
            // Tests bit 1, so 2, 3, 6 and 10 all pass, while 1, 4 and 5 do not.
            return (2 & i) == 2;
        }

        /**
         * Encode a base code into the "value = (typeMap[code] << 2) | (2|0)" form.
         */
        public static int encodeCode(int i) {
            // Throws NullPointerException for codes with no entry, such as 15. For example, code 7
            // gives (2 << 2) | 2 = 10.
            return typeMap.get(i).intValue() << 2 | (2 | 0);
        }
        
        /**
         * Encode a base code into the "value = (typeMap[code] << 2) | 0 | 1" form.
         */
        public static int encodeCodeAlt(int i) {
            // The low two bits are 01 here and 10 in encodeCode, so FlagMasks can tell the two
            // forms apart. For example, code 1 gives (1 << 2) | 1 = 5.
            return typeMap.get(i).intValue() << 2 | 0 | 1;
        }

        /**
         * Default code is 1, encoded.
         */
        public static int getDefaultCode() {
            // Always returns 5.
            return encodeCodeAlt(1);
        }
    }

    /**
     * MediaTypeCodes: utilities for comparing/validating the various
     * mode/type ints.
     */
    public static class MediaTypeCodes {

        /**
         * True if none of the known special values are equal to typeCode.
         */
        public static boolean isNotSpecialType(int typeCode) {
            // isType8 masks to the low 6 bits, so 8, 72 and 6856 (6856 & 63 = 8) all count as
            // special.
            return 1 != typeCode
                    && 2 != typeCode
                    && !isType8(typeCode)
                    && 9 != typeCode
                    && 12 != typeCode
                    && 13 != typeCode
                    && 7 != typeCode
                    && 11 != typeCode
                    && 14 != typeCode
                    && 17 != typeCode
                    && 16 != typeCode;
        }

        /**
         * Sanitize an incoming type code, allowing only the known values.
         * Otherwise, default to 1.
         */
        public static int sanitize(int typeCode) {
            switch (typeCode) {
                case 1:
                case 2:
                case 7:
                case 8:
                case 9:
                case 11:
                case 12:
                case 13:
                case 14:
                // 15 passes sanitizing even though TypeCodeMapper has no entry for it.
                case 15:
                case 16:
                case 17:
                case 6856:
                    return typeCode;
                default:
                    // Unknown, zero and negative codes all collapse to 1.
                    return 1;
            }
        }

        public static boolean isType8(int typeCode) {
            return getTypeCode(typeCode) == 8;
        }

        /**
         * Lower 6 bits of the typeCode. (e.g. mask off higher bits)
         */
        public static int getTypeCode(int typeCode) {
            // For example, 6856 gives 8 and 64 gives 0.
            return 63 & typeCode;
        }
    }

    /**
     * Maps mode 2 to 2 and every other mode to 1.
     */
    public static class ModeResolver {
        public static int resolveMode(int mode) {
            int modeResult;
            switch (mode) {
                case 2: modeResult = 2;
                    break;
                default: modeResult = 1;
                    break;
            }
            return modeResult;
        }
    }

    /**
     * A small set of boolean predicates based on known flags/bits.
     */
    public static class FlagMasks {
        private static int bitsA = 2;
        /**
         * These resolve to flagA = 6, flagB = 10, flagC = 5 and flagD = 4. flagB equals
         * encodeCode(7).
         */
        public static final int flagA = bitsA | 4;
        public static final int flagB = bitsA | 8;

        private static int bitsB = 1;
        public static final int flagC = bitsB | 4;

        private static int bitsC = 0;
        public static final int flagD = bitsC | 4;

        /**
         * The mask keeps only the low two bits, the part set by encodeCode (10) or encodeCodeAlt
         * (01).
         */
        private static int mask = 3;

        public static boolean matchesBitsA(int value) {
            // True for any value ending in binary 10, such as 6, 10 and every encodeCode result.
            return (mask & value) == bitsA;
        }

        public static boolean matchesBitsB(int value) {
            // True for values ending in binary 01, such as 5 and every encodeCodeAlt result.
            return (mask & value) == bitsB;
        }

        public static boolean matchesBitsC(int value) {
            return (mask & value) == bitsC;
        }

        public static int maskFlags(int value) {
            return mask & value;
        }

        public static boolean isFlagBValue(int value) {
            return flagB == value;
        }

        /** A push room's orientation: landscape is the mode whose low bits matchesBitsB takes. */
        public static final int LANDSCAPE_HOME_RIGHT = flagC;
        /** A push room's default mode: portrait (no orientation bits). */
        public static final int DEFAULT_MODE = flagD;

        public static boolean isLandscape(int mode) {
            return matchesBitsB(mode);
        }

        /** The portrait push room's page (MeshowVertPushFragment): its default mode. */
        public static final int PUSH_ROOM = DEFAULT_MODE;
    }

    /**
     * StreamTypeCheck: simple dedicated check for mode == 2.
     */
    public static class StreamTypeCheck {
        public static boolean isTypeTwo(long value) {
            return value == 2;
        }
    }
}
