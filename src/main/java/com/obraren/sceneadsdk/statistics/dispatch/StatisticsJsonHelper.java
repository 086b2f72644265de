/*
 * Static helpers for the statistics pipeline: Handlers on new background threads, Stat records for
 * caching events, string lists read from server responses, and batches of Stat records packed into
 * one upload JSON object. createStat and buildUploadJson work together through Stat. The
 * sessionId, eventName and content set when an event is cached are read back when it is packed,
 * and statCacheTime becomes the elapsed time sent with each event.
 */
package com.obraren.sceneadsdk.statistics.dispatch;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import codec.strings.decoder.StringDecoder;

import com.obraren.sceneadsdk.base.utils.IdGenerator;
import com.obraren.sceneadsdk.base.utils.TimeUtil;
import com.obraren.sceneadsdk.statistics.cache.repository.Stat;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StatisticsJsonHelper {

    @NonNull
    public static Handler newHandler(@NonNull String threadName) {
        return createHandler(threadName, null);
    }

    @NonNull
    public static Handler createHandler(@NonNull String threadName, @Nullable Handler.Callback callback) {
        // Each call starts a new HandlerThread that is not quit here. The thread lives on through
        // the returned Handler's looper.
        HandlerThread handlerThread = new HandlerThread(threadName);
        handlerThread.start();
        // getLooper waits until the new thread has prepared its looper, so the Handler is bound to
        // that thread.
        return new Handler(handlerThread.getLooper(), callback);
    }

    @NonNull
    public static Stat createStat(String eventName, JSONObject eventValue) {
        Stat stat = new Stat();
        stat.sessionId = IdGenerator.nextId();
        stat.eventName = eventName;
        // A null event value is stored as empty content, which buildUploadJson turns back into an
        // empty object.
        stat.content = eventValue == null ? "" : eventValue.toString();
        stat.statCacheTime = TimeUtil.now();
        // Both flags start false on every new record.
        stat.uploadEnable = false;
        stat.uploadSuccess = false;
        return stat;
    }

    @Nullable
    public static List<String> parseStringList(JSONObject response) {

        if (response == null) {
            return null;
        }

        String arrayKey = StringDecoder.decode("");
        JSONArray jsonArrayData = response.optJSONArray(arrayKey);
        // A missing or empty array returns null, as a null response does, so callers never receive
        // an empty list.
        if (jsonArrayData == null || jsonArrayData.length() == 0) {
            return null;
        }

        List<String> dataStringList = new ArrayList<>(jsonArrayData.length());

        String itemKey = StringDecoder.decode("");
        for (int i = 0; i < jsonArrayData.length(); i++) {
            JSONObject jsonArrayDataItem = jsonArrayData.optJSONObject(i);
            // optString yields an empty string for an item that lacks the key, so the list keeps
            // one entry per array item.
            dataStringList.add(jsonArrayDataItem.optString(itemKey));
        }

        return dataStringList;
    }

    @Nullable
    public static JSONObject buildUploadJson(List<Stat> statList, long eventCountLimit) {
        JSONObject jsonObject = new JSONObject();

        JSONArray jsonArray = new JSONArray();
        try {
            // One timestamp serves the whole batch, so every elapsed time is measured against the
            // same moment. Example: a record cached at 1000 with now at 4000 reports 3000.
            long currentTime = TimeUtil.now();
            //每次打包上传一个sessionId
            String uploadSessionId = IdGenerator.nextId();
            // An empty statList skips the loop and still stores an empty array.
            for (Stat stat : statList) {
                JSONObject statJson = new JSONObject();

                String statEventNameKey = StringDecoder.decode("");
                statJson.put(statEventNameKey, stat.eventName);
                String statSessionIdKey = StringDecoder.decode("");
                statJson.put(statSessionIdKey, stat.sessionId);

                JSONObject content;
                // Non-empty content must be valid JSON. If it is not, the JSONException ends the
                // whole loop, not just this record.
                if (TextUtils.isEmpty(stat.content)) {
                    content = new JSONObject();
                } else {
                    content = new JSONObject(stat.content);
                }
                String uploadSessionIdKey = StringDecoder.decode("");
                // Every event in the batch gets the same upload session id and limit, plus its own
                // session id, inside its content object.
                content.put(uploadSessionIdKey, uploadSessionId);
                String eventCountLimitKey = StringDecoder.decode("");
                content.put(eventCountLimitKey, eventCountLimit);
                String contentSessionIdKey = StringDecoder.decode("");
                content.put(contentSessionIdKey, stat.sessionId);

                statJson.put(StringDecoder.decode(""), content);
                String elapsedTimeKey = StringDecoder.decode("");
                statJson.put(elapsedTimeKey, currentTime - stat.statCacheTime);

                jsonArray.put(statJson);
            }

            String arrayKey = StringDecoder.decode("");
            jsonObject.put(arrayKey, jsonArray);
        } catch (JSONException e) {
            // An exception inside the try means the array was never put, and the key check below
            // then decides whether null is returned instead of a partial object.
            logError(StringDecoder.decode("") + e);
        }

        if (!jsonObject.has(StringDecoder.decode(""))) {
            return null;
        }

        return jsonObject;
    }

    public static void logError(String error) {
    }

}
