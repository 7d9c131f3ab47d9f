package com.callevex.video.home.play.itemholder;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.callevex.video.customview.AnswerOptionView;
import com.callevex.video.home.play.VideoPlayer;
import com.callevex.video.home.play.entity.VideoItemEntity;
import com.fast.brush.R;
import com.liquid.box.BaseApplication;

/**
 * One video page: the player, and under it the question with its two answer options, each with a
 * hand guide that can point at it.
 */
public class VideoItemHolder extends RecyclerView.ViewHolder {
    public FrameLayout videoContainer;
    public LinearLayout infoLayout;
    public AnswerOptionView firstOption;
    public AnswerOptionView secondOption;
    public TextView questionView;
    public ImageView firstHandGuide;
    public ImageView secondHandGuide;

    public VideoItemHolder(View itemView) {
        super(itemView);
        videoContainer = itemView.findViewById(R.id.video_container);
        infoLayout = itemView.findViewById(R.id.info_layout);
        firstOption = itemView.findViewById(R.id.first_option);
        secondOption = itemView.findViewById(R.id.second_option);
        questionView = itemView.findViewById(R.id.tv_question);
        firstHandGuide = itemView.findViewById(R.id.first_hand_guide);
        secondHandGuide = itemView.findViewById(R.id.second_hand_guide);
    }

    /**
     * Sets the player up with the item's video, played through the cache proxy.
     */
    public void bind(VideoItemEntity item, Context context) {
        View player = videoContainer.getChildAt(0);
        if (player instanceof VideoPlayer && item.videoEntity != null) {
            VideoPlayer videoPlayer = (VideoPlayer) player;
            String url = BaseApplication.getProxy().getProxyUrl(item.videoEntity.getPlay_url());
            // A page bound again with its own video, as when more videos arrive, plays on: setting
            // the player up anew would release its media engine.
            if (videoPlayer.jzDataSource == null || !videoPlayer.jzDataSource.containsTheUrl(url)) {
                // No title: the subject name is the answer to the question.
                videoPlayer.setUp(url, "");
            }
        }
    }
}
