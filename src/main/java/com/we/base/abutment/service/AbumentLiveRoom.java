/*
 * Wraps the live-room server's room API. Join, create and update send the caller's map as JSON,
 * while delete and status put the session id in the path, all through LiveRoomHttpClientUtil
 * against the configured live-room base URL. Success is judged only by the string code "200" in
 * the LiveRoomResult. Create, update and delete report it as a boolean, join throws a business
 * exception, and status returns null. Download-file notifications go instead to the file-path
 * service, with a callback URL on the router server.
 */
package com.we.base.abutment.service;

import com.alibaba.fastjson.JSON;
import com.tfedu.fileserver.service.FilePathService;
import com.we.base.abutment.config.CloudAbutmentConfig;
import com.we.base.abutment.entity.liveroom.LiveRoomResult;
import com.we.base.abutment.util.LiveRoomHttpClientUtil;
import com.we.core.common.util.ExceptionUtil;
import com.we.core.common.util.JsonUtil;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AbumentLiveRoom {

    private final static Logger logger = LoggerFactory.getLogger(AbumentLiveRoom.class);

    @Autowired
    private CloudAbutmentConfig cloudAbutmentConfig;

    @Autowired
    private FilePathService filePathService;

    /**
     * Create and update share one path and differ only by POST versus PUT; delete and get end in a
     * slash so the session id can be appended.
     */
    private static final String createRoom = "/user/rest_zhl/rooms";
    private static final String updateRoom = "/user/rest_zhl/rooms";
    private static final String deleteRoom = "/user/rest_zhl/rooms/";
    private static final String getRoom = "/user/rest_zhl/rooms/";
    private static final String joinRoom = "/user/rest_zhl/rooms/join";

    /**
     * Callback path appended to the router server URL in notifyDownloadFiles, with its token value
     * fixed in the string.
     */
    public static final String returnUrl = "/live/record/download-call-back?token=1";

    public Map joinRoom(Map<String, Object> vars) {
        String url = cloudAbutmentConfig.getLiveRoomServerUrl() + joinRoom;
        LiveRoomResult liveRoomResult = LiveRoomHttpClientUtil.doPost(url, JsonUtil.toJson(vars));
        if (!"200".equals(liveRoomResult.getCode())) {
            throw ExceptionUtil.bEx("加入房间失败！");
        }

        // The data object is turned back into text and reparsed by fastjson into a raw Map for the
        // caller.
        String data = liveRoomResult.getData().toString();

        return JSON.parseObject(data, Map.class);
    }

    public boolean createRoom(Map<String, Object> vars) {
        String url = cloudAbutmentConfig.getLiveRoomServerUrl() + createRoom;
        LiveRoomResult liveRoomResult = LiveRoomHttpClientUtil.doPost(url, JsonUtil.toJson(vars));
        return "200".equals(liveRoomResult.getCode()) ? true : false;
    }

    public boolean updateRoom(Map<String, Object> vars) {
        String url = cloudAbutmentConfig.getLiveRoomServerUrl() + updateRoom;
        LiveRoomResult liveRoomResult = LiveRoomHttpClientUtil.doPut(url, JsonUtil.toJson(vars));
        return "200".equals(liveRoomResult.getCode()) ? true : false;
    }

    public boolean deleteRoom(long sessionId) {
        String url = cloudAbutmentConfig.getLiveRoomServerUrl() + deleteRoom + sessionId;
        LiveRoomResult liveRoomResult = LiveRoomHttpClientUtil.doDelete(url);
        return "200".equals(liveRoomResult.getCode()) ? true : false;
    }

    public Map getRoomStatus(long sessionId) {
        // Example: session 42 gives <base>/user/rest_zhl/rooms/42/status?verbose=1.
        String url = cloudAbutmentConfig.getLiveRoomServerUrl() + getRoom + sessionId + "/status?verbose=1";
        LiveRoomResult liveRoomResult = LiveRoomHttpClientUtil.doGet(url);
        if (!"200".equals(liveRoomResult.getCode())) {
            return null;
        }

        String data = liveRoomResult.getData().toString();

        return JSON.parseObject(data, Map.class);
    }

    public String notifyDownloadFiles(long userId, String strContent) {
        String url = cloudAbutmentConfig.getRouterServerUrl() + returnUrl;
        logger.info("returnUrl:" + url);
        logger.info("strContent:" + strContent);
        return filePathService.notifyDownloadFiles(userId,url, strContent);
    }
}
