/*
 * Queries the resource center over HTTP GET for quoted assets, chapter nodes, and resource names
 * and sizes, parsing each JSON reply into a typed result. Two signing schemes are used. quoteAsset
 * and nodes add the app id and pass the query through getSecretValue, which appends a sign
 * computed from every parameter and the app key. getResNameSize goes through sendRequest, which
 * prefixes a timestamp and an MD5 digest of it. Every URL starts with the configured resources
 * file server base.
 */
package com.we.base.abutment.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.tfedu.fileserver.util.MD5;
import com.we.base.abutment.config.CloudAbutmentConfig;
import com.we.base.abutment.entity.ChapterInfo;
import com.we.base.abutment.entity.DataResult;
import com.we.base.abutment.entity.QuoteAssetInfo;
import com.we.base.abutment.entity.ResourceInfo;
import com.we.base.abutment.entity.ResourceResult;
import com.we.base.abutment.util.SignUtil;
import com.we.core.common.util.HttpConnect;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.stereotype.Component;

@Component
public class AbumentResource {

    private final static Logger logger = LoggerFactory.getLogger(AbumentResource.class);

    @Autowired
    private CloudAbutmentConfig cloudAbutmentConfig;

    private static final String resourceCenterAppId = "YOUR_APP_ID";
    private static final String resourceCenterAppKey = "YOUR_APP_KEY";

    private static final String resNameSize = "/cloudData_resNameSize.action";

    private static final String nodes = "/baseData/resource/v1.0/nodes";
    private static final String quoteAsset = "/baseData/resource/v1.0/quote-asset";

    public DataResult<QuoteAssetInfo> quoteAsset(long userId,long subjectId,String assetIds,String navigationCodes){
        StringBuffer param = new StringBuffer();
        param.append("userId=").append(userId)
                .append("&subjectId=").append(subjectId)
                .append("&assetIds=").append(assetIds)
                .append("&navigationCodes=").append(navigationCodes)
                .append("&appId=").append(resourceCenterAppId);
        // getSecretValue signs whatever the string holds at this point, so the appId appended
        // above is covered by the sign.
        String url = cloudAbutmentConfig.resourcesFileServerUrl + quoteAsset + "?" + getSecretValue(param.toString());
        logger.info("resourceRequest:" + url);
        String resourcesJson = HttpConnect.sendHttpGet(url);
        return JSON.parseObject(resourcesJson, new TypeReference<DataResult<QuoteAssetInfo>>() {});
    }

    public DataResult<ChapterInfo> nodes(String codes){
        StringBuffer param = new StringBuffer();
        param.append("codes=").append(codes)
                .append("&appId=").append(resourceCenterAppId);
        String url = cloudAbutmentConfig.resourcesFileServerUrl + nodes + "?" + getSecretValue(param.toString());
        logger.info("resourceRequest:" + url);
        String resourcesJson = HttpConnect.sendHttpGet(url);
        return JSON.parseObject(resourcesJson, new TypeReference<DataResult<ChapterInfo>>() {});
    }

    // appends a "sign" parameter computed over all query parameters with the app key
    public String getSecretValue(String params){
        // Values are not decoded, so a value holding "&" would be split apart here.
        String[] split = params.split("&");
        Map<String,String> map = new HashMap<>();
        Arrays.stream(split).forEach(p -> {
            // Limit 2 keeps any "=" inside a value. A pair with no "=" yields a one-element array,
            // and reading index 1 then throws ArrayIndexOutOfBoundsException. A repeated name
            // keeps only its last value in the signed map, while the query keeps both.
            String[] nameValue = p.split("=", 2);
            map.put(nameValue[0],nameValue[1]);
        });
        // Example: "codes=123&appId=A" becomes "codes=123&appId=A&sign=S", where SignUtil computes
        // S over the map {codes=123, appId=A}.
        params = params + "&sign=" + SignUtil.createSign(map, resourceCenterAppKey);
        return params;
    }

    public ResourceResult<ResourceInfo> getResNameSize(String ids, String fromFlags){
        StringBuffer param = new StringBuffer();
        param.append("ids=").append(ids)
                .append("&fromflags=").append(fromFlags);
        String resourcesJson = sendRequest(resNameSize, param.toString());
        return JSON.parseObject(resourcesJson, new TypeReference<ResourceResult<ResourceInfo>>() {});
    }

    private String sendRequest(String method, String param) {
        long newdate = new Date().getTime();
        // The single timestamp read above is both sent as nowdate and hashed into mdStr, and these
        // two parameters are placed ahead of the caller's.
        param = "nowdate=" + newdate + "&mdStr=" + MD5.getResourcesMd5(newdate + "YOUR_SALT", 1, 1) + "&" + param;
        String url = cloudAbutmentConfig.resourcesFileServerUrl + method + "?" + param;
        logger.info("resourceRequest:" + url);
        return HttpConnect.sendHttpGet(url);
    }

    public static void main(String[] args) {
        // Starts a full Spring context from applicationContext.xml so the config is injected, then
        // requests node code 123 as a manual check.
        AbumentResource resource = new ClassPathXmlApplicationContext("applicationContext.xml").getBean(AbumentResource.class);
        resource.nodes("123");
    }

}
