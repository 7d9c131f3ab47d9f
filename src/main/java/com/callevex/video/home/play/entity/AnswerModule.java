/*
 * A mutable answer option. Its setters let code build options, a view reads wrong_status to colour
 * a choice, and item_select records that the option was picked.
 */
package com.callevex.video.home.play.entity;

/**
 * One answer option: wrong_status 0 is the right answer, 1 a wrong one.
 */
public class AnswerModule {

    private String answer_id;
    private String answer_name;
    private int wrong_status;
    /**
     * wrong_mask and item_select have setters but no getters, so nothing in this class reads them
     * back.
     */
    private int wrong_mask;
    private boolean item_select;

    public String getAnswer_id() {
        return answer_id;
    }

    public void setAnswer_id(String answer_id) {
        this.answer_id = answer_id;
    }

    public String getAnswer_name() {
        return answer_name;
    }

    public void setAnswer_name(String answer_name) {
        this.answer_name = answer_name;
    }

    public int getWrong_status() {
        return wrong_status;
    }

    public void setWrong_status(int wrong_status) {
        this.wrong_status = wrong_status;
    }

    public void setWrong_mask(int wrong_mask) {
        this.wrong_mask = wrong_mask;
    }

    public void setItem_select(boolean item_select) {
        this.item_select = item_select;
    }
}
