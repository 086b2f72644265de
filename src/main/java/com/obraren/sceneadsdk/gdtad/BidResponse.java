/*
 * Parsed by fastjson from the bid endpoint's JSON in NetAdRequester.handleResponse, with keys
 * matched through @JSONField; bids sit two levels deep as seatbid then bid, and price is kept as a
 * String, so callers must parse it themselves.
 */
package com.obraren.sceneadsdk.gdtad;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 类描述：广点通内容
 */
public class BidResponse {

    public static class SeatBid {
        public static class Bid {
            @JSONField(name = "price")
            public String price;

            @JSONField(name = "nurl")
            public String winNoticeUrl;

            @JSONField(name = "lurl")
            public String lossNoticeUrl;
        }

        @JSONField(name = "bid")
        public List<Bid> bids;
    }

    @JSONField(name = "token")
    public String token;

    @JSONField(name = "nbr")
    public String noBidReason;

    @JSONField(name = "seatbid")
    public List<SeatBid> seatBids;
}
