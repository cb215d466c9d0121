/*
 * Plays one training video and, when playback completes without a player error, reports the view
 * to the server and returns the training to the caller. The TrainingModel arrives in the intent
 * under TAG_VIDEO_DATA, and its URL and file name are joined into the stream address. The error
 * listener sets isError, which the completion listener reads to choose between posting and just
 * finishing. The playback position is saved and restored across instance-state changes, and
 * onStart lets the screen follow the full sensor.
 */
package com.nortetro.swipetask.crewactivity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.nortetro.swipetask.R;
import com.nortetro.swipetask.model.Responce.LoginResponse;
import com.nortetro.swipetask.model.TrainingModel;
import com.nortetro.swipetask.model.header.HeaderData;
import com.nortetro.swipetask.service.ServiceGenerator;
import com.nortetro.swipetask.service.SwipeTaskAppService;
import com.nortetro.swipetask.utility.BaseActivity;
import com.nortetro.swipetask.utility.Constant;
import com.nortetro.swipetask.utility.Logger;
import com.nortetro.swipetask.utility.MyUtils;
import com.nortetro.swipetask.utility.Preferences;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoPlayerUploadActivity extends BaseActivity {
    private VideoView videoview;
    /**
     * Playback position in milliseconds; zero on first launch and filled from saved state, then
     * applied once the player is prepared.
     */
    private int position = 0;
    private String fileName = "";
    public static String TAG_VIDEO_DATA = "video_data";
    public static String TAG_UPDATE = "isUpdate";
    private boolean isUpdate = false;
    private TrainingModel item;
    /**
     * Set by the error listener so that completion after a failure closes the screen without
     * reporting a view.
     */
    private boolean isError = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        videoview = (VideoView) findViewById(R.id.VideoView);

        item = (TrainingModel) getIntent().getExtras().getSerializable(TAG_VIDEO_DATA);
        isUpdate = getIntent().getExtras().getBoolean(TAG_UPDATE, false);

        // Stream address is the base URL followed directly by the file name.
        fileName = item.getTraining_url() + item.getTraining_filename();
        // The progress dialog stays up until onPrepared dismisses it.
        showProgressDialog();
        try {
            MediaController mc = new MediaController(this);
            mc.setAnchorView(videoview);
            Uri video = Uri.parse(fileName);
            videoview.setMediaController(mc);
            videoview.setVideoURI(video);
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
            e.printStackTrace();
        }

        videoview.requestFocus();
        videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (!isError)
                    postWebService();
                else
                    finish();
            }
        });

        // Returning false leaves the error to VideoView's default handling, which can still end in
        // the completion listener; the flag makes that path finish instead of posting.
        videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                isError = true;
                return false;
            }
        });


        videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                dismissProgressDialog();
                // Seeking before start resumes at the saved position, or at the beginning when it
                // is zero.
                videoview.seekTo(position);
                if (position == 0) {
                    videoview.start();
                }
                else {
                    videoview.start();
                }
            }
        });
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reads the position stored under "Position" by onSaveInstanceState and seeks to it.
        position = savedInstanceState.getInt("Position");
        videoview.seekTo(position);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Stores the current position so a recreated activity can resume there, then pauses
        // playback.
        savedInstanceState.putInt("Position", videoview.getCurrentPosition());
        videoview.pause();
    }

    /**
     * Sends user_id, training_id and a count fixed at 1 as header entries; on success the same
     * training goes back to the caller with RESULT_OK and the activity closes.
     */
    private void postWebService() {
        MyUtils.getCurrentTimeOnly();

        showProgressDialog();
        ArrayList<HeaderData> list = new ArrayList<>();
        HeaderData data1 = new HeaderData();
        data1.setKeyName("user_id");
        data1.setValueName(String.valueOf(Preferences.getUserId(getApplicationContext())));
        list.add(data1);

        HeaderData data2 = new HeaderData();
        data2.setKeyName("training_id");
        data2.setValueName(String.valueOf(item.getTraining_id()));
        list.add(data2);

        Preferences.getTrainingCount(getApplicationContext());

        HeaderData data3 = new HeaderData();
        data3.setKeyName("count");
        data3.setValueName(String.valueOf(1));
        list.add(data3);

        SwipeTaskAppService service = ServiceGenerator.createService(getApplicationContext(),
                SwipeTaskAppService.class, "https://api.example", true, list);

        Call<LoginResponse> callBack = service.postVideoToServer();
        callBack.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                dismissProgressDialog();
                Logger.e("@@@@ ERROR CODE : " + response.code());
                if (response.isSuccessful()) {
                    LoginResponse mData = response.body();
                    Toast.makeText(getApplicationContext(), mData.getMessage(), Toast.LENGTH_LONG).show();

                    // The returned extra uses the key the caller reads in onActivityResult, which
                    // matches on training id.
                    Intent intent = new Intent();
                    intent.putExtra(TAG_VIDEO_DATA, item);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // On any error status the activity stays open and sets no result, so the
                    // caller leaves the item unchanged.
                    if (Constant.mErrorCode.contains(response.code())) {
                        showInternetDownToast();
                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            String serverResponse = response.errorBody().string();
                            if (!TextUtils.isEmpty(serverResponse)) {
                                LoginResponse mTopLevel = new Gson().fromJson(serverResponse, LoginResponse.class);
                                Toast.makeText(getApplicationContext(), mTopLevel.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                dismissProgressDialog();
                showInternetDownToast();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }
}
