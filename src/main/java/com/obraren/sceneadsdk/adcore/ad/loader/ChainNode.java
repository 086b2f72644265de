/*
 * One waterfall group. When it has no winner it loads the next group, and its result goes to the
 * chain head for comparison with bidding, if a head is set.
 */
package com.obraren.sceneadsdk.adcore.ad.loader;

/**
 * 一层分层加载器（同一优先级S）。本层没有成功者时加载下一层；有链头时结果交给链头与竞价比较。
 */
public class ChainNode extends LoaderGroup {

    protected ChainHead previousHead;

    public ChainNode(ChainConfig config) {
        super(config);
    }

    public void setPreviousHead(ChainHead previousHead) {
        this.previousHead = previousHead;
    }

    @Override
    protected void deliver(AdLoader winner) {
        // A null winner is passed on as well, so the head can still fall back to the bidding
        // result.
        if (previousHead != null) {
            previousHead.onWaterfallFinished(winner);
        } else {
            super.deliver(winner);
        }
    }
}
