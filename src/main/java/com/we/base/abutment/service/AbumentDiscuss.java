/*
 * Asks the discussion server about quoted discussions for one user and a list of ids, using a GET
 * request. The query carries the token, the user id and one repeated ids parameter per id. The
 * JSON reply is parsed into a DataResult of QuoteDiscussInfo. An empty id list returns null before
 * any request is sent.
 */
package com.we.base.abutment.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.we.base.abutment.config.CloudAbutmentConfig;
import com.we.base.abutment.entity.DataResult;
import com.we.base.abutment.entity.QuoteDiscussInfo;
import com.we.core.common.util.HttpConnect;
import com.we.core.common.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AbumentDiscuss {

    private final static Logger logger = LoggerFactory.getLogger(AbumentDiscuss.class);

    @Autowired
    private CloudAbutmentConfig cloudAbutmentConfig;

    private static final String quoteDiscussion = "/teacher/discussion/quote-discussion";

    public DataResult<QuoteDiscussInfo> quoteDiscussion(long userId, List<Long> ids, String token) {
        if(Util.isEmpty(ids)){
            return null;
        }

        StringBuffer param = new StringBuffer();
        // Example: userId 7 and ids [3, 5] give the query token=...&userId=7&ids=3&ids=5; values
        // are appended without URL encoding.
        param.append("token=").append(token).append("&userId=").append(userId);
        for (Long id : ids) {
            param.append("&ids=").append(id);
        }
        String url = cloudAbutmentConfig.discussServerUrl + quoteDiscussion + "?" + param.toString();
        // the query carries the user's token, so only the endpoint is logged
        logger.info("resourceRequest:" + cloudAbutmentConfig.discussServerUrl + quoteDiscussion);
        String resourcesJson = HttpConnect.sendHttpGet(url);
        return JSON.parseObject(resourcesJson, new TypeReference<DataResult<QuoteDiscussInfo>>() {});
    }
    /**
     * Manual check built without Spring, so cloudAbutmentConfig stays null; the empty list passed
     * here makes quoteDiscussion return null before touching it, and main then returns.
     */
    public static void main(String[] args) {
        AbumentDiscuss abumentDiscuss = new AbumentDiscuss();
        DataResult<QuoteDiscussInfo> result = abumentDiscuss.quoteDiscussion(1l, new ArrayList<>(), "");
        if(result == null){
            return;
        }
        for (QuoteDiscussInfo discussInfo : result.getData()) {
            System.out.println("====================");
        }
    }
}
