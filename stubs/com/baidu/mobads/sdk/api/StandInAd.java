// Shared part of the Baidu ad stand-ins (no SDK class of its own): the main looper they answer on, the position id
// and the bidding calls. No bid price is handed out (getECPMLevel() is empty); the bidding outcome the app reports is
// kept.
package com.baidu.mobads.sdk.api;

import android.os.Handler;
import android.os.Looper;

abstract class StandInAd {
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    final String adPlaceId;
    String biddingResult;

    StandInAd(String adPlaceId) {
        this.adPlaceId = adPlaceId;
    }

    public String getECPMLevel() {
        return "";
    }

    /**
     * The outcome is only stored here; the Baidu SDK reports it to its server.
     */
    public void biddingSuccess(String price) {
        biddingResult = "win:" + price;
    }

    public void biddingFail(String reason) {
        biddingResult = "loss:" + reason;
    }
}
