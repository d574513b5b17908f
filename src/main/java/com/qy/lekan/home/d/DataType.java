/*
 * Model for one channel category: an int id, type, category id, name and code, a delete flag and
 * its channel list. getChannels filters hidden channels through ChannelConfig and stores the
 * filtered list back. copyChannels builds on getChannels to mark favourites against a collect list
 * and to tag each channel with its parent category id. getCateName likewise rewrites cateName in
 * place through ChannelConfig. Only id, type and cateName travel through a Parcel.
 */
package com.qy.lekan.home.d;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.norrovex.base.entity.CollectBeanData;
import com.qy.kktv.home.AppConfig;

import java.util.ArrayList;
import java.util.List;

import unnamed.ChannelConfig;

public class DataType implements Parcelable {

    /**
     * Reserved category ids come in int and String pairs, such as 12220 and "12220"; change both
     * together, since they are separate literals with nothing tying them.
     */
    public static final int LOCAL_NATIVE_CATE = 12220;
    public static final String LOCAL_NATIVE_STR = "12220";

    public static final int ID_COLLECT = 88888;
        public static final String ID_COLLECT_NAME = "收藏";
    public static final String ID_COLLECT_STR = "88888";

    public static final int ID_PAY = 18888;
        public static final String ID_PAY_NAME = "会员中心";
    public static final String ID_PAY_STR = "18888";

    public static final int ID_SHARECODE = 999999;
        public static final String ID_SHARECODE_STR = "999999";

    /**
     * ID_SELFBUILD pairs with ID_SELFBUILD_STR, while ID_EXISPODE has no String form among these
     * constants.
     */
    public static final int ID_SELFBUILD = 69991;
    public static final int ID_EXISPODE = 676868;
    public static final String ID_SELFBUILD_STR = "69991";

    public static final String FAVORITE_CATEGORY_IDENTIFIER = "fav";

    private int id;
    private String type;
    private String cateId;
    private String cateName;
    private String cateCode;
    private boolean delete;
    /**
     * Holds the raw list until getChannels first runs, and the filtered list after that.
     */
    private List<DataChannel> channels;

    @Override
    public int hashCode() {
        // Each part is turned into a String first, so a null type or cateName hashes as "null"
        // instead of throwing; the three String hashes are summed, e.g. id 5 contributes
        // "5".hashCode() = 53.
        String idStr = "" + id;
        String typeStr = "" + type;
        String nameStr = "" + cateName;
        return idStr.hashCode() + typeStr.hashCode() + nameStr.hashCode();
    }

    public boolean isDelete() {
        return this.delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public static int getIdCollect() {
        return ID_COLLECT;
    }

    public String getCateCode() {
        return cateCode;
    }

    public String getCateId() {
        return cateId;
    }

    public String getCateName() {
        // Names containing 自建 skip the ChannelConfig rename and are returned as stored.
        if (cateName.contains("自建")) {
            return cateName;
        }

        if (ChannelConfig.getInstance() != null) {
            // The renamed value overwrites cateName, so each later call renames an already renamed
            // name, and getName returns it from then on.
            cateName = ChannelConfig.getInstance().changeTypeName(cateName);
        }
        return cateName;
    }

    /**
     * Ignores the context and returns cateName as stored, without the rename that getCateName
     * applies unless getCateName has already written it back.
     */
    public String getName(Context context) {

        return cateName;
    }

    /**
     * Returns null when the category has no visible channels; otherwise a new list holding the
     * same DataChannel objects, which are changed in place rather than cloned.
     */
    public static List<DataChannel> copyChannels(DataType dataType, List<CollectBeanData.BeanCollect> collects) {
        // getChannels also drops hidden channels from dataType's own list as a side effect.
        List<DataChannel> srcItems = dataType.getChannels();
        if (srcItems != null && srcItems.size() > 0) {
            List<DataChannel> copyItems = new ArrayList<>();
            for (int i = 0; i < srcItems.size(); i++) {
                DataChannel item = srcItems.get(i);
                if (item != null) {
                    try {
                        // A channel becomes a favourite only when an entry matches both its
                        // channel name and its EPG id; each matching entry also calls
                        // AppConfig.addTempCollect once.
                        if (collects != null && collects.size() != 0) {
                            for (CollectBeanData.BeanCollect collect : collects) {
                                // An entry with a null name or channel id matches nothing.
                                if (collect.getName() != null && collect.getName().equals(item.getChannelName())
                                        && collect.getChannelId() != null && collect.getChannelId().equals(item.getEpgId())) {
                                    item.setFav(true);
                                    AppConfig.getInstance().addTempCollect(item);
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                    // Runs even when matching threw, so every non-null channel is kept and gets
                    // the parent category id.
                    item.setCateIdParent(dataType.getCateId());
                    copyItems.add(item);
                }
            }
            return copyItems;
        }
        return null;
    }

    public List<DataChannel> getChannels() {
        try {
            List<DataChannel> list = new ArrayList<>();
            // A null channels list makes the loop throw; the catch swallows it and null is
            // returned.
            for (DataChannel c : channels) {
                // Null entries are kept, and nothing is hidden while ChannelConfig has no
                // instance.
                if (c != null && ChannelConfig.getInstance() != null && ChannelConfig.getInstance()
                        .isHideChannel(c.getChannelName())) {
                    //隐藏频道
                } else {
                    list.add(c);
                }
            }
            // Replaces the field, so filtering is permanent for this object and repeat calls
            // filter an already filtered list.
            channels = list;
        } catch (Throwable e) {
        }

        return channels;
    }

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public void setCateCode(String cateCode) {
        this.cateCode = cateCode;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public void setChannels(List<DataChannel> channels) {
        this.channels = channels;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "Category [type=" + type + ", chineseName=" + cateName + "]";
    }

    public static final Parcelable.Creator<DataType> CREATOR = new Parcelable.Creator<DataType>() {
        @Override
        public DataType createFromParcel(Parcel in) {
            return new DataType(in);
        }

        @Override
        public DataType[] newArray(int size) {
            return new DataType[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order id, type, cateName must match the read order in DataType(Parcel); cateId,
        // cateCode, delete and channels are not written.
        dest.writeInt(id);
        dest.writeString(type);
        dest.writeString(cateName);
    }

    public DataType() {
        super();
    }

    public DataType(Parcel parcel) {
        super();
        // After unparcelling, cateId, cateCode and channels are null and delete is false.
        this.id = parcel.readInt();
        this.type = parcel.readString();
        this.cateName = parcel.readString();
    }
}
