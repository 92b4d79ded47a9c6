package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Play services' MessageApi, which no registry here serves.
 * It keeps the registered listeners, for the phone's messages to reach, and hands sent messages to the paired node.
 */
public class MessageApi {
    public final List<MessageListener> listeners = new ArrayList<>();

    public void addListener(GoogleApiClient client, MessageListener listener) {
        listeners.add(listener);
    }

    public void removeListener(GoogleApiClient client, MessageListener listener) {
        listeners.remove(listener);
    }

    public void sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data) {
        for (Node node : Wearable.NodeApi.getConnectedNodes(client).await().getNodes()) {
            if (node.getId().equals(nodeId)) {
                node.receivedPaths.add(path);
            }
        }
    }

    public interface MessageListener {
        void onMessageReceived(MessageEvent messageEvent);
    }
}
