package com.liquid.box.message;

/**
 * Asks the personal page to reload. Code 8 follows the end of a withdrawal countdown.
 */
public class PersonRefreshMessageEvent {

    public int code;

    public PersonRefreshMessageEvent(int code) {
        this.code = code;
    }
}
