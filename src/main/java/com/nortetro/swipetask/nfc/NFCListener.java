/*
 * Callback pair: onAccept receives a message string, and onReject takes nothing.
 */
package com.nortetro.swipetask.nfc;

public interface NFCListener {
    void onAccept(String msg);
    void onReject();
}
