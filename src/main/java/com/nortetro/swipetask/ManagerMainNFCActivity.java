package com.nortetro.swipetask;

/**
 * The supervisor's main screen with NFC on. No supervisor screen is NFC-only (binding tags is a
 * card on the home screen), so it is the same as ManagerMainActivity.
 */
public class ManagerMainNFCActivity extends ManagerMainActivity {
}
