// Stand-in for the Crashlytics crash-reporting kit: a kit handed to Fabric.with, reporting nowhere.
package com.crashlytics.android;

public class Crashlytics {
}
