/*
 * Reports whether the device has a connected active network through the system
 * ConnectivityManager. The context given to the constructor is kept, and the service is looked up
 * again on each call.
 */
package com.solvolor.voca.HelperFunctions;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionDetector {

    private Context _context;

    public ConnectionDetector(Context context) {
        this._context = context;
    }

    /**
     * True when the active network is connected. Needs the ACCESS_NETWORK_STATE permission.
     */
    public boolean isConnectedInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and a missing active network both fall through to false.
        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                return true;
            }
        }
        return false;
    }
}
