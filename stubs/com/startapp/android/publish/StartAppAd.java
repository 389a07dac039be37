// Stand-in for StartApp's SDK, which no registry serves: every load delivers a placeholder ad.
package com.startapp.android.publish;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class StartAppAd implements Ad {
    private final Context context;

    public StartAppAd(Context context) {
        this.context = context;
    }

    public void loadAd(final AdEventListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onReceiveAd(this));
    }

    @Override
    public void show() {
        new AlertDialog.Builder(context).setMessage("Ad").show();
    }
}
