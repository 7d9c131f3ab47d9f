package com.liquid.box.message;

/**
 * A barrage item: who withdrew how much cash. Code 1 adds it to the barrage.
 */
public class BarrageMessageEvent {

    public int code;
    public String nick_name;
    public double cash_num;

    public BarrageMessageEvent(int code, String nick_name, double cash_num) {
        this.code = code;
        this.nick_name = nick_name;
        this.cash_num = cash_num;
    }
}
