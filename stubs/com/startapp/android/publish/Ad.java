// Stand-in for StartApp's SDK, which no registry serves.
package com.startapp.android.publish;

public interface Ad {
    void show();
}
