/*
 * Lists the training library items for the signed-in user and opens each one as a video or a
 * full-screen image. onCreate builds the list and fetches when the network is available;
 * getWebServiceData sends the user id as a header, replaces mList with the response's training_lib
 * and notifies the adapter. Video items open VideoPlayerUploadActivity for a result, and an OK
 * result marks the returned item watched locally without another fetch. Other items open
 * ImageFullScreenActivity, with a shared-element transition where supported.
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
import com.nortetro.swipetask.adapter.TrainingAdapter;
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

public class LibraryActivity extends BaseActivity {
    /**
     * Request code for the video player launch, checked again in onActivityResult.
     */
    private static int REQUEST_CODE = 1;
    private Button btnSwipe;
    private RecyclerView recyclerview;
    private TextView emptryView;
    private TextView txtTitle;
    private TrainingAdapter mAdapter;
    /**
     * Backing list shared with the adapter from initView; fetches and watched updates change it in
     * place.
     */
    private ArrayList<TrainingModel> mList = new ArrayList<>();
    /**
     * onItem Click Listener
     */
    private TrainingAdapter.OnItemClickListener onItemClickListener = new TrainingAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View v, int position, TrainingModel item) {
            // Both file name and base url must be non-null and non-empty; otherwise the tap only
            // shows the lbl_video_url message.
            if (item.getTraining_filename() != null && item.getTraining_url() != null
                    && !TextUtils.isEmpty(item.getTraining_filename()) && !TextUtils.isEmpty(item.getTraining_url())) {
                // The extension comes from the file name, not the joined url. For example,
                // "intro.mp4" gives "mp4" and opens the player, while "chart.png" gives "png" and
                // falls to the image branch, as does a name with no extension.
                String ext = MimeTypeMap.getFileExtensionFromUrl(item.getTraining_filename());
                if (ext.toLowerCase().equalsIgnoreCase("mp4") || ext.toLowerCase().equalsIgnoreCase("mov") || ext.toLowerCase().equalsIgnoreCase("mkv")) {
                    Intent mIntent = new Intent(getApplicationContext(), VideoPlayerUploadActivity.class);
                    mIntent.putExtra(VideoPlayerUploadActivity.TAG_VIDEO_DATA, item);
                    // TAG_UPDATE is true only for items not yet watched, the inverse of
                    // isWatched().
                    if (item.isWatched()) {
                        mIntent.putExtra(VideoPlayerUploadActivity.TAG_UPDATE, false);
                    } else {
                        mIntent.putExtra(VideoPlayerUploadActivity.TAG_UPDATE, true);
                    }
                    startActivityForResult(mIntent, REQUEST_CODE);
                } else {
                    //Full Screen Image
                    Intent mIntent = new Intent(SwipeTaskApp.getAppContext(), ImageFullScreenActivity.class);
                    // Base url and file name are joined with no separator, e.g. "base/" and
                    // "chart.png" give "base/chart.png".
                    mIntent.putExtra(ImageFullScreenActivity.TAG_URL, item.getTraining_url() + item.getTraining_filename());
                    // Scene transitions need API 21, so older devices open the image with a plain
                    // startActivity. The tapped row view v is the shared element, under the name
                    // "profile".
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(LibraryActivity.this, v, "profile");
                        ContextCompat.startActivity(LibraryActivity.this, mIntent, options.toBundle());
                    } else {
                        startActivity(mIntent);
                    }
                }
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.lbl_video_url), Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Web Services
     */
    private void getWebServiceData() {
        showProgressDialog();
        // Only a user_id header is sent here, taken from the stored user id.
        ArrayList<HeaderData> mArrayList = new ArrayList<>();

        HeaderData mHeader = new HeaderData();
        mHeader.setKeyName("user_id");
        mHeader.setValueName(String.valueOf(Preferences.getUserId(getApplicationContext())));
        mArrayList.add(mHeader);


        SwipeTaskAppService client = ServiceGenerator.createService(getApplicationContext(), SwipeTaskAppService.class, "https://api.taskapp.example", true, mArrayList);
        Call<TrainingRoomResponse> call = client.getListOfTrainings();
        call.enqueue(new Callback<TrainingRoomResponse>() {
            @Override
            public void onFailure(Call<TrainingRoomResponse> call, Throwable t) {
                dismissProgressDialog();
                showInternetDownToast();
            }

            @Override
            public void onResponse(Call<TrainingRoomResponse> call, Response<TrainingRoomResponse> response) {
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    TrainingRoomResponse model = response.body();
                    mList.clear();
                    // A null or empty training_lib leaves mList empty after the clear, so the
                    // screen shows no items rather than the previous ones.
                    if (model.getTraining_lib() != null && model.getTraining_lib().size() > 0) {
                        mList.addAll(model.getTraining_lib());
                    }
                    mAdapter.setMoreDataAvailable(true);
                    mAdapter.notifyDataChanged();
                }  else {
                    // Connectivity-style codes from Constant.mErrorCode only show a toast and keep
                    // the current rows. Any other error code first clears mList and notifies the
                    // adapter, then tries to show the server's message.
                    if (Constant.mErrorCode.contains(response.code())) {
                        showInternetDownToast();
                    }else{
                        mList.clear();
                        mAdapter.setMoreDataAvailable(true);
                        mAdapter.notifyDataChanged();
                        try {
                            Logger.e("@@@Unsuccessfull");
                            // Convert Error Body to String
                            String mString = response.errorBody().string();
                            if (!TextUtils.isEmpty(mString)) {
                                // Convert string to POJO
                                LoginResponse pojoResponse = new Gson().fromJson(mString, LoginResponse.class);
                                Toast.makeText(getApplicationContext(), pojoResponse.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
        });
    }

    /**
     * View Initialization
     */
    private void initView() {
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        emptryView = (TextView) findViewById(R.id.emptryView);
        btnSwipe = (Button) findViewById(R.id.btnSwipe);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        // The swipe button is hidden here, so the right-swipe finish listener attached below
        // receives no touches while it stays GONE.
        btnSwipe.setVisibility(View.GONE);
        txtTitle.setText("LIBRARY");
        mAdapter = new TrainingAdapter(getApplicationContext(), mList, onItemClickListener);
        mAdapter.setLoadMoreListener(new TrainingAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                recyclerview.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        });
        // Switches between emptryView and the list on whole-data change notifications, e.g. a
        // count of 0 shows only emptryView.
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
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerview.setLayoutManager(linearLayoutManager);
        recyclerview.addItemDecoration(new SimpleDividerItemDecoration(getApplicationContext()));
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        recyclerview.setAdapter(mAdapter);

        //Swipe Listener
        btnSwipe.setOnTouchListener(new OnSwipeTouchListener(LibraryActivity.this) {

            public void onSwipeRight() {
                finish();
            }

            public void onSwipeLeft() {

            }

            public void onSwipeTop() {

            }

            public void onSwipeBottom() {

            }

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            // A RESULT_OK return must carry data whose extras hold the played TrainingModel under
            // TAG_VIDEO_DATA.
            TrainingModel model = (TrainingModel) data.getExtras().getSerializable(VideoPlayerUploadActivity.TAG_VIDEO_DATA);
            if (model != null) {
                // Marks only the first row whose training_id equals the returned one and stops. If
                // no row matches, the list is unchanged but the adapter is still notified.
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).getTraining_id() == model.getTraining_id()) {
                        mList.get(i).setWatched(true);
                        break;
                    }
                }
                mAdapter.setMoreDataAvailable(true);
                mAdapter.notifyDataChanged();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the crew task list layout, which supplies the recyclerview, emptryView, btnSwipe
        // and txtTitle views looked up in initView.
        setContentView(R.layout.activity_crew_supertask_list);
        actionBar();
        // Unlike the crew task list, onCreate reads no intent extras; initView must still run
        // before the fetch so that mAdapter exists when the callback notifies it.
        initView();
        //Check Internet Connection
        if (isNetworkAvailable()) {
            //Internet Available
            getWebServiceData();
        } else {
            showAlertDialog();
        }
    }
}
