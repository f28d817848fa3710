// Stand-in for the crash reporting kit (Crashlytics).
package com.crashlytics.android;

public class Crashlytics {
}
