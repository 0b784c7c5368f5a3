// Stand-in for the ads SDK's AdError: no ad service here, so nothing ever reports one.
package com.google.android.gms.ads;

public class AdError {
}
