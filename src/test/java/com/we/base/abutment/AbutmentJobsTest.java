package com.we.base.abutment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.we.base.abutment.config.CloudAbutmentConfig;
import com.we.base.abutment.entity.ChapterInfo;
import com.we.base.abutment.entity.QuoteAssetInfo;
import com.we.base.abutment.entity.QuoteDiscussInfo;
import com.we.base.abutment.entity.ResourceInfo;
import com.we.base.abutment.service.AbumentDiscuss;
import com.we.base.abutment.service.AbumentLiveRoom;
import com.we.base.abutment.service.AbumentResource;
import com.we.base.abutment.util.LiveRoomHttpClientUtil;
import com.we.base.abutment.util.SignUtil;
import com.we.core.common.util.ExceptionUtil;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import standin.StandInServer;

/**
 * The jobs through the shipped Spring context, against the stand-in of stubs/ on a free port; the
 * router address is left to config.properties.
 */
public class AbutmentJobsTest {

    /**
     * Shared by every test; rooms it stores outlive the test that made them.
     */
    private static StandInServer standIn;
    private static ClassPathXmlApplicationContext context;
    private static AbumentResource resource;
    private static AbumentLiveRoom liveRoom;

    @BeforeClass
    public static void start() throws IOException {
        // Port 0 lets the system pick a free port, read back through getPort.
        standIn = new StandInServer(0);
        for (String name : Arrays.asList("fileServerUrl", "resourcesFileServerUrl", "discussServerUrl", "liveRoomServerUrl")) {
            System.setProperty(name, "http://127.0.0.1:" + standIn.getPort());
        }
        // Must come after the properties are set, or the beans would keep the config.properties
        // addresses.
        context = new ClassPathXmlApplicationContext("applicationContext.xml");
        resource = context.getBean(AbumentResource.class);
        liveRoom = context.getBean(AbumentLiveRoom.class);
    }

    @AfterClass
    public static void stop() {
        // The context closes first, while the server it calls is still up.
        context.close();
        standIn.stop();
    }

    @Test
    public void addressesComeFromConfigPropertiesUnlessASystemPropertyIsSet() {
        CloudAbutmentConfig config = context.getBean(CloudAbutmentConfig.class);
        // The router address is not overridden, and the callback URL test below depends on this
        // same value.
        assertEquals("http://127.0.0.1:8090", config.getRouterServerUrl());
        assertEquals("http://127.0.0.1:" + standIn.getPort(), config.getLiveRoomServerUrl());
    }

    @Test
    public void quoteDiscussion() {
        AbumentDiscuss discuss = context.getBean(AbumentDiscuss.class);
        List<QuoteDiscussInfo> found = discuss.quoteDiscussion(1L, Arrays.asList(3L, 9L), "t").getData();
        assertEquals(Arrays.asList("分数的意义", "唐诗里的月亮"), found.stream().map(QuoteDiscussInfo::getTitle).collect(Collectors.toList()));
        // An empty id list yields null from the service, not an empty page.
        assertNull(discuss.quoteDiscussion(1L, Collections.emptyList(), "t"));
    }

    @Test
    public void quoteAssetKeepsTheSubjectAndNavigationCodes() {
        // Of assets 11 to 13, only one has subject 2 and navigation code m02.
        List<QuoteAssetInfo> found = resource.quoteAsset(1L, 2L, "11,12,13", "m02").getData();
        assertEquals(1, found.size());
        assertEquals("分数练习", found.get(0).getName());
        // An empty code list still gives a page, with an empty list rather than null.
        assertTrue(resource.quoteAsset(1L, 2L, "11,12,13", "").getData().isEmpty());
    }

    @Test
    public void nodes() {
        List<ChapterInfo> found = resource.nodes("m01,b01").getData();
        assertEquals(Arrays.asList("第一章 分数", "Chapter 1 Cells"), found.stream().map(ChapterInfo::getName).collect(Collectors.toList()));
    }

    @Test
    public void getResNameSizePairsFromFlagsWithIds() {
        // Ids and flags pair by position, 101 with 0 and 103 with 1, and only one pair matches a
        // stored record.
        List<ResourceInfo> found = resource.getResNameSize("101,103", "0,1").getData();
        assertEquals(1, found.size());
        assertEquals("分数课件.pptx", found.get(0).getName());
        assertEquals(204800, found.get(0).getSize());
    }

    @Test
    public void signIsOverTheParametersSortedByName() {
        // Map.of has no fixed order, so this hash holds only because createSign sorts: it hashes
        // "a=1&b=2" followed by "k", that is "a=1&b=2k".
        assertEquals("af97cb1e07cd9f9f1279e0bae215015d", SignUtil.createSign(Map.of("b", "2", "a", "1"), "k"));
    }

    @Test
    public void roomIsCreatedUpdatedJoinedAndDeleted() {
        assertTrue(liveRoom.createRoom(Map.of("sessionId", 5L, "name", "Fractions")));
        assertTrue(liveRoom.updateRoom(Map.of("sessionId", 5L, "teacher", "Ms. Li")));
        assertEquals(42, liveRoom.joinRoom(Map.of("sessionId", 5L, "userId", 42L)).get("userId"));
        Map status = liveRoom.getRoomStatus(5L);
        // The update merges its fields into the stored room, so the teacher shows in the status.
        assertEquals("Ms. Li", status.get("teacher"));
        assertEquals(Collections.singletonList(42), status.get("users"));
        assertTrue(liveRoom.deleteRoom(5L));
        // After the delete, the room reads as unknown, the same as one never made.
        assertNull(liveRoom.getRoomStatus(5L));
    }

    @Test
    public void unknownRoomGivesNullFalseAndTheBusinessException() {
        assertNull(liveRoom.getRoomStatus(404L));
        assertFalse(liveRoom.deleteRoom(404L));
        assertThrows(ExceptionUtil.BusinessException.class, () -> liveRoom.joinRoom(Map.of("sessionId", 404L, "userId", 1L)));
    }

    @Test
    public void deleteRoomIsFalseWhenNoServerAnswers() throws IOException {
        CloudAbutmentConfig config = context.getBean(CloudAbutmentConfig.class);
        String address = config.getLiveRoomServerUrl();
        // The socket is closed when this block ends, so the borrowed port has nothing listening
        // and connections are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            config.setLiveRoomServerUrl("http://127.0.0.1:" + closed.getLocalPort());
        }
        try {
            assertFalse(liveRoom.deleteRoom(5L));
        } finally {
            config.setLiveRoomServerUrl(address);
        }
    }

    @Test
    public void notifyDownloadFilesGivesTheFileServersAnswer() {
        JSONObject answer = JSON.parseObject(liveRoom.notifyDownloadFiles(42L, "[\"a.mp4\"]"));
        // The file server got userId as a form field, so it comes back as text.
        assertEquals("42", answer.getString("userId"));
        // The callback is the router address followed by AbumentLiveRoom.returnUrl.
        assertEquals("http://127.0.0.1:8090" + AbumentLiveRoom.returnUrl, answer.getString("callbackUrl"));
        assertEquals(Collections.singletonList("a.mp4"), answer.getJSONArray("files"));
    }

    @Test
    public void mainAddsTheUsersToTheActivityAtServiceExample() throws IOException {
        StandInServer activityServer = new StandInServer(80);
        try {
            LiveRoomHttpClientUtil.main(new String[0]);
            // Compared as sets, so order and repeats in getUsers don't matter, only that each user
            // reached activity 275755473277157376.
            assertEquals(LiveRoomHttpClientUtil.getUsers().stream().map(String::valueOf).collect(Collectors.toSet()),
                    activityServer.activities.get("275755473277157376"));
        } finally {
            // Stopped even on failure, so port 80 is freed for later runs.
            activityServer.stop();
        }
    }

}
