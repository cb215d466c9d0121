/*
 * Shows one crew member's profile from data passed in by the launching screen, without any network
 * call. onCreate reads a serialized CrewDetailModel under TAG_DATA and a team name string under
 * TAG_TEAM_NAME. It then binds the widgets in initView and fills them in setData. The order
 * matters because setData needs both the model and the bound views. The manager line is the
 * logged-in user's name from Preferences, not a field of the model.
 */
package com.nortetro.swipetask.manageractivity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nortetro.swipetask.R;
import com.nortetro.swipetask.model.CrewDetailModel;
import com.nortetro.swipetask.utility.BaseManagerActivity;
import com.nortetro.swipetask.utility.Preferences;

public class AttendanceManagerCrewProfile extends BaseManagerActivity {

    /**
     * Extra key for the serialized CrewDetailModel. The launching intent must supply it, because
     * onCreate casts it without checking.
     */
    public static String TAG_DATA="TeamData";

    /*SubModule Other*/
    private TextView txtName,txtProfileType,txtContact;
    private TextView txtUserId,txtEmail,txtLanguage;

    private ImageView imageView;

    private TextView txtJobTitle,txtManager,txtTeam,txtTeamRating;

    /**
     * Stays null until onCreate reads the extra, and setData dereferences it on every field, so
     * setData must never run before that.
     */
    private CrewDetailModel model=null;
    public static String TAG_TEAM_NAME="TeamName";
    private String teamName="";
    /**
     * Looks up every widget. It must run after setContentView, because findViewById only searches
     * the current content view.
     */
    private void initView()
    {
        txtName=(TextView)findViewById(R.id.txtName);
        txtProfileType=(TextView)findViewById(R.id.txtProfileType);
        txtContact=(TextView)findViewById(R.id.txtContact);

        txtUserId=(TextView)findViewById(R.id.txtUserId);
        txtEmail=(TextView)findViewById(R.id.txtEmail);
        txtLanguage=(TextView)findViewById(R.id.txtLanguage);
        imageView=(ImageView)findViewById(R.id.cardview_image);


        /*Performance*/
        txtJobTitle=(TextView)findViewById(R.id.txtJobTitle);
        txtManager=(TextView)findViewById(R.id.txtManager);
        txtTeam=(TextView)findViewById(R.id.txtTeam);
        txtTeamRating=(TextView)findViewById(R.id.txtTeamRating);

    }
    /**
     * Each optional text field falls back to "" when it is null or empty, so the view shows blank
     * text rather than the word "null".
     */
    private void setData()
    {
        String name = "";

        String fName = "";
        String lName = "";
        if (model.getFirst_name() != null && !TextUtils.isEmpty(model.getFirst_name().toString())) {
            fName = model.getFirst_name().toString();
        }

        if (model.getLast_name() != null && !TextUtils.isEmpty(model.getLast_name().toString())) {
            lName = model.getLast_name().toString();
        }
        // The parts are joined with a single space whether or not both exist. A first name "Ana"
        // with no last name gives "Ana ", and no names at all gives " ".
        name = fName+ " "+ lName;

        txtName.setText(name);

        String profileType ="";
        if (model.getProfile_type() != null && !TextUtils.isEmpty(model.getProfile_type().toString())) {
            profileType = model.getProfile_type().toString();
        }
        txtProfileType.setText(profileType);

        String contact = "";
        if (model.getPhone_number() != null && !TextUtils.isEmpty(model.getPhone_number().toString())) {
            contact = model.getPhone_number().toString();
        }
        txtContact.setText(contact);

        // String.valueOf makes sure setText gets text. A bare int passed to setText would be read
        // as a string resource id.
        txtUserId.setText(String.valueOf(model.getCrew_id()));

        String email = "";
        if (model.getEmail() != null && !TextUtils.isEmpty(model.getEmail().toString())) {
            email = model.getEmail().toString();
        }
        txtEmail.setText(email);

        String lang = "";
        if (model.getLanguage() != null && !TextUtils.isEmpty(model.getLanguage().toString())) {
            lang = model.getLanguage().toString();
        }
        txtLanguage.setText(lang);

        String jobTitle="";
        if (model.getJob_title() != null && !TextUtils.isEmpty(model.getJob_title().toString())) {
            jobTitle = model.getJob_title().toString();
        }
        txtJobTitle.setText(jobTitle);


        // The manager shown is whoever is logged in, read from Preferences.
        txtManager.setText(Preferences.getUserName(getApplicationContext()));
        txtTeam.setText(teamName);
        txtTeamRating.setText(String.valueOf(model.getRanking()));

        // The image address is the base image_url followed directly by the image name. For
        // example, "base/" and "a.jpg" give "base/a.jpg". If either part is missing, only the
        // other part is used, and if both are missing the result is "".
        String url="";
        if(model.getImage_url()!=null && !TextUtils.isEmpty(model.getImage_url().toString()))
        {
            url=model.getImage_url().toString();
        }
        if(model.getImage()!=null && !TextUtils.isEmpty(model.getImage().toString()))
        {
            url=url+model.getImage().toString();
        }

        // Glide scales the image with fitCenter and shows profile_male while loading. It
        // cross-fades in, loads a half-size thumbnail first, and keeps both source and resized
        // images in the disk cache.
        Glide.with(getApplicationContext()).load(url)
                .fitCenter()
                .placeholder(R.drawable.profile_male)
                .crossFade()
                .thumbnail(0.5f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crew_profile);
        actionBar();

        // getExtras() must be non-null, so the launching intent has to carry extras.
        model=(CrewDetailModel)getIntent().getExtras().getSerializable(TAG_DATA);
        teamName=getIntent().getExtras().getString(TAG_TEAM_NAME);

        /*Initialise View*/
        initView();

        /*Set Data*/
        setData();
    }

    /**
     * Nothing is reloaded here. The data comes from the intent once, in onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }
}
