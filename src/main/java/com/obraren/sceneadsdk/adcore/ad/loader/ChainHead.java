/*
 * Runs the bidding group first, then the waterfall chain from firstNode, and compares the best
 * result of each. The winner is delivered once, and each succeeded bidder hears whether it won or
 * lost.
 */
package com.obraren.sceneadsdk.adcore.ad.loader;

import java.util.ArrayList;
import java.util.List;

/**
 * 链头：竞价加载器一组。先竞价取得最高价的成功者，再加载之后的分层（firstNode 起），
 * 两边的最优者比 ecpm，胜者展示；竞价加载器收到竞胜/竞败通知。
 */
public class ChainHead extends LoaderGroup {

    protected ChainNode firstNode;
    private AdLoader biddingBest;

    public ChainHead(ChainConfig config) {
        super(config);
    }

    public void setFirstNode(ChainNode firstNode) {
        // Also set as next, so getAllSucceedLoaders, isAllLoadError and destroy walk into the
        // waterfall chain.
        this.firstNode = firstNode;
        setNext(firstNode);
    }

    @Override
    protected void onFinish(AdLoader best) {
        // Overrides the base behaviour: a failed bidding round does not stop here, and the
        // waterfall always runs. The bidding best is kept until the waterfall reports back through
        // onWaterfallFinished.
        biddingBest = best;
        if (firstNode != null) {
            firstNode.load();
        } else {
            onWaterfallFinished(null);
        }
    }

    /**
     * 分层加载的结果（可为空），与竞价最优者比较
     */
    void onWaterfallFinished(AdLoader waterfallBest) {
        List<AdLoader> candidates = new ArrayList<>();
        if (biddingBest != null) {
            candidates.add(biddingBest);
        }
        if (waterfallBest != null) {
            candidates.add(waterfallBest);
        }
        // The bidding loader is added first and getBest keeps the first on a tie, so with 50
        // against 50 the bidding loader wins.
        AdLoader winner = getBest(candidates);
        notifyBiddingResult(winner, waterfallBest);
        deliver(winner);
    }

    private void notifyBiddingResult(AdLoader winner, AdLoader waterfallBest) {
        List<AdLoader> bidders = getSucceedLoaders();
        if (winner == null || bidders.isEmpty()) {
            return;
        }
        // A winning bidder learns the best rival among the other bidders and the waterfall result,
        // which may be null. With bidders A 80 and B 60 and waterfall 70, A gets win(waterfall)
        // and B gets loss(A). If the waterfall's 90 wins, both bidders get loss and no one gets
        // win.
        if (bidders.contains(winner)) {
            List<AdLoader> others = new ArrayList<>(bidders);
            others.remove(winner);
            if (waterfallBest != null) {
                others.add(waterfallBest);
            }
            winner.biddingECPMWin(getBest(others));
        }
        for (AdLoader bidder : bidders) {
            if (bidder != winner) {
                bidder.biddingECPMLoss(winner);
            }
        }
    }
}
