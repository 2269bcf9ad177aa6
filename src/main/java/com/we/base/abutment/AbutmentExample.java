/*
 * Builds the Spring context from applicationContext.xml and takes the discussion, resource and
 * live-room beans from it. It then calls each job once with fixed values, printing every answer
 * under the job's name. The live-room calls take room 1001 through create, update, join, status
 * and delete, so their order matters: update and join need the room to exist, and the status is
 * read before the delete removes it.
 */
package com.we.base.abutment;

import com.alibaba.fastjson.JSON;
import com.we.base.abutment.service.AbumentDiscuss;
import com.we.base.abutment.service.AbumentLiveRoom;
import com.we.base.abutment.service.AbumentResource;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Calls each job once through the shipped Spring context, on sample input, and prints what comes
 * back. Run it against the servers of config.properties, e.g. the stand-in of stubs/.
 */
public class AbutmentExample {

    public static void main(String[] args) {
        ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("applicationContext.xml");
        AbumentDiscuss discuss = context.getBean(AbumentDiscuss.class);
        AbumentResource resource = context.getBean(AbumentResource.class);
        AbumentLiveRoom liveRoom = context.getBean(AbumentLiveRoom.class);

        print("quoteDiscussion", discuss.quoteDiscussion(1L, Arrays.asList(3L, 7L), "token"));
        print("quoteAsset", resource.quoteAsset(1L, 2L, "11,12,13", "m01,m02"));
        print("nodes", resource.nodes("m01,b01"));
        print("getResNameSize", resource.getResNameSize("101,102", "0,1"));

        Map<String, Object> room = new HashMap<>();
        room.put("sessionId", 1001L);
        room.put("name", "Fractions");
        print("createRoom", liveRoom.createRoom(room));
        // The same map is sent again, so the update carries sessionId and name as well as the new
        // teacher.
        room.put("teacher", "Ms. Li");
        print("updateRoom", liveRoom.updateRoom(room));
        Map<String, Object> join = new HashMap<>();
        join.put("sessionId", 1001L);
        join.put("userId", 42L);
        print("joinRoom", liveRoom.joinRoom(join));
        print("getRoomStatus", liveRoom.getRoomStatus(1001L));
        print("deleteRoom", liveRoom.deleteRoom(1001L));
        print("notifyDownloadFiles", liveRoom.notifyDownloadFiles(42L, "[\"record-1001.mp4\"]"));
        context.close();
    }

    private static void print(String job, Object answer) {
        // Text answers print unchanged; anything else, a Boolean or a list of entities, is written
        // as JSON by fastjson.
        System.out.println(job + ": " + (answer instanceof String ? answer : JSON.toJSONString(answer)));
    }

}
