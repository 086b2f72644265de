/*
 * Builds the pre-download list from a preload configuration and orders it by each item's sort
 * value. For each preload item it copies the id, sort and ad source id from the item, the type id
 * from its launch, and the package name, download URL and app name from the launch parameters.
 * Items without a launch or launch parameters are skipped. Lombok @Data supplies the getters and
 * setters that parse uses; toString replaces the generated one.
 */
package com.obraren.sceneadsdk.adcore.ad.adsources.zhike_ad.data;

import app.util.text.StringDecoder;

import com.obraren.sceneadsdk.adcore.predownload.PreloadConfig;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class PreDownloadDto {
    private int id;
    private String mUrl;
    private String mPackageName;
    private String mAppName;
    private String resourceId;
    private int typeId;
    private int sort;


    /**
     * Ascending comparator on sort. For example, sorts 3 and 1 give 3 - 1 = 2, which places the
     * entry with sort 1 first.
     */
    private static int compareBySort(PreDownloadDto data1, PreDownloadDto data2) {
        int sort1 = data1.getSort();
        int sort2 = data2.getSort();
        return sort1 - sort2;
    }

    public static List<PreDownloadDto> parse(PreloadConfig preloadConfig) {
        List<PreDownloadDto> dtoList = new ArrayList<>();
        // A null config or null item list returns an empty mutable list, never null.
        if (preloadConfig == null || preloadConfig.getList() == null) {
            return dtoList;
        }
        List<PreloadConfig.PreloadItem> preloadItems = preloadConfig.getList();
        for (int i = 0; i < preloadItems.size(); i++) {
            PreloadConfig.PreloadItem preloadItem = preloadItems.get(i);
            PreloadConfig.Launch launch = preloadItem.getLaunch();
            if (launch == null) {
                continue;
            }
            PreloadConfig.LaunchParam param = launch.getParam();
            if (param == null) {
                continue;
            }
            PreDownloadDto dto = new PreDownloadDto();
            dto.setMPackageName(param.getPackageName());
            dto.setMUrl(param.getDownloadUrl());
            dto.setMAppName(param.getAppName());
            dto.setSort(preloadItem.getSort());
            dto.setResourceId(preloadItem.getAdSourceId());
            dto.setTypeId(launch.getTypeId());
            dto.setId(preloadItem.getId());
            dtoList.add(dto);
        }
        // ArrayList.sort is stable, so entries with equal sort values keep their order from the
        // configuration list.
        dtoList.sort((o1, o2) -> compareBySort(o1,o2));

        return dtoList;
    }

    @Override
    public String toString() {
        // Joins decoded label strings with each field value in declaration order. Null string
        // fields appear as "null".
        return StringDecoder.decode("") + getId() + StringDecoder.decode("") + getMUrl()
                + StringDecoder.decode("") + getMPackageName() + StringDecoder.decode("") + getMAppName()
                + StringDecoder.decode("") + getResourceId() + StringDecoder.decode("") + getTypeId()
                + StringDecoder.decode("") + getSort() + StringDecoder.decode("");
    }
}
