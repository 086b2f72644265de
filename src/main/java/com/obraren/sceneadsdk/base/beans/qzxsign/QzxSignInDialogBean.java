package com.obraren.sceneadsdk.base.beans.qzxsign;

import java.io.Serializable;

/**
 * Qzx 签到弹窗的配置
 */
public class QzxSignInDialogBean implements Serializable {
}
