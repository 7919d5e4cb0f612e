/*
 * Stand-in for the Lebian hot-update client, which no registry serves: the members that TRGame calls.
 */
package com.excelliance.lbsdk;

public interface IDownloadProportionCallback {
    void onDownloadProportion(int progress);
}
