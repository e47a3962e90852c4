/*
 * Builds a new StructFixer on each call; the fixer holds no fields, so instances are
 * interchangeable.
 */
package com.galmeto.kkcommon.structfix;

public class StructFixerFactory {

    public static StructFixer create() {
        return new StructFixer();
    }
}
