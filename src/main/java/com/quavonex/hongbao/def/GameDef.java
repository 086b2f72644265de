/*
 * Holds process-wide settings as mutable static fields that other classes read and write directly;
 * nothing here synchronises or validates them. VersionChecker reads forceConfigUrl and gameId from
 * here.
 */
package com.quavonex.hongbao.def;

import com.obraren.sceneadsdk.base.beans.wx.WxLoginResult;

public class GameDef {
    public static String ak;
    public static String sk;
    public static String bingomobiId;

    public static   String gdtAppId;
    public static   String ksAppId;
    public static   String csjAppId;
    //shumeiid
    public static  String  shumeiid;
    public static  String  buglyid;
    public static  int     loginDayCount;
    public static  int     marketingPlatform;
    /**
     * Starts empty rather than null, unlike most String fields here, which stay null until
     * assigned.
     */
    public static  String  marketingPlatformStr="";
    public static  int    drawCountSum;
    public static  String   isGoldExperience;
    public static  String   peopleId;//玩家id
    public static  String   hotUpdateUrl;//热更新元数据url
    public static  String   channelCode="";//渠道号
    //是否为自然用户--默认为自然用户
    public static boolean isNatureChannel = true;
    //当前是否为新用户
    public static boolean isNewPlayer;
    //当前用户是否为应用市场用户
    public static boolean isAppStoreUser;
    public static String packageName;
    public static boolean isGroupPackages = false;
    //abtest接口返回的地址
    public static String aBTestConfig = "";
    public static String gameServerUrl;
    //登陆成功后的用户信息
    public static WxLoginResult userInfo = null;
    public static String userCity = null;
    public static String    AutoWin;
    //远程版本更新地址
    public static String forceConfigUrl = "";
    //微信信息
    public static String  wxAppId;
    public static String  wxAppSecret;
    /**
     * Compared with the remote config's game id to decide which update rules VersionChecker
     * applies.
     */
    public static String gameId;
    public static String userTag;
}
