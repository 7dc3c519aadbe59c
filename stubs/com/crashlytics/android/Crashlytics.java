// Stand-in for the Crashlytics kit (com.crashlytics.android): reports nothing.
package com.crashlytics.android;

public class Crashlytics {
}
