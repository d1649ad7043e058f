/*
 * Parses the "transitions" array of a JSON string into TransitionInfo objects with Gson, then
 * turns their durations from seconds into milliseconds.
 */
package com.zalsaza.gpuimagefilter.param;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class TransitionInfo {
    public int duration; // 单位s
    public String name;

    public static List<TransitionInfo> parserVideoJson(String con) {
        JsonParser parser = new JsonParser();
        // Input whose top level is not a JSON object makes getAsJsonObject throw.
        JsonObject object = parser.parse(con).getAsJsonObject();
        List<TransitionInfo> transitions = null;
        // Without a "transitions" member the method returns null, not an empty list.
        JsonElement obj = object.get("transitions");
        if (obj != null) {
            // Re-serialises the element so Gson can bind it to the generic list type.
            String json = obj.toString();
            Gson gson = new Gson();
            transitions = gson.fromJson(json, new TypeToken<List<TransitionInfo>>() {
            }.getType());
        }
        return transitions;
    }

    public static ArrayList<Integer> getTransitionDurations(List<TransitionInfo> transitionInfoList) {
        ArrayList<Integer> transitionTimes = null;
        // Null or empty input also gives null rather than an empty list.
        if (transitionInfoList != null && !transitionInfoList.isEmpty()) {
            transitionTimes = new ArrayList<Integer>();
            for (TransitionInfo t : transitionInfoList) {
                // Seconds to milliseconds; for example, duration 2 gives 2000.
                transitionTimes.add(t.duration * 1000);
            }
        }
        return transitionTimes;
    }
}
