/*
 * Lets the user pick a location loaded from the server, write its id to an NFC tag, and then
 * record that tag against the location on the server. onCreate fills the spinner with a
 * placeholder, checks the NFC state and fetches the locations. onResume routes discovered tags to
 * this activity, so each tap arrives in onNewIntent. There the tag's hardware id is stored as hex
 * in nfc_id, the selected location id is written as a text/plain NDEF record, the tag is
 * optionally locked, and the id is handed to onAccept. onAccept needs both values before
 * uploadToServer posts them, and a successful upload clears them and reloads the list.
 */
package com.nortetro.swipetask.nfc;

import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ossclib.RippleBackground;
import com.nortetro.swipetask.R;
import com.nortetro.swipetask.SwipeTaskApp;
import com.nortetro.swipetask.adapter.MyNFCLocationListAdapter;
import com.nortetro.swipetask.model.Responce.ErrorResponse;
import com.nortetro.swipetask.model.Responce.LoginResponse;
import com.nortetro.swipetask.model.header.HeaderData;
import com.nortetro.swipetask.model.nfc.NFCLocationModel;
import com.nortetro.swipetask.model.nfc.NFCResponseModel;
import com.nortetro.swipetask.service.ServiceGenerator;
import com.nortetro.swipetask.service.SwipeTaskAppService;
import com.nortetro.swipetask.utility.BaseManagerActivity;
import com.nortetro.swipetask.utility.Constant;
import com.nortetro.swipetask.utility.Logger;
import com.nortetro.swipetask.utility.Preferences;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NFCWriteActivity extends BaseManagerActivity implements NFCListener {

    /**
     * Request code for the NFC permission request in mayRequestContacts;
     * onRequestPermissionsResult matches on it.
     */
    private static int REQUEST_NFC = 101;
    /**
     * Intent extra key read in onCreate for an initial task_type; a tag write later replaces that
     * value with the selected location id.
     */
    private static String TAG_TASK_TYPE = "TaskType";
    /**
     * Hex form of the last scanned tag's hardware id, filled by onNewIntent and emptied after a
     * successful upload; onAccept refuses to upload while it is empty.
     */
    private String nfc_id = "";
    private String nfc_tag = "";
    /**
     * String form of the location id written to the tag; it is what onAccept receives and what
     * uploadToServer sends as location_id.
     */
    private String task_type = "";

    /**
     * Callback from NFCListener, called here right after a successful tag write and also by
     * NFCWriteFragment's accept button. It uploads only when both the tag value and nfc_id are
     * non-empty. Otherwise the button text and a long toast report which one is missing, and the
     * tag value is checked first.
     */
    @Override
    public void onAccept(String mTagValue) {
        if (mTagValue != null && !TextUtils.isEmpty(mTagValue) && mTagValue.length() > 0) {
            if (nfc_id != null && !TextUtils.isEmpty(nfc_id) && nfc_id.length() > 0) {
                uploadToServer(mTagValue);
            } else {
                btnSubmit.setText(getString(R.string.message_nfc_id_not_found));
                Toast.makeText(getApplicationContext(), getString(R.string.message_nfc_id_not_found), Toast.LENGTH_LONG).show();
            }
        } else {
            btnSubmit.setText(getString(R.string.message_nfc_tag_not_found));
            Toast.makeText(getApplicationContext(), getString(R.string.message_nfc_tag_not_found), Toast.LENGTH_LONG).show();
        }
    }

    private Spinner spnLocation;
    private Button btnSubmit;
    private CheckBox checkBoxNFCLock;
    private MyNFCLocationListAdapter myNFCLocationListAdapter;
    /**
     * Spinner rows; in onCreate and after every successful reload, index 0 is the placeholder with
     * id -999, so the spinner is never empty and getSelectedItem has a row to return.
     */
    private List<NFCLocationModel> mListLocation = null;

    // NFC Utility
    private NfcAdapter mNfcAdapter;
    private NFCWriteFragment mNfcWriteFragment;

    /**
     * mListLocation must exist before getSpinnerData runs, because its success callback clears
     * that list; initNFC and the network call both set the button text, so the views are found
     * first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfc_write);
        actionBar();
        populateNFC();

        // The extra is optional; without it task_type stays empty until a location is written to a
        // tag.
        if (getIntent().getExtras() != null) {
            task_type = getIntent().getExtras().getString(TAG_TASK_TYPE);
        }
        spnLocation = (Spinner) findViewById(R.id.spnLocation);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        checkBoxNFCLock = ((CheckBox) findViewById(R.id.checkBoxNFCLock));
        // Locking starts enabled, and a successful upload ticks it again.
        checkBoxNFCLock.setChecked(true);

        mListLocation = new ArrayList<>();
        NFCLocationModel mNfcLocationModelD = new NFCLocationModel();
        // -999 marks the placeholder; the selection listener and onNewIntent both treat that id as
        // no location chosen.
        mNfcLocationModelD.setId(-999);
        mNfcLocationModelD.setName("Select Location");
        mListLocation.add(mNfcLocationModelD);
        myNFCLocationListAdapter = new MyNFCLocationListAdapter(getApplicationContext(), mListLocation);
        spnLocation.setAdapter(myNFCLocationListAdapter);
        spnLocation.setOnItemSelectedListener(locationSelectedListener);

        initNFC();
        getSpinnerData();
    }

    /**
     * Keeps the button text in step with the spinner: the placeholder (id -999) asks for a
     * location, and any real location asks the user to scan a tag. It reads parent.getSelectedItem
     * rather than indexing by position.
     */
    AdapterView.OnItemSelectedListener locationSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            NFCLocationModel pos = (NFCLocationModel) parent.getSelectedItem();
            if (pos.getId() == -999) {
                btnSubmit.setText("Please select Location to NFC Tag Write");
            } else {
                btnSubmit.setText("Scan to Write NFC Tag");
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Turns bytes into uppercase hex, two characters per byte, high nibble first; masking with
     * 0xff drops the sign so negative bytes map to 128 to 255. Example: {0x04, (byte) 0xA1} gives
     * in = 4, which becomes "04", then in = 161, which becomes high 10 "A" and low 1 "1", so the
     * result is "04A1". Null or empty input returns an empty string, which onAccept treats as a
     * missing id.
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

    /**
     * Loads the location list asynchronously under a progress dialog, passing the user id as a
     * userid key/value pair to ServiceGenerator.createService; both callbacks dismiss the dialog
     * before anything else.
     */
    private void getSpinnerData() {
        showProgressDialog();

        List<HeaderData> mRequest = new ArrayList<>();
        HeaderData data = new HeaderData();
        data.setKeyName("userid");
        data.setValueName(String.valueOf(Preferences.getUserId(getApplicationContext())));
        mRequest.add(data);

        SwipeTaskAppService swipeTaskAppService = ServiceGenerator.createService(getApplicationContext(), SwipeTaskAppService.class, "https://api.service.example", true, mRequest);
        swipeTaskAppService.getNFCLocationList().enqueue(new Callback<NFCResponseModel>() {
            @Override
            public void onResponse(Call<NFCResponseModel> call, Response<NFCResponseModel> response) {
                dismissProgressDialog();
                Logger.e("@@@@ ERROR CODE : " + response.code());
                if (response.isSuccessful()) {
                    // The list is rebuilt from scratch with the placeholder first, so server
                    // locations start at index 1 and repeated loads, such as the one after each
                    // upload, don't accumulate rows.
                    mListLocation.clear();
                    mListLocation = new ArrayList<>();

                    NFCLocationModel mNfcLocationModel = new NFCLocationModel();
                    mNfcLocationModel.setId(-999);
                    mNfcLocationModel.setName("Select Location");
                    mListLocation.add(mNfcLocationModel);

                    List<NFCLocationModel> locations = response.body().getLocations();
                    if (locations.size() > 0) {
                        mListLocation.addAll(locations);
                    }

                    spnLocation = (Spinner) findViewById(R.id.spnLocation);
                    // Binding a fresh adapter on the rebuilt list makes the placeholder the shown
                    // row again, so a location must be picked again after every reload.
                    myNFCLocationListAdapter = new MyNFCLocationListAdapter(getApplicationContext(), mListLocation);
                    spnLocation.setAdapter(myNFCLocationListAdapter);
                    spnLocation.setOnItemSelectedListener(locationSelectedListener);

                } else {
                    // Status codes listed in Constant.mErrorCode are treated as a connectivity
                    // problem. Any other failure has its error body parsed as a LoginResponse and
                    // its message shown. An empty body shows nothing, and read or parse errors are
                    // only printed.
                    if (Constant.mErrorCode.contains(response.code())) {
                        showInternetDownToast();
                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            String mError = response.errorBody().string();
                            if (!TextUtils.isEmpty(mError)) {
                                LoginResponse mErrorResponse = new Gson().fromJson(mError, LoginResponse.class);
                                Toast.makeText(getApplicationContext(), mErrorResponse.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<NFCResponseModel> call, Throwable t) {
                // A transport failure, where no response arrives at all, gets the same
                // connectivity toast as the listed status codes.
                dismissProgressDialog();
                showInternetDownToast();
            }
        });

    }

    /**
     * Only a callback for REQUEST_NFC that carries exactly one grant result is read, and its value
     * goes into a local with no further effect.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_NFC) {
            if (grantResults.length == 1) {
                int CAMERA = grantResults[0];
            }
        }
    }

    //Enable Disable NFC
    private void initNFC() {
        // Chooses one of three states. With no adapter the device has no NFC and only the button
        // text changes. A disabled adapter brings up a dialog that can open settings. An enabled
        // adapter starts the ripple animation as a scan cue.
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (mNfcAdapter == null) {
            btnSubmit = (Button) findViewById(R.id.btnSubmit);
            btnSubmit.setText(getString(R.string.message_nfc_not_supported));
        } else {
            Logger.e("@@@@@ " + mNfcAdapter.isEnabled());
            if (!mNfcAdapter.isEnabled()) {
                btnSubmit = (Button) findViewById(R.id.btnSubmit);
                btnSubmit.setText(getString(R.string.message_nfc_not_enable));
                AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
                alertbox.setTitle("Info");
                // set the message to display
                alertbox.setMessage(getString(R.string.message_enable_nfc));
                // add a positive button to the alert box and assign a click listener
                alertbox.setPositiveButton("Turn On", new DialogInterface.OnClickListener() {
                    // click listener on the alert box

                    public void onClick(DialogInterface arg0, int arg1) {
                        //show settings android
                        if (Build.VERSION.SDK_INT >= 16) {
                            // API 16 and later have a dedicated NFC settings screen; older
                            // versions fall back to the wireless settings screen.
                            Intent protocolIntent = new Intent(Settings.ACTION_NFC_SETTINGS);
                            startActivity(protocolIntent);
                        } else {
                            Intent protocolIntent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                            startActivity(protocolIntent);
                        }

                    }
                });
                // Close only dismisses the dialog; NFC stays off and the button keeps the
                // not-enabled text.
                alertbox.setNegativeButton("Close", new DialogInterface.OnClickListener() {
                    // click listener on the alert box

                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                });

                // show the alert box
                alertbox.show();

            } else {
                RippleBackground rippleBackground = (RippleBackground) findViewById(R.id.mContent);
                rippleBackground.startRippleAnimation();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 10000);
            }
        }
    }

    /**
     * Each tag seen through foreground dispatch arrives here because the pending intent is
     * single-top. Connecting, writing, locking and closing all run synchronously inside this
     * callback while the tag stays in range.
     */
    @Override
    protected void onNewIntent(Intent intent) {

        // The tag id is refreshed for the tag, tech and NDEF discovery actions this activity
        // registers for; other actions leave the previous nfc_id.
        if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(intent.getAction()) || NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction()) || NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction())) {

            nfc_id = ByteArrayToHexString(intent.getByteArrayExtra(NfcAdapter.EXTRA_ID));
            Logger.e("@@@ ID:" + nfc_id);

        }

        // Writing needs the Tag extra; an intent without it can only update nfc_id.
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);

        if (tag != null) {

            // The placeholder guarantees there is a selected row to cast; id -999 stops the write
            // and asks for a location instead.
            NFCLocationModel data = (NFCLocationModel) spnLocation.getSelectedItem();

            if (data.getId() != -999) {
                // task_type is overwritten with the chosen location id; for example, location 42
                // becomes the string "42", which is both the tag payload and the later
                // location_id.
                task_type = String.valueOf(data.getId());
                Ndef ndef = Ndef.get(tag);
                String tagData = task_type;
                // Ndef.get returns null for tags that don't support NDEF, and then nothing is
                // written and no message is shown.
                if (ndef != null) {
                    try {

                        ndef.connect();
                        // NdefRecord.createMime exists from Jelly Bean (API 16), so older devices
                        // get a toast instead of a write.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            if (ndef.isWritable()) {
                                // The payload is the location id as ASCII bytes in a single
                                // text/plain MIME record, replacing any message already on the
                                // tag.
                                NdefRecord mimeRecord = NdefRecord.createMime("text/plain", tagData.getBytes(Charset.forName("US-ASCII")));
                                ndef.writeNdefMessage(new NdefMessage(mimeRecord));
                                // Locking is tried only when the checkbox is ticked and the tag
                                // reports it can be made read-only; when it can't, the write still
                                // counts as a success.
                                if (checkBoxNFCLock.isChecked()) {
                                    Logger.e("@@@@ LOCK");
                                    if (ndef.canMakeReadOnly()) {
                                        ndef.makeReadOnly();
                                    }
                                }
                                Toast.makeText(getApplicationContext(), "NFC Write Success", Toast.LENGTH_LONG).show();
                                // The connection is closed before the upload starts; if writing
                                // throws, the upload is skipped and the finally block closes it.
                                ndef.close();
                                // Passing task_type hands the location id to onAccept, which pairs
                                // it with the nfc_id captured above from this same intent.
                                onAccept(task_type);
                            } else {
                                Toast.makeText(getApplicationContext(), getString(R.string.message_write_error), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "This Android Version Not Supported NFC.", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception ex) {
                        // Any error on this path, such as an IOException when the tag leaves the
                        // field mid-write, shows the exception's message in a toast, and no upload
                        // follows.
                        ex.printStackTrace();
                        Toast.makeText(getApplicationContext(), ex.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                    } finally {
                        try {
                            // isConnected stops a second close after the success path has already
                            // closed the connection.
                            if (ndef.isConnected()) {
                                ndef.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                btnSubmit.setText("Please select Location to NFC Tag Write");
            }
        }
    }

    /**
     * Returns true when no runtime request is needed, which is below Marshmallow or when NFC is
     * already granted. Otherwise it asks for the NFC permission under REQUEST_NFC, whatever the
     * rationale check says, and returns false while the answer is pending.
     */
    private boolean mayRequestContacts() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (checkSelfPermission(android.Manifest.permission.NFC) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        if (shouldShowRequestPermissionRationale(android.Manifest.permission.NFC)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{android.Manifest.permission.NFC}, REQUEST_NFC);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{android.Manifest.permission.NFC}, REQUEST_NFC);
            }
        }
        return false;
    }

    /**
     * Runs the permission check for its request side effect; a false result leads to no further
     * action here.
     */
    private void populateNFC() {
        if (!mayRequestContacts()) {

        }
    }

    /**
     * Foreground dispatch must stop when the activity leaves the foreground; onResume turns it
     * back on, so tags reach this activity only while this screen is visible.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mNfcAdapter != null) {
            mNfcAdapter.disableForegroundDispatch(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Scan for tech, tag and NDEF discoveries.
        IntentFilter filter = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
        IntentFilter filter2 = new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED);
        IntentFilter filter3 = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);

        IntentFilter[] filters = new IntentFilter[]{
                filter, filter2, filter3
        };
        // Deliver discovered tags back to this activity.
        Intent intent = new Intent(this, NFCWriteActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 and no flags; the pending intent targets this same activity, and the
        // single-top flag delivers it to onNewIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);

        // Without an adapter dispatch is skipped, and no tag ever reaches onNewIntent.
        if (mNfcAdapter != null) {
            mNfcAdapter.enableForegroundDispatch(this, pendingIntent, filters, null);
        }
    }

    /**
     * Posts the pairing of tag and location as four key/value pairs handed to
     * ServiceGenerator.createService: userid, tag_id (the hex id from nfc_id), location_id
     * (mTypeName, the location id string) and status "TAGGED". postNFCTOServer itself takes no
     * arguments.
     */
    private void uploadToServer(String mTypeName) {
        showProgressDialog();
        List<HeaderData> mRequestJSON = new ArrayList<>();
        HeaderData data = new HeaderData();
        data.setKeyName("userid");
        data.setValueName(String.valueOf(Preferences.getUserId(SwipeTaskApp.getInstance())));
        mRequestJSON.add(data);

        HeaderData data1 = new HeaderData();
        data1.setKeyName("tag_id");
        data1.setValueName(String.valueOf(nfc_id));
        mRequestJSON.add(data1);

        HeaderData data2 = new HeaderData();
        data2.setKeyName("location_id");
        data2.setValueName(mTypeName);
        mRequestJSON.add(data2);

        HeaderData data3 = new HeaderData();
        data3.setKeyName("status");
        data3.setValueName("TAGGED");
        mRequestJSON.add(data3);

        Logger.e("@@@@@ mRequestJSON : " + new Gson().toJson(mRequestJSON));

        SwipeTaskAppService mService = ServiceGenerator.createService(getApplicationContext(), SwipeTaskAppService.class, "https://api.service.example", true, mRequestJSON);
        mService.postNFCTOServer().enqueue(new Callback<ErrorResponse>() {
            @Override
            public void onResponse(Call<ErrorResponse> call, Response<ErrorResponse> response) {
                dismissProgressDialog();
                Logger.e("@@@@ ERROR CODE : " + response.code());
                if (response.isSuccessful()) {
                    // Clearing both values means the next upload needs a new scan; the lock box is
                    // ticked again and the locations reloaded, which returns the spinner to the
                    // placeholder.
                    task_type = "";
                    nfc_id = "";
                    btnSubmit.setText("Successfully POST to Server");
                    Toast.makeText(getApplicationContext(), "Successfully POST to Server", Toast.LENGTH_LONG).show();
                    checkBoxNFCLock.setChecked(true);
                    getSpinnerData();
                } else {
                    // Same split as getSpinnerData, but the error body is parsed as ErrorResponse
                    // and its message also replaces the button text; read or parse failures put a
                    // generic error on the button.
                    if (Constant.mErrorCode.contains(response.code())) {
                        showInternetDownToast();
                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            String mError = response.errorBody().string();
                            if (!TextUtils.isEmpty(mError)) {
                                ErrorResponse mErrorResponse = new Gson().fromJson(mError, ErrorResponse.class);
                                btnSubmit.setText(mErrorResponse.getMessage());
                                Toast.makeText(getApplicationContext(), mErrorResponse.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            btnSubmit.setText("Error getting when post on server");
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ErrorResponse> call, Throwable t) {
                dismissProgressDialog();
                btnSubmit.setText("Error getting when post on server");
                showInternetDownToast();
            }
        });
    }

    /**
     * Pressing the fragment's reject button has no effect here; the tag keeps whatever was written
     * to it.
     */
    @Override
    public void onReject() {
    }
}
