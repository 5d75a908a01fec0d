// Stand-in for the ad SDK's EventBus message (com.androidx.wall): a message code.
package com.androidx.wall;

public class PlateWallMsg {
    public final int code;

    public PlateWallMsg(int code) {
        this.code = code;
    }
}
