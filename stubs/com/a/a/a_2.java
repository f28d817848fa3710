// Stand-in for the crash reporting kit (Crashlytics).
package com.a.a;

public class a_2 {
}
