package com.tfedu.fileserver.service;

import com.we.base.abutment.config.CloudAbutmentConfig;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Stand-in for the maker's file-server library, which can't be had here: only the members this
 * project calls, written from its callers.
 */
@Service
public class FilePathService {

    @Autowired
    private CloudAbutmentConfig cloudAbutmentConfig;

    /** Posts the download notice to the file server and returns its answer. */
    public String notifyDownloadFiles(long userId, String callbackUrl, String content) {
        HttpPost post = new HttpPost(cloudAbutmentConfig.getFileServerUrl() + "/notifyDownloadFiles");
        post.setEntity(new UrlEncodedFormEntity(Arrays.asList(
                new BasicNameValuePair("userId", String.valueOf(userId)),
                new BasicNameValuePair("callbackUrl", callbackUrl),
                new BasicNameValuePair("content", content)), StandardCharsets.UTF_8));
        try (CloseableHttpClient client = HttpClients.createDefault()) {
            return EntityUtils.toString(client.execute(post).getEntity(), "UTF-8");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

}
