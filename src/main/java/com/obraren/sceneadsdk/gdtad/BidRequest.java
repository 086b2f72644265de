/*
 * Plain data model that fastjson turns into the bid request JSON, where each @JSONField name sets
 * the wire key, so renaming a Java field does not change the output. NetAdRequester.requestBid
 * builds one instance: a single Impression, an App, a Device with nested Geo and DeviceExt, and a
 * BidExt. It then serializes the instance with JSON.toJSONString. Nullable fields are ones the
 * builder may leave unset, and with fastjson's default settings null fields are left out of the
 * output.
 */
package com.obraren.sceneadsdk.gdtad;

import androidx.annotation.Nullable;

import secure.strings.decode.StringDecoder;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 类描述：广点通内容
 */
public class BidRequest {

    /**
     * One ad slot being bid on. requestBid sets bidFloorCurrency, video and tagId (the caller's
     * position id) but never impressionId, so "id" stays null.
     */
    public static class Impression {
        public static class VideoSpec {
            /**
             * Primitive ints are always written, as 0 when unset; requestBid fills both from the
             * app screen size.
             */
            @JSONField(name = "w")
            public int width;

            @JSONField(name = "h")
            public int height;

            /**
             * Boxed so the duration limits can be absent; requestBid sets neither minDuration nor
             * maxDuration.
             */
            @JSONField(name = "minduration")
            @Nullable
            public Integer minDuration;

            @JSONField(name = "maxduration")
            @Nullable
            public Integer maxDuration;
        }

        @JSONField(name = "id")
        public String impressionId;

        @JSONField(name = "bidfloorcur")
        public String bidFloorCurrency;

        @JSONField(name = "video")
        @Nullable
        public VideoSpec video;
        @JSONField(name = "tagid")
        public String tagId;
    }

    public static class App {
        @JSONField(name = "id")
        public String appId;

        @JSONField(name = "bundle")
        public String bundle;

        @JSONField(name = "name")
        @Nullable
        public String appName;
    }

    /**
     * Device description; requestBid fills it from Build, ScreenUtils, NetworkUtils, Machine and
     * AdCoreConfig.
     */
    public static class Device {
        public static class Geo {
            @JSONField(name = "country")
            public String country;

            @JSONField(name = "lat")
            public String latitude;

            @JSONField(name = "long")
            public String longitude;
        }

        /**
         * Extra device identifiers under "ext"; timeZone is never set by requestBid.
         */
        public static class DeviceExt {
            @JSONField(name = "time_zone")
            @Nullable
            public String timeZone;

            @JSONField(name = "oaid")
            public String oaid;

            @JSONField(name = "android_id")
            public String androidId;
        }

        @JSONField(name = "ua")
        public String userAgent;

        @JSONField(name = "w")
        public int screenWidth;

        @JSONField(name = "h")
        public int screenHeight;

        /**
         * Integer code chosen in requestBid: 0 unknown, 1 ethernet, 2 WiFi, 4 for 2G, 5 for 3G, 6
         * for 4G; no branch there produces 3.
         */
        @JSONField(name = "connectiontype")
        public int connectionType;

        /**
         * Filled by requestBid from Machine.getIMEI.
         */
        @JSONField(name = "ifa")
        public String advertisingId;

        @JSONField(name = "geo")
        @Nullable
        public Geo geo;

        @JSONField(name = "make")
        @Nullable
        public String make;

        @JSONField(name = "model")
        @Nullable
        public String model;

        /**
         * The initial value is replaced by requestBid, which assigns os again.
         */
        @JSONField(name = "os")
        @Nullable
        public String os = StringDecoder.decode("");

        @JSONField(name = "osv")
        @Nullable
        public String osVersion;

        @JSONField(name = "devicetype")
        @Nullable
        public String deviceType;

        @JSONField(name = "ip")
        public String ip;

        @JSONField(name = "ipv6")
        public String ipv6;

        @JSONField(name = "language")
        @Nullable
        public String language;

        @JSONField(name = "ext")
        public DeviceExt ext;
    }

    /**
     * Request-level extension; requestBid sets only buyerId, so the nullable capability flags stay
     * unset.
     */
    public static class BidExt {
        @JSONField(name = "opensdk_ver")
        @Nullable
        public String openSdkVersion;

        @JSONField(name = "buyer_id")
        public String buyerId;

        @JSONField(name = "wx_installed")
        @Nullable
        public Boolean wxInstalled;

        @JSONField(name = "support_h265")
        @Nullable
        public Boolean supportH265;

        @JSONField(name = "support_splash_zoomout")
        @Nullable
        public Boolean supportSplashZoomout;
    }

    @JSONField(name = "id")
    public String requestId;

    @JSONField(name = "imp")
    public List<Impression> impressions;

    @JSONField(name = "app")
    public App app;

    @JSONField(name = "device")
    public Device device;

    /**
     * Never assigned by requestBid.
     */
    @JSONField(name = "cur")
    @Nullable
    public List<String> currencies;

    @JSONField(name = "ext")
    public BidExt ext;
}
