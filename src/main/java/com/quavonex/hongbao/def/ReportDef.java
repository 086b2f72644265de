/*
 * Event name strings used as report keys. The fields are static but not final, so any code can
 * reassign them at runtime.
 */
package com.quavonex.hongbao.def;

public class ReportDef {
    public  static  String REPORT_IMGVERI_RESULT ="captcha"; //图形验证码
    public  static  String REPORT_SHUMENG ="shumeng"; // 数盟
    public  static  String REPORT_WX_LOGIN ="wechat_login"; //微信登录
    public  static  String FIRST_LOAD_ECPM ="first_load_ecpm";
    public  static  String FIRST_PLAY_INFO ="first_play_info";  //是否第一次游戏
    public  static  String SDK_IINT= "SdkInit";
    public  static  String START_WX_LOGIN= "StartWxLogin";
    public  static  String REAL_IP= "RealIp";
    public static  String NEWPLAYER_SPLASH = "newPlayerSplash";
}
