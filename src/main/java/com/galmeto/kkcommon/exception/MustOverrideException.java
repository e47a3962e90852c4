/*
 * Unchecked exception naming a method that must be overridden: ("draw", "Base") gives "Must
 * override draw in Base"; the Class form uses the simple name.
 */
package com.galmeto.kkcommon.exception;

public class MustOverrideException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public MustOverrideException() {
        super();
    }

    public MustOverrideException(String method, String parent) {
        super("Must override " + method + " in " + parent);
    }

    public MustOverrideException(String method, @SuppressWarnings("rawtypes") Class clazz) {
        this(method, clazz.getSimpleName());
    }

}
