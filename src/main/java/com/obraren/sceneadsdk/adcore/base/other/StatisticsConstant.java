/*
 * Holds statistics name constants, mostly grouped per screen as page, module and activity triples,
 * plus single activity names. Every value is produced by StringDecoder when the class is first
 * loaded.
 */
package com.obraren.sceneadsdk.adcore.base.other;

import common.helper.strings.StringDecoder;

public class StatisticsConstant {

	static {
		StringDecoder.decode("");
	}
    
	//手机解锁界面
	public static final String LockerScreen_Page = StringDecoder.decode("");	
	public static final String LockerScreen_Module = StringDecoder.decode("");
	public static final String LockerScreen_Activity = StringDecoder.decode("");
	
	//手机解锁全屏原生
	public static final String LockerScreen_FullAd_Page = StringDecoder.decode("");	
	public static final String LockerScreen_FullAd_Module = StringDecoder.decode("");
	public static final String LockerScreen_FullAd_Activity = StringDecoder.decode("");

	//表盘外的广告插屏
	public static final String OutsideAdTablePlaqueActivity_Page = StringDecoder.decode("");
	public static final String OutsideAdTablePlaqueActivity_Module = StringDecoder.decode("");
	public static final String OutsideAdTablePlaqueActivity_Activity = StringDecoder.decode("");

	/**
	 * Only an activity name is defined for this screen, with no page or module pair.
	 */
	public static final String BqGameRewardDialog_Activity = StringDecoder.decode("");

	//通用功能引导页面
	public static final String COMMON_FUNCTIONS_GUIDE_ACTIVITY = StringDecoder.decode("");
}
