package com.we.core.common.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's common library, which can't be had here: only the members this
 * project calls, written from its callers.
 */
public class CollectionUtil {

    public static <T> List<T> list() {
        return new ArrayList<>();
    }

}
