// Stand-in for Google's mobile ads SDK, which no registry serves here.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize();
}
