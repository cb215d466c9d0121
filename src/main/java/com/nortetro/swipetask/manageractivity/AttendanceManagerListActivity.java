/*
 * Shows a manager which crew members of one team are present, marking each as online or offline
 * from live presence records. onCreate reads the team model from the launching intent, binds eight
 * fixed profile slots, then requests the team's crew list. A successful response fills mCrewList,
 * draws it, and only then attaches a database listener on the group's users node. Every presence
 * update rebuilds onlineUserId, re-flags each crew member and redraws all slots, so mCrewList,
 * onlineUserId and the views are shared state rewritten on each callback. Tapping a slot opens
 * that member's profile screen, and onDestroy detaches the listener.
 */
package com.nortetro.swipetask.manageractivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.nortetro.swipetask.R;
import com.nortetro.swipetask.model.AttendanceDetailModel;
import com.nortetro.swipetask.model.CrewDetailModel;
import com.nortetro.swipetask.model.Responce.AttendanceTeamListResponse;
import com.nortetro.swipetask.model.Responce.LoginResponse;
import com.nortetro.swipetask.model.header.HeaderData;
import com.nortetro.swipetask.service.ServiceGenerator;
import com.nortetro.swipetask.service.SwipeTaskAppService;
import com.nortetro.swipetask.utility.BaseManagerActivity;
import com.nortetro.swipetask.utility.Constant;
import com.nortetro.swipetask.utility.Logger;
import com.nortetro.swipetask.utility.MyUtils;
import com.nortetro.swipetask.utility.Preferences;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Eight crew members get the fixed slots from the layout, and any member past the eighth is placed
 * in inflated two-per-row views under lnrRemainingImages. The activity is its own click listener
 * for the eight fixed slots only.
 */
public class AttendanceManagerListActivity extends BaseManagerActivity implements View.OnClickListener {
    /**
     * Intent extra key under which the launching screen must put the AttendanceDetailModel;
     * onCreate casts whatever is stored there.
     */
    public static String TAG_DATA = "TeamData";
    private TextView txtTeamName, txtTime, txtTitle1, txtTitle2, txtTitle3, txtTitle4, txtTitle5, txtTitle6, txtTitle7, txtTitle8;
    private LinearLayout lnrImage1, lnrImage2, lnrImage3, lnrImage4, lnrImage5, lnrImage6, lnrImage7, lnrImage8, lnrRemainingImages;
    private ImageView imageView1, imageView2, imageView3, imageView4, imageView5, imageView6, imageView7, imageView8;
    /**
     * Radius passed to the RenderScript blur in blur(); ScriptIntrinsicBlur accepts radii above 0
     * and up to 25.
     */
    private static final float BLUR_RADIUS = 8f;
    /**
     * Set once in onCreate and read for the team id in the request, the heading text and the team
     * name passed to each profile screen.
     */
    private AttendanceDetailModel model = null;
    /**
     * Crew ids judged online by the latest presence snapshot; replaced with a fresh list on every
     * snapshot rather than cleared, so earlier ids never linger.
     */
    private List<Integer> onlineUserId = new ArrayList<>();
    /**
     * Crew members in server order; the index here decides the slot, so index 0 goes to the first
     * fixed slot and index 8 onward to the extra rows.
     */
    private List<CrewDetailModel> mCrewList = new ArrayList<>();
    /**
     * Null until a crew list with at least one member arrives, which is why onDestroy checks it
     * before removing the listener.
     */
    private DatabaseReference connectedRef;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The team model must be read before initView, because initView writes its uppercased name
        // into the heading. initView must also run before getWebServiceData, since the response
        // callback writes into the views it binds.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_list);
        actionBar();
        // Requires extras to exist and hold an AttendanceDetailModel under TAG_DATA; with no
        // extras the chained call fails before any view is set up.
        model = (AttendanceDetailModel) getIntent().getExtras().getSerializable(TAG_DATA);
        Logger.e("@@@onCreate");
        Logger.e("@@@" + model.getTeam_name());
        initView();
        getWebServiceData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching here stops presence updates from redrawing views and starting activities after
        // the screen is gone. Only the one listener attached in getFireBaseUser is removed.
        if (connectedRef != null)
            connectedRef.removeEventListener(mFirebaseUser);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Turns the id list from the latest snapshot into per-member flags, then redraws. For example,
     * crew ids 4, 7 and 9 with online ids 7 and 12 leave only member 7 online; id 12 matches no
     * crew member and is ignored.
     */
    private void checkOnlineCrew() {
        // All flags are cleared first so that a member who dropped out of the latest snapshot
        // shows as offline; without this pass a flag set by an earlier snapshot would stay true.
        for (int i = 0; i < mCrewList.size(); i++) {
            mCrewList.get(i).setOnline(false);
        }

        for (int i = 0; i < mCrewList.size(); i++) {
            for (int j = 0; j < onlineUserId.size(); j++) {
                if (mCrewList.get(i).getCrew_id() == onlineUserId.get(j)) {
                    mCrewList.get(i).setOnline(true);
                    // Stops scanning the online list once a match is found; duplicate ids in
                    // onlineUserId therefore make no difference.
                    break;
                }
            }
        }
        // Redrawing is needed because setSubTaskList picks each slot's blur and text color from
        // these flags.
        setSubTaskList();
    }

    /**
     * The listened path joins "users/" with the group id stored in Preferences, so presence is
     * read for the manager's whole group rather than just this team. Each child key there is
     * expected to be a crew id.
     */
    private void getFireBaseUser() {
        connectedRef = FirebaseDatabase.getInstance().getReference("users/" + Preferences.getGroupId(getApplicationContext()));
        // A value listener fires once with the current data and again on every later change under
        // the node, so checkOnlineCrew and the redraw run on every presence change until onDestroy
        // removes it.
        connectedRef.addValueEventListener(mFirebaseUser);
    }


    private ValueEventListener mFirebaseUser = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            // The new list replaces the old one, so each snapshot fully decides who is online.
            onlineUserId = new ArrayList<>();
            for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                // Children lacking either isOnline or lastOnline are skipped and so count as
                // offline.
                if (postSnapshot.child("isOnline").getValue() != null && postSnapshot.child("lastOnline").getValue() != null) {
                    // The cast assumes the database stored lastOnline as a whole number; the
                    // database client returns whole numbers as Long, and any other type makes this
                    // cast throw.
                    long lastSeen = (long) postSnapshot.child("lastOnline").getValue();

                    Date d1 = MyUtils.getMySystemDate(MyUtils.getCurrentTimeStamp());
                    Date d2 = MyUtils.getMySystemDate(MyUtils.getCurrentTimeStamp(lastSeen));

                    // Both the current time and lastOnline pass through the same MyUtils
                    // conversions before subtracting, so the difference is in milliseconds between
                    // the two converted dates.
                    long diffInMillisec = d1.getTime() - d2.getTime();
                    // toMinutes truncates, so an age of 5 minutes 59 seconds gives 5 and still
                    // passes the check below, while 6 minutes 0 seconds gives 6 and fails.
                    long diff = TimeUnit.MILLISECONDS.toMinutes(diffInMillisec);

                    boolean isOnline = (boolean) postSnapshot.child("isOnline").getValue();
                    // A member counts as online only when the flag is true and the last heartbeat
                    // is at most five whole minutes old. For example, isOnline true with
                    // lastOnline 3 minutes ago is online; isOnline true but 7 minutes ago is
                    // offline.
                    if (isOnline && diff <= 5) {
                        // The child key is parsed as the crew id; a key that isn't a decimal
                        // integer makes parseInt throw inside this callback.
                        onlineUserId.add(Integer.parseInt(postSnapshot.getKey()));
                    }
                }
            }
            // Runs once per snapshot after the whole list is built, so the slots are redrawn from
            // a complete set of ids.
            checkOnlineCrew();
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {

        }
    };


    /**
     * Fetches the crew list for the current team, sending the team id as the single header entry.
     * The progress dialog shown here is dismissed in both callbacks before anything else runs.
     */
    private void getWebServiceData() {
        showProgressDialog();
        ArrayList<HeaderData> listNameValue = new ArrayList<>();


        HeaderData headerData = new HeaderData();

        headerData.setKeyName("team_id");
        // team_id is sent as its decimal string, for example team id 42 becomes "42".
        headerData.setValueName(String.valueOf(model.getTeam_id()));
        listNameValue.add(headerData);

        // The header list is handed to ServiceGenerator along with the context, service interface
        // and base address; the final true flag is passed through as given.
        SwipeTaskAppService service1 = ServiceGenerator.createService(
                getApplicationContext(),
                SwipeTaskAppService.class,
                "https://api.crewtracker.example", true, listNameValue);

        Call<AttendanceTeamListResponse> call1 = service1.getAttandanceCrewList();

        call1.enqueue(new retrofit2.Callback<AttendanceTeamListResponse>() {
            @Override
            public void onResponse(Call<AttendanceTeamListResponse> call, Response<AttendanceTeamListResponse> responce) {
                dismissProgressDialog();
                // Stops before touching any view if the activity was destroyed while the request
                // was in flight; the dialog is dismissed first so it is not left behind.
                if (isDestroyed())
                    return;
                Logger.e("@@@@ ERROR CODE : " + responce.code());
                if (responce.isSuccessful()) {
                    AttendanceTeamListResponse loginResponse = responce.body();
                    // A null crew list or an empty one draws nothing and attaches no presence
                    // listener, so the slots keep the state initView left them in.
                    if (loginResponse.getCrew_details() != null) {
                        if (loginResponse.getCrew_details().size() > 0) {
                            // A fresh list replaces the old one, so a repeated load never mixes
                            // old and new members.
                            mCrewList = new ArrayList<>();
                            mCrewList.addAll(loginResponse.getCrew_details());
                            // Drawing happens before presence is known, so every member first
                            // shows with the offline look until the first snapshot arrives and
                            // redraws with real flags.
                            setSubTaskList();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The presence listener is attached only after mCrewList is
                                    // filled, so checkOnlineCrew always has the members to match
                                    // against.
                                    getFireBaseUser();
                                }
                            });
                        }
                    }
                } else if (Constant.mErrorCode.contains(responce.code())) {
                    // Status codes listed in Constant.mErrorCode are treated as a connection
                    // problem rather than a server message.
                    showInternetDownToast();
                } else {
                    try {
                        Logger.e("@@@Unsuccessfull");
                        // Other failures are expected to carry a JSON body shaped like
                        // LoginResponse, whose message field is shown as a long toast. An empty
                        // body shows nothing, and a read or parse failure is caught and only
                        // printed.
                        String tempResponse = responce.errorBody().string();
                        if (!TextUtils.isEmpty(tempResponse)) {
                            Gson gson = new Gson();
                            LoginResponse loginResponse = gson.fromJson(tempResponse, LoginResponse.class);
                            Toast.makeText(getApplicationContext(), loginResponse.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<AttendanceTeamListResponse> call, Throwable t) {
                // On a transport failure the progress dialog is closed and the connection toast
                // shown.
                dismissProgressDialog();
                showInternetDownToast();
            }
        });
    }


    /**
     * Binds the eight fixed slots, sets the heading and time, and makes every slot visible and
     * clickable before any data arrives.
     */
    private void initView() {
        lnrImage1 = findViewById(R.id.lnrImage1);
        lnrImage2 = findViewById(R.id.lnrImage2);
        lnrImage3 = findViewById(R.id.lnrImage3);
        lnrImage4 = findViewById(R.id.lnrImage4);
        lnrImage5 = findViewById(R.id.lnrImage5);
        lnrImage6 = findViewById(R.id.lnrImage6);
        lnrImage7 = findViewById(R.id.lnrImage7);
        lnrImage8 = findViewById(R.id.lnrImage8);

        imageView1 = findViewById(R.id.imageView1);
        imageView2 = findViewById(R.id.imageView2);
        imageView3 = findViewById(R.id.imageView3);
        imageView4 = findViewById(R.id.imageView4);
        imageView5 = findViewById(R.id.imageView5);
        imageView6 = findViewById(R.id.imageView6);
        imageView7 = findViewById(R.id.imageView7);
        imageView8 = findViewById(R.id.imageView8);

        txtTitle1 = findViewById(R.id.txtTitle1);
        txtTitle2 = findViewById(R.id.txtTitle2);
        txtTitle3 = findViewById(R.id.txtTitle3);
        txtTitle4 = findViewById(R.id.txtTitle4);
        txtTitle5 = findViewById(R.id.txtTitle5);
        txtTitle6 = findViewById(R.id.txtTitle6);
        txtTitle7 = findViewById(R.id.txtTitle7);
        txtTitle8 = findViewById(R.id.txtTitle8);

        txtTime = findViewById(R.id.txtTime);
        txtTeamName = findViewById(R.id.txtTeamName);

        lnrRemainingImages = findViewById(R.id.lnrRemainingImages);

        // Prefixes the uppercased team name, so a team named "north" shows as "TEAM NORTH".
        // toUpperCase uses the device's default locale.
        txtTeamName.setText("TEAM " + model.getTeam_name().toUpperCase());

        // The shown time is computed once from the current timestamp when the screen opens and is
        // not refreshed later.
        txtTime.setText(MyUtils.getAllocatedTime(MyUtils.getCurrentTimeStamp()));

        lnrImage1.setOnClickListener(this);
        lnrImage2.setOnClickListener(this);
        lnrImage3.setOnClickListener(this);
        lnrImage4.setOnClickListener(this);
        lnrImage5.setOnClickListener(this);
        lnrImage6.setOnClickListener(this);
        lnrImage7.setOnClickListener(this);
        lnrImage8.setOnClickListener(this);

        // All eight slots start visible; setSubTaskList only ever sets slots visible and never
        // hides one, so with fewer than eight members the unused slots keep whatever content the
        // layout gives them.
        lnrImage1.setVisibility(View.VISIBLE);
        lnrImage2.setVisibility(View.VISIBLE);
        lnrImage3.setVisibility(View.VISIBLE);
        lnrImage4.setVisibility(View.VISIBLE);
        lnrImage5.setVisibility(View.VISIBLE);
        lnrImage6.setVisibility(View.VISIBLE);
        lnrImage7.setVisibility(View.VISIBLE);
        lnrImage8.setVisibility(View.VISIBLE);
    }

    /**
     * Lays out crew members from index 8 onward, two per inflated row. The only caller passes
     * mCrewList, so data and mCrewList are the same list here.
     */
    private void remainingImages(List<CrewDetailModel> data) {
        // Clearing first is required because this runs on every redraw, including each presence
        // update; without it rows would be appended again each time.
        lnrRemainingImages.removeAllViews();
        String imgUrl1;
        // The loop variable advances twice per row, once by the ++i below and once by the loop.
        // For example, 11 members give rows holding indexes 8 and 9, then 10 alone.
        for (int i = 8; i < data.size(); i++) {
            // Inflating with a null parent means the row's root layout parameters from the XML are
            // not applied until addView gives it default ones.
            View view = LayoutInflater.from(this).inflate(R.layout.row_crew_duty, null);

            // These locals shadow the activity's fields of the same names; they refer to the cells
            // inside the new row, not to the fixed slots.
            LinearLayout lnrImage1 = view.findViewById(R.id.lnrImage1);
            ImageView imageView1 = view.findViewById(R.id.imageView1);
            TextView txtTitle1 = view.findViewById(R.id.txtTitle1);

            // Missing or empty name parts become empty strings, so a member with only a first name
            // "Ana" shows "Ana " and one with neither shows a single space.
            txtTitle1.setText(((data.get(i).getFirst_name() != null && !TextUtils.isEmpty(data.get(i).getFirst_name().toString())) ? data.get(i).getFirst_name().toString() : "") + " "
                    + ((data.get(i).getLast_name() != null && !TextUtils.isEmpty(data.get(i).getLast_name().toString())) ? data.get(i).getLast_name().toString() : ""));

            // The image address joins image_url and image, each replaced by an empty string when
            // missing or empty. For example, "/img/" plus "a.jpg" gives "/img/a.jpg", and a
            // missing image_url gives just "a.jpg".
            imgUrl1 = ((data.get(i).getImage_url() != null && !TextUtils.isEmpty(data.get(i).getImage_url().toString())) ? data.get(i).getImage_url().toString() : "")
                    + ((data.get(i).getImage() != null && !TextUtils.isEmpty(data.get(i).getImage().toString())) ? data.get(i).getImage().toString() : "");

            // Online members load the plain photo with a placeholder and black text; offline
            // members load a blurred photo with colorRipple text.
            if (mCrewList.get(i).isOnline()) {
                Glide.with(getApplicationContext()).load(imgUrl1)
                        .fitCenter()
                        .placeholder(R.drawable.profile_male)
                        .crossFade()
                        .thumbnail(0.5f)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imageView1);
                txtTitle1.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
            } else {
                // With the activity as its Glide context, this request is tied to the activity's
                // lifecycle, while the online branch uses the application context.
                Glide.with(this).load(imgUrl1).bitmapTransform(new jp.wasabeef.glide.transformations.BlurTransformation(getApplicationContext(), 10)).into(imageView1);
                txtTitle1.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorRipple));
            }
            lnrImage1.setVisibility(View.VISIBLE);
            // A final copy of the index is captured because i is changed again below, and an
            // anonymous class can only capture effectively final values.
            final int position = i;
            lnrImage1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), AttendanceManagerCrewProfile.class);
                    intent.putExtra(AttendanceManagerCrewProfile.TAG_TEAM_NAME, model.getTeam_name());
                    intent.putExtra(AttendanceManagerCrewProfile.TAG_DATA, (Serializable) data.get(position));
                    startActivity(intent);
                }
            });

            // The right-hand cell is filled only when another member remains; with an odd count
            // the last row's right cell keeps its layout default.
            if (++i < data.size()) {
                LinearLayout lnrImage2 = view.findViewById(R.id.lnrImage2);
                ImageView imageView2 = view.findViewById(R.id.imageView2);
                TextView txtTitle2 = view.findViewById(R.id.txtTitle2);

                // The right cell is set visible only when it has a member, so its visibility in
                // the row layout decides how an empty right cell looks.
                lnrImage2.setVisibility(View.VISIBLE);

                txtTitle2.setText(((data.get(i).getFirst_name() != null && !TextUtils.isEmpty(data.get(i).getFirst_name().toString())) ? data.get(i).getFirst_name().toString() : "") + " "
                        + ((data.get(i).getLast_name() != null && !TextUtils.isEmpty(data.get(i).getLast_name().toString())) ? data.get(i).getLast_name().toString() : ""));

                imgUrl1 = ((data.get(i).getImage_url() != null && !TextUtils.isEmpty(data.get(i).getImage_url().toString())) ? data.get(i).getImage_url().toString() : "") + ((data.get(i).getImage() != null && !TextUtils.isEmpty(data.get(i).getImage().toString())) ? data.get(i).getImage().toString() : "");

                if (mCrewList.get(i).isOnline()) {
                    Glide.with(getApplicationContext()).load(imgUrl1)
                            .fitCenter()
                            .placeholder(R.drawable.profile_male)
                            .crossFade()
                            .thumbnail(0.5f)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(imageView2);
                    txtTitle2.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
                } else {
                    // Offline members in the right-hand cells of these rows are blurred with
                    // radius 20, against 10 for left-hand cells.
                    Glide.with(this).load(imgUrl1).bitmapTransform(new jp.wasabeef.glide.transformations.BlurTransformation(getApplicationContext(), 20)).into(imageView2);
                    txtTitle2.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorRipple));
                }

                // Captured after the increment, so the click opens the member drawn in this right
                // cell, not the left one.
                final int finalI = i;
                lnrImage2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getApplicationContext(), AttendanceManagerCrewProfile.class);
                        intent.putExtra(AttendanceManagerCrewProfile.TAG_TEAM_NAME, model.getTeam_name());
                        intent.putExtra(AttendanceManagerCrewProfile.TAG_DATA, (Serializable) data.get(finalI));
                        startActivity(intent);
                    }
                });
            }
            // The row is added after both cells are filled, so each iteration adds exactly one
            // row.
            lnrRemainingImages.addView(view);
        }
    }

    /**
     * Draws the first eight members into the fixed slots and delegates the rest to
     * remainingImages. Each slot follows the same steps: show the slot, set the name, build the
     * image address, then choose the plain or blurred image and text color from the member's
     * online flag.
     */
    private void setSubTaskList() {
        String imgUrl1, imgUrl2, imgUrl3, imgUrl4, imgUrl5, imgUrl6, imgUrl7, imgUrl8;
        String firstName, lastName;

        // Each block is guarded by the list size, so with three members only slots 1 to 3 are
        // filled and slots 4 to 8 keep their earlier content.
        if (mCrewList.size() > 0) {
            lnrImage1.setVisibility(View.VISIBLE);

            // Null or empty name parts become empty strings before joining with a space.
            firstName = mCrewList.get(0).getFirst_name() != null && !TextUtils.isEmpty(mCrewList.get(0).getFirst_name().toString()) ? mCrewList.get(0).getFirst_name().toString() : "";
            lastName = mCrewList.get(0).getLast_name() != null && !TextUtils.isEmpty(mCrewList.get(0).getLast_name().toString()) ? mCrewList.get(0).getLast_name().toString() : "";

            txtTitle1.setText(firstName + " " + lastName);

            imgUrl1 = (mCrewList.get(0).getImage_url() != null && !TextUtils.isEmpty(mCrewList.get(0).getImage_url().toString()) ? mCrewList.get(0).getImage_url().toString() : "") +
                    (mCrewList.get(0).getImage() != null && !TextUtils.isEmpty(mCrewList.get(0).getImage().toString()) ? mCrewList.get(0).getImage().toString() : "");

            // The online flag comes from checkOnlineCrew; before the first presence snapshot it
            // holds whatever the response model carried.
            if (mCrewList.get(0).isOnline()) {
                Glide.with(getApplicationContext()).load(imgUrl1)
                        .fitCenter()
                        .placeholder(R.drawable.profile_male)
                        .crossFade()
                        .thumbnail(0.5f)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imageView1);
                txtTitle1.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
            } else {
                // Offline members in slots 1 to 4 are blurred with radius 3, while slots 5 to 8
                // use radius 10.
                Glide.with(this).load(imgUrl1).bitmapTransform(new jp.wasabeef.glide.transformations.BlurTransformation(getApplicationContext(), 3)).into(imageView1);
                txtTitle1.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorRipple));
            }
        }
        if (mCrewList.size() > 1) {
            lnrImage2.setVisibility(View.VISIBLE);

            firstName = mCrewList.get(1).getFirst_name() != null && !TextUtils.isEmpty(mCrewList.get(1).getFirst_name().toString()) ? mCrewList.get(1).getFirst_name().toString() : "";
            lastName = mCrewList.get(1).getLast_name() != null && !TextUtils.isEmpty(mCrewList.get(1).getLast_name().toString()) ? mCrewList.get(1).getLast_name().toString() : "";

            txtTitle2.setText(firstName + " " + lastName);

            imgUrl2 = (mCrewList.get(1).getImage_url() != null && !TextUtils.isEmpty(mCrewList.get(1).getImage_url().toString()) ? mCrewList.get(1).getImage_url().toString() : "") +
                    (mCrewList.get(1).getImage() != null && !TextUtils.isEmpty(mCrewList.get(1).getImage().toString()) ? mCrewList.get(1).getImage().toString() : "");

            if (mCrewList.get(1).isOnline()) {
                Glide.with(getApplicationContext()).load(imgUrl2)
                        .fitCenter()
                        .placeholder(R.drawable.profile_male)
                        .crossFade()
                        .thumbnail(0.5f)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imageView2);
                txtTitle2.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
            } else {
                Glide.with(this).load(imgUrl2).bitmapTransform(new jp.wasabeef.glide.transformations.BlurTransformation(getApplicationContext(), 3)).into(imageView2);
                txtTitle2.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorRipple));
            }
        }
        if (mCrewList.size() > 2) {
            lnrImage3.setVisibility(View.VISIBLE);

            firstName = mCrewList.get(2).getFirst_name() != null && !TextUtils.isEmpty(mCrewList.get(2).getFirst_name().toString()) ? mCrewList.get(2).getFirst_name().toString() : "";
            lastName = mCrewList.get(2).getLast_name() != null && !TextUtils.isEmpty(mCrewList.get(2).getLast_name().toString()) ? mCrewList.get(2).getLast_name().toString() : "";

            txtTitle3.setText(firstName + " " + lastName);

            imgUrl3 = (mCrewList.get(2).getImage_url() != null && !TextUtils.isEmpty(mCrewList.get(2).getImage_url().toString()) ? mCrewList.get(2).getImage_url().toString() : "") +
                    (mCrewList.get(2).getImage() != null && !TextUtils.isEmpty(mCrewList.get(2).getImage().toString()) ? mCrewList.get(2).getImage().toString() : "");
            if (mCrewList.get(2).isOnline()) {
                Glide.with(getApplicationContext()).load(imgUrl3)
                        .fitCenter()
                        .placeholder(R.drawable.profile_male)
                        .crossFade()
                        .thumbnail(0.5f)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imageView3);
                txtTitle3.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
            } else {
                Glide.with(this).load(imgUrl3).bitmapTransform(new jp.wasabeef.glide.transformations.BlurTransformation(getApplicationContext(), 3)).into(imageView3);
                txtTitle3.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorRipple));
            }
        }
        if (mCrewList.size() > 3) {
            lnrImage4.setVisibility(View.VISIBLE);

            firstName = mCrewList.get(3).getFirst_name() != null && !TextUtils.isEmpty(mCrewList.get(3).getFirst_name().toString()) ? mCrewList.get(3).getFirst_name().toString() : "";
            lastName = mCrewList.get(3).getLast_name() != null && !TextUtils.isEmpty(mCrewList.get(3).getLast_name().toString()) ? mCrewList.get(3).getLast_name().toString() : "";

            txtTitle4.setText(firstName + " " + lastName);

            imgUrl4 = (mCrewList.get(3).getImage_url() != null && !TextUtils.isEmpty(mCrewList.get(3).getImage_url().toString()) ? mCrewList.get(3).getImage_url().toString() : "") +
                    (mCrewList.get(3).getImage() != null && !TextUtils.isEmpty(mCrewList.get(3).getImage().toString()) ? mCrewList.get(3).getImage().toString() : "");
            if (mCrewList.get(3).isOnline()) {
                Glide.with(getApplicationContext()).load(imgUrl4)
                        .fitCenter()
                        .placeholder(R.drawable.profile_male)
                        .crossFade()
                        .thumbnail(0.5f)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imageView4);
                txtTitle4.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
            } else {
                Glide.with(this).load(imgUrl4).bitmapTransform(new jp.wasabeef.glide.transformations.BlurTransformation(getApplicationContext(), 3)).into(imageView4);
                txtTitle4.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorRipple));
            }
        }
        if (mCrewList.size() > 4) {
            lnrImage5.setVisibility(View.VISIBLE);

            firstName = mCrewList.get(4).getFirst_name() != null && !TextUtils.isEmpty(mCrewList.get(4).getFirst_name().toString()) ? mCrewList.get(4).getFirst_name().toString() : "";
            lastName = mCrewList.get(4).getLast_name() != null && !TextUtils.isEmpty(mCrewList.get(4).getLast_name().toString()) ? mCrewList.get(4).getLast_name().toString() : "";

            txtTitle5.setText(firstName + " " + lastName);

            imgUrl5 = (mCrewList.get(4).getImage_url() != null && !TextUtils.isEmpty(mCrewList.get(4).getImage_url().toString()) ? mCrewList.get(4).getImage_url().toString() : "") +
                    (mCrewList.get(4).getImage() != null && !TextUtils.isEmpty(mCrewList.get(4).getImage().toString()) ? mCrewList.get(4).getImage().toString() : "");
            if (mCrewList.get(4).isOnline()) {
                Glide.with(getApplicationContext()).load(imgUrl5)
                        .fitCenter()
                        .placeholder(R.drawable.profile_male)
                        .crossFade()
                        .thumbnail(0.5f)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imageView5);
                txtTitle5.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
            } else {
                Glide.with(this).load(imgUrl5).bitmapTransform(new jp.wasabeef.glide.transformations.BlurTransformation(getApplicationContext(), 10)).into(imageView5);
                txtTitle5.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorRipple));
            }
        }
        if (mCrewList.size() > 5) {
            lnrImage6.setVisibility(View.VISIBLE);

            firstName = mCrewList.get(5).getFirst_name() != null && !TextUtils.isEmpty(mCrewList.get(5).getFirst_name().toString()) ? mCrewList.get(5).getFirst_name().toString() : "";
            lastName = mCrewList.get(5).getLast_name() != null && !TextUtils.isEmpty(mCrewList.get(5).getLast_name().toString()) ? mCrewList.get(5).getLast_name().toString() : "";

            txtTitle6.setText(firstName + " " + lastName);

            imgUrl6 = (mCrewList.get(5).getImage_url() != null && !TextUtils.isEmpty(mCrewList.get(5).getImage_url().toString()) ? mCrewList.get(5).getImage_url().toString() : "") +
                    (mCrewList.get(5).getImage() != null && !TextUtils.isEmpty(mCrewList.get(5).getImage().toString()) ? mCrewList.get(5).getImage().toString() : "");
            if (mCrewList.get(5).isOnline()) {
                Glide.with(getApplicationContext()).load(imgUrl6)
                        .fitCenter()
                        .placeholder(R.drawable.profile_male)
                        .crossFade()
                        .thumbnail(0.5f)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imageView6);
                txtTitle6.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
            } else {
                Glide.with(this).load(imgUrl6).bitmapTransform(new jp.wasabeef.glide.transformations.BlurTransformation(getApplicationContext(), 10)).into(imageView6);
                txtTitle6.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorRipple));
            }
        }
        if (mCrewList.size() > 6) {
            lnrImage7.setVisibility(View.VISIBLE);

            firstName = mCrewList.get(6).getFirst_name() != null && !TextUtils.isEmpty(mCrewList.get(6).getFirst_name().toString()) ? mCrewList.get(6).getFirst_name().toString() : "";
            lastName = mCrewList.get(6).getLast_name() != null && !TextUtils.isEmpty(mCrewList.get(6).getLast_name().toString()) ? mCrewList.get(6).getLast_name().toString() : "";

            txtTitle7.setText(firstName + " " + lastName);

            imgUrl7 = (mCrewList.get(6).getImage_url() != null && !TextUtils.isEmpty(mCrewList.get(6).getImage_url().toString()) ? mCrewList.get(6).getImage_url().toString() : "") +
                    (mCrewList.get(6).getImage() != null && !TextUtils.isEmpty(mCrewList.get(6).getImage().toString()) ? mCrewList.get(6).getImage().toString() : "");
            if (mCrewList.get(6).isOnline()) {
                Glide.with(getApplicationContext()).load(imgUrl7)
                        .fitCenter()
                        .placeholder(R.drawable.profile_male)
                        .crossFade()
                        .thumbnail(0.5f)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imageView7);
                txtTitle7.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
            } else {
                Glide.with(this).load(imgUrl7).bitmapTransform(new jp.wasabeef.glide.transformations.BlurTransformation(getApplicationContext(), 10)).into(imageView7);
                txtTitle7.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorRipple));
            }
        }
        if (mCrewList.size() > 7) {
            lnrImage8.setVisibility(View.VISIBLE);

            firstName = mCrewList.get(7).getFirst_name() != null && !TextUtils.isEmpty(mCrewList.get(7).getFirst_name().toString()) ? mCrewList.get(7).getFirst_name().toString() : "";
            lastName = mCrewList.get(7).getLast_name() != null && !TextUtils.isEmpty(mCrewList.get(7).getLast_name().toString()) ? mCrewList.get(7).getLast_name().toString() : "";

            txtTitle8.setText(firstName + " " + lastName);

            imgUrl8 = (mCrewList.get(7).getImage_url() != null && !TextUtils.isEmpty(mCrewList.get(7).getImage_url().toString()) ? mCrewList.get(7).getImage_url().toString() : "") +
                    (mCrewList.get(7).getImage() != null && !TextUtils.isEmpty(mCrewList.get(7).getImage().toString()) ? mCrewList.get(7).getImage().toString() : "");
            if (mCrewList.get(7).isOnline()) {
                Glide.with(getApplicationContext()).load(imgUrl8)
                        .fitCenter()
                        .placeholder(R.drawable.profile_male)
                        .crossFade()
                        .thumbnail(0.5f)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imageView8);
                txtTitle8.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
            } else {
                Glide.with(this).load(imgUrl8).bitmapTransform(new jp.wasabeef.glide.transformations.BlurTransformation(getApplicationContext(), 10)).into(imageView8);
                txtTitle8.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorRipple));
            }
        }
        // Only members past the eighth need extra rows, so a list of exactly eight never calls
        // remainingImages and any rows already in lnrRemainingImages stay.
        if (mCrewList.size() > 8) {
            remainingImages(mCrewList);
        }
    }

    /**
     * Returns a blurred copy of the given bitmap using a RenderScript Gaussian blur of radius
     * BLUR_RADIUS, leaving the input unchanged. A null bitmap returns null.
     */
    public Bitmap blur(Bitmap image) {
        if (image == null)
            return null;

        // The copy is made mutable because the blurred pixels are written back into it; it also
        // serves as the output allocation's backing bitmap.
        Bitmap outputBitmap = image.copy(image.getConfig(), true);
        final RenderScript renderScript = RenderScript.create(getApplicationContext());
        // Element.U8_4 below expects four 8-bit channels per pixel, so the input must be an
        // ARGB_8888 bitmap for the script to accept these allocations.
        Allocation tmpIn = Allocation.createFromBitmap(renderScript, image);
        Allocation tmpOut = Allocation.createFromBitmap(renderScript, outputBitmap);

        // Below API 17 the blur step is skipped and the result is an unblurred copy of the input.
        if (Build.VERSION.SDK_INT >= 17) {
            //Intrinsic Gaussian blur filter
            ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
            theIntrinsic.setRadius(BLUR_RADIUS);
            theIntrinsic.setInput(tmpIn);
            // Runs the blur into tmpOut, then copyTo moves the result from the allocation into
            // outputBitmap; without copyTo the returned bitmap would still hold the original
            // pixels.
            theIntrinsic.forEach(tmpOut);
            tmpOut.copyTo(outputBitmap);
            theIntrinsic.destroy();
        }
        // The allocations and the RenderScript context are destroyed on both branches, so nothing
        // created here outlives the call.
        tmpIn.destroy();
        tmpOut.destroy();
        renderScript.destroy();
        return outputBitmap;
    }

    @Override
    public void onClick(View view) {
        if (view == lnrImage1) {
            if (mCrewList.size() > 0) {
                Intent intent = new Intent(getApplicationContext(), AttendanceManagerCrewProfile.class);
                intent.putExtra(AttendanceManagerCrewProfile.TAG_TEAM_NAME, model.getTeam_name());
                // The member is passed by position in mCrewList, so the profile opened reflects
                // the list from the latest successful response.
                intent.putExtra(AttendanceManagerCrewProfile.TAG_DATA, (Serializable) mCrewList.get(0));
                startActivity(intent);
            }
        } else if (view == lnrImage2) {
            if (mCrewList.size() > 1) {
                Intent intent = new Intent(getApplicationContext(), AttendanceManagerCrewProfile.class);
                intent.putExtra(AttendanceManagerCrewProfile.TAG_TEAM_NAME, model.getTeam_name());
                intent.putExtra(AttendanceManagerCrewProfile.TAG_DATA, (Serializable) mCrewList.get(1));
                startActivity(intent);
            }
        } else if (view == lnrImage3) {
            if (mCrewList.size() > 2) {
                Intent intent = new Intent(getApplicationContext(), AttendanceManagerCrewProfile.class);
                intent.putExtra(AttendanceManagerCrewProfile.TAG_TEAM_NAME, model.getTeam_name());
                intent.putExtra(AttendanceManagerCrewProfile.TAG_DATA, (Serializable) mCrewList.get(2));
                startActivity(intent);
            }
        } else if (view == lnrImage4) {
            if (mCrewList.size() > 3) {
                Intent intent = new Intent(getApplicationContext(), AttendanceManagerCrewProfile.class);
                intent.putExtra(AttendanceManagerCrewProfile.TAG_TEAM_NAME, model.getTeam_name());
                intent.putExtra(AttendanceManagerCrewProfile.TAG_DATA, (Serializable) mCrewList.get(3));
                startActivity(intent);
            }
        } else if (view == lnrImage5) {
            if (mCrewList.size() > 4) {
                Intent intent = new Intent(getApplicationContext(), AttendanceManagerCrewProfile.class);
                intent.putExtra(AttendanceManagerCrewProfile.TAG_TEAM_NAME, model.getTeam_name());
                intent.putExtra(AttendanceManagerCrewProfile.TAG_DATA, (Serializable) mCrewList.get(4));
                startActivity(intent);
            }
        } else if (view == lnrImage6) {
            if (mCrewList.size() > 5) {
                Intent intent = new Intent(getApplicationContext(), AttendanceManagerCrewProfile.class);
                intent.putExtra(AttendanceManagerCrewProfile.TAG_TEAM_NAME, model.getTeam_name());
                intent.putExtra(AttendanceManagerCrewProfile.TAG_DATA, (Serializable) mCrewList.get(5));
                startActivity(intent);
            }
        } else if (view == lnrImage7) {
            if (mCrewList.size() > 6) {
                Intent intent = new Intent(getApplicationContext(), AttendanceManagerCrewProfile.class);
                intent.putExtra(AttendanceManagerCrewProfile.TAG_TEAM_NAME, model.getTeam_name());
                intent.putExtra(AttendanceManagerCrewProfile.TAG_DATA, (Serializable) mCrewList.get(6));
                startActivity(intent);
            }
        } else if (view == lnrImage8) {
            if (mCrewList.size() > 7) {
                Intent intent = new Intent(getApplicationContext(), AttendanceManagerCrewProfile.class);
                intent.putExtra(AttendanceManagerCrewProfile.TAG_TEAM_NAME, model.getTeam_name());
                intent.putExtra(AttendanceManagerCrewProfile.TAG_DATA, (Serializable) mCrewList.get(7));
                startActivity(intent);
            }
        }
    }
}
