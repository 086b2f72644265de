/*
 * Started service that does no work of its own. START_STICKY asks the system to recreate it after
 * the process is killed. onBind returns null, so clients cannot bind to it.
 */
package com.quavonex.hongbao.keeplive;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 退到后台时启动，保持进程存活
 */
public class KeepLiveService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
