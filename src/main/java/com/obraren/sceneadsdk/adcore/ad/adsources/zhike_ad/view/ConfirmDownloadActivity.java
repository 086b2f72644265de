/*
 * Confirmation screen for an app download. It reads one Serializable extra, accepts either an
 * AdPlanDto or a bare CommonAdDownloadInfo, and shows the app name. Confirm starts the download
 * through the matching manager before closing, and cancel closes without downloading.
 */
package com.obraren.sceneadsdk.adcore.ad.adsources.zhike_ad.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obraren.sceneadsdk.R;
import com.obraren.sceneadsdk.adcore.ad.adsources.mustang.MustangAdManager;
import com.obraren.sceneadsdk.adcore.ad.adsources.zhike_ad.controller.ZhikeDownloadManager;
import com.obraren.sceneadsdk.adcore.ad.adsources.zhike_ad.data.AdPlanDto;
import com.obraren.sceneadsdk.adcore.core.launch.strategy.data.CommonAdDownloadInfo;

import java.io.Serializable;

import codec.helper.strings.StringDecoder;

/**
 * 下载确认页：DownloadRoute 传入 CommonAdDownloadInfo，AdDownloadRoute 传入 AdPlanDto，确认后开始下载
 */
public class ConfirmDownloadActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sceneadsdk_confirm_download);
        // 两个路由写入下载信息的同一个 extra
        final Serializable extra = getIntent().getSerializableExtra(StringDecoder.decode(""));
        // An AdPlanDto is unwrapped to its download info, anything else is cast to
        // CommonAdDownloadInfo, and a missing extra arrives here as null.
        final CommonAdDownloadInfo info = extra instanceof AdPlanDto
                ? ((AdPlanDto) extra).getCommonAdDownloadInfo() : (CommonAdDownloadInfo) extra;
        // Without download info there is nothing to show or start, so the screen closes before any
        // view is bound.
        if (info == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.confirm_download_app_name)).setText(info.getAppName());
        findViewById(R.id.confirm_download_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plans go through MustangAdManager so the plan itself is recorded with the
                // download; bare info goes straight to ZhikeDownloadManager.
                if (extra instanceof AdPlanDto) {
                    MustangAdManager.getInstance(ConfirmDownloadActivity.this).enqueue((AdPlanDto) extra);
                } else {
                    ZhikeDownloadManager.getInstance(ConfirmDownloadActivity.this).download(info.getDownloadUrl(),
                            info.getAppName(), info.getPackageName(), info.isNeedNotify());
                }
                finish();
            }
        });
        findViewById(R.id.confirm_download_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
