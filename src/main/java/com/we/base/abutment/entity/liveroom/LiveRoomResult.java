package com.we.base.abutment.entity.liveroom;

import lombok.Data;

@Data
public class LiveRoomResult {

    /**
     * "200" until a failure sets the status code of that failure.
     */
    private String code = "200";

    /**
     * The response text of the live-room server.
     */
    private String data;

    /**
     * Each call returns a fresh object, so code starts at "200".
     */
    public static LiveRoomResult getInstance() {
        return new LiveRoomResult();
    }

}
