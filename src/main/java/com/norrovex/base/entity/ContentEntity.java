/*
 * Holds one schedule entry with its title, display time, start and end values and program, plus
 * login and vip flags derived from ChannelAccessChecker. setProgram and reInitState both map the
 * checkAccess result onto these flags but with different rules, so whichever ran last decides the
 * flags.
 */
package com.norrovex.base.entity;

import android.text.TextUtils;

import androidx.annotation.Keep;

import api.live.ProgramOuterClass;

import com.norrovex.core.channel.ChannelUtils;
import com.norrovex.core.player.CurrentChannelState;
import com.norrovex.core.util.AppConfig;
import com.norrovex.core.util.ChannelAccessChecker;

@Keep
public class ContentEntity {

	public ContentEntity() {

	}

	public ContentEntity(String title, String playTime, long startTime,
						 long endTime) {
		super();
		this.title = title;
		this.playTime = playTime;
		this.startTime = startTime;
		this.endTime = endTime;
	}

	private String title;//标题
	private String playTime;//时间
	private ProgramOuterClass.Program program;
	private long startTime;//开始时间
	private long endTime;//结束时间

	private boolean login = false;
	private boolean vip = false;

	public long getEndTime() {
		return endTime;
	}

	public String getPlayTime() {
		return playTime;
	}

	public ProgramOuterClass.Program getProgram() {
		return program;
	}

	public long getStartTime() {
		return startTime;
	}

	public String getTitle() {
		return title;
	}

	public boolean isLogin() {
		return login;
	}

	public boolean isVip() {
		return vip;
	}

	/**
	 * Leaves the flags untouched when program is null, channelCode is empty or lxVip is true.
	 * Otherwise login is true for a result of -1 or 1, and vip is set to result == 1 only when VIP
	 * support is on. Example: a result of 1 gives login true and vip true.
	 */
	public void reInitState(String channelCode, boolean lxVip) {
		if (program == null || TextUtils.isEmpty(channelCode) || lxVip) {
			return;
		}
		if (AppConfig.getInstance().supportLogin) {
			int ret = ChannelAccessChecker.getInstance().checkAccess(program, channelCode);
			login = ret == -1
					|| ret == 1;
			if (AppConfig.getInstance().supportVip) {
				this.vip = ret == 1;
			}
		}
	}


	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setPlayTime(String playTime) {
		this.playTime = playTime;
	}

	/**
	 * The program is stored before the lxValid check, so it is kept even when the flags are not
	 * recomputed. Here login is true only for -1. vip is true for 1, and also for any negative
	 * result while the current channel is a member channel. A result of 1 gives login false and
	 * vip true.
	 */
	public void setProgram(ProgramOuterClass.Program program, String channelCode, boolean lxValid) {
		this.program = program;
		if (lxValid) {
			return;
		}
		if (AppConfig.getInstance().supportLogin) {
			int ret = ChannelAccessChecker.getInstance().checkAccess(program, channelCode);
			login = ret == -1;
			if (AppConfig.getInstance().supportVip) {
				vip = ret == 1
						|| (ChannelUtils.isMemberChannel(CurrentChannelState.current)
						&& ret < 0);
			}
		}
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String toString() {
		return "ContentEntity{" +
				"title='" + title + '\'' +
				", playTime='" + playTime + '\'' +
				", startTime=" + startTime +
				", endTime=" + endTime +
				'}';
	}
}
