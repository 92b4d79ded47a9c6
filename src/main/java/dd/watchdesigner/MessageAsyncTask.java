/*
 * Off the main thread, asks every node connected through the given client for its battery state by
 * sending each one a message that carries only a path.
 */
package dd.watchdesigner;

import android.os.AsyncTask;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;

//向手機要電量, 手機以 /data/phone_battery/<level>;<status> 回覆
public class MessageAsyncTask extends AsyncTask<Void, Void, Void> {
    private static final String PATH_REQUEST_PHONE_BATTERY = "/request/phone_battery";

    private final GoogleApiClient mGoogleApiClient;

    public MessageAsyncTask(GoogleApiClient googleApiClient) {
        mGoogleApiClient = googleApiClient;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // await() blocks until the node list arrives, which is why this runs in doInBackground;
        // with no connected nodes nothing is sent, and the null payload leaves the path as the
        // whole request.
        for (Node node : Wearable.NodeApi.getConnectedNodes(mGoogleApiClient).await().getNodes()) {
            Cons.log("MessageAsyncTask request phone battery: " + node.getId());
            Wearable.MessageApi.sendMessage(mGoogleApiClient, node.getId(), PATH_REQUEST_PHONE_BATTERY, null);
        }
        return null;
    }
}
