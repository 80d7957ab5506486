/*
 * Stand-in for the Branch deep-link SDK (an attribution service that is not served here). The
 * session's referring params are made from the link the app was opened with: the link under
 * "~referring_link" and its query parameters under their own names.
 */
package io.branch.referral;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

public class Branch {

    private static Branch instance;

    private JSONObject latestReferringParams = new JSONObject();

    public interface BranchReferralInitListener {
        void onInitFinished(JSONObject referringParams, BranchError error);
    }

    public static synchronized Branch getInstance(Context context) {
        if (instance == null) {
            instance = new Branch();
        }
        return instance;
    }

    public void initSession(BranchReferralInitListener callback, Uri data, Activity activity) {
        JSONObject params = new JSONObject();
        try {
            if (data != null) {
                params.put("~referring_link", data.toString());
                for (String name : data.getQueryParameterNames()) {
                    params.put(name, data.getQueryParameter(name));
                }
            }
        } catch (JSONException e) {
            callback.onInitFinished(new JSONObject(), new BranchError(e.getMessage()));
            return;
        }
        latestReferringParams = params;
        callback.onInitFinished(params, null);
    }

    public JSONObject getLatestReferringParams() {
        return latestReferringParams;
    }

    // Debug params are only set by the real SDK's test mode.
    public JSONObject getDeeplinkDebugParams() {
        return null;
    }
}
