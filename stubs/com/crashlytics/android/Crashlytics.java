// Stand-in for Crashlytics (not served by any registry here): it reports nothing.
package com.crashlytics.android;

public class Crashlytics {
}
