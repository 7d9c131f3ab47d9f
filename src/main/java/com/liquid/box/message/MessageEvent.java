package com.liquid.box.message;

/**
 * A page event. 1 opens the title guide, 2 asks for a page by key, 3 releases the video at child
 * value, 6 tells that a video completed.
 */
public class MessageEvent {

    public int messageCode;
    public int value;
    public String key;

    public MessageEvent(int messageCode) {
        this.messageCode = messageCode;
    }

    public MessageEvent(int messageCode, String key) {
        this.messageCode = messageCode;
        this.key = key;
    }
}
