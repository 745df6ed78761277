/*
 * Plays one YouTube video. onCreate reads the "video_link" and "youtube_id" extras and starts the
 * player, and the player reports the outcome of its initialization back to this activity through
 * the two listener methods.
 */
package com.welvano.main.todaygame.review;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.welvano.R;
import com.welvano.util.Say;

public class YouTubeViewActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

    private final String tag = getClass().getSimpleName();
    private String video_link = "";
    private String youtube_id = "";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_youtube);
        Intent intent = getIntent();
        video_link = intent.getStringExtra("video_link");
        youtube_id = intent.getStringExtra("youtube_id");
        YouTubePlayerView playerView = (YouTubePlayerView)this.findViewById(R.id.videoView);
        // Initialization is asynchronous. Its outcome arrives later in onInitializationSuccess or
        // onInitializationFailure, and both read the fields set just above.
        playerView.initialize("YOUR_YOUTUBE_API_KEY", this);
    }

    @Override
    protected void onResume() {
    	super.onResume();
    	Say.e(tag, "onResume");
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	Say.e(tag, "onPause");
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	Say.e(tag, "onDestroy");
    }
    
    @Override
    public void onInitializationFailure(YouTubePlayer.Provider arg0,
            YouTubeInitializationResult arg1) {
        // Fall back to opening the video link externally
        if (video_link == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(video_link));
        startActivity(intent);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider,
            YouTubePlayer player, boolean was_restore) {
        // A restored player already holds its earlier video and position, so youtube_id is loaded
        // only on a fresh initialization.
        if(!was_restore){
            player.loadVideo(youtube_id);
        }
    }

}
