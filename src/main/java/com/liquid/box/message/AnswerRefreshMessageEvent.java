package com.liquid.box.message;

/**
 * Asks the answer pages to reload. Code 2 follows a withdrawal.
 */
public class AnswerRefreshMessageEvent {

    public int code;

    public AnswerRefreshMessageEvent(int code) {
        this.code = code;
    }
}
