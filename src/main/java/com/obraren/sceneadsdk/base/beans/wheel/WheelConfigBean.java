package com.obraren.sceneadsdk.base.beans.wheel;

import java.io.Serializable;

/**
 * 转盘配置，随 Intent 交给转盘页面
 */
public class WheelConfigBean implements Serializable {
}
