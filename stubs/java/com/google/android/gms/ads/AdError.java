/*
 * Stand-in for the mobile ads SDK (an ad service that is not served here). No ad is ever served:
 * every load fails with no fill.
 */
package com.google.android.gms.ads;

public class AdError {
}
