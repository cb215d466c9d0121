/*
 * Shows the task tied to one NFC location as a single-row list, with a swipe button and an
 * end-shift button whose visibility follows the data. The location id arrives in the launching
 * intent under NFCMESSAGE. On every resume, getNFCTask sends that id as a request header, and its
 * callback replaces mList and then runs checkLabel and refreshData, which hands off to setData
 * when the list has a row. An adapter observer switches between the list and the empty view.
 * Tapping the row opens the detail screen for a result, and a RESULT_OK reply also closes this
 * screen.
 */
package com.nortetro.swipetask;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nortetro.swipetask.adapter.NFCTaskListAdapter;
import com.nortetro.swipetask.model.Responce.LoginResponse;
import com.nortetro.swipetask.model.header.HeaderData;
import com.nortetro.swipetask.model.nfc.NFCTaskData;
import com.nortetro.swipetask.nfc.NFCTaskDetailActivity;
import com.nortetro.swipetask.service.ServiceGenerator;
import com.nortetro.swipetask.service.SwipeTaskAppService;
import com.nortetro.swipetask.utility.BaseActivity;
import com.nortetro.swipetask.utility.Constant;
import com.nortetro.swipetask.utility.Logger;
import com.nortetro.swipetask.utility.MyUtils;
import com.nortetro.swipetask.utility.OnSwipeTouchListener;
import com.nortetro.swipetask.utility.Preferences;
import com.nortetro.swipetask.utility.SimpleDividerItemDecoration;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NFCTaskActivity extends BaseActivity {

    /**
     * Filled by the scroll listener, which is only attached on API 23 and up; on older devices
     * both stay 0, so setData compares the list size against 0.
     */
    private int firstVisiblePosition = 0, lastVisiblePosition = 0;
    private RecyclerView recyclerview;
    private TextView emptryView, txtDate;
    private FloatingActionButton fab;
    private Button btnSwipe;
    private AlertDialog myShiftEnd;
    private String swipeTextString = "";
    private List<NFCTaskData> mList = new ArrayList<>();
    private NFCTaskListAdapter mAdapter;
    private long colorCodeRemainningInterval = 0;
    /**
     * -999 marks that there is no row to scroll to; checkLabel resets it to this value before each
     * render, and setData scrolls only when it is above 2.
     */
    private int nextTaskIndex = -999;
    private Date starttaskdate = null, endtaskdate = null;
    /**
     * shiftstartdate is read from preferences in checkLabel; a null or empty value hides the
     * end-shift button in setData.
     */
    private String shiftStartHour = "", shiftstartdate = null;
    /**
     * Extra key shared with the detail screen: this activity reads the location id under it and
     * passes the same id on when a row is tapped.
     */
    public static String NFCMESSAGE = "MESSAGE_PAYLOAD";
    private String location_id;
    /**
     * Matched in onActivityResult, so only a reply from the detail screen launched here can close
     * this activity.
     */
    public static int REQUEST_CODE= 111;

    private NFCTaskListAdapter.OnItemClickListener onItemClickListener = new NFCTaskListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position, NFCTaskData model) {
            Intent intent = new Intent(getApplicationContext(), NFCTaskDetailActivity.class);
            // Row numbers sent to the detail screen are one-based: position 0 is sent as "1".
            intent.putExtra(NFCTaskDetailActivity.TAG_NUMBER, String.valueOf(position + 1));
            intent.putExtra(NFCTaskDetailActivity.TAG_TASK, model);
            intent.putExtra(NFCTaskDetailActivity.TAG_START_TASK, false);
            intent.putExtra(NFCMESSAGE, location_id);
            // Started for a result so that onActivityResult can finish this screen when the detail
            // screen reports RESULT_OK.
            startActivityForResult(intent, REQUEST_CODE);
        }
    };

    /**
     * Resets the scroll target and reloads the shift start time before each render, then sets the
     * swipe button's label; the label goes through Html.fromHtml, so any markup in it is rendered.
     */
    private void checkLabel() {
        swipeTextString = "";
        nextTaskIndex = -999;
        shiftstartdate = Preferences.getShiftStartTime(SwipeTaskApp.getAppContext());
        swipeTextString = "Swipe to scan NFC >>";
        if (swipeTextString != null && !TextUtils.isEmpty(swipeTextString)) {
            btnSwipe.setVisibility(View.VISIBLE);
            btnSwipe.setText(Html.fromHtml(swipeTextString));
        } else {
            btnSwipe.setVisibility(View.GONE);
        }
        btnSwipe.setVisibility(View.VISIBLE);
    }

    private void initView() {
        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setImageResource(R.mipmap.end_shift);

        emptryView = (TextView) findViewById(R.id.emptryView);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        btnSwipe = (Button) findViewById(R.id.btnSwipe);
        txtDate = (TextView) findViewById(R.id.txtDate);

        mAdapter = new NFCTaskListAdapter(SwipeTaskApp.getAppContext(), mList, onItemClickListener);
        mAdapter.setLoadMoreListener(new NFCTaskListAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                recyclerview.post(new Runnable() {
                    @Override
                    public void run() {

                    }
                });

            }
        });
        // Keeps the empty view and the list mutually exclusive whenever the adapter reports a full
        // change: a count of 0 shows the empty view, and any other count shows the list.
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

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(SwipeTaskApp.getAppContext());
        recyclerview.setLayoutManager(mLayoutManager);
        recyclerview.addItemDecoration(new SimpleDividerItemDecoration(getApplicationContext()));
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        recyclerview.setAdapter(mAdapter);

        // Scroll listener on views is only available from API 23
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            recyclerview.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int i, int i1, int i2, int i3) {
                    LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerview.getLayoutManager());
                    firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                    lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                    Logger.e("@@@@@ " + firstVisiblePosition + "  lastVisiblePosition: " + lastVisiblePosition);
                }
            });
        }
    }

    /**
     * Renders a non-empty list: stamps today's date, refreshes the adapter, may jump near the
     * target task, and shows the end-shift button only when a shift start time is stored.
     */
    private void setData() {
        txtDate.setText("(" + MyUtils.getCurrentDate() + ")");
        if (mList.size() <= 0) {
            btnSwipe.setVisibility(View.GONE);
        }
        mAdapter.setMoreDataAvailable(true);
        mAdapter.notifyDataChanged();
        // Scrolls so the target task sits two rows below the top; with nextTaskIndex 5, row 3 is
        // placed at offset 0. Values of 2 or less, including the -999 sentinel, leave the scroll
        // position alone.
        if (mList.size() > lastVisiblePosition && nextTaskIndex > 2) {
            LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerview.getLayoutManager());
            Logger.e("@@@@@ nextTaskIndex" + nextTaskIndex);
            layoutManager.scrollToPositionWithOffset(nextTaskIndex - 2, 0);
        }
        if (shiftstartdate == null || TextUtils.isEmpty(shiftstartdate)) {
            fab.setVisibility(View.GONE);
        } else {
            fab.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfc_task);
        actionBar();
        // initView must run before the swipe listener is attached, because initView is what looks
        // up btnSwipe.
        initView();

        if (getIntent().getExtras() != null) {
            // Read before the first onResume, which sends it as the location_id header; without
            // extras it stays null.
            location_id = getIntent().getExtras().getString(NFCMESSAGE);
            Logger.e("NFCTASKActivity location : " + location_id);
        }
        btnSwipe.setOnTouchListener(new OnSwipeTouchListener(SwipeTaskApp.getAppContext()) {
            @Override
            public void onSwipeTop() {

            }

            @Override
            public void onSwipeRight() {

                // Swiping right closes the screen only when the button text matches the go-back
                // string, ignoring case; the other swipe directions do nothing.
                if (btnSwipe.getText().toString().equalsIgnoreCase(getString(R.string.lbl_swipe_to_go_back))) {
                    finish();
                }
            }

            @Override
            public void onSwipeLeft() {

            }

            @Override
            public void onSwipeBottom() {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        Logger.e("@@@@ onResume NFCTaskActivity");
        // The request is asynchronous, so refreshData first renders whatever mList already holds;
        // the callback renders again once the task arrives.
        getNFCTask();
        refreshData();
        super.onResume();
    }

    /**
     * Fetches the task for location_id; a successful body becomes the list's one row.
     */
    public void getNFCTask() {
        Logger.e("getNFCTASK() ");
        showProgressDialog();
        // The location id is sent as a one-entry header list given to the service generator;
        // getNFCTask itself takes no arguments.
        ArrayList<HeaderData> headerData = new ArrayList<>();
        HeaderData locatonId = new HeaderData();
        locatonId.setKeyName("location_id");
        locatonId.setValueName(location_id);
        headerData.add(locatonId);

        SwipeTaskAppService service = ServiceGenerator.createService(SwipeTaskApp.getAppContext(), SwipeTaskAppService.class, "https://workforce-api.example/api/", true, headerData);
        Call<NFCTaskData> call = service.getNFCTask();

        call.enqueue(new Callback<NFCTaskData>() {
            @Override
            public void onResponse(Call<NFCTaskData> call, Response<NFCTaskData> response) {
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    Logger.e("getNFCTask Success : " + String.valueOf(response.body()));
                    // The location's task replaces the list; an empty body leaves it empty.
                    mList.clear();
                    if (response.body() != null) {
                        mList.add(response.body());
                    }
                    // checkLabel runs before refreshData so that the shift start time and scroll
                    // target are fresh when setData reads them.
                    checkLabel();
                    refreshData();
                } else {
                    // Status codes listed in Constant.mErrorCode are shown as a connection
                    // problem; unlike a success, this path leaves the previous mList in place.
                    if (Constant.mErrorCode.contains(response.code())) {
                        showInternetDownToast();
                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull NFC");
                            // Other failures carry a JSON body, which is parsed with the shape of
                            // LoginResponse and whose message is toasted; an unreadable or
                            // malformed body is caught and only printed, so the user sees nothing.
                            String mString = response.errorBody().string();

                            if (!TextUtils.isEmpty(mString)) {
                                Gson gson = new Gson();
                                LoginResponse loginResponse = gson.fromJson(mString, LoginResponse.class);
                                Toast.makeText(SwipeTaskApp.getAppContext(), loginResponse.getMessage(), Toast.LENGTH_LONG).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                }
            }

            @Override
            public void onFailure(Call<NFCTaskData> call, Throwable t) {
                // A transport failure also keeps the current list; only the progress dialog closes
                // and a connection toast appears.
                dismissProgressDialog();
                showInternetDownToast();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.e("onActivityResult.......REQUEST CODE :" + requestCode);
        Logger.e("onActivityResult.......Result CODE :" + resultCode);
        // Any other request code or result, such as the user backing out of the detail screen,
        // leaves this screen open.
        if(requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            Logger.e("onActivityResult.................... if");
            finish();
        } else {
            Logger.e("onActivityResult.................... else");
        }
    }

    /**
     * The empty branch still notifies the adapter so the observer swaps in the empty view, and it
     * hides both buttons because there is no task to act on.
     */
    public void refreshData() {
        if (mList != null && mList.size() > 0) {
            setData();
        } else {
            fab.setVisibility(View.GONE);
            btnSwipe.setVisibility(View.GONE);
            mAdapter.setMoreDataAvailable(true);
            mAdapter.notifyDataChanged();
        }
    }
}
