/*
 * Shows a dialog that writes a string to an NDEF tag as soon as its view is built, optionally
 * locks the tag, and then offers accept and reject buttons. newInstance keeps the tag handle, the
 * text and the lock flag in static fields that every instance shares, and initViews reads them
 * during onCreateView, so they must be set before the dialog is shown. Accept dismisses the dialog
 * and passes the stored text to the host's onAccept; reject dismisses it and calls onReject.
 */
package com.nortetro.swipetask.nfc;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.tech.Ndef;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.nortetro.swipetask.R;
import com.nortetro.swipetask.utility.Logger;

import java.io.IOException;
import java.nio.charset.Charset;

public class NFCWriteFragment extends DialogFragment {

    //NFC Extra
    public static final String TAG = "NFCWriteFragment";
    private FloatingActionButton floatingActionButtonReject;
    private FloatingActionButton floatingActionButtonAccept;
    private TextView mTvMessage;

    private NFCListener mListener;
    private View rootView;
    private TextView nfc_message;
    private Dialog dialog = null;
    /**
     * Static, so a later newInstance call overwrites the values that any existing instance will
     * read.
     */
    private static String tagValue = "";
    private static Ndef mndef;
    private static boolean isLock;

    private void initListener() {
        floatingActionButtonReject = (FloatingActionButton) rootView.findViewById(R.id.floatingActionButtonReject);
        floatingActionButtonAccept = (FloatingActionButton) rootView.findViewById(R.id.floatingActionButtonAccept);

        floatingActionButtonReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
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
                if (dialog != null) {
                    dialog.dismiss();
                }

                // The value passed is the static tagValue from newInstance, not anything read back
                // from the tag.
                mListener.onAccept(getTagValue());
            }
        });
    }

    private void initViews() {
        mTvMessage = (TextView) rootView.findViewById(R.id.title);
        nfc_message = (TextView) rootView.findViewById(R.id.nfc_message);
        floatingActionButtonReject = (FloatingActionButton) rootView.findViewById(R.id.floatingActionButtonReject);
        floatingActionButtonAccept = (FloatingActionButton) rootView.findViewById(R.id.floatingActionButtonAccept);

        nfc_message.setText("Are you sure you want to upload on Server?");

        // The write starts inside onCreateView, after the views above are found, because
        // writeToNfc updates the title, the message and both buttons.
        writeToNfc(mndef, tagValue);
    }

    public NFCWriteFragment() {
    }

    /**
     * Returns a fragment with no arguments; the three values go into the shared static fields that
     * are read when its view is created.
     */
    public static NFCWriteFragment newInstance(Ndef mndef, String tagValue, boolean isLock) {
        NFCWriteFragment.isLock = isLock;
        NFCWriteFragment.mndef = mndef;
        NFCWriteFragment.tagValue = tagValue;
        return new NFCWriteFragment();
    }

    @SuppressLint("NewApi")
    private void writeToNfc(Ndef ndef, String message) {
        mTvMessage.setText(getString(R.string.message_write_progress));
        if (ndef != null) {
            Toast.makeText(getActivity(), "WRITE TAG :" + message, Toast.LENGTH_LONG).show();
            try {
                ndef.connect();
                NdefRecord mimeRecord = NdefRecord.createMime("text/plain", message.getBytes(Charset.forName("US-ASCII")));
                ndef.writeNdefMessage(new NdefMessage(mimeRecord));
                if (isLock) {
                    Logger.e("@@@@ LOCK");
                    // Short-circuit: makeReadOnly is tried only if the tag says it can be locked,
                    // and failing either check throws into the error path, even though the message
                    // is already on the tag.
                    if (!ndef.canMakeReadOnly() || !ndef.makeReadOnly()) {
                        throw new IOException("Tag could not be made read-only");
                    }
                }
                mTvMessage.setText(getString(R.string.message_write_success));

                floatingActionButtonReject.setVisibility(View.VISIBLE);
                floatingActionButtonAccept.setVisibility(View.VISIBLE);
            } catch (IOException | FormatException e) {
                e.printStackTrace();
                mTvMessage.setText(getString(R.string.message_write_error));
                nfc_message.setVisibility(View.GONE);
                floatingActionButtonReject.setVisibility(View.GONE);
                floatingActionButtonAccept.setVisibility(View.GONE);
            } finally {
                try {
                    // close runs on both paths, and its own IOException is only printed.
                    ndef.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Because of this cast, any host other than NFCWriteActivity throws ClassCastException at
        // attach time.
        mListener = (NFCWriteActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_nfc_write, container, false);
        initViews();
        initListener();
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Writes to a newly detected tag; onCreateView must have run first, since writeToNfc updates
     * the views it found.
     */
    public void onNfcDetected(Ndef ndef, String dataToWrite) {
        writeToNfc(ndef, dataToWrite);
    }

    static String getTagValue() {
        return tagValue;
    }

    @Override
    public void onStart() {
        super.onStart();
        // dialog stays null until onStart, so before then the button handlers skip dismissing it.
        dialog = getDialog();
    }
}
