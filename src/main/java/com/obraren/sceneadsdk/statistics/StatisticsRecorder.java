/*
 * Buffers tracked events as Stat records and uploads them in POST batches to the statistics/upload
 * endpoint. Every read and write of the cache is posted to one handler, so the list is touched
 * only on that handler's thread. flush starts one batch, and each successful batch calls flush
 * again, so the queue drains batch by batch until no unsent stat remains. A failed batch is
 * released and waits for a later flush.
 */
package com.obraren.sceneadsdk.statistics;

import android.content.Context;
import android.os.Handler;

import com.android.volley.Request;
import com.obraren.sceneadsdk.base.net.NetRequest;
import com.obraren.sceneadsdk.base.net.NetSeverUtils;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.sceneadsdk.statistics.cache.repository.Stat;
import com.obraren.sceneadsdk.statistics.dispatch.StatisticsJsonHelper;
import com.obraren.sceneadsdk.statistics.dispatch.StatisticsSink;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 把统计事件缓存起来，flush 时按批（每批至多 EVENT_COUNT_LIMIT 条）上传到 SDK 后台；上传失败的留到下次
 */
public class StatisticsRecorder implements StatisticsSink {

    private static final String TAG = "StatisticsRecorder";

    /**
     * Upper bound per request, also passed to buildUploadJson. For example, 120 pending stats go
     * out as 50, 50 and 20 over three chained requests.
     */
    private static final int EVENT_COUNT_LIMIT = 50;

    private final Context context;

    private final Handler handler = StatisticsJsonHelper.newHandler(TAG);

    private final List<Stat> cache = new ArrayList<>();

    public StatisticsRecorder(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void track(String eventName, JSONObject eventValue) {
        final Stat stat = StatisticsJsonHelper.createStat(eventName, eventValue);
        // The Stat is built on the caller's thread but appended on the handler thread, which keeps
        // the cache single-threaded.
        handler.post(() -> cache.add(stat));
    }

    @Override
    public void flush() {
        handler.post(() -> {
            for (Stat stat : cache) {
                // uploadEnable marks a stat claimed by an in-flight batch. The first unclaimed
                // stat triggers upload, and return limits each flush to one request.
                if (!stat.uploadEnable) {
                    upload();
                    return;
                }
            }
        });
    }

    private void upload() {
        final List<Stat> batch = new ArrayList<>();
        for (Stat stat : cache) {
            // Claiming before sending keeps a flush during an in-flight request from putting the
            // same stat into two batches.
            if (!stat.uploadEnable && batch.size() < EVENT_COUNT_LIMIT) {
                stat.uploadEnable = true;
                batch.add(stat);
            }
        }
        JSONObject body = StatisticsJsonHelper.buildUploadJson(batch, EVENT_COUNT_LIMIT);
        NetRequest.Builder builder = NetRequest.newBuilder(context);
        builder.url(NetSeverUtils.getUrl(NetSeverUtils.getBaseHost(), "statistics", "upload"));
        builder.json(body);
        builder.method(Request.Method.POST);
        builder.success(response -> handler.post(() -> {
            for (Stat stat : batch) {
                stat.uploadSuccess = true;
            }
            // Sent stats leave the cache only here. The following flush sends the next unclaimed
            // batch, if any.
            cache.removeAll(batch);
            flush();
        }));
        builder.fail(error -> handler.post(() -> {
            LogUtils.loge(TAG, String.valueOf(error.getMessage()));
            for (Stat stat : batch) {
                // Unclaimed again, these stats join a later flush. Nothing here retries on its
                // own.
                stat.uploadEnable = false;
            }
        }));
        builder.build().request();
    }
}
