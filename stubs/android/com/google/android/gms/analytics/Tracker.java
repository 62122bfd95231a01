// Stand-in for Google Analytics: the tracker type the screens declare; nothing is ever sent.
package com.google.android.gms.analytics;

/**
 * Empty: the real Tracker's send and setScreenName methods are absent.
 */
public class Tracker {
}
