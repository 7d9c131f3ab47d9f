package com.callevex.video.home.play.entity;

/**
 * The server's answer to a withdrawal: code 1 is success, any other code comes with a message.
 */
public class LuckRewardEntry {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
