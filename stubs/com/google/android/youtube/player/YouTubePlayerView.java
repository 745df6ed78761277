// Stand-in for the YouTube Android Player API so that the app's code runs here.
// A plain FrameLayout (usable from XML). initialize() always succeeds: it posts
// onInitializationSuccess(this, player, false) on the main Looper. The player plays
// nothing; loadVideo keeps the id and logs it under the tag "YouTubePlayer".
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {
    public YouTubePlayerView(Context context) {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        YouTubePlayer player = new StandInPlayer();
        new Handler(Looper.getMainLooper()).post(
                () -> listener.onInitializationSuccess(this, player, false));
    }

    private static class StandInPlayer implements YouTubePlayer {
        private String videoId;

        @Override
        public void loadVideo(String videoId) {
            this.videoId = videoId;
            Log.i("YouTubePlayer", "loadVideo " + videoId);
        }
    }
}
