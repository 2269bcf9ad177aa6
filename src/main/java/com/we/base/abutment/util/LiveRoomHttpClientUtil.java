/*
 * Static helpers send HTTP GET, PUT, POST and DELETE requests and report each outcome in the
 * LiveRoomResult they get from LiveRoomResult.getInstance(). GET, PUT and DELETE use the Commons
 * HttpClient 3 API, and POST uses the HttpComponents DefaultHttpClient; every call builds its own
 * client. Each method logs the target, runs the request, and stores the response text as data
 * (DELETE stores none). The code field is set only on failure: to the status when it is not 200,
 * 201 or 204, or to "500" when an exception is thrown. The main method sends one GET per id from
 * getUsers.
 */
package com.we.base.abutment.util;

import com.we.base.abutment.entity.liveroom.LiveRoomResult;
import com.we.core.common.util.CollectionUtil;

import java.io.IOException;
import java.util.List;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.URI;
import org.apache.commons.httpclient.methods.DeleteMethod;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PutMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LiveRoomHttpClientUtil {
    /**
     * One logger is shared by all the static methods; it records each target URL and status code.
     */
    private static Logger logger = LoggerFactory.getLogger(LiveRoomHttpClientUtil.class);
    
    /**
     * Used to decode GET and PUT response bytes, to encode the POST body, and as the content
     * charset for PUT and DELETE.
     */
    private static final String ContentEncoding = "UTF-8";
    /**
     * Value in milliseconds. doGet uses it as both connect and read timeout, and doDelete as the
     * read timeout; doPut and doPost set no timeout here.
     */
    private static final int SocketTimeout = 5000;
    
    /**
     * GET请求
     */
    public static LiveRoomResult doGet(String url) {
        logger.info("==================================doGet=={}", url);
        // The connection timeout set on the manager bounds only how long connecting may take,
        // while SO_TIMEOUT below bounds waiting for data.
        HttpClient httpClient = new HttpClient();
        httpClient.getHttpConnectionManager().getParams().setConnectionTimeout(SocketTimeout);
        GetMethod getMethod = new GetMethod(url);
        
        getMethod.getParams().setParameter(HttpMethodParams.SO_TIMEOUT, SocketTimeout);
        // 设置 get 请求超时为 5 秒，SO_TIMEOUT:如果连接后大于这一时间没有获取返回值或者中间传送时间间隔大于这一时间则超时
        // 设置请求重试处理，用的是默认的重试处理：请求三次。
        getMethod.getParams().setParameter(HttpMethodParams.RETRY_HANDLER, new DefaultHttpMethodRetryHandler());
        String response = "";
        // This object is filled in place and returned; on success its code is left as getInstance
        // supplied it.
        LiveRoomResult liveRoomResult = LiveRoomResult.getInstance();
        try {
            int statusCode = httpClient.executeMethod(getMethod);
            logger.info("==================================doGet=={}", statusCode);
            // The body is read whatever the status, so an error page ends up in data as well.
            byte[] responseBody = getMethod.getResponseBody();
            response = new String(responseBody, ContentEncoding);
            liveRoomResult.setData(response);
            // Only 200, 201 and 204 count as success. For example, a 404 sets code to "404" and
            // data holds the server's error body.
            if (statusCode != HttpStatus.SC_OK && statusCode != HttpStatus.SC_CREATED
                    && statusCode != HttpStatus.SC_NO_CONTENT) {
                liveRoomResult.setCode(String.valueOf(statusCode));
                logger.error("请求出错: " + getMethod.getStatusLine());
                logger.error("----------response:" + response);
            }
        } catch (HttpException e) {
            liveRoomResult.setCode(String.valueOf(HttpStatus.SC_INTERNAL_SERVER_ERROR));
            logger.error("请检查输入的URL!");
            e.printStackTrace();
        } catch (IOException e) {
            liveRoomResult.setCode(String.valueOf(HttpStatus.SC_INTERNAL_SERVER_ERROR));
            logger.error("发生网络异常!");
            e.printStackTrace();
        } finally {
            // The finally block gives the connection back even when the request threw.
            getMethod.releaseConnection();
        }
        return liveRoomResult;
    }
    
    public static LiveRoomResult doPut(final String uri, final String jsonObj) {
        logger.info("==================================doPut=={},{}", uri, jsonObj);
        String resStr = "";
        LiveRoomResult liveRoomResult = LiveRoomResult.getInstance();
        // 创建httpclient对象
        HttpClient httpClient = new HttpClient();
        // 创建PUT方法的实例--修改
        PutMethod putMethod = new PutMethod(uri);
        // 设置http报文头信息--如果不是数据接口规范有要求请忽略一下两行
        putMethod.addRequestHeader("Content-Type", "application/json");
        // The Content-Type header names no charset, so this parameter is what makes the string
        // body go out as UTF-8.
        putMethod.getParams().setParameter(HttpMethodParams.HTTP_CONTENT_CHARSET, ContentEncoding);
        // 设置body参数
        putMethod.setRequestBody(jsonObj);
        try {
            // 运行putMethod方法
            int statusCode = httpClient.executeMethod(putMethod);
            logger.info("==================================doPut=={}", statusCode);
            // 取得返回的内容
            byte[] responseBody = putMethod.getResponseBody();
            resStr = new String(responseBody, ContentEncoding);
            liveRoomResult.setData(resStr);
            if (statusCode != HttpStatus.SC_OK && statusCode != HttpStatus.SC_CREATED
                    && statusCode != HttpStatus.SC_NO_CONTENT) {
                liveRoomResult.setCode(String.valueOf(statusCode));
                logger.error("Method failed: " + putMethod.getStatusLine());
                logger.error("----------response:" + resStr);
            }
        } catch (Exception e) {
            liveRoomResult.setCode(String.valueOf(HttpStatus.SC_INTERNAL_SERVER_ERROR));
            logger.error(" failed: " + e.getMessage());
            e.printStackTrace();
        } finally {
            // 释放HTTP连接,将HTTP连接返回到连接池
            putMethod.releaseConnection();
        }
        return liveRoomResult;
    }
    
    /**
     * Unlike the other methods, this one uses the HttpComponents client, so its cleanup is a
     * connection-manager shutdown rather than releaseConnection.
     */
    public static LiveRoomResult doPost(final String url, final String jsonObj) {
        logger.info("==================================doPost=={},{}", url, jsonObj);
        HttpPost httpPost = null;
        LiveRoomResult liveRoomResult = LiveRoomResult.getInstance();
        
        DefaultHttpClient client = new DefaultHttpClient();
        httpPost = new HttpPost(url);
        httpPost.setHeader("Content-Type", "application/json; charset=UTF-8");
        String response = "";
        
        try {
            //解决中文乱码问题
            StringEntity stringEntity = new StringEntity(jsonObj, ContentEncoding);
            httpPost.setEntity(stringEntity);
            HttpResponse res = client.execute(httpPost);
            int statusCode  = res.getStatusLine().getStatusCode();
            logger.info("==================================doPost=={}", statusCode);
            // EntityUtils.toString decodes using the charset the response declares; it does not
            // use ContentEncoding.
            response = EntityUtils.toString(res.getEntity());
            liveRoomResult.setData(response);
            if (statusCode != HttpStatus.SC_OK && statusCode != HttpStatus.SC_CREATED
                    && statusCode != HttpStatus.SC_NO_CONTENT) {
                liveRoomResult.setCode(String.valueOf(statusCode));
                logger.error("Method failed: " + res.getStatusLine());
                logger.error("----------response:" + response);
            }
            
        } catch (Exception e) {
            liveRoomResult.setCode(String.valueOf(HttpStatus.SC_INTERNAL_SERVER_ERROR));
            logger.error(" failed: " + e.getMessage());
            e.printStackTrace();
        } finally {
            // Each call has its own client, so its connection manager is shut down here.
            client.getConnectionManager().shutdown();
        }
        return liveRoomResult;
    }
    
    /**
     * No response body is read here, so data stays unset and only code reports the outcome.
     */
    public static LiveRoomResult doDelete(String uri) {
        logger.info("==================================doDelete=={}", uri);
        String data = "";
        LiveRoomResult liveRoomResult = LiveRoomResult.getInstance();
        HttpClient httpClient = new HttpClient();
        DeleteMethod method = null;
        
        // The charset is set on the client's params rather than on the method.
        httpClient.getParams().setParameter(HttpMethodParams.HTTP_CONTENT_CHARSET, ContentEncoding);
        try {
                // The method is created inside the try so that a bad URI is handled by the catches
                // below. If it fails, method stays null.
                method = new DeleteMethod();
                // false tells HttpClient the string is not yet escaped, so HttpClient escapes it
                // itself.
                method.setURI(new URI(uri, false));
                HttpMethodParams param = method.getParams();
                // 设置请求重试处理，用的是默认的重试处理：请求三次
                param.setParameter(HttpMethodParams.RETRY_HANDLER, new DefaultHttpMethodRetryHandler());
                // 设置请求超时时间
                param.setParameter(HttpMethodParams.SO_TIMEOUT, SocketTimeout);
                int statusCode = httpClient.executeMethod(method);
                if (statusCode != HttpStatus.SC_OK && statusCode != HttpStatus.SC_CREATED
                    && statusCode != HttpStatus.SC_NO_CONTENT) {
                    liveRoomResult.setCode(String.valueOf(statusCode));
                    logger.error("Method failed:=========" + method.getStatusLine());
                    logger.error("==================================doDelete=={}", statusCode);
                }
                logger.info("----------response:" + data);
            
        } catch (HttpException e) {
            e.printStackTrace();
            liveRoomResult.setCode(String.valueOf(HttpStatus.SC_INTERNAL_SERVER_ERROR));
            logger.error("Please check your provided http address!");
        } catch (IOException e) {
            e.printStackTrace();
            liveRoomResult.setCode(String.valueOf(HttpStatus.SC_INTERNAL_SERVER_ERROR));
            logger.error(e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            liveRoomResult.setCode(String.valueOf(HttpStatus.SC_INTERNAL_SERVER_ERROR));
            logger.error(e.getMessage());
        } finally {
            // The null check covers failures in the constructor or setURI, when there is no
            // connection to release.
            if (method != null)
                method.releaseConnection();
        }
        return liveRoomResult;
    }
    
    /**
     * Sends one GET per id from getUsers with a fixed activityId. The results are ignored, so only
     * the logs show what happened.
     */
    public static void main(String[] args) {
        List<Long> list = getUsers();
        long activityId = 275755473277157376L;
        for (int i = 0; i < list.size(); i++) {
            long userId = list.get(i);
            // Parameters are joined to the URL by plain concatenation with no encoding, so they
            // must already be URL-safe.
            String url = "http://service.example/api/web-taolun/activity/newuseradd.json?";
            String param = "id="+userId+"&activityId="+activityId+"&token=YOUR_TOKEN&sign=YOUR_SIGN&noCache=1547777895515";
            doGet(url+param);
        }
    }
    
    public static List<Long> getUsers() {
        // Returns a fixed list of five ids that main iterates in insertion order.
        List<Long> list = CollectionUtil.list();
        list.add(280571795445186560L);
        list.add(280571794673434624L);
        list.add(280571796183384064L);
        list.add(280571797693136896L);
        list.add(280571796946550784L);
        return list;
    }
}
