package com.google.android.gms.common.api;

/** Stand-in for Play services' Api, which no registry here serves: names an API that a GoogleApiClient uses. */
public class Api {
}
