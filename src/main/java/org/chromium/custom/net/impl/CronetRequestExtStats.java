/*
 * Parses per-request extended stats JSON and decides whether it counts as a detail report. Text
 * holding "sess_reusd" or "metric_cover" without "quic_stats" is dropped. Any other parsable JSON
 * is kept verbatim.
 */
package org.chromium.custom.net.impl;

import org.chromium.custom.net.RequestFinishedInfo;
import org.json.JSONException;
import org.json.JSONObject;

public class CronetRequestExtStats extends RequestFinishedInfo.RequestExtStats {

    private boolean mHasDetails = false;
    private String mExtDetail = "";

    public CronetRequestExtStats(String extStatDetil) {
        try {
            JSONObject root = new JSONObject(extStatDetil);
            // For example, {"sess_reusd":1} is dropped, while {"sess_reusd":1,"quic_stats":{}} is
            // kept. Malformed JSON throws before this line, so the detail stays "" and false.
            if ((root.has("sess_reusd") || root.has("metric_cover")) && !root.has("quic_stats")) {
                mHasDetails = false;

            } else {
                mExtDetail = extStatDetil;
                mHasDetails = true;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean hasExtStatDetail() {
        return mHasDetails;
    }

    @Override
    public String getExtStatDetail() {
        return mExtDetail;
    }
}
