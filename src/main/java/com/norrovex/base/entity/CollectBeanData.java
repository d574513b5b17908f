/*
 * Serializable list of saved program entries, each with channel and category ids, a quality label,
 * a title and the time it was added.
 */
package com.norrovex.base.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CollectBeanData implements Serializable {

    public static class BeanCollect implements Serializable {
        public String channelId = "";//节目所关注的台
        public String cateId = "";//节目所属分类
        public String num;//节目4k,1080p,720p
        public String name;//节目标题
        public long timeAdd = 0;//节目记录时间（秒）

        public BeanCollect() {
        }

        public BeanCollect(String channelId, String cateId, String num, String name) {
            this.channelId = channelId;
            this.cateId = cateId;
            this.num = num;
            this.name = name;
            // Stores whole seconds, so 5250 ms becomes 5; the no-arg constructor leaves timeAdd at
            // 0 and num and name null.
            this.timeAdd = System.currentTimeMillis() / 1000;
        }

        public String getName() {
            return name;
        }

        public String getChannelId() {
            return channelId;
        }
    }

    private List<BeanCollect> data = null;

    public void setData(List<BeanCollect> channel) {
        this.data = channel;
    }

    public List<BeanCollect> getData() {
        // Lazily creates and stores an empty list, so getData never returns null and items added
        // to it are kept, even after setData(null).
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }
}
