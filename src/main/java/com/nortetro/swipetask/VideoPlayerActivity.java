/*
 * onCreate reads the URL extra and wires a VideoView to a MediaController. Two listeners drive
 * playback: preparation starts the video, and completion closes the activity.
 */
package com.nortetro.swipetask;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

/**
 * Plays the training video of a task full screen; the URL comes under TAG_VIDEO. Without a URL,
 * or when playback fails, it says so and closes.
 */
public class VideoPlayerActivity extends AppCompatActivity {
    public static final String TAG_VIDEO = "video_url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        String url = getIntent().getStringExtra(TAG_VIDEO);
        // TextUtils.isEmpty treats a missing extra (null) and an empty string alike, so both count
        // as no video.
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(this, R.string.message_no_video, Toast.LENGTH_LONG).show();
            finish();
            // The return stops onCreate after finish, so no views are set up for an activity that
            // is already closing.
            return;
        }
        final VideoView videoView = findViewById(R.id.VideoView);
        MediaController controller = new MediaController(this);
        // Anchoring the controller to the VideoView places the playback controls over the video.
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        videoView.setVideoURI(Uri.parse(url));
        // Playback starts in onPrepared because the URI loads asynchronously after setVideoURI,
        // and calling start earlier has nothing ready to play.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                videoView.start();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // When the video ends, the user returns to the previous screen.
                finish();
            }
        });
        videoView.requestFocus();
    }
}
