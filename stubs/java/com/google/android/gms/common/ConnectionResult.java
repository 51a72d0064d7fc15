// Stand-in for Google Play services' ConnectionResult: an error code and, where the user can
// mend it, the activity that does so.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

public class ConnectionResult {
    private final int errorCode;
    private final Intent resolution;

    public ConnectionResult(int errorCode, Intent resolution) {
        this.errorCode = errorCode;
        this.resolution = resolution;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return "error " + errorCode;
    }

    public boolean hasResolution() {
        return resolution != null;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        if (!hasResolution())
            throw new IntentSender.SendIntentException("no resolution");
        activity.startActivityForResult(resolution, requestCode);
    }
}
