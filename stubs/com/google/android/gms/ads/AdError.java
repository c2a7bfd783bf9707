// Stand-in for the Google Mobile Ads SDK (stubs/): it never serves an ad; every load ends in the
// "failed" callback, posted on the main looper as the real SDK answers asynchronously.
package com.google.android.gms.ads;

/**
 * No code or message, unlike the SDK's AdError.
 */
public class AdError {
}
