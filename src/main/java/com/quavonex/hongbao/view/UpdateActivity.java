/*
 * Reads a VersionConfig from the launching Intent, shows its package name and version code, and
 * opens that package's store page when the update button is tapped. If the extra is missing, the
 * screen finishes immediately.
 */
package com.quavonex.hongbao.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quavonex.hongbao.bridge2.VersionChecker;
import com.quavonex.hongbao.def.VersionConfig;
import com.quavonex.rrccy.R;

/**
 * 显示远程版本配置并提供更新；强制更新时不能关闭
 */
public class UpdateActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        // The key is the shared constant from VersionChecker. getSerializableExtra returns null
        // when the extra is absent, and that case is handled just below.
        final VersionConfig config = (VersionConfig) getIntent().getSerializableExtra(VersionChecker.VERSION_CONFIG_KEY);
        if (config == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tv_update_info)).setText("发现新版本：" + config.getPackageName() + " (" + config.getVersionCode() + ")");
        findViewById(R.id.btn_update).setOnClickListener(v -> {
            // The market scheme lets the system choose an app that handles store links for this
            // package id.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + config.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        });
        View close = findViewById(R.id.btn_close);
        // Only the exact string "1" hides the close button. null or any other value leaves it
        // visible.
        close.setVisibility("1".equals(config.getIsForceUpdate()) ? View.GONE : View.VISIBLE);
        close.setOnClickListener(v -> finish());
    }
}
