package com.callevex.video.home.play.entity;

import com.liquid.union.sdk.UnionDrawVideoAd;

/**
 * One page of the pager: a video, or a draw ad when type is SHORT_VIDEO_AD_TYPE.
 */
public class VideoItemEntity {

    public static final int SHORT_VIDEO_TYPE = 1;
    public static final int SHORT_VIDEO_AD_TYPE = 2;

    public VideoEntity videoEntity;
    public int type;
    public UnionDrawVideoAd ads;

    public VideoItemEntity(VideoEntity videoEntity, int type) {
        this.videoEntity = videoEntity;
        this.type = type;
    }
}
