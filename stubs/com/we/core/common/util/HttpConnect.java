package com.we.core.common.util;

import java.io.IOException;
import java.io.UncheckedIOException;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

/**
 * Stand-in for the maker's common library, which can't be had here: only the members this
 * project calls, written from its callers.
 */
public class HttpConnect {

    /** The body of a GET as text, whatever the status. */
    public static String sendHttpGet(String url) {
        try (CloseableHttpClient client = HttpClients.createDefault()) {
            return EntityUtils.toString(client.execute(new HttpGet(url)).getEntity(), "UTF-8");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

}
