/*
 * Unchecked exception whose messages name a method that had to be called first; for example
 * ("init", Foo.class) gives "Must first call init in Foo".
 */
package com.galmeto.kkcommon.exception;

public class MustCallBeforeException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public MustCallBeforeException() {
        super();
    }

    public MustCallBeforeException(String method, String owner) {
        super("Must first call " + method + " in " + owner);
    }

    public MustCallBeforeException(String msg) {
        super(msg);
    }

    public MustCallBeforeException(String method, @SuppressWarnings("rawtypes") Class callClass) {
        this(method, callClass.getSimpleName());
    }

}
