package com.google.android.gms.wearable;

/** Stand-in for Play services' MessageEvent, which no registry here serves: a message from the paired phone. */
public interface MessageEvent {
    String getPath();
}
