/*
 * Holds the app's category and channel lists in one process-wide instance and answers lookups over
 * them. setData stores the categories and the full channel list, then rebuilds the visible
 * category list by leaving out the category codes named in AppConfig's delete setting.
 * updateNativeData picks the channels whose region equals the current region code, stores them
 * sorted as the local channels, derives the regional display name and broadcasts a refresh intent.
 * getDataTypeList maps any category to its channel list, answering local, custom and favorite
 * categories from separate sources; index lookup and next/previous category navigation both go
 * through it. The list getters return null until the matching setter has run.
 */
package com.qy.kktv.home.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.qy.kktv.home.KkApplication;
import com.qy.lekan.home.d.AreaEntity;
import com.qy.lekan.home.d.DataChannel;
import com.qy.lekan.home.d.DataType;
import com.qy.kktv.home.AppConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.RegionManager;

public class ChannelDataManager {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares this one object.
     */
    private static ChannelDataManager instance = new ChannelDataManager();
    /**
     * Set by updateNativeName to the region's name followed by 频道; null until updateNativeData has
     * run.
     */
    private String nativeName;

    /**
     * Every category from the last setData call; showTypeList is derived from it.
     */
    private List<DataType> typeList;
    /**
     * Set only through setLocalType; getAreaChannelList filters this category's channel list.
     */
    private DataType localType;
    private List<DataChannel> userChannelList;
    /**
     * Channels of the current region, sorted by sort number; getDataTypeList returns this list for
     * the local-setting category.
     */
    private List<DataChannel> localChannels;
    /**
     * Result of refreshAreaChannel, so it may be null when the region code is empty or no channels
     * are loaded.
     */
    private List<DataChannel> areaChannels;
    /**
     * Full channel list that the lookups by number, EPG id and name search in list order.
     */
    private List<DataChannel> allChannels;

    /**
     * Either the typeList object itself or a filtered copy, depending on the delete setting at the
     * last refreshShowTypeList call.
     */
    private List<DataType> showTypeList;

    /**
     * Inserts newChannel into channels, which is kept ordered by channel number, and returns the
     * same list it was given. A channel with the same non-empty id replaces the old entry only if
     * its number is larger; otherwise the list is left unchanged.
     */
    private List<DataChannel> addNativeData(DataChannel newChannel, List<DataChannel> channels) {
        // Starting at the list size means a channel whose number exceeds every entry is appended
        // at the end.
        int currentPosition = channels.size();
        int currentOldPosition = -1;
        // 已有同 id 且频道号不小于新频道时不再插入
        boolean duplicateKept = false;
        for (int i = channels.size() - 1; i >= 0; i--) {
            DataChannel currentChannel = channels.get(i);
            if (currentChannel != null) {
                if (!TextUtils.isEmpty(newChannel.getId()) && newChannel.getId().equals(currentChannel.getId())) {
                    // 重复  但是新的更大
                    if (newChannel.getChannelNum() > currentChannel.getChannelNum()) {
                        // Remembers where the older entry with the same id sits so it can be
                        // removed before inserting.
                        currentOldPosition = i;
                    } else {
                        // 重复  新的更小
                        duplicateKept = true;
                        break;
                    }
                } else {
                    // The loop runs from the end and overwrites on each hit, so currentPosition
                    // ends at the lowest index of a different-id entry with a larger number. For
                    // numbers [1,3,5] and a new 4, index 2 is chosen, giving [1,3,4,5]. An equal
                    // number is not larger, so the new channel lands after entries with the same
                    // number.
                    if (newChannel.getChannelNum() < currentChannel.getChannelNum()) {
                        currentPosition = i;
                    }
                }
            }
        }
        // A kept duplicate turns the insert position into -1, which skips the add below.
        int insertPosition = duplicateKept ? -1 : currentPosition;
        if (currentOldPosition == insertPosition) {
            if (currentOldPosition >= 0 && currentOldPosition < channels.size()) {
                channels.set(insertPosition, newChannel);
            }
        }

        // Removing the old entry shifts every later entry one place to the left.
        if (currentOldPosition >= 0 && currentOldPosition < channels.size()) {
            channels.remove(currentOldPosition);
        }
        if (insertPosition >= 0) {
            // Compensates for that shift: for [x:2, B:5] and a new x:7, index 0 is removed, the
            // insert index 2 becomes 1, and the list ends as [B:5, x:7].
            if (currentOldPosition >= 0 && currentOldPosition < insertPosition) {
                insertPosition--;
            }
            // Clamps to the current size so List.add never receives an index past the end.
            insertPosition = insertPosition > channels.size() ? channels.size() : insertPosition;
            channels.add(insertPosition, newChannel);
        }
        return channels;
    }

    public static ChannelDataManager getInstance() {
        return instance;
    }

    public void init(Context app) {
    }

    /**
     * Empties the list in place, so every holder of the same list reference sees it empty.
     * Requires setUserChannelList to have been called with a non-null list.
     */
    public void cleanUserChannel() {
        userChannelList.clear();
    }

    /**
     * Builds the list of channels whose region equals regionCode, ordered by channel number through
     * addNativeData. Returns null for an empty code or when no channels are loaded.
     */
    private List<DataChannel> refreshAreaChannel(String regionCode) {
        if (TextUtils.isEmpty(regionCode)) {
            return null;
        }
        // Reads allChannels through the singleton, which is this same object.
        List<DataChannel> channels = getInstance().getAllChannels();
        if (channels == null || channels.isEmpty()) {
            return null;
        }
        List<DataChannel> regionChannels = new ArrayList<>();
        List<DataChannel> cctvchannel = new ArrayList<>();
        List<DataChannel> satellites = new ArrayList<>();
        for (DataChannel channel : channels) {
            if (channel != null) {
                if (regionCode.equals(channel.getRegion())) {
                    // The first match is added directly; every later match goes through
                    // addNativeData, which keeps the list ordered by channel number and resolves
                    // duplicate ids.
                    if (regionChannels.isEmpty()) {
                        regionChannels.add(channel);
                    } else {
                        regionChannels = addNativeData(channel, regionChannels);
                    }
                }
            }
        }
        if (!satellites.isEmpty()) {
            regionChannels.addAll(satellites);
        }
        if (!cctvchannel.isEmpty()) {
            regionChannels.addAll(cctvchannel);
        }
        return regionChannels;
    }

    /**
     * Sorts ascending by sort number. Collections.sort is stable, so channels with equal sort
     * numbers keep the channel-number order built by refreshAreaChannel.
     */
    private void sortLocalChannels() {
        if (localChannels != null) {
            Collections.sort(localChannels, new Comparator<DataChannel>() {
                @Override
                public int compare(DataChannel first, DataChannel second) {
                    return first.getSortNum() - second.getSortNum();
                }
            });
        }
    }

    /**
     * When the lookup yields null, getLocalName falls back to 本地频道.
     */
    private void updateNativeName(String provinceCode) {
        AreaEntity province = RegionManager.getInstance().getRegionByCode(provinceCode);
        nativeName = getLocalName(province);
    }

    /**
     * Keeps the local category's channels whose region equals area, in their existing order.
     * Returns null instead of an empty list when nothing matches, when there is no local category,
     * or when its list is missing.
     */
    public List<DataChannel> getAreaChannelList(String area) {
        if (TextUtils.isEmpty(area)) {
            return null;
        }
        DataType localCategory = getLocalType();
        if (localCategory == null) {
            return null;
        }
        List<DataChannel> channels = getInstance().getDataTypeList(localCategory);
        if (channels == null || channels.isEmpty()) {
            return null;
        }
        List<DataChannel> regionChannels = null;
        for (DataChannel channel : channels) {
            if (channel != null) {
                if (area.equals(channel.getRegion())) {
                    if (regionChannels == null) {
                        regionChannels = new ArrayList<>();
                    }
                    regionChannels.add(channel);
                }
            }
        }
        return regionChannels;
    }

    public List<DataChannel> getAllChannels() {
        return allChannels;
    }

    /**
     * 根据频道号获取频道信息
     */
    public DataChannel getChannelByNum(int channelNum) {
        if (allChannels != null && !allChannels.isEmpty()) {
            for (int i = 0; i < allChannels.size(); i++) {
                DataChannel channel = allChannels.get(i);
                if (channel != null && channel.getChannelNum() == channelNum) {
                    return channel;
                }
            }
        }
        return null;
    }

    /**
     * Code 1 matches value against the EPG id, code 2 against the channel name, and code 3 against
     * the channel number. Any other code, or no match, yields an empty string. With code 3, a
     * non-numeric value makes Integer.parseInt throw NumberFormatException.
     */
    public String getCidFromVoice(int code, String value) {
        DataChannel channel = null;
        if (code == 1) {//cid
            channel = getInstance().getDataChannelById(value);
        } else if (code == 2) {// title
            channel = getInstance().getDataChannelByName(value);
        } else if (code == 3) {// num
            channel = getInstance().getChannelByNum(Integer.parseInt(value));
        }
        return channel != null ? channel.getEpgId() : "";
    }

    /**
     * Compares id with getEpgId, not getId, using an exact, case-sensitive match; the first match
     * wins.
     */
    public DataChannel getDataChannelById(String id) {
        if (allChannels == null || TextUtils.isEmpty(id)) {
            return null;
        }
        for (DataChannel channel : allChannels) {
            if (id.equals(channel.getEpgId())) {
                return channel;
            }
        }
        return null;
    }

    /**
     * Exact, case-sensitive match on the channel name; the first match in list order wins.
     */
    public DataChannel getDataChannelByName(String name) {
        if (allChannels == null || TextUtils.isEmpty(name)) {
            return null;
        }
        for (DataChannel channel : allChannels) {
            if (name.equals(channel.getChannelName())) {
                return channel;
            }
        }
        return null;
    }

    /**
     * Case-insensitive match against getCateId that skips null entries.
     */
    public DataType getDataType(String id) {
        if (typeList == null || TextUtils.isEmpty(id)) {
            return null;
        }

        for (DataType typeData : typeList) {
            if (typeData != null && typeData.getCateId().equalsIgnoreCase(id)) {
                return typeData;
            }
        }
        return null;
    }

    /**
     * Returns the first category, in typeList order, whose channel list contains the channel. A
     * favorite category is searched in place only when from is 1 or the last category was 我的收藏.
     * Otherwise it is skipped during the loop and its collection is checked only after every other
     * category. For example, with from 0 and a different last category, a channel that is both
     * favorited and in a later category resolves to that later category.
     */
    public DataType getDataTypeByDataChannel(DataChannel dataChannel, int from) {
        if (dataChannel == null) {
            return null;
        }

        String lastCate = AppConfig.getInstance().getLastCateId();
        if (typeList == null || typeList.isEmpty()) {
            return null;
        }
        List<DataChannel> collectChannelList = null;
        DataType type = null;
        for (DataType typeData : typeList) {
            if (typeData == null) {
                continue;
            }

            if (CategoryUtil.isFavoriteCategory(typeData)) {
                collectChannelList = AppConfig.getInstance().getTempCollect();
                if (from == 1) {
                    type = typeData;
                } else if (TextUtils.isEmpty(lastCate) || !"我的收藏".equals(lastCate)) {
                    type = typeData;
                    continue;
                } else {
                    type = typeData;
                }
            }
            int index = getIndexDataChannel(typeData, dataChannel);
            if (index >= 0) {
                return typeData;
            }

        }
        if (collectChannelList != null && !collectChannelList.isEmpty()) {
            for (DataChannel channel : collectChannelList) {
                if (channel != null && dataChannel.equals(channel)) {
                    return type;
                }
            }
        }
        return null;
    }

    /**
     * The predicates are tested in this order, so a category matching more than one gets the first
     * branch. The local and custom branches hand back the stored lists themselves, so changes made
     * by a caller affect this manager.
     */
    public List<DataChannel> getDataTypeList(DataType typeData) {
        if (typeData == null) {
            return null;
        }
        if (CategoryUtil.isLocalSetting(typeData)) {
            return localChannels;
        } else if (CategoryUtil.isCustomCategory(typeData)) {
            return getInstance().getUserChannelList();
        } else if (CategoryUtil.isFavoriteCategory(typeData)) {
            return AppConfig.getInstance().getTempCollect();
        } else {
            return typeData.getChannels();
        }
    }

    /**
     * Uses List.indexOf, so the match depends on DataChannel.equals.
     */
    public int getIndexDataChannel(DataType type, DataChannel channel) {
        if (type == null || channel == null) {
            return -1;
        }

        List<DataChannel> channels = getInstance().getDataTypeList(type);
        // A category whose list is not set yet (null from getDataTypeList) holds no channel.
        Integer index = channels == null ? null : channels.indexOf(channel);
        if (index != null) {
            return index;
        }
        return -1;
    }

    /**
     * An area named X gives X频道; a null area gives 本地频道.
     */
    public String getLocalName(AreaEntity area) {
        String localName = "本地";
        if (area != null) {
            localName = area.getName();
        }
        return localName + "频道";
    }

    public DataType getLocalType() {
        return localType;
    }

    public String getNativeName() {
        return nativeName;
    }

    /**
     * Steps forward through showTypeList with wraparound. It skips null, favorite and empty
     * categories, and stops after returning to the start. For example, with four categories and
     * the current one at index 3, the search starts at 0. Returns null if type is not in the list
     * or no other category qualifies.
     */
    public DataType getNextType(DataType type) {
        if (type == null) {
            return null;
        }
        List<DataType> showTypeList = getShowTypeList();
        if (showTypeList == null || showTypeList.size() <= 0) {
            return null;
        }
        int currentIndex = showTypeList.indexOf(type);
        if (currentIndex < 0) {
            return null;
        }
        int index;
        if (currentIndex == showTypeList.size() - 1) {
            index = 0;
        } else {
            index = currentIndex + 1;
        }
        while (index != currentIndex) {
            List<DataChannel> channels = getInstance().getDataTypeList(showTypeList.get(index));
            if (showTypeList.get(index) != null && !CategoryUtil.isFavoriteCategory(showTypeList.get(index)) && channels != null && channels.size() > 0) {
                return showTypeList.get(index);
            }
            index++;
            if (index >= showTypeList.size()) {
                index = 0;
            }
        }
        return null;
    }

    /**
     * Mirror of getNextType that steps backward with wraparound, skipping null, favorite and empty
     * categories. Returns null if type is absent or nothing else qualifies.
     */
    public DataType getPreType(DataType type) {
        if (type == null) {
            return null;
        }
        List<DataType> showTypeList = getShowTypeList();
        if (showTypeList == null || showTypeList.size() <= 0) {
            return null;
        }
        int currentIndex = showTypeList.indexOf(type);
        if (currentIndex < 0) {
            return null;
        }
        // 获取前一个分类 已结到最后一个
        int index;
        if (currentIndex == 0) {
            index = showTypeList.size() - 1;
        } else {
            index = currentIndex - 1;
        }
        while (index != currentIndex) {
            List<DataChannel> channels = getInstance().getDataTypeList(showTypeList.get(index));
            if (showTypeList.get(index) != null && !CategoryUtil.isFavoriteCategory(showTypeList.get(index)) && channels != null && channels.size() > 0) {
                return showTypeList.get(index);
            }
            index--;
            if (index < 0) {
                index = showTypeList.size() - 1;
            }
        }
        return null;
    }

    public List<DataType> getShowTypeList() {
        return showTypeList;
    }

    /**
     * Matches on getCateCode, unlike getDataType, which uses getCateId. Requires a loaded typeList
     * and a non-null cateCode.
     */
    public DataType getTypeById(String cateCode) {
        for (DataType type : typeList) {
            if (cateCode.equals(type.getCateCode())) {
                return type;
            }
        }
        return null;
    }

    public List<DataType> getTypeList() {
        return typeList;
    }

    public List<DataChannel> getUserChannelList() {
        return userChannelList;
    }

    /**
     * The delete setting is a #-separated list of category codes. A category whose code appears is
     * flagged deleted and left out; every other category is flagged kept and added in typeList
     * order. For example, "a#b" with codes a, b and c shows only c. An empty setting reuses
     * typeList without calling setDelete, so flags set by an earlier call stay as they were.
     */
    public void refreshShowTypeList() {
        String deleteType = AppConfig.getInstance().getDeleteType();
        if (TextUtils.isEmpty(deleteType)) {
            showTypeList = typeList;
        } else {
            showTypeList = new ArrayList<>();
            String[] typeStr = deleteType.split("#");
            for (DataType type : typeList) {
                boolean isHave = true;
                for (int i = 0; i < typeStr.length; i++) {
                    if (type != null && !TextUtils.isEmpty(type.getCateCode()) && type.getCateCode().equals(typeStr[i])) {
                        isHave = false;
                    }
                }
                if (isHave) {
                    type.setDelete(false);
                    showTypeList.add(type);
                } else {
                    type.setDelete(true);
                }
            }
        }
    }

    /**
     * Stores the given lists as they are and rebuilds showTypeList right away. Local channels are
     * refreshed separately by updateNativeData.
     */
    public void setData(List<DataType> typeList, List<DataChannel> channelList) {
        this.typeList = typeList;
        allChannels = channelList;

        RegionManager.getInstance().getCode();
        refreshShowTypeList();
    }

    public void setLocalType(DataType localCategory) {
        this.localType = localCategory;
    }

    /**
     * Sorts the given list in place, so the caller's list is reordered too.
     */
    public void setNativeData(List<DataChannel> channels) {
        this.localChannels = channels;
        sortLocalChannels();
    }

    public void setUserChannelList(List<DataChannel> userChannelList) {
        this.userChannelList = userChannelList;
    }

    public boolean updateNativeData() {
        String regionCode = RegionManager.getInstance().getCode();
        areaChannels = refreshAreaChannel(regionCode);
        // A fresh list lets sortLocalChannels reorder the local channels without changing the
        // order of areaChannels.
        List<DataChannel> localChannels = new ArrayList<>();
        if (areaChannels != null && !areaChannels.isEmpty()) {
            for (DataChannel channel : areaChannels) {
                if (channel == null) {
                    continue;
                }
                localChannels.add(channel);
            }
        }
        // The data and the name are updated before the broadcast, so receivers that react to it
        // read the new state.
        setNativeData(localChannels);
        updateNativeName(regionCode);
        Intent intent = new Intent("com.kktv.base.refresh_simple");
        KkApplication.get().sendBroadcast(intent);
        return true;
    }
}
