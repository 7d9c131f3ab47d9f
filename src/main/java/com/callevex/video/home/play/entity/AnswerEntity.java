/*
 * Holds the fields of a judged answer behind getters only, with no setters or constructor, so its
 * values can only be filled by reflection, such as a JSON mapper.
 */
package com.callevex.video.home.play.entity;

/**
 * The server's judgement of a submitted answer and the reward it pays.
 */
public class AnswerEntity {

    private int is_right;
    private double cash;
    private long gold_coin;
    private String continuous_win;
    /**
     * The red-circle count and its limit are kept side by side for the caller to compare.
     */
    private int red_circle_count;
    private int red_circle_limit;
    private boolean extract_cash_guide;

    public int getIs_right() {
        return is_right;
    }

    public double getCash() {
        return cash;
    }

    public long getGold_coin() {
        return gold_coin;
    }

    public String getContinuous_win() {
        return continuous_win;
    }

    public int getRed_circle_count() {
        return red_circle_count;
    }

    public int getRed_circle_limit() {
        return red_circle_limit;
    }

    public boolean isExtract_cash_guide() {
        return extract_cash_guide;
    }
}
