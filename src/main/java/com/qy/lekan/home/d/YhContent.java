/*
 * Describes one schedule entry: titles in two languages, a display time string, a channel id,
 * start and end times, a numeric id and a subscription flag. It is Parcelable, so writeToParcel
 * and the Parcel constructor must keep the same field order. It also works out from the current
 * clock whether the entry is on air. equalsProgramContent compares content by play time and title
 * only, while hashCode mixes in more fields, including a formatted start time.
 */
package com.qy.lekan.home.d;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.qy.kktv.home.utils.DateUtils;
import com.qy.lekan.home.utils.TimeUtils;

import java.util.Locale;

public class YhContent implements Parcelable {

    /**
     * Lets the platform rebuild instances from a Parcel through the Parcel constructor.
     */
    public static final Creator<YhContent> CREATOR = new Creator<YhContent>() {

        @Override
        public YhContent[] newArray(int size) {
            return new YhContent[size];
        }

        @Override
        public YhContent createFromParcel(Parcel in) {
            return new YhContent(in);
        }
    };

    private int vid;

    /** 节目单标题 **/
    private String title;

    /** 节目单英文标题 **/
    private String enTitle;

    /** 节目单时间 **/
    private String playTime;

    /** 节目单所属频道 **/
    private String channelId;

    /** 开始时间 **/
    private long startTime;

    /** 结束时间 **/
    private long endTime;

    /** 是否订阅 **/
    private boolean appointment;

    public YhContent() {
    }

    /**
     * Matches on playTime and title only, and returns false when either is empty on this side, so
     * two entries that both have empty titles never match. A null argument throws once both own
     * fields are non-empty.
     */
    public boolean equalsProgramContent(YhContent programContent) {
        return !TextUtils.isEmpty(this.playTime) && !TextUtils.isEmpty(this.title) && this.playTime.equals(programContent.getPlayTime()) && this.title.equals(programContent.getTitle());
    }

    @Override
    public int hashCode() {
        // Each field is joined with an empty string, so a null becomes the text "null" instead of
        // throwing. startTime passes through TimeUtils and DateUtils before hashing, so its part
        // depends on those helpers.
        return (title + "").hashCode() + (playTime + "").hashCode() + (channelId + "").hashCode() + (vid + "").hashCode() + DateUtils.getDateTimeString(TimeUtils.getMillSeconds(startTime)).hashCode();
    }

    public boolean isAppointment() {
        return appointment;
    }

    /**
     * 获取频道ID
     */
    public String getChannelId() {
        // Returns an empty string instead of null, so callers can compare without a null check.
        return (channelId == null ? "" : channelId);
    }

    public String getEnTitle() {
        return enTitle;
    }

    /**
     * 获取节目结束时间
     */
    public long getEndTime() {
        return endTime;
    }

    /**
     * 获取节目时间
     */
    public String getPlayTime() {
        return playTime;
    }

    /**
     * 获取节目开始时间
     */
    public long getStartTime() {
        return startTime;
    }

    /**
     * 获取节目标题
     */
    public String getTitle() {
        return title;
    }

    public String getTitle(Context context) {
        // With no context there is no locale to check, so an empty string is returned.
        if (context == null) {
            return "";
        }
        // Only an English locale prefers enTitle, falling back to title when enTitle is null or
        // empty; every other language gets title.
        if (Locale.ENGLISH.getLanguage().equals(context.getResources().getConfiguration().locale.getLanguage())) {
            return TextUtils.isEmpty(enTitle) ? title : enTitle;
        }
        return title;
    }

    public int getVid() {
        return vid;
    }

    /**
     * 计算当前的节目是否正在播放
     */
    public boolean isPlaying() {

        // Compared directly with startTime and endTime, so those must also be epoch milliseconds.
        // With start 1000 and end 2000, now=1000 gives true and now=2000 gives false.
        long currentTime = System.currentTimeMillis();

        /** 如果当前时间大于开始时间并且小于结束时间 **/
        if (currentTime >= startTime && currentTime < endTime) {
            return true;
        }
        return false;
    }

    public void setAppointment(boolean appointment) {
        this.appointment = appointment;
    }

    /**
     * 设置频道ID
     */
    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    /**
     * 设置节目结束时间
     */
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setEnTitle(String enTitle) {
        this.enTitle = enTitle;
    }

    /**
     * 设置节目时间
     */
    public void setPlayTime(String playTime) {
        this.playTime = playTime;
    }

    /**
     * 设置节目开始时间
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * 设置节目标题
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setVid(int vid) {
        this.vid = vid;
    }

    @Override
    public String toString() {
        // Leaves out appointment, so two entries that differ only in that flag print the same.
        return "ProgramContent[" + "title=" + title + ", enTitle=" + enTitle + ", playTime=" + playTime + ", channelId=" + channelId + ", startTime=" + startTime + ", endTime=" + endTime + ", vid=" + vid + "]";
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor exactly; any new field goes at the
        // same position in both.
        dest.writeString(title);
        dest.writeString(enTitle);
        dest.writeString(playTime);
        dest.writeString(channelId);
        // Writes 1 when not subscribed and 0 when subscribed; the constructor reverses this with
        // == 0, so appointment true writes 0 and reads back true.
        dest.writeInt(!appointment ? 1 : 0);
        dest.writeInt(vid);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
    }

    /**
     * Reads the fields in the same order writeToParcel wrote them.
     */
    public YhContent(Parcel in) {
        this.title = in.readString();
        this.enTitle = in.readString();
        this.playTime = in.readString();
        this.channelId = in.readString();
        this.appointment = in.readInt() == 0;
        this.vid = in.readInt();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
    }
}
