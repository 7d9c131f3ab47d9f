package com.liquid.box.message;

/**
 * A reward to animate into the title. Code 1 plays the reward sound and shows the reward toast.
 */
public class LottieRedMessageEvent {

    public int messageCode;
    public double cash;
    public long gold;

    public LottieRedMessageEvent(int messageCode, double cash, long gold) {
        this.messageCode = messageCode;
        this.cash = cash;
        this.gold = gold;
    }
}
