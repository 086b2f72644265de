package com.quavonex.hongbao;

import android.os.Bundle;

import com.quavonex.hongbao.bridge2.JsBridge;
import com.quavonex.hongbao.bridge2.RiskControlManager;
import com.quavonex.hongbao.bridge2.VersionChecker;
import com.quavonex.hongbao.utils.LogUtils2;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {
    public static AppActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // registerWx 使用 AppActivity.instance，必须先于 init2 赋值
        instance = this;
        JsBridge.getInstance().init2(this);
        JsBridge.getInstance().fetchConfig(() -> LogUtils2.info("用户配置已就绪"));
        VersionChecker.getInstance().checkForUpdate();
        RiskControlManager.getInstance().checkShuMengRisk(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JsBridge.getInstance().onPause2();
    }

    @Override
    protected void onResume() {
        super.onResume();
        JsBridge.getInstance().onResume2();
    }
}
