/*
 * Maps pre-download configuration JSON onto beans: a list of items, each with an id, a sort value,
 * an ad source id and a launch whose param carries the download fields. parseJson turns the
 * org.json object back into text and lets fastjson fill the beans through their setters, so the
 * nested classes must stay public and static with no-argument constructors.
 */
package com.obraren.sceneadsdk.adcore.predownload;

import com.alibaba.fastjson.JSON;
import com.obraren.sceneadsdk.adcore.core.launch.strategy.data.CommonAdDownloadInfo;

import org.json.JSONObject;

import java.util.List;

/**
 * 预下载配置：待预下载的应用列表
 */
public class PreloadConfig {

    private List<PreloadItem> list;

    /**
     * Returns null for null input; keys missing from the JSON leave defaults, so getList can
     * return null and numeric fields read as 0.
     */
    public static PreloadConfig parseJson(JSONObject json) {
        return json == null ? null : JSON.parseObject(json.toString(), PreloadConfig.class);
    }

    public List<PreloadItem> getList() {
        return list;
    }

    public void setList(List<PreloadItem> list) {
        this.list = list;
    }

    public static class PreloadItem {
        private int id;
        private int sort;
        private String adSourceId;
        private Launch launch;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public String getAdSourceId() {
            return adSourceId;
        }

        public void setAdSourceId(String adSourceId) {
            this.adSourceId = adSourceId;
        }

        public Launch getLaunch() {
            return launch;
        }

        public void setLaunch(Launch launch) {
            this.launch = launch;
        }
    }

    /**
     * Launch target: a type id plus the download parameters.
     */
    public static class Launch {
        private int typeId;
        private LaunchParam param;

        public int getTypeId() {
            return typeId;
        }

        public void setTypeId(int typeId) {
            this.typeId = typeId;
        }

        public LaunchParam getParam() {
            return param;
        }

        public void setParam(LaunchParam param) {
            this.param = param;
        }
    }

    /** 启动参数：应用的包名、下载地址、应用名 */
    public static class LaunchParam extends CommonAdDownloadInfo {
    }
}
