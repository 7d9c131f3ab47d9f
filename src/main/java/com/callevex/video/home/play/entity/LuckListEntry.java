/*
 * Wraps the tier list in data.day_list, mirroring the nested server reply. Each DayListBean
 * carries its text fields, a btn_status code and an expire_time, all read through getters.
 */
package com.callevex.video.home.play.entity;

import java.util.List;

/**
 * The daily withdrawal tiers. btn_status: 0 not yet reached, 1 withdrawable, 2 counting down to
 * expire_time (seconds), 3 timed out, 4 withdrawn.
 */
public class LuckListEntry {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Fields that are never filled stay null, so callers should check data and day_list before
     * using them.
     */
    public static class DataBean {

        private List<DayListBean> day_list;

        public List<DayListBean> getDay_list() {
            return day_list;
        }

        public static class DayListBean {

            /**
             * The levels and descriptions arrive as strings. Any numeric comparison of levels is
             * left to the caller.
             */
            private String day_level;
            private String reach_level;
            private String middle_desc;
            /**
             * The state codes are listed on the class. expire_time goes with the counting-down
             * state.
             */
            private int btn_status;
            private long expire_time;
            private String toast_desc;
            private String tx_type;

            public String getDay_level() {
                return day_level;
            }

            public String getReach_level() {
                return reach_level;
            }

            public String getMiddle_desc() {
                return middle_desc;
            }

            public int getBtn_status() {
                return btn_status;
            }

            public long getExpire_time() {
                return expire_time;
            }

            public String getToast_desc() {
                return toast_desc;
            }

            public String getTx_type() {
                return tx_type;
            }
        }
    }
}
