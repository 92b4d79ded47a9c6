package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Api;

/** Stand-in for Play services' Wearable data layer, which no registry here serves: the link to the paired phone. */
public class Wearable {
    public static final Api API = new Api();
    public static final MessageApi MessageApi = new MessageApi();
    public static final NodeApi NodeApi = new NodeApi();
}
