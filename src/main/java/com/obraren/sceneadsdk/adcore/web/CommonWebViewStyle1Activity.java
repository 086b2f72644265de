package com.obraren.sceneadsdk.adcore.web;

/**
 * 样式 1 的通用网页（WebRoute 的 type == 1），页面同 CommonWebViewActivity
 */
public class CommonWebViewStyle1Activity extends CommonWebViewActivity {
}
