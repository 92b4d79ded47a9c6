package com.google.android.gms.common;

/** Stand-in for Play services' ConnectionResult, which no registry here serves: why a connection failed. */
public class ConnectionResult {
}
