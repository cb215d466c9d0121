/*
 * Dialog fragment that reads the first NDEF record from a tag and lets the user accept or reject
 * it. newInstance stores the Ndef handle and a label in static fields. onCreateView inflates the
 * layout, shows the label, reads the tag and then wires the two buttons. A read error hides the
 * main layout and shows an error string. Accept passes the decoded payload to the host activity,
 * while reject and detaching both report onReject.
 */
package com.nortetro.swipetask.nfc;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.tech.Ndef;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortetro.swipetask.NFCDetactionActivity;
import com.nortetro.swipetask.R;

import java.io.IOException;

public class NFCReadFragment extends DialogFragment {
    public static final String TAG = "NFCReadFragment";
    private NFCListener mListener;
    private TextView mTvMessage;
    private TextView nfc_message;
    private RelativeLayout relMain;
    private Dialog dialog = null;
    /**
     * Stays empty unless a read finds a record, so accept then reports an empty string.
     */
    private String message = "";
    private FloatingActionButton floatingActionButtonReject, floatingActionButtonAccept;
    /**
     * Static: the latest newInstance call sets these for whichever instance creates its view next.
     */
    private static Ndef mndef;
    private static String taskType = "";

    private void initListener() {
        floatingActionButtonReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dialog is assigned only in onStart; the check also skips dismissing a dialog
                // that is already hidden.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (mListener != null) {
                    mListener.onReject();
                }
            }
        });

        floatingActionButtonAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                mListener.onAccept(message);
            }
        });
    }

    private void initViews(View v) {
        mTvMessage = v.findViewById(R.id.tv_message);
        nfc_message = v.findViewById(R.id.nfc_message);
        relMain = v.findViewById(R.id.relMain);
        floatingActionButtonReject = v.findViewById(R.id.floatingActionButtonReject);
        floatingActionButtonAccept = v.findViewById(R.id.floatingActionButtonAccept);
        // The tag is read here, once, when the view is created, using the handle stored by
        // newInstance.
        nfc_message.setText(taskType);
        readFromNFC(mndef);


    }


    /**
     * The instance gets no arguments bundle; both values go into the static fields that initViews
     * reads.
     */
    public static NFCReadFragment newInstance(Ndef ndef, String task) {
        NFCReadFragment nfcFrag = new NFCReadFragment();
        mndef = ndef;
        taskType = task;
        return nfcFrag;
    }

    private void readFromNFC(Ndef ndef) {
        try {
            ndef.connect();
            NdefMessage ndefMessage = ndef.getNdefMessage();
            if (ndefMessage != null && ndefMessage.getRecords() != null) {
                // Only the first record's payload is used, turned into a string with the platform
                // default charset and no record-type parsing.
                message = new String(ndefMessage.getRecords()[0].getPayload());
                // The connection is closed in the finally block on every path.
                relMain.setVisibility(View.VISIBLE);
            }

        } catch (IOException | FormatException e) {
            e.printStackTrace();
            // A failed connect or malformed message hides the main layout and shows the read-error
            // string; message keeps its previous value.
            relMain.setVisibility(View.GONE);
            mTvMessage.setText(getString(R.string.message_read_error));
        } finally {
            try {
                // Runs after success and failure alike, releasing the tag connection before any
                // later read; an IOException from close is only logged.
                ndef.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast ties this fragment to NFCDetactionActivity; any other host throws
        // ClassCastException here.
        mListener = (NFCDetactionActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nfc_read, container, false);
        initViews(view);
        initListener();
        return view;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Reports onReject whenever a listener is set, including after the accept button has
        // already reported onAccept, since mListener is never cleared.
        if (mListener != null) {
            mListener.onReject();
        }
    }

    /**
     * Reads a newly detected tag into this open dialog through readFromNFC, so the views must
     * already have been created.
     */
    public void onNfcDetected(Ndef ndef) {
        readFromNFC(ndef);

    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog is read here, once the dialog exists, so the button handlers can dismiss it.
        dialog = getDialog();

    }
}
