package com.we.core.common.util;

import com.alibaba.fastjson.JSON;

/**
 * Stand-in for the maker's common library, which can't be had here: only the members this
 * project calls, written from its callers.
 */
public class JsonUtil {

    public static String toJson(Object object) {
        return JSON.toJSONString(object);
    }

}
