/*
 * Waits for an NFC tag while the screen is in front, reads the tag's hardware ID and the text of
 * its first NDEF record, and uses that text as a location id to fetch a task from the server.
 * onResume sends tag intents back to this running instance through foreground dispatch, and
 * onPause turns that off, so every scan arrives through onNewIntent. onNewIntent fills nfc_id and
 * hands the payload to onAccept. onAccept calls getNFCTask only when both values are non-empty and
 * no child task is running. A successful response opens NFCTaskDetailActivity with the fetched
 * task and closes this screen.
 */
package com.nortetro.swipetask;

import android.Manifest;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ossclib.RippleBackground;
import com.nortetro.swipetask.database.DatabaseCommands;
import com.nortetro.swipetask.model.Responce.LoginResponse;
import com.nortetro.swipetask.model.header.HeaderData;
import com.nortetro.swipetask.model.nfc.NFCTaskData;
import com.nortetro.swipetask.nfc.NFCListener;
import com.nortetro.swipetask.nfc.NFCReadFragment;
import com.nortetro.swipetask.nfc.NFCTaskDetailActivity;
import com.nortetro.swipetask.service.ServiceGenerator;
import com.nortetro.swipetask.service.SwipeTaskAppService;
import com.nortetro.swipetask.utility.BaseManagerActivity;
import com.nortetro.swipetask.utility.Constant;
import com.nortetro.swipetask.utility.Logger;
import com.nortetro.swipetask.utility.Preferences;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NFCDetaction4TaskActivity extends BaseManagerActivity implements NFCListener {

    public static String TAG_TASK_START = "TaskStartEnd";

    public static String TAG_TASK_DATA_IF_END_TASK = "TaskData";

    private NFCReadFragment mNfcReadFragment;

    /**
     * Upper-case hex of the ID from the last tag discovery intent. It stays empty until
     * one arrives, and onAccept will not fetch a task while it is empty.
     */
    private String nfc_id = "";

    private CoordinatorLayout coordinatorLayout;

    private Button btnSwipe;

    /**
     * Request code passed to requestPermissions and compared in onRequestPermissionsResult.
     */
    private static int REQUEST_NFC = 101;

    private String nfc_tag = "";

    /**
     * Guard set in onNewIntent before a tag is read, so a second tag intent is ignored while one
     * is being handled. It is cleared by onAccept, onReject and the failure branches of
     * onNewIntent.
     */
    private boolean isRead = false;

    /**
     * Null on devices without NFC hardware; onPause and onResume check it before touching
     * foreground dispatch.
     */
    private NfcAdapter mNfcAdapter;

    /**
     * Must run after btnSwipe is bound, because every outcome writes status text to it. With no
     * adapter it reports no support. With NFC switched off it shows a dialog that opens settings
     * and reports the off state. Only when NFC is on does it start the ripple animation that
     * signals waiting for a tag.
     */
    private void initNFC(){

        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);

        if (mNfcAdapter == null) {

            btnSwipe.setText( getString(R.string.message_nfc_not_supported));
            return;
        }

        Logger.e("@@@@@ "+mNfcAdapter.isEnabled());

        if (!mNfcAdapter.isEnabled()) {

            AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
            alertbox.setTitle("Info");
            alertbox.setMessage(getString(R.string.message_enable_nfc));
            alertbox.setPositiveButton("Turn On",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                            // Settings.ACTION_NFC_SETTINGS exists from API 16 on; older versions
                            // open the general wireless settings screen instead.
                            if (Build.VERSION.SDK_INT >= 16) {

                                Intent intent = new Intent(Settings.ACTION_NFC_SETTINGS);
                                startActivity(intent);

                            } else {

                                Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                                startActivity(intent);

                            }
                        }
                    });

            alertbox.setNegativeButton("Close",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {

                        }
                    });

            alertbox.show();
            btnSwipe.setText( getString(R.string.message_nfc_not_enable));
            return;

        }else {

            RippleBackground rippleBackground = (RippleBackground) findViewById(R.id.mContent);
            rippleBackground.startRippleAnimation();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                }
            }, 10000);
        }
    }


    /**
     * Returns true when no runtime request is needed: before Android M every permission is granted
     * at install time, and from M on it checks whether NFC is already granted. Otherwise it asks
     * for NFC with REQUEST_NFC and returns false, so the caller stops.
     */
    private boolean mayRequestContacts() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (checkSelfPermission(Manifest.permission.NFC) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        if (shouldShowRequestPermissionRationale(Manifest.permission.NFC)) {
            requestPermissions(new String[]{Manifest.permission.NFC}, REQUEST_NFC);
        } else {
            requestPermissions(new String[]{Manifest.permission.NFC}, REQUEST_NFC);
        }
        return false;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_NFC) {
            if (grantResults.length == 1) {

            }
        }
    }
    /**
     * Called from onCreate; its only effect is the permission request that mayRequestContacts may
     * start.
     */
    private void populateNFC() {
        if (!mayRequestContacts()) {
            return;
        }
    }

    /**
     * Turns bytes into upper-case hex, two characters per byte with no separator, so {0x04, 0xA1}
     * gives "04A1". A null or empty array gives "".
     */
    private String ByteArrayToHexString(byte[] inarray) {
        int i, j, in;
        String[] hex = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F"};
        String out = "";
        if (inarray != null && inarray.length > 0) {

            for (j = 0; j < inarray.length; ++j) {
                in = (int) inarray[j] & 0xff;
                i = (in >> 4) & 0x0f;
                out += hex[i];
                i = in & 0x0f;
                out += hex[i];
            }
        }
        return out;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below and in initNFC.
        setContentView(R.layout.activity_nfc_detaction);

        actionBar();

        populateNFC();

        coordinatorLayout = (CoordinatorLayout)findViewById(R.id.coordinatorLayout);

        btnSwipe = (Button)findViewById(R.id.btnSwipe);

        btnSwipe.setAllCaps(false);

        // Runs last because it writes to btnSwipe and looks up the ripple view, both of which must
        // already exist.
        initNFC();

    }



    /**
     * Foreground dispatch delivers tag intents here; the SINGLE_TOP pending intent built in
     * onResume keeps them on this instance. The tag, tech and NDEF discovery actions it registers
     * for update nfc_id; under any other action the ID from an earlier scan is kept.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        Logger.e("@@@ onNewIntent");

        String action = intent.getAction();
        if (action.equals(NfcAdapter.ACTION_TAG_DISCOVERED) || action.equals(NfcAdapter.ACTION_TECH_DISCOVERED) || action.equals(NfcAdapter.ACTION_NDEF_DISCOVERED)) {
            byte[] id = intent.getByteArrayExtra(NfcAdapter.EXTRA_ID);
             nfc_id = ByteArrayToHexString(id);
            Logger.e("@@@ ID:"+nfc_id);
        }

        Tag tagFromIntent = (Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        // The payload is read only when the tag supports NDEF; Ndef.get returns null for tags that
        // do not.
        if(tagFromIntent != null && isRead == false) {
            isRead = true;
            Ndef ndef = Ndef.get(tagFromIntent);
            if(ndef != null){
                try {
                    ndef.connect();
                    if (ndef != null) {
                        NdefMessage ndefMessage = ndef.getNdefMessage();
                            if(ndefMessage != null){
                                if (ndefMessage.getRecords() != null && ndefMessage.getRecords().length > 0) {
                                    if (ndefMessage.getRecords()[0].getPayload() != null) {
                                        // Only the first record is used. Its raw payload bytes are
                                        // decoded with the platform default charset.
                                        String result = new String(ndefMessage.getRecords()[0].getPayload());
                                        // The tag connection is released before onAccept starts UI
                                        // and network work.
                                        ndef.close();
                                        onAccept(result);
                                    }
                                }
                            }else {
                                isRead = false;
                            }

                    }else {
                        isRead = false;
                    }
                } catch (IOException | FormatException e) {
                    e.printStackTrace();
                    showMessage(coordinatorLayout,getString(R.string.message_read_error),false);
                    isRead = false;
                } finally {
                    try {
                        ndef.close();
                    } catch (IOException ignored) {
                    }
                }
            }else {
                isRead = false;
            }
        }
    }

    /**
     * Clears the guard first, so the next tap is read whatever happens here. Checks run in order:
     * a non-empty payload, then a non-empty hardware ID, then DatabaseCommands reporting no
     * running child task. Only after all three does the payload go to getNFCTask as the location
     * id.
     */
    @Override
    public void onAccept(String tagValue){

        Logger.e("@@@ onAccept");
        isRead = false;
        if (tagValue != null && !TextUtils.isEmpty(tagValue) && tagValue.length() > 0) {

            if (nfc_id != null && !TextUtils.isEmpty(nfc_id) && nfc_id.length() > 0) {

               if (DatabaseCommands.checkIfChildTaskIsGoingOn()) {

                   Toast.makeText(getApplicationContext(), "Please end your ongoing task first", Toast.LENGTH_SHORT).show();

               } else {

                   getNFCTask(tagValue);
               }
            }
            else {
                btnSwipe.setText("To create a new task go to home screen");
                showMessage(coordinatorLayout,"To create a new task go to home screen",false);
            }

        }
        else {

            btnSwipe.setText( getString(R.string.message_nfc_tag_not_found));
            showMessage(coordinatorLayout,getString(R.string.message_nfc_tag_not_found),false);
        }


    }

    /**
     * A rejected tag only reopens the guard so another one can be scanned.
     */
    @Override
    public void onReject() {
        isRead = false;
    }

    /**
     * Foreground dispatch has to be turned off before the activity leaves the foreground, matching
     * the enable call in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mNfcAdapter != null)
            mNfcAdapter.disableForegroundDispatch(this);
    }

    /**
     * Registers for tech, tag and NDEF discovery with no tech list, so any discovered tag is
     * routed here while the screen is visible. The pending intent targets this class with
     * SINGLE_TOP so the running instance gets onNewIntent instead of a new copy.
     */
    @Override
    protected void onResume() {
        super.onResume();

        IntentFilter tech = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
        IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);

        IntentFilter[] filters = new IntentFilter[3];
        filters[0] = tech;
        filters[1] = new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED);
        filters[2] = ndef;

        Intent intent = new Intent(this, NFCDetaction4TaskActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);

        if (mNfcAdapter != null)
            mNfcAdapter.enableForegroundDispatch(this, pendingIntent, filters, null);
    }

    /**
     * Builds two key/value HeaderData entries: location_id from the tag payload and org_id from
     * saved preferences. It hands them to ServiceGenerator.createService and runs getNFCTask
     * asynchronously. The progress dialog shown here is dismissed in both callbacks.
     */
    public void getNFCTask(String locationId) {

        showProgressDialog();

        ArrayList<HeaderData> mListData = new ArrayList<>();

        HeaderData idData = new HeaderData();
        idData.setKeyName("location_id");
        idData.setValueName(locationId);
        mListData.add(idData);

        HeaderData orgData = new HeaderData();
        orgData.setKeyName("org_id");
        orgData.setValueName(String.valueOf(Preferences.getOrganizationId(SwipeTaskApp.getAppContext())));
        mListData.add(orgData);

        Gson mRequestJSON = new Gson();
        // The JSON form is only logged; the request uses mListData itself.
        String JSON = mRequestJSON.toJson(mListData);
        Logger.e("@@@@@ mRequestJSON : "+JSON);

        SwipeTaskAppService mService = ServiceGenerator.createService(SwipeTaskApp.getAppContext(), SwipeTaskAppService.class, "https://workforce-api.example/api/", true, mListData);
        Call<NFCTaskData> callback = mService.getNFCTask();

        callback.enqueue(new Callback<NFCTaskData>() {
            @Override
            public void onFailure(Call<NFCTaskData> call, Throwable t) {
                dismissProgressDialog();
                showInternetDownToast();
            }

            @Override
            public void onResponse(Call<NFCTaskData> call, Response<NFCTaskData> response) {

                dismissProgressDialog();

                // when server return success code.
                if (response.isSuccessful()) {

                    // The fetched task goes to the detail screen with TAG_START_TASK false.
                    // finish() removes this scanner from the back stack.
                    NFCTaskData mResponse = response.body();
                    Intent mIntent = new Intent(getApplicationContext(), NFCTaskDetailActivity.class);
                    mIntent.putExtra(NFCTaskDetailActivity.TAG_TASK, mResponse);
                    mIntent.putExtra(NFCTaskDetailActivity.TAG_START_TASK, false);
                    startActivity(mIntent);
                    finish();

                } else {

                    // Status codes in Constant.mErrorCode are shown as a connectivity problem. Any
                    // other error body is parsed as a LoginResponse and its message is toasted. A
                    // parse or read failure is only printed.
                    if (Constant.mErrorCode.contains(response.code())) {

                        showInternetDownToast();

                    } else {

                        try {

                            Logger.e("@@@Unsuccessfull NFC");
                            String mResponse = response.errorBody().string();

                            if (!TextUtils.isEmpty(mResponse)) {

                                LoginResponse mDataResponse = new Gson().fromJson(mResponse, LoginResponse.class);
                                Toast.makeText(SwipeTaskApp.getAppContext(), mDataResponse.getMessage(), Toast.LENGTH_LONG).show();
                            }

                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }
}
