// Stand-in for StartApp's SDK, which no registry serves: a placeholder banner.
package com.startapp.android.publish.banner;

import android.app.Activity;
import android.widget.TextView;

public class Banner extends TextView {
    public Banner(Activity activity) {
        super(activity);
        setText("Ad");
    }
}
