/*
 * Main game Activity on top of Cocos2dxActivity. On create it starts the JS bridge, the banner
 * host, the user-config fetch and the update check. Two runnables poll on the main looper every
 * 200 ms: one waits for the config fetch to finish before running the risk check, and the other
 * waits until the SDK is authorized and the device activated before sending the client-ready
 * notice again. Pause and resume are forwarded to JsBridge, and onDestroy removes any pending
 * polls so they stop running.
 */
package com.quavonex.hongbao;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.quavonex.hongbao.ads.AdManager;
import com.quavonex.hongbao.bridge2.CocosLifecycleState;
import com.quavonex.hongbao.bridge2.JsBridge;
import com.quavonex.hongbao.bridge2.RiskControlManager;
import com.quavonex.hongbao.bridge2.VersionChecker;
import com.quavonex.hongbao.view.BannerHolder;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {
    /**
     * Static handle that AdManager and others read. It is set in onCreate and never cleared here,
     * so it points to the most recently created activity.
     */
    public static AppActivity instance;

    /**
     * Uses the main looper, so both checks run on the UI thread.
     */
    private final Handler readyHandler = new Handler(Looper.getMainLooper());
    /**
     * 握手时 SDK 未授权或未激活则 JS 收不到 clientreadyback：授权与激活完成时若握手已发生，再通知一次（启动时已就绪则不再检查）
     */
    private final Runnable readyCheck = new Runnable() {
        @Override
        public void run() {
            if (!AdManager.getInstance().isAuthorized() || !AdManager.getInstance().isDeviceActivated()) {
                // Re-posts itself every 200 ms, with no limit, until both conditions hold or
                // onDestroy removes it.
                readyHandler.postDelayed(this, 200);
                return;
            }
            CocosLifecycleState state = JsBridge.getInstance().getBridgeState();
            // If the handshake has not happened yet, the check ends without notifying and is not
            // posted again.
            if (state != null && state.isClientReady()) {
                JsBridge.getInstance().notifyClientReady();
            }
        }
    };

    /**
     * 风控检查读取用户配置：等配置拉取结束（成功或失败）后再开始
     */
    private final Runnable riskCheck = new Runnable() {
        @Override
        public void run() {
            if (!JsBridge.getInstance().isConfigFetched()) {
                readyHandler.postDelayed(this, 200);
                return;
            }
            RiskControlManager.getInstance().checkShuMengRisk(AppActivity.this);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // registerWx 使用 AppActivity.instance，必须先于 init 赋值
        instance = this;
        JsBridge.getInstance().init(this);
        BannerHolder.getInstance().attach(mFrameLayout);
        // The callback hands the fetched user config to AdManager, which can start the launch
        // splash ad.
        JsBridge.getInstance().fetchConfig(() -> AdManager.getInstance().onUserConfig(JsBridge.getInstance().getUserConfig()));
        VersionChecker.getInstance().checkForUpdate();
        // Both checks first run on a later main-loop turn, after onCreate has returned.
        readyHandler.post(riskCheck);
        readyHandler.post(readyCheck);
    }

    @Override
    protected void onDestroy() {
        // Removing both callbacks stops the self-re-posting loops, which would otherwise keep
        // polling after the activity is destroyed.
        readyHandler.removeCallbacks(readyCheck);
        readyHandler.removeCallbacks(riskCheck);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JsBridge.getInstance().onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        JsBridge.getInstance().onResume();
    }
}
