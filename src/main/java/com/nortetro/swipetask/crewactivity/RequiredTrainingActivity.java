/*
 * Shows the required trainings for the status string passed in the launching intent, fetched from
 * the server with the user id and that status sent as header entries. The fetched items are copied
 * into mList, which was handed to the adapter. After each change the adapter's notifyDataChanged
 * is called, and the observer registered in initView shows the empty view when the adapter reports
 * no items. Tapping an item opens a video player for mp4, mov or mkv files and waits for its
 * result, or opens a full-screen image view for any other file name. When the player returns
 * RESULT_OK with a training, the matching entry is marked watched and the list is refreshed.
 */
package com.nortetro.swipetask.crewactivity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nortetro.swipetask.ImageFullScreenActivity;
import com.nortetro.swipetask.R;
import com.nortetro.swipetask.SwipeTaskApp;
import com.nortetro.swipetask.adapter.RequiredTrainingAdapter;
import com.nortetro.swipetask.model.Responce.LoginResponse;
import com.nortetro.swipetask.model.Responce.TrainingRoomResponse;
import com.nortetro.swipetask.model.TrainingModel;
import com.nortetro.swipetask.model.header.HeaderData;
import com.nortetro.swipetask.service.ServiceGenerator;
import com.nortetro.swipetask.service.SwipeTaskAppService;
import com.nortetro.swipetask.utility.BaseActivity;
import com.nortetro.swipetask.utility.Constant;
import com.nortetro.swipetask.utility.Logger;
import com.nortetro.swipetask.utility.OnSwipeTouchListener;
import com.nortetro.swipetask.utility.Preferences;
import com.nortetro.swipetask.utility.SimpleDividerItemDecoration;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RequiredTrainingActivity extends BaseActivity {

    /**
     * emptryView is visible only while the adapter has zero items; recyclerview is visible
     * otherwise.
     */
    private TextView emptryView, txtTitle;
    private Button btnSwipe;
    private RecyclerView recyclerview;
    private RequiredTrainingAdapter mAdapter;
    /**
     * Backing list given to the adapter at construction; every update clears and refills it in
     * place rather than reassigning the field.
     */
    private ArrayList<TrainingModel> mList = new ArrayList<TrainingModel>();
    /**
     * Intent extra key for the training status; the same value is sent as the status header and
     * shown in the title.
     */
    public static String TAG_TRAINING = "RequiredTraining";
    private String requiredTraining = "";
    /**
     * Request code for the player launch; onActivityResult ignores results that carry any other
     * code.
     */
    private static int REQUEST_CODE = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crew_supertask_list);
        actionBar();
        requiredTraining = getIntent().getExtras().getString(TAG_TRAINING);
        // With a missing or empty status the activity stops here, so views are never bound and no
        // request is sent.
        if (requiredTraining == null || TextUtils.isEmpty(requiredTraining)) return;

        initView();
        // The request is only attempted with a network; otherwise the alert is shown and the list
        // stays empty.
        if (isNetworkAvailable()) {
            getWebServiceData();
        } else {
            showAlertDialog();
        }

    }

    /**
     * Sends user_id and status as header entries, for example status "safety" gives headers
     * user_id=<stored id> and status=safety, then replaces mList with the response.
     */
    private void getWebServiceData() {
        showProgressDialog();
        ArrayList<HeaderData> list = new ArrayList<>();
        HeaderData data1 = new HeaderData();
        data1.setKeyName("user_id");
        data1.setValueName(String.valueOf(Preferences.getUserId(getApplicationContext())));
        list.add(data1);

        HeaderData data2 = new HeaderData();
        data2.setKeyName("status");
        data2.setValueName(requiredTraining);
        list.add(data2);

        // The header list built above is handed to the service factory along with the base
        // address.
        SwipeTaskAppService service = ServiceGenerator.createService(getApplicationContext(),
                SwipeTaskAppService.class, "https://api.example", true, list);

        Call<TrainingRoomResponse> callBack = service.getRequiredTraining();
        callBack.enqueue(new Callback<TrainingRoomResponse>() {
            @Override
            public void onResponse(Call<TrainingRoomResponse> call, Response<TrainingRoomResponse> response) {
                dismissProgressDialog();
                // On success the list is emptied and refilled from required_trainings; an empty
                // array leaves it empty, so the observer shows the empty view.
                if (response.isSuccessful()) {
                    TrainingRoomResponse mData = response.body();
                    mList.clear();
                    if (mData.getRequired_trainings().size() > 0) {
                        mList.addAll(mData.getRequired_trainings());
                    }
                    mAdapter.setMoreDataAvailable(true);
                    mAdapter.notifyDataChanged();
                } else {
                    // Codes listed in Constant.mErrorCode are treated as a connectivity problem
                    // and get the generic toast; both branches clear the list first, so stale
                    // items never stay on screen after an error status.
                    if (Constant.mErrorCode.contains(response.code())) {
                        mList.clear();
                        mAdapter.setMoreDataAvailable(true);
                        mAdapter.notifyDataChanged();
                        showInternetDownToast();
                    } else {
                        mList.clear();
                        mAdapter.setMoreDataAvailable(true);
                        mAdapter.notifyDataChanged();
                        try {
                            Logger.e("@@@Unsuccessfull");
                            // The error body is parsed as a LoginResponse only to show its
                            // message; any read or parse failure is caught and the toast is
                            // skipped.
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
            public void onFailure(Call<TrainingRoomResponse> call, Throwable t) {
                // On transport failure the dialog is dismissed and a message shown; the list keeps
                // whatever it showed before, and the observer toggles the empty view.
                dismissProgressDialog();
                mAdapter.setMoreDataAvailable(true);
                mAdapter.notifyDataChanged();
                showInternetDownToast();
            }
        });
    }

    /**
     * Chooses the viewer from the file name's extension; items without both a file name and a base
     * URL only show a toast.
     */
    private RequiredTrainingAdapter.OnItemClickListener onItemClickListener = new RequiredTrainingAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View v, int pos, TrainingModel model) {

            if (model.getTraining_filename() == null
                    || model.getTraining_url() == null
                    || TextUtils.isEmpty(model.getTraining_filename())
                    || TextUtils.isEmpty(model.getTraining_url())) {
                Toast.makeText(getApplicationContext(), getString(R.string.lbl_video_url), Toast.LENGTH_LONG).show();
                return;
            }
            // The extension comes from the file name alone and is compared without regard to case,
            // e.g. "intro.mov" opens the player and "chart.png" opens the image view.
            String extension = MimeTypeMap.getFileExtensionFromUrl(model.getTraining_filename());
            if (extension.toLowerCase().equalsIgnoreCase("mp4")
                    || extension.toLowerCase().equalsIgnoreCase("mov")
                    || extension.toLowerCase().equalsIgnoreCase("mkv")) {
                Intent intent = new Intent(getApplicationContext(), VideoPlayerUploadActivity.class);
                intent.putExtra(VideoPlayerUploadActivity.TAG_VIDEO_DATA, model);
                // TAG_UPDATE is the inverse of the watched flag, so only unwatched trainings ask
                // the player to report completion.
                if (model.isWatched()) {
                    intent.putExtra(VideoPlayerUploadActivity.TAG_UPDATE, false);
                } else {
                    intent.putExtra(VideoPlayerUploadActivity.TAG_UPDATE, true);
                }
                // Started for a result so the watched state can be updated in onActivityResult.
                startActivityForResult(intent, REQUEST_CODE);
            } else {
                Intent intent = new Intent(SwipeTaskApp.getAppContext(), ImageFullScreenActivity.class);
                // The image address is the base URL with the file name appended directly, with no
                // separator added.
                intent.putExtra(ImageFullScreenActivity.TAG_URL, model.getTraining_url() + model.getTraining_filename());
                // From Lollipop on, the tapped row is used as a shared-element transition under
                // the name "profile"; older versions start the activity without animation.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(RequiredTrainingActivity.this, v, "profile");
                    ContextCompat.startActivity(RequiredTrainingActivity.this, intent, optionsCompat.toBundle());
                } else {
                    startActivity(intent);
                }
            }

        }
    };

    private void initView() {
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        emptryView = (TextView) findViewById(R.id.emptryView);
        btnSwipe = (Button) findViewById(R.id.btnSwipe);
        txtTitle = (TextView) findViewById(R.id.txtTitle);

        btnSwipe.setVisibility(View.GONE);

        // Title is the status upper-cased plus " TRAINING", e.g. "safety" becomes "SAFETY
        // TRAINING".
        txtTitle.setText(requiredTraining.toUpperCase() + " TRAINING");

        mAdapter = new RequiredTrainingAdapter(getApplicationContext(), mList, onItemClickListener);
        mAdapter.setLoadMoreListener(new RequiredTrainingAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                recyclerview.post(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        });
        // Runs on each data change and swaps visibility between the empty view and the list
        // according to the current item count.
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                Logger.e("CHECK EMPTRY" + mAdapter.getItemCount());
                if (mAdapter.getItemCount() == 0) {
                    emptryView.setVisibility(View.VISIBLE);
                    recyclerview.setVisibility(View.GONE);
                } else {
                    emptryView.setVisibility(View.GONE);
                    recyclerview.setVisibility(View.VISIBLE);
                }
            }
        });
        LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext());
        recyclerview.setLayoutManager(llm);
        recyclerview.addItemDecoration(new SimpleDividerItemDecoration(getApplicationContext()));
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        recyclerview.setAdapter(mAdapter);

        // A right swipe closes the screen; the other directions do nothing.
        btnSwipe.setOnTouchListener(new OnSwipeTouchListener(RequiredTrainingActivity.this) {
            @Override
            public void onSwipeRight() {
                finish();
            }

            @Override
            public void onSwipeLeft() {
            }

            @Override
            public void onSwipeTop() {
            }

            @Override
            public void onSwipeBottom() {
            }

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the player launch is handled; a cancelled player leaves
        // the list unchanged.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            TrainingModel item = (TrainingModel) data.getExtras().getSerializable(VideoPlayerUploadActivity.TAG_VIDEO_DATA);
            if (item != null) {
                // Only the first entry with the same training id is marked watched; the loop stops
                // there.
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).getTraining_id() == item.getTraining_id()) {
                        mList.get(i).setWatched(true);
                        break;
                    }
                }
                // Refreshes the rows so the changed watched state is drawn.
                mAdapter.setMoreDataAvailable(true);
                mAdapter.notifyDataChanged();
            }
        }
    }


}
