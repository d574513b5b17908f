/*
 * Stream entry holding a playable URL, a quality tag, a source id, a back flag, a title, limit and
 * local flags and a custom type. It has two persistence routes: Java serialization, which keeps
 * every field, and the Parcel form, which carries only four fields and is rebuilt through CREATOR
 * and the Parcel constructor.
 */
package com.qy.lekan.home.d;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class KkVideoStream implements Parcelable, Serializable {
    // 可访问的url
    private String url;
    // 清晰度标识
    private String hd;
    //源标识
    private String id;
    private boolean isBack;
    private String title;
    private boolean isLimited = false;
    private boolean isLocalStream = false;
    /**
     * Plain int with no range check; setCustomStreamType stores whatever it is given.
     */
    private int customStreamType;

    /**
     * The no-argument constructor leaves strings null, flags false and the type 0; it is needed
     * alongside the Parcel constructor.
     */
    public KkVideoStream() {

    }

    public int getCustomStreamType() {
        return customStreamType;
    }

    public String getHd() {
        return hd;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public boolean isBack() {
        return isBack;
    }

    public boolean isLimited() {
        return isLimited;
    }

    public boolean isLocalStream() {
        return isLocalStream;
    }

    public void setBack(boolean isBack) {
        this.isBack = isBack;
    }

    public void setCustomStreamType(int customType) {
        this.customStreamType = customType;
    }

    public void setHd(String hd) {
        this.hd = hd;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLimited(boolean isLimited) {
        this.isLimited = isLimited;
    }

    public void setLocalStream(boolean isLocalStream) {
        this.isLocalStream = isLocalStream;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order url, hd, id, isBack must match the reads in KkVideoStream(Parcel);
        // reordering either side shifts every later value.
        dest.writeString(url);
        dest.writeString(hd);
        dest.writeString(id);
        // Written as an int as Parcel.writeBoolean does, which exists only from API 29.
        dest.writeInt(isBack ? 1 : 0);
    }

    /**
     * Only url, hd, id and isBack are restored; title, isLimited, isLocalStream and
     * customStreamType stay default.
     */
    public KkVideoStream(Parcel in) {
        super();
        this.url = in.readString();
        this.hd = in.readString();
        this.id = in.readString();
        // Any non-zero int reads as true, the counterpart of the 1 or 0 written.
        this.isBack = in.readInt() != 0;
    }

    /**
     * Lets Android rebuild instances and arrays from a Parcel; the field must stay public static
     * and be named CREATOR.
     */
    public static final Creator<KkVideoStream> CREATOR = new Creator<KkVideoStream>() {
        @Override
        public KkVideoStream createFromParcel(Parcel source) {
            return new KkVideoStream(source);
        }

        @Override
        public KkVideoStream[] newArray(int size) {
            return new KkVideoStream[size];
        }
    };

}
