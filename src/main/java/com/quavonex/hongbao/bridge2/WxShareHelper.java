/*
 * Builds a share image and sends it to a WeChat friend chat through the WeChat open SDK. shareToWx
 * stores the ShareInfoBean and starts a worker thread. On that thread generateQrAndDraw encodes
 * the QR url with the launcher icon as logo, and drawShareImage paints it and greeting text onto
 * the qrbg.png asset. The finished bitmap returns through a Handler message with what 1, whose
 * handler sends the request and recycles the bitmap. registerWx, called from JsBridge.init, must
 * run first so wxApi exists.
 */
package com.quavonex.hongbao.bridge2;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.quavonex.rrccy.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.quavonex.hongbao.AppActivity;
import com.quavonex.hongbao.def.GameDef;
import com.quavonex.hongbao.def.ShareInfoBean;
import com.quavonex.hongbao.utils.CommonUtils;
import com.quavonex.hongbao.utils.LogUtils2;
import com.obraren.sceneadsdk.base.beans.wx.WxLoginResult;

import java.io.IOException;
import java.io.InputStream;

public class WxShareHelper {

    private static WxShareHelper instance;

    private ShareInfoBean shareInfo;

    private IWXAPI wxApi;

    private WxShareHelper(){

    }


    public static WxShareHelper getInstance(){
        if(instance == null){
            instance = new WxShareHelper();
        }
        return instance;
    }


    /**
     * Coordinates are background-bitmap pixels. The QR's top-left corner goes at (498,1052), the
     * query text at x 215 with baseline 1083, and the three greeting lines at baselines 1148, 1178
     * and 1208, 30 apart.
     */
    private void drawShareImage(Bitmap qrBitmap, Handler handler) {
        Bitmap bgBitmap = loadQrBackground();

        // 创建画布
        Canvas canvas = new Canvas(bgBitmap);

        Paint paint = new Paint();
        paint.setAntiAlias(true); //消除据齿
        paint.setStrokeWidth(7);
        paint.setStyle(Paint.Style.STROKE);


        Paint qrBitmapPaint = new Paint();
        qrBitmapPaint.setDither(true); // 防止抖动
        qrBitmapPaint.setFilterBitmap(true); // 平滑处理
        canvas.drawBitmap(qrBitmap, 498, 1052, qrBitmapPaint);
        Paint nickPaint = new Paint(Paint.ANTI_ALIAS_FLAG|Paint.DEV_KERN_TEXT_FLAG);
        nickPaint.setTypeface(Typeface.DEFAULT);// 设置字体
        nickPaint.setFakeBoldText(true);
        nickPaint.setTextSize(35);
        nickPaint.setARGB(255, 91, 23, 23);
        canvas.drawText(shareInfo.getQuery(), 215, 1083, nickPaint);
        canvas.save();
        canvas.restore();


        Paint descPanit = new Paint(Paint.ANTI_ALIAS_FLAG|Paint.DEV_KERN_TEXT_FLAG);
        descPanit.setTypeface(Typeface.DEFAULT);// 设置字体
        descPanit.setFakeBoldText(true);
        descPanit.setTextSize(20);
        descPanit.setARGB(255, 138, 41, 31);
        // Uses the logged-in nickname when GameDef.userInfo is set, otherwise a guest label.
        if (GameDef.userInfo != null){
            canvas.drawText("hi~我是玩家"+
                    GameDef.userInfo.getUserInfo().getNickName(), 215, 1148, descPanit);
        }else {
            canvas.drawText("hi~我是玩家"+
                    "游客", 215, 1148, descPanit);
        }

        canvas.drawText("一起来体验"+
                AppActivity.instance.getString(R.string.app_name), 215, 1178, descPanit);
        canvas.drawText("感受益智时光吧", 215, 1208, descPanit);

        canvas.save();
        canvas.restore();

        // what 1 is the only code the share handler acts on.
        Message msg = new Message();
        msg.what = 1;
        msg.obj = bgBitmap;
        handler.sendMessage(msg);

    }

    /**
     * Decoded bitmaps are immutable, so a mutable RGB_565 copy is made for Canvas; that copy drops
     * alpha. Returns null if the asset cannot be opened.
     */
    private Bitmap loadQrBackground() {
        Bitmap bitmap = null;
        InputStream is = null;
        try {
            is = AppActivity.instance.getAssets().open("qrbg.png");
            bitmap = BitmapFactory.decodeStream(is).copy(Bitmap.Config.RGB_565, true);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    private void generateQrAndDraw(Handler shareHandler) {
          Bitmap logoBitmap = BitmapFactory.decodeResource(AppActivity.instance.getResources(), com.quavonex.rrccy.R.mipmap.ic_launcher);
          // Encodes the QR url as a 156x156 pixel code with the launcher icon in the middle.
          Bitmap bitmap = CodeUtils.createImage(shareInfo.getQrcodeUrl(), 156, 156, logoBitmap);
            drawShareImage(bitmap, shareHandler);
    }

    /**
     * Joins the text of every clip item with no separator and skips items with empty text. Returns
     * "" when the clipboard is empty.
     */
    public String getClipboardText(){
        ClipboardManager cm = (ClipboardManager) AppActivity.instance.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData data = cm.getPrimaryClip();

        String content = "";
        if (data != null && data.getItemCount() > 0) {
            for (int i = 0; i < data.getItemCount(); i++) {
                if(!TextUtils.isEmpty(data.getItemAt(i).getText())){
                    content += data.getItemAt(i).getText();
                }
            }
        }
        return content;
    }

    public void registerWx(){

        // Creates the API and registers GameDef.wxAppId. The receiver registers it again whenever
        // the refresh broadcast arrives, and it is exported so that broadcast can come from
        // another app.
        wxApi = WXAPIFactory.createWXAPI(AppActivity.instance, GameDef.wxAppId, true);
        //将应用的appId注册到微信
        wxApi.registerApp(GameDef.wxAppId);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                //收到微信刷新广播时重新注册
                wxApi.registerApp(GameDef.wxAppId);
            }
        };
        ContextCompat.registerReceiver(AppActivity.instance, receiver, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"), ContextCompat.RECEIVER_EXPORTED);
    }

    public void shareToWx(ShareInfoBean shareInfoBean){
        if ( wxApi == null){
            LogUtils2.error("请先初始化分享组件");
            return;
        }
        // Assigned before the null check, so a null argument also clears any earlier share info.
        this.shareInfo = shareInfoBean;
        LogUtils2.debug("shareWX:"+shareInfo);
        if (shareInfo == null){
            LogUtils2.error("分享信息为空");
            return;
        }

        // The no-argument Handler binds to the calling thread's Looper, so shareToWx must be
        // called on a thread that has one, such as the main thread.
        final Handler shareHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1){
                    Bitmap shareBmp = (Bitmap) msg.obj;

                    //初始化WXImageObject和WXMediaMessage对象
                    WXImageObject imgObj = new WXImageObject(shareBmp);
                    WXMediaMessage mediaMessage = new WXMediaMessage();
                    mediaMessage.mediaObject = imgObj;
                    //构造一个Req
                    final SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = "TYPE_IMAGE";
                    req.message = mediaMessage;
                    // Falls back to the padded device id as userOpenId when no login result
                    // exists.
                    req.scene = SendMessageToWX.Req.WXSceneSession;  //发送给朋友
                    WxLoginResult loginResult = GameDef.userInfo;
                    if (loginResult != null) {
                        req.userOpenId = loginResult.getOpenId();
                    } else {
                        req.userOpenId = CommonUtils.getPaddedDeviceId();
                    }

                    // 调用api接口，发送数据到微信
                    wxApi.sendReq(req);
                    // The bitmap is recycled right after sendReq, so it is not reused afterwards.
                    shareBmp.recycle();
                }
            }
        };

        // QR generation and drawing run off the calling thread; the result comes back only through
        // shareHandler.
        Thread runThread = new Thread(() -> generateQrAndDraw(shareHandler));
        runThread.start();
    }


}
