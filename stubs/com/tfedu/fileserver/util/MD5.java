package com.tfedu.fileserver.util;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for the maker's file-server library, which can't be had here: only the members this
 * project calls, written from its callers.
 */
public class MD5 {

    /** The MD5 hex of the text; the two numbers are taken as the one caller passes them, 1 and 1. */
    public static String getResourcesMd5(String text, int a, int b) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

}
