package com.we.core.common.util;

/**
 * Stand-in for the maker's common library, which can't be had here: only the members this
 * project calls, written from its callers.
 */
public class ExceptionUtil {

    public static BusinessException bEx(String message) {
        return new BusinessException(message);
    }

    /** An unchecked business failure, carrying the message for the user. */
    public static class BusinessException extends RuntimeException {

        public BusinessException(String message) {
            super(message);
        }

    }

}
