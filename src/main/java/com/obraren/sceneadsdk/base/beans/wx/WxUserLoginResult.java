package com.obraren.sceneadsdk.base.beans.wx;

/**
 * 微信登录后账号登录的结果
 */
public class WxUserLoginResult {
}
