package com.we.core.common.util;

import java.util.Collection;

/**
 * Stand-in for the maker's common library, which can't be had here: only the members this
 * project calls, written from its callers.
 */
public class Util {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

}
