/*
 * Runs one group of loaders in parallel and picks the one with the highest ecpm among those that
 * succeed. The group finishes once every loader has returned, or once waitTime has passed and at
 * least one has succeeded. A group with no winner loads next, and a group with a winner hands it
 * to deliver. A result that arrives after the group has finished goes to the AdWorker's cache.
 * Subclasses change onFinish and deliver to join bidding and waterfall.
 */
package com.obraren.sceneadsdk.adcore.ad.loader;

import android.os.Handler;
import android.os.Looper;

import com.obraren.sceneadsdk.adcore.core.AdWorker;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个加载分组（同一优先级S的一层）：组内加载器同时加载，
 * 等待 waitTime 毫秒或全部返回后取 ecpm 最高的成功者；全部失败时交给下一组。
 */
public class LoaderGroup {

    private static final String TAG = "LoaderGroup";

    public AdLoader firstLoader;
    protected AdLoader lastLoader;
    protected final List<AdLoader> loaders = new ArrayList<>();
    protected final ChainConfig config;
    protected LoaderGroup next;
    protected int waitTime;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept as a field so removeCallbacks can match the exact Runnable that postDelayed queued.
     */
    private final Runnable waitTimeUp = this::onWaitTimeUp;
    private boolean started;
    private boolean waitTimeOver;
    private boolean finished;

    public LoaderGroup(ChainConfig config) {
        this.config = config;
    }

    public void addLoader(AdLoader loader) {
        if (loader == null) {
            return;
        }
        loader.setLoaderGroup(this);
        // Loaders are also linked to one another through setNextLoader in the order they were
        // added, beside the list that is used for result checks.
        if (firstLoader == null) {
            firstLoader = loader;
        } else {
            lastLoader.setNextLoader(loader);
        }
        lastLoader = loader;
        loaders.add(loader);
    }

    /**
     * 本组等待更优广告的时间，毫秒
     */
    public int getBestWaiting() {
        return waitTime;
    }

    public void setWaitTime(int waitTime) {
        this.waitTime = waitTime;
    }

    public void setNext(LoaderGroup next) {
        this.next = next;
    }

    public LoaderGroup getNext() {
        return next;
    }

    public List<AdLoader> getLoaders() {
        return loaders;
    }

    /**
     * 本组和之后的组数
     */
    public int getGroupCount() {
        return 1 + (next != null ? next.getGroupCount() : 0);
    }

    protected AdWorker getAdWorker() {
        return config != null ? config.getAdWorker() : null;
    }

    public void load() {
        // Guards against a second start, since a chain head and a previous group may both reach
        // the same group.
        if (started) {
            return;
        }
        started = true;
        LogUtils.logi(TAG, "load group priority " + (config != null ? config.getPriority() : -1) + ", " + loaders.size() + " loaders");
        // An empty group finishes at once with no winner, so the chain moves on to the next group.
        if (loaders.isEmpty()) {
            finish();
            return;
        }
        // With no wait time, the first success finishes the group as soon as checkFinish runs.
        if (waitTime > 0) {
            handler.postDelayed(waitTimeUp, waitTime);
        } else {
            waitTimeOver = true;
        }
        // Iterates a copy, and stops once the group has finished. A loader that succeeds
        // synchronously when waitTime is 0 ends the group, and the loaders after it are never
        // started.
        for (AdLoader loader : new ArrayList<>(loaders)) {
            if (finished) {
                break;
            }
            loader.load();
        }
    }

    void onLoaderSucceed(AdLoader loader) {
        // Only a finished group caches successes, so a winner chosen before the wait ran out still
        // lets slower bidders land in the pool.
        if (finished) {
            // 本组已出结果，迟到的成功者进缓存
            AdWorker worker = getAdWorker();
            if (worker != null) {
                worker.cacheLoader(loader);
            }
            return;
        }
        checkFinish();
    }

    void onLoaderFailed(AdLoader loader) {
        if (finished) {
            return;
        }
        checkFinish();
    }

    private void onWaitTimeUp() {
        waitTimeOver = true;
        if (!finished) {
            checkFinish();
        }
    }

    private void checkFinish() {
        boolean allDone = true;
        boolean anySucceed = false;
        for (AdLoader loader : loaders) {
            if (!loader.isLoadFinished()) {
                allDone = false;
            } else if (loader.isLoadSucceed()) {
                anySucceed = true;
            }
        }
        // Example: three loaders with waitTime 2000, one succeeds at 500 ms and the others are
        // pending. The group waits, and at 2000 ms the timer finishes it with that loader. If all
        // three fail, allDone is true and the best is null.
        if (allDone || (waitTimeOver && anySucceed)) {
            finish();
        }
    }

    private void finish() {
        // The flag is set before onFinish, so callbacks fired while delivering do not finish the
        // group a second time.
        finished = true;
        handler.removeCallbacks(waitTimeUp);
        onFinish(getBest(getSucceedLoaders()));
    }

    /**
     * 本组已成功的加载器，按加入顺序
     */
    public List<AdLoader> getSucceedLoaders() {
        List<AdLoader> succeed = new ArrayList<>();
        for (AdLoader loader : loaders) {
            if (loader.isLoadSucceed()) {
                succeed.add(loader);
            }
        }
        return succeed;
    }

    /**
     * ecpm 最高者，相同时取先加入的
     */
    protected static AdLoader getBest(List<AdLoader> candidates) {
        AdLoader best = null;
        for (AdLoader loader : candidates) {
            // Uses strict greater-than, so on equal ecpm the earlier candidate wins. Null entries
            // are skipped, and an empty list gives null.
            if (loader != null && (best == null || loader.getEcpmByProperty() > best.getEcpmByProperty())) {
                best = loader;
            }
        }
        return best;
    }

    /**
     * 本组出结果：有成功者交给 AdWorker，否则加载下一组
     */
    protected void onFinish(AdLoader best) {
        // The last group with no winner still calls deliver(null), so the AdWorker always hears
        // the end of the chain.
        if (best == null && next != null) {
            next.load();
            return;
        }
        deliver(best);
    }

    /**
     * 整条链的结果交给 AdWorker
     */
    protected void deliver(AdLoader winner) {
        AdWorker worker = getAdWorker();
        if (worker != null) {
            worker.onChainFinished(winner);
        }
    }

    /**
     * 所有组里已成功的加载器
     */
    public List<AdLoader> getAllSucceedLoaders() {
        List<AdLoader> all = new ArrayList<>(getSucceedLoaders());
        if (next != null) {
            all.addAll(next.getAllSucceedLoaders());
        }
        return all;
    }

    /**
     * 所有加载器都已失败
     */
    public boolean isAllLoadError() {
        for (AdLoader loader : loaders) {
            // A loader that is still pending also makes this false. An empty group counts as all
            // failed, so the answer depends on the next group.
            if (!loader.isLoadFinished() || loader.isLoadSucceed()) {
                return false;
            }
        }
        return next == null || next.isAllLoadError();
    }

    public void destroy() {
        finished = true;
        handler.removeCallbacks(waitTimeUp);
        for (AdLoader loader : loaders) {
            // 成功的加载器或在展示，或已进缓存池，由 AdWorker 和缓存池处理
            if (!loader.isLoadSucceed()) {
                loader.destroy();
            }
        }
        if (next != null) {
            next.destroy();
        }
    }
}
