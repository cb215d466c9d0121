/*
 * Loads help documents for the signed-in user from the web service and lists them in two numbered
 * sections: company-specific documents and general documents. Each section is hidden when it has
 * no entries. onCreateView finds the views, wires the swipe button and starts the request. The
 * asynchronous callback then fills the sections through setCompanySpecific and setFAQ, or reports
 * an error. Both sections start hidden in initView, so they appear only after a successful reply
 * with data, and a right swipe on the button opens FeedbackActivity.
 */
package com.nortetro.swipetask.fragment.superuser;

import android.content.Intent;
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
import com.nortetro.swipetask.R;
import com.nortetro.swipetask.model.HelpModel;
import com.nortetro.swipetask.model.Responce.HelpResponse;
import com.nortetro.swipetask.model.Responce.LoginResponse;
import com.nortetro.swipetask.model.header.HeaderData;
import com.nortetro.swipetask.service.ServiceGenerator;
import com.nortetro.swipetask.service.SwipeTaskAppService;
import com.nortetro.swipetask.utility.BaseManagerFragment;
import com.nortetro.swipetask.utility.Constant;
import com.nortetro.swipetask.utility.Logger;
import com.nortetro.swipetask.utility.OnSwipeTouchListener;
import com.nortetro.swipetask.utility.Preferences;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HelpSVFragment extends BaseManagerFragment {

    private Button btnSwipe;
    private LinearLayout lnrCompanySpecificDocumentMain, lnrCompanySpecificDocument, lnrFAQMain, lnrFAQ;
    /**
     * Made visible only when the reply carries no documents in either section.
     */
    private TextView emptryView;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_help, container, false);
        // initView must run before initListener and the request, since both use the view fields it
        // assigns; the callback later writes to those same fields.
        initView(view);
        initListener();
        getWebServiceData();
        return view;
    }

    private void getWebServiceData() {
        // The dialog opened here is closed first thing in both callback branches.
        showProgressDialog();
        ArrayList<HeaderData> header = new ArrayList<>();
        HeaderData data = new HeaderData();
        // A single header, userid, carries the stored user ID as a string and is the only request
        // parameter.
        data.setKeyName("userid");
        data.setValueName(String.valueOf(Preferences.getUserId(getActivity())));

        header.add(data);

        SwipeTaskAppService service = ServiceGenerator.createService(getActivity(), SwipeTaskAppService.class, "https://api.taskservice.example", true, header);
        // enqueue runs the call asynchronously, so onCreateView returns the view before any reply
        // arrives, and the sections stay hidden until then.
        Call<HelpResponse> serviceCall = service.getHelpData();
        serviceCall.enqueue(new Callback<HelpResponse>() {
            @Override
            public void onResponse(Call<HelpResponse> call, Response<HelpResponse> response) {
                dismissProgressDialog();
                // A screen left before the reply has no rows to draw.
                if (getActivity() == null) {
                    return;
                }

                // Replies outside the 2xx range stop here and never touch the document sections.
                if (!response.isSuccessful()) {
                    // Status codes listed in Constant.mErrorCode go to the shared handler. Any
                    // other failing status has its error body parsed into LoginResponse, and the
                    // message from it is shown as a long toast.
                    if (Constant.mErrorCode.contains(response.code())) {
                        handleErrorCode();
                    } else {
                        // Reading or parsing the error body can throw, for example when the body
                        // is not JSON. The exception is only printed, so the user then sees no
                        // message; an empty body also shows nothing.
                        try {
                            Logger.e("@@@Unsuccessfull");
                            String jsonResponse = response.errorBody().string();
                            if (!TextUtils.isEmpty(jsonResponse)) {
                                Gson gson = new Gson();
                                LoginResponse loginResponse = gson.fromJson(jsonResponse, LoginResponse.class);
                                Toast.makeText(getActivity(), loginResponse.getMessage(), Toast.LENGTH_LONG).show();

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return;
                }

                HelpResponse helpResponse = response.body();
                // A null body leaves both sections as initView set them, hidden.
                if (helpResponse != null) {

                    // A section is shown and filled only when its list is non-null and non-empty;
                    // otherwise it is set to GONE.
                    if (helpResponse.getCompany_specific_documents() != null && helpResponse.getCompany_specific_documents().size() > 0) {
                        lnrCompanySpecificDocumentMain.setVisibility(View.VISIBLE);
                        setCompanySpecific(helpResponse.getCompany_specific_documents());
                    } else {
                        lnrCompanySpecificDocumentMain.setVisibility(View.GONE);
                    }

                    if (helpResponse.getSwipetask_documents() != null && helpResponse.getSwipetask_documents().size() > 0) {
                        lnrFAQMain.setVisibility(View.VISIBLE);
                        setFAQ(helpResponse.getSwipetask_documents());
                    } else {
                        lnrFAQMain.setVisibility(View.GONE);
                    }

                    // The empty-state text is made visible only when both lists are null or empty.
                    // If either section has data, emptryView keeps whatever visibility the layout
                    // gave it.
                    if ((helpResponse.getCompany_specific_documents() == null || helpResponse.getCompany_specific_documents().size() == 0)
                            && (helpResponse.getSwipetask_documents() == null || helpResponse.getSwipetask_documents().size() == 0)) {
                        lnrCompanySpecificDocumentMain.setVisibility(View.GONE);
                        lnrFAQMain.setVisibility(View.GONE);
                        emptryView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Call<HelpResponse> call, Throwable t) {
                // A network failure dismisses the dialog and shows the connection toast, leaving
                // both sections hidden.
                dismissProgressDialog();
                handleErrorCode();
            }
        });
    }


    private void initListener() {
        // A right swipe starts FeedbackActivity on top of this screen. Nothing here finishes the
        // current activity, so pressing back comes back to this screen.
        btnSwipe.setOnTouchListener(new OnSwipeTouchListener(getActivity()) {
            @Override
            public void onSwipeRight() {

                Intent intent = new Intent(getActivity(), FeedbackActivity.class);
                startActivity(intent);
            }

            @Override
            public void onSwipeLeft() {

            }

            @Override
            public void onSwipeBottom() {

            }

            @Override
            public void onSwipeTop() {

            }
        });
    }

    private void initView(View view) {
        btnSwipe = (Button) view.findViewById(R.id.btnSwipe);
        // The shared layout hides it for HelpFragment; feedback is open here whatever the documents.
        btnSwipe.setVisibility(View.VISIBLE);
        lnrCompanySpecificDocumentMain = (LinearLayout) view.findViewById(R.id.lnrCompanySpecificDocumentMain);
        lnrCompanySpecificDocument = (LinearLayout) view.findViewById(R.id.lnrCompanySpecificDocument);
        lnrFAQMain = (LinearLayout) view.findViewById(R.id.lnrFAQMain);
        lnrFAQ = (LinearLayout) view.findViewById(R.id.lnrFAQ);
        emptryView = (TextView) view.findViewById(R.id.emptryView);
        // Both sections start hidden, so no empty headings show while the request is pending or
        // after a failed one.
        lnrCompanySpecificDocumentMain.setVisibility(View.GONE);
        lnrFAQMain.setVisibility(View.GONE);
    }

    /**
     * Clears the container first, so filling it again replaces the rows instead of appending. Each
     * document gets a numbered row with its name, followed by a divider that is hidden after the
     * last row. For three documents the rows read 1, 2, 3 and only the first two dividers show.
     */
    private void setCompanySpecific(List<HelpModel> companySpecific) {
        lnrCompanySpecificDocument.removeAllViews();
        for (int s = 0; s < companySpecific.size(); s++) {
            final HelpModel model = companySpecific.get(s);
            // The row is inflated without a parent, so the XML layout attributes on its root are
            // dropped and the container's defaults apply when it is added.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.row_document, null, false);
            TextView txtNumber = (TextView) view.findViewById(R.id.txtNumber);
            TextView txtTaskName = (TextView) view.findViewById(R.id.txtTaskName);
            RelativeLayout relTemplateTask = (RelativeLayout) view.findViewById(R.id.relTemplateTask);

            LinearLayout view3 = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.section_divider_no_dp, null);
            if ((s + 1) >= companySpecific.size()) {
                view3.setVisibility(View.GONE);
            }
            txtNumber.setText(String.valueOf(s + 1));
            txtTaskName.setText(model.getDocument_name());

            relTemplateTask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            lnrCompanySpecificDocument.addView(view);
            lnrCompanySpecificDocument.addView(view3);
        }
    }

    /**
     * Built the same way as setCompanySpecific, but for the general document list and lnrFAQ. The
     * two lists share no views, so each can be refilled on its own.
     */
    private void setFAQ(List<HelpModel> faqlist) {
        lnrFAQ.removeAllViews();

        for (int f = 0; f < faqlist.size(); f++) {
            final HelpModel model = faqlist.get(f);
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.row_document, null, false);
            TextView txtNumber = (TextView) view.findViewById(R.id.txtNumber);
            TextView txtTaskName = (TextView) view.findViewById(R.id.txtTaskName);
            RelativeLayout relTemplateTask = (RelativeLayout) view.findViewById(R.id.relTemplateTask);

            LinearLayout view3 = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.section_divider_no_dp, null);
            // (f + 1) >= size holds only on the final index, which hides the divider that would
            // otherwise trail the list.
            if ((f + 1) >= faqlist.size()) {
                view3.setVisibility(View.GONE);
            }

            txtNumber.setText(String.valueOf(f + 1));
            txtTaskName.setText(model.getDocument_name());

            relTemplateTask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            lnrFAQ.addView(view);
            lnrFAQ.addView(view3);
        }

    }
}
