/*
 * Callbacks a serial link uses to report connection, errors and received bytes.
 */
package com.calmemex.advers;

interface SerialListener {

    void onSerialConnect      ();
    void onSerialConnectError (Exception e);
    void onSerialRead         (byte[] data);
    void onSerialIoError      (Exception e);
}
