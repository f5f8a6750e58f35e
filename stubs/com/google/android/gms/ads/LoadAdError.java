// Stand-in for the ad service's load error (not the real SDK).
package com.google.android.gms.ads;

public class LoadAdError {
}
