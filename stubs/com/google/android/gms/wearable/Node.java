package com.google.android.gms.wearable;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Play services' Node, which no registry here serves: a paired device.
 * The paths of the messages sent to it are kept in receivedPaths, as the phone would get them.
 */
public class Node {
    private final String id;
    public final List<String> receivedPaths = new ArrayList<>();

    public Node(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
