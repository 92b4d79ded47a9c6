package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Play services' NodeApi, which no registry here serves.
 * No phone is paired until a caller adds one to pairedNodes; a client that is not connected sees none.
 */
public class NodeApi {
    public final List<Node> pairedNodes = new ArrayList<>();

    public PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
        List<Node> nodes = client.isConnected() ? new ArrayList<>(pairedNodes) : new ArrayList<Node>();
        return new PendingResult<GetConnectedNodesResult>(() -> nodes);
    }

    public interface GetConnectedNodesResult {
        List<Node> getNodes();
    }
}
