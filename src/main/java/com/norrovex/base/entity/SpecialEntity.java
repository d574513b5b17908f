/*
 * Serializable holder for one topic section: its type, name, schedule and recommendation lists, a
 * topic match and an image index, with canFocus deciding whether the section can take focus.
 */
package com.norrovex.base.entity;

import android.text.TextUtils;

import api.live.Special;

import java.io.Serializable;
import java.util.List;

public class SpecialEntity implements Serializable{
    public static class SubjectMatch implements Serializable{
        public Special.SubjectHighlightsRel highlight; // 直播信息
        public Special.SubjectMatchRel match; // 比赛信息

    }

    public String type;
    public String name; // 专题名
    public List<Special.Schedule> schedules; // 直播列表
    public List<SubjectMatch> recommonds; // 推荐列表
    public SubjectMatch match; // 专题信息
    public int imgIndex = 0; // 图片索引

    /**
     * Returns false for a null or empty type, for type_img, and for type_recommend with no
     * recommonds. Any other type is focusable, and schedules is not checked.
     */
    public boolean canFocus() {
        if (TextUtils.isEmpty(type) || TextUtils.equals(type, "type_img")) {
            return false;
        }

        if (TextUtils.equals(type, "type_recommend")) {
            if (recommonds == null || recommonds.isEmpty()) {
                return false;
            }

        }
        return true;
    }
}
