/*
 * Builds a help screen that lists two groups of documents fetched from the server, each as
 * numbered rows that open a PDF viewer when tapped. onCreateView inflates the layout. initView
 * binds the views and hides both groups, and initListener makes a right swipe on btnSwipe open the
 * feedback screen. When a network is available, getWebServiceData sends one request carrying a
 * userid header. Its callback fills each non-empty group through setCompanySpecific or setFAQ,
 * then uses btnSwipe's visibility to decide whether to show the empty-state text.
 */
package com.nortetro.swipetask.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nortetro.swipetask.FeedbackActivity;
import com.nortetro.swipetask.PDFViewActivity;
import com.nortetro.swipetask.R;
import com.nortetro.swipetask.model.HelpModel;
import com.nortetro.swipetask.model.Responce.HelpResponse;
import com.nortetro.swipetask.model.Responce.LoginResponse;
import com.nortetro.swipetask.model.header.HeaderData;
import com.nortetro.swipetask.service.ServiceGenerator;
import com.nortetro.swipetask.service.SwipeTaskAppService;
import com.nortetro.swipetask.utility.BaseFragment;
import com.nortetro.swipetask.utility.Constant;
import com.nortetro.swipetask.utility.Logger;
import com.nortetro.swipetask.utility.OnSwipeTouchListener;
import com.nortetro.swipetask.utility.Preferences;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Help Screen
 */

public class HelpFragment extends BaseFragment {

    /**
     * Row containers that get one inflated row plus one divider per document; each Main
     * counterpart wraps its group and is shown or hidden as a whole.
     */
    private LinearLayout lnrCompanySpecificDocument;
    private LinearLayout lnrFAQ;
    private LinearLayout lnrCompanySpecificDocumentMain;
    private LinearLayout lnrFAQMain;
    /**
     * Empty-state text, shown when neither group produced rows, as judged from btnSwipe's
     * visibility in the response callback.
     */
    private TextView emptryView;
    /**
     * Swipe target; the response callback makes it visible whenever a group has documents, and
     * that visibility is what later picks between the lists and emptryView.
     */
    private Button btnSwipe;

    private void initListener() {
        // Only a right swipe does anything, starting FeedbackActivity; the other three directions
        // are left empty.
        btnSwipe.setOnTouchListener(new OnSwipeTouchListener(getActivity()) {
            @Override
            public void onSwipeTop() {

            }

            @Override
            public void onSwipeRight() {

                Intent mIntent = new Intent(getActivity(), FeedbackActivity.class);
                startActivity(mIntent);
            }

            @Override
            public void onSwipeLeft() {

            }

            @Override
            public void onSwipeBottom() {

            }
        });
    }

    private void initView(View rootview) {
        btnSwipe = (Button) rootview.findViewById(R.id.btnSwipe);
        lnrCompanySpecificDocumentMain = (LinearLayout) rootview.findViewById(R.id.lnrCompanySpecificDocumentMain);
        lnrCompanySpecificDocument = (LinearLayout) rootview.findViewById(R.id.lnrCompanySpecificDocument);
        lnrFAQMain = (LinearLayout) rootview.findViewById(R.id.lnrFAQMain);
        lnrFAQ = (LinearLayout) rootview.findViewById(R.id.lnrFAQ);
        emptryView = (TextView) rootview.findViewById(R.id.emptryView);

        // Both groups start hidden, so nothing shows until a successful reply reveals the ones
        // with data; offline or on error they stay hidden.
        lnrCompanySpecificDocumentMain.setVisibility(View.GONE);
        lnrFAQMain.setVisibility(View.GONE);
    }

    /**
     * Rebuilds the company group from mList. It clears old rows first so a repeat call does not
     * append duplicates, then adds a row and a divider per item. For three items the numbers read
     * 1, 2, 3, and the dividers after rows 1 and 2 show while the third is GONE because 3 >= 3. An
     * empty list leaves the container empty.
     */
    private void setCompanySpecific(List<HelpModel> mList) {
        lnrCompanySpecificDocument.removeAllViews();
        View child;
        LinearLayout lnrDivider;
        for (int i = 0; i < mList.size(); i++) {
            // Declared final so the click listener created in this iteration captures this row's
            // model.
            final HelpModel model = mList.get(i);

            child = LayoutInflater.from(getActivity()).inflate(R.layout.row_document, null, false);
            TextView txtNumber = (TextView) child.findViewById(R.id.txtNumber);
            TextView txtTaskName = (TextView) child.findViewById(R.id.txtTaskName);
            RelativeLayout relTemplateTask = (RelativeLayout) child.findViewById(R.id.relTemplateTask);
            // A divider is inflated for every row, including the last, and hidden rather than
            // skipped, so every row is followed by a divider view.
            lnrDivider = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.section_divider_no_dp, null);
            if ((i + 1) >= mList.size()) {
                lnrDivider.setVisibility(View.GONE);
            }
            // Concatenating with an empty string passes a String; setText(int) would treat the
            // number as a string resource id.
            txtNumber.setText((i + 1) + "");
            txtTaskName.setText(model.getDocument_name());

            relTemplateTask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps on documents with a null or empty directory do nothing.
                    if (model.getDocument_dir() != null && !TextUtils.isEmpty(model.getDocument_dir())) {
                        String pdfName = model.getDocument_dir();
                        Intent intent = new Intent(getActivity(), PDFViewActivity.class);
                        // The directory value is appended to the viewer prefix with all but ':'
                        // and '/' encoded, so it must already be a complete URL.
                        intent.putExtra(PDFViewActivity.TAG_URL, "http://docs.google.com/viewer?embedded=true&url=" + Uri.encode(pdfName, ":/"));

                        startActivity(intent);
                    }
                }
            });
            lnrCompanySpecificDocument.addView(child);
            lnrCompanySpecificDocument.addView(lnrDivider);
        }
    }

    /**
     * Same row building as setCompanySpecific, but into lnrFAQ for the second document group;
     * changes to row layout or tap handling need making in both.
     */
    private void setFAQ(List<HelpModel> mList) {
        lnrFAQ.removeAllViews();
        View child;
        LinearLayout lnrDivider;
        for (int i = 0; i < mList.size(); i++) {
            final HelpModel model = mList.get(i);

            child = LayoutInflater.from(getActivity()).inflate(R.layout.row_document, null, false);
            TextView txtNumber = (TextView) child.findViewById(R.id.txtNumber);
            TextView txtTaskName = (TextView) child.findViewById(R.id.txtTaskName);
            RelativeLayout relTemplateTask = (RelativeLayout) child.findViewById(R.id.relTemplateTask);
            lnrDivider = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.section_divider_no_dp, null);
            if ((i + 1) >= mList.size()) {
                lnrDivider.setVisibility(View.GONE);
            }
            txtNumber.setText((i + 1) + "");
            txtTaskName.setText(model.getDocument_name());
            relTemplateTask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (model.getDocument_dir() != null && !TextUtils.isEmpty(model.getDocument_dir())) {
                        String pdfName = model.getDocument_dir();
                        Intent intent = new Intent(getActivity(), PDFViewActivity.class);
                        intent.putExtra(PDFViewActivity.TAG_URL, "http://docs.google.com/viewer?embedded=true&url=" + Uri.encode(pdfName, ":/"));

                        startActivity(intent);
                    }
                }
            });
            lnrFAQ.addView(child);
            lnrFAQ.addView(lnrDivider);
        }
    }

    /**
     * Shows the progress dialog, then sends the help request asynchronously; every callback path
     * dismisses the dialog.
     */
    private void getWebServiceData() {
        showProgressDialog();

        // The user is identified by a single userid header built from the stored id, handed to
        // ServiceGenerator as a key/value list.
        ArrayList<HeaderData> headerDataList = new ArrayList<>();
        HeaderData headerData = new HeaderData();
        headerData.setKeyName("userid");
        headerData.setValueName(String.valueOf(Preferences.getUserId(getActivity())));
        headerDataList.add(headerData);

        // create an instance of Rest Service
        SwipeTaskAppService service = ServiceGenerator.createService(
                getActivity(),
                SwipeTaskAppService.class,
                "https://api.tasks.example", true, headerDataList);

        Call<HelpResponse> call = service.getHelpData();

        // This is the line which actually sends a network request.
        // Calling enqueue() executes a call asynchronously. It has two callbacks listeners which will invoked on main thread
        call.enqueue(new Callback<HelpResponse>() {

            @Override
            public void onResponse(Call<HelpResponse> call, Response<HelpResponse> response) {
                // The dialog is dismissed before any branch runs, so every response path closes
                // it; a screen left before the reply has nothing more to show it on.
                dismissProgressDialog();
                if (getActivity() == null) {
                    return;
                }
                if (response.isSuccessful()) {
                    HelpResponse helpResponse = response.body();

                    // A successful reply with no body leaves the screen unchanged, with both
                    // groups still hidden.
                    if (helpResponse != null) {


                        // Company Specific Documents

                        if (helpResponse.getCompany_specific_documents() != null && helpResponse.getCompany_specific_documents().size() > 0) {
                            // Each group is shown only when its list is non-null and has at least
                            // one item; otherwise its wrapper is hidden.
                            btnSwipe.setVisibility(View.VISIBLE);
                            lnrCompanySpecificDocumentMain.setVisibility(View.VISIBLE);
                            setCompanySpecific(helpResponse.getCompany_specific_documents());
                        } else {
                            lnrCompanySpecificDocumentMain.setVisibility(View.GONE);
                        }

                        // Swipetask Documents

                        if (helpResponse.getSwipetask_documents() != null && helpResponse.getSwipetask_documents().size() > 0) {
                            btnSwipe.setVisibility(View.VISIBLE);
                            lnrFAQMain.setVisibility(View.VISIBLE);
                            setFAQ(helpResponse.getSwipetask_documents());
                        } else {
                            lnrFAQMain.setVisibility(View.GONE);
                        }

                        // btnSwipe is set VISIBLE only by the two branches above, so it serves as
                        // the flag for whether any group has rows; if neither list had items, it
                        // keeps whatever visibility the layout gave it.
                        if (btnSwipe.getVisibility() == View.VISIBLE) {
                            emptryView.setVisibility(View.GONE);
                        } else {
                            emptryView.setVisibility(View.VISIBLE);
                        }
                    }
                } else {

                    // Handling Error Code
                    if (Constant.mErrorCode.contains(response.code())) {
                        // Status codes listed in Constant.mErrorCode go to the shared
                        // handleErrorCode; any other failure status is read as a JSON body
                        // carrying a message.
                        handleErrorCode();
                    } else {

                        // error case
                        try {
                            Logger.e("@@@Unsuccessfull");
                            // The error body is parsed as LoginResponse only for its message. A
                            // missing body, an unreadable stream or malformed JSON throws into the
                            // catch below, and no toast is shown.
                            String message = response.errorBody().string();
                            if (!TextUtils.isEmpty(message)) {
                                LoginResponse errorResponse = new Gson().fromJson(message, LoginResponse.class);
                                Toast.makeText(getActivity(), errorResponse.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            }

            @Override
            public void onFailure(Call<HelpResponse> call, Throwable t) {
                // Transport failures such as no connection or a timeout take the same
                // handleErrorCode path as the listed status codes.
                dismissProgressDialog();
                handleErrorCode();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        hideCounter();
        final View rootview = inflater.inflate(R.layout.activity_help, container, false);

        // initView must run before initListener and getWebServiceData, which both use the views it
        // binds.
        initView(rootview);
        initListener();

        // The request is only sent when isNetworkAvailable reports a connection; otherwise
        // showAlertDialog runs instead.
        if (isNetworkAvailable()) {
            getWebServiceData();
        } else {
            showAlertDialog();
        }

        return rootview;
    }
}
