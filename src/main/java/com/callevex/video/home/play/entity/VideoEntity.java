package com.callevex.video.home.play.entity;

import java.util.List;

/**
 * A video of the feed as the server sends it: its play url, the right answer (subject_name), the
 * wrong answers and the question text.
 */
public class VideoEntity {

    private String vid;
    private String play_url;
    private String subject_name;
    private String question;
    private List<ErrorAnswerBean> error_answer;

    public String getVid() {
        return vid;
    }

    public String getPlay_url() {
        return play_url;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public String getQuestion() {
        return question;
    }

    public List<ErrorAnswerBean> getError_answer() {
        return error_answer;
    }

    public static class ErrorAnswerBean {

        private String answer_id;
        private String answer_name;

        public String getAnswer_id() {
            return answer_id;
        }

        public String getAnswer_name() {
            return answer_name;
        }
    }
}
