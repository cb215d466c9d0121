/*
 * Lists the documents returned for the current user in a RecyclerView and opens a document's path
 * in a PDF viewer when tapped. onCreateView calls inti first, which creates the adapter over the
 * shared mList. inti also registers an observer that swaps between the list and emptryView on
 * every data-set change. Then, if a network is available, getDocument requests the list; its
 * callback refills mList in place and notifies the adapter, so the observer updates the empty
 * state.
 */
package com.nortetro.swipetask.fragment;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nortetro.swipetask.PDFViewActivity;
import com.nortetro.swipetask.R;
import com.nortetro.swipetask.SwipeTaskApp;
import com.nortetro.swipetask.adapter.DocumentAdapter;
import com.nortetro.swipetask.model.Responce.DocumentModel;
import com.nortetro.swipetask.model.Responce.DocumentResponce;
import com.nortetro.swipetask.model.Responce.LoginResponse;
import com.nortetro.swipetask.model.header.HeaderData;
import com.nortetro.swipetask.service.ServiceGenerator;
import com.nortetro.swipetask.service.SwipeTaskAppService;
import com.nortetro.swipetask.utility.BaseManagerFragment;
import com.nortetro.swipetask.utility.Constant;
import com.nortetro.swipetask.utility.Logger;
import com.nortetro.swipetask.utility.Preferences;
import com.nortetro.swipetask.utility.SimpleDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyDocumentsFragment extends BaseManagerFragment {

    private DocumentAdapter mAdapter;

    /**
     * The one list given to the adapter. The callbacks only clear and refill it and never reassign
     * the field, so the list the adapter was built with is the one that changes.
     */
    private List<DocumentModel> mList = new ArrayList<>();
    private RecyclerView recyclerview;
    private TextView emptryView;

    /**
     * Returns true when the ActivityManager's list of running services, requested with
     * Integer.MAX_VALUE as the limit, has an entry whose component class name equals
     * serviceClass's fully qualified name.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * This field initializer runs before inti, so the listener already exists when it is passed
     * into the adapter.
     */
    private DocumentAdapter.OnItemClickListener onItemClickListener = new DocumentAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View v, int position, DocumentModel model) {
            // Documents with a null or empty path ignore taps. Any other path is appended to the
            // viewer prefix as the url parameter, with all but ':' and '/' encoded.
            if (model.getDocument_path()!=null && !TextUtils.isEmpty(model.getDocument_path())){
                String pdfName = model.getDocument_path();
                Intent intent = new Intent(getActivity(), PDFViewActivity.class);
                intent.putExtra(PDFViewActivity.TAG_URL, "http://docs.google.com/viewer?embedded=true&url="+Uri.encode(pdfName, ":/"));
                startActivity(intent);
            }
        }
    };

    public MyDocumentsFragment() {

        // Required empty public constructor
    }

    /**
     * Must follow inti, because both callbacks call mAdapter.notifyDataSetChanged. Sends the
     * document request with a single userid header and shows a progress dialog that each callback
     * dismisses.
     */
    public void getDocument(){
        showProgressDialog();


        ArrayList<HeaderData> headerDataList= new ArrayList<>();
        HeaderData headerData= new HeaderData();
        headerData.setKeyName("userid");
        headerData.setValueName(String.valueOf(Preferences.getUserId(getActivity())));
        headerDataList.add(headerData);

        // create an instance of Rest Service
        SwipeTaskAppService service = ServiceGenerator.createService(
                getActivity(),
                SwipeTaskAppService.class,
                "https://api.tasks.example", true, headerDataList);

        Call<DocumentResponce> call = service.getDocumentList();

        // This is the line which actually sends a network request.
        // Calling enqueue() executes a call asynchronously. It has two callbacks listeners which will invoked on main thread
        call.enqueue(new Callback<DocumentResponce>() {

            // On success mList is emptied first, so a reply with zero documents leaves the list
            // empty. Three returned documents replace whatever was there, and the notify makes the
            // observer re-check the adapter's count.
            @Override
            public void onResponse(Call<DocumentResponce> call, Response<DocumentResponce> response) {
                dismissProgressDialog();
                if (response.isSuccessful()){
                    DocumentResponce responce = response.body();
                    mList.clear();
                    if (responce.getDocuments().size()>0){
                        mList.addAll(responce.getDocuments());
                    }
                    mAdapter.notifyDataSetChanged();
                }
                else {

                    // Handling Error Code
                    if (Constant.mErrorCode.contains(response.code())){
                        // Status codes in Constant.mErrorCode use the shared handler; other
                        // statuses try to read a JSON message from the error body.
                        handleErrorCode();
                    } else {
                        // error case
                        try {
                            Logger.e("@@@Unsuccessfull");
                            // A null error body, an unreadable stream or JSON that does not parse
                            // throws into the catch, which falls back to a generic toast.
                            String message = response.errorBody().string();
                            if (!TextUtils.isEmpty(message)){
                                LoginResponse errorResponse= new Gson().fromJson(message,LoginResponse.class);
                                Toast.makeText(getActivity(),errorResponse.getMessage(),Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(SwipeTaskApp.getAppContext(),"Unable to load documents",Toast.LENGTH_LONG).show();
                        }
                    }
                }


            }

            @Override
            public void onFailure(Call<DocumentResponce> call, Throwable t) {
                // After a transport failure the list is not touched; notifying anyway makes the
                // observer show emptryView when nothing was loaded before.
                dismissProgressDialog();
                Toast.makeText(SwipeTaskApp.getAppContext(),"Unable to load documents",Toast.LENGTH_LONG).show();
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Builds the adapter and its empty-state observer before the RecyclerView gets its layout
     * manager and adapter; it is called once from onCreateView, before any request.
     */
    public void inti(View view){

        recyclerview= (RecyclerView) view.findViewById(R.id.recyclerview);
        emptryView= (TextView) view.findViewById(R.id.emptryView);

        mAdapter = new DocumentAdapter(getActivity(),mList, onItemClickListener);
        // onChanged fires for notifyDataSetChanged, the only notification used here. A count of 0
        // shows emptryView and hides the list; any other count does the reverse. Until the first
        // notify, both views keep their layout visibility.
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
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerview.setLayoutManager(mLayoutManager);

        recyclerview.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));
        recyclerview.setItemAnimator(new DefaultItemAnimator());

        recyclerview.setAdapter(mAdapter);


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_document, container, false);
        inti(view);

        // Without a network no request is made and showAlertDialog runs; the list and empty view
        // stay as the layout set them.
        if (isNetworkAvailable()){
            getDocument();
        }
        else{
            showAlertDialog();
        }
        return view;
    }

}
