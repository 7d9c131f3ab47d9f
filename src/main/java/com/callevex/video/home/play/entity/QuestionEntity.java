/*
 * Mirrors a question reply as nested objects. data holds the ids, the level counters and the right
 * answer. subject_info names the subject, and show_video_red carries the cash, video cash, gold
 * and ad flag of a reward. Every field is private with a getter only, so values are filled from
 * outside by reflection.
 */
package com.callevex.video.home.play.entity;

/**
 * The question of a video: its ids, the player's level, the subject, the right answer and, for a
 * red-packet round, the reward on offer.
 */
public class QuestionEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String question_id;
        private String music_id;
        /**
         * Both counters default to 0 when the reply leaves them out.
         */
        private int game_level;
        private int total_game_count;
        /**
         * This nested object and show_video_red stay null when the reply carries no such object,
         * so callers check them before reading their fields.
         */
        private SubjectInfo subject_info;
        private String right_answer;
        private ShowVideoRed show_video_red;

        public String getQuestion_id() {
            return question_id;
        }

        public String getMusic_id() {
            return music_id;
        }

        public int getGame_level() {
            return game_level;
        }

        public int getTotal_game_count() {
            return total_game_count;
        }

        public SubjectInfo getSubject_info() {
            return subject_info;
        }

        public String getRight_answer() {
            return right_answer;
        }

        public ShowVideoRed getShow_video_red() {
            return show_video_red;
        }

        public static class SubjectInfo {

            private String _id;
            private String subject_name;

            public String get_id() {
                return _id;
            }

            public String getSubject_name() {
                return subject_name;
            }
        }

        public static class ShowVideoRed {

            /**
             * The cash amounts are doubles and need formatting for display; gold is a whole
             * number.
             */
            private double cash;
            private double video_cash;
            private long gold_coin;
            private boolean ad_video_flag;

            public double getCash() {
                return cash;
            }

            public double getVideo_cash() {
                return video_cash;
            }

            public long getGold_coin() {
                return gold_coin;
            }

            public boolean isAd_video_flag() {
                return ad_video_flag;
            }
        }
    }
}
