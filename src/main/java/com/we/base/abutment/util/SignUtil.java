package com.we.base.abutment.util;

import com.tfedu.fileserver.util.MD5;

import java.util.Map;
import java.util.StringJoiner;
import java.util.TreeMap;

public class SignUtil {

    /**
     * MD5 hex of the parameters sorted by name, joined as name=value with "&", followed by the
     * app key.
     */
    public static String createSign(Map<String, String> params, String appKey) {
        StringJoiner text = new StringJoiner("&");
        // TreeMap orders by name, so map order does not matter; a null name throws.
        new TreeMap<>(params).forEach((name, value) -> text.add(name + "=" + value));
        // For {b=2, a=1} and key k, this hashes "a=1&b=2k"; no separator precedes the key.
        return MD5.getResourcesMd5(text + appKey, 1, 1);
    }

}
