/*
 * Holds how an offline channel is handled: its type and strict codes, an optional jump channel and
 * delay, a self-built switch, picture links, display style codes and the time windows when it
 * applies. The integer fields are plain values, and the constants at the top name their codes.
 * Only canPlaySelfBuild, getRealStrict and toString add behaviour beyond get and set.
 */
package com.norrovex.base.entity;

import android.content.Context;

import java.util.List;

public class OfflineProgram {

	/**
	 * TYPE_STRICT and TYPE_CHANE share the values 1 and 2 with the strict codes, and the four
	 * TYPE_ values match the type codes 0 to 3 listed on the type field.
	 */
	public static final int TYPE_STRICT = 1;//强制
	public static final int TYPE_CHANE = 2; //切断
	public static final int TYPE_EXIT = 0;
	public static final int TYPE_REAL = 3; // 实时台
	public static final int SHOW_TYPE_LOGIN = 1;//登陆
	public static final int SHOW_TYPE_DEFAULT = 2;//默认
	public static final int FULL_SCREEN_STYLE_PIC = 1;//图片
	public static final int FULL_SCREEN_STYLE_APK = 2;//apk

	public static final int OFFLINE_TYPE_OPEN_REGION = 0;    //开放区域
	public static final int OFFLINE_TYPE_OPERATION_REGION = 1;    //运营区域
	public static final int OFFLINE_TYPE_RISK_REGION = 2;    //风险区域

	private String channelId;//offline channelid
	private String name;
	private int strict;//1,强制  2，切断
	private String jumpChannelCode;// 需跳转的频道code
	private int jumpChannelDelayTime;// 跳转频道的延迟时间
	private int isOpenSelfBuild;// 显示自建台开关
	private int type;// 0 退出 1：强锁 2：切换频道 3：实时台
	private String bgPicUrl;        //  图片链接
	private String operaterPicUrl;        //  图片上运营动画
	private String channelName;
	private int showType;
	private int fullScreenStyle;
	private List<OfflineTime> programActiveTime;//生效时间段

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

    /**
     * Only the exact value 1 enables it; 0, 2 or a negative value all return false.
     */
    public boolean canPlaySelfBuild(){
		return isOpenSelfBuild == 1;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setStrict(int strict) {
		this.strict = strict;
	}

	public int getStrict() {
		return strict;
	}

	public void setJumpChannelCode(String jumpChannelCode) {
		this.jumpChannelCode = jumpChannelCode;
	}

	public String getJumpChannelCode() {
		return jumpChannelCode;
	}

	/**
	 * Prints only channelId, name, strict, jumpChannelCode and jumpChannelDelayTime; type,
	 * pictures, styles and active times are left out.
	 */
	@Override
	public String toString() {
		return "OfflineProgram [channelId=" + channelId + ", name=" + name + ", strict=" + strict + ", jumpChannelCode="
				+ jumpChannelCode + ", jumpChannelDelayTime=" + jumpChannelDelayTime + "]";
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public String getBgPicUrl() {
		return bgPicUrl;
	}

	public void setBgPicUrl(String bgPicUrl) {
		this.bgPicUrl = bgPicUrl;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public int getJumpChannelDelayTime() {
		return jumpChannelDelayTime;
	}

	public void setJumpChannelDelayTime(int jumpChannelDelayTime) {
		this.jumpChannelDelayTime = jumpChannelDelayTime;
	}

	public int getIsOpenSelfBuild() {
		return isOpenSelfBuild;
	}

	public void setIsOpenSelfBuild(int isOpenSelfBuild) {
		this.isOpenSelfBuild = isOpenSelfBuild;
	}

	/**
	 * Returns the stored list as is, which is null until setProgramActiveTime is called.
	 */
	public List<OfflineTime> getProgramActiveTime() {
		return programActiveTime;
	}

	public void setProgramActiveTime(List<OfflineTime> programActiveTime) {
		this.programActiveTime = programActiveTime;
	}

	public String getOperaterPicUrl() {
		return operaterPicUrl;
	}

	public void setOperaterPicUrl(String operaterPicUrl) {
		this.operaterPicUrl = operaterPicUrl;
	}

	public void setShowType(int showType) {
		this.showType = showType;
	}

	public int getShowType() {
		return showType;
	}

	/**
	 * Ignores cxt and returns the same value as getStrict.
	 */
	public int getRealStrict(Context cxt) {
		return getStrict();
	}

	public int getFullScreenStyle() {
		return fullScreenStyle;
	}

	public void setFullScreenStyle(int fullScreenStyle) {
		this.fullScreenStyle = fullScreenStyle;
	}
}
