/*
 * Schedule for one id, made of a list of YhContent entries with start and end times, plus an
 * appoint flag. Lookups walk the list in order and treat an entry as current when its start is at
 * or before the time and its end is after it. getRecentProgramContent finds the current entry by
 * the system clock. It feeds getPlayingProgramContent, and through getNextProgramContentPosition
 * it also feeds getWillPlayContents.
 */
package com.qy.lekan.home.d;

import java.util.ArrayList;
import java.util.List;

/**
 * 节目单
 */
public class Program {

    private String id;
    private List<YhContent> content;

    public boolean isAppoint() {
        return appoint;
    }

    public void setAppoint(boolean appoint) {
        this.appoint = appoint;
    }

    private boolean appoint;

    public String getContentByTime(long time) {
        // Returns an empty string when there is no schedule, but null when the schedule exists and
        // no entry covers the time; with start 1000 and end 2000, time 2000 matches nothing.
        if (content == null || content.isEmpty()) {
            return "";
        }
        String name = null;
        for (YhContent c : content) {
            if (time >= c.getStartTime() && time < c.getEndTime()) {
                name = c.getTitle();
                break;
            }
        }
        return name;
    }

    public YhContent getProgramContentByHashCode(int hashCode) {
        // Returns the first entry whose hashCode equals the argument, or null if none does.
        for (YhContent c : content) {
            if (c.hashCode() == hashCode) {
                return c;
            }
        }
        return null;
    }

    //获取与当前时间的紧邻的两个节目
    public YhContent[] getRecentProgramContent() {
        if (content != null) {
            long currentTime = System.currentTimeMillis();
            for (int i = 0; i < content.size(); i++) {
                long endTime = content.get(i).getEndTime();
                long startTime = content.get(i).getStartTime();
                // A negative start on any entry reached before the current one ends the search
                // with null.
                if (startTime < 0)
                    return null;
                if (currentTime >= startTime && currentTime < endTime) {
                    // Next means the following list element; the last entry comes back alone in a
                    // one-element array.
                    if (i + 1 >= content.size()) {
                        return new YhContent[]{content.get(i)};
                    }
                    return new YhContent[]{
                            content.get(i),
                            content.get(i + 1)
                    };
                }
            }
        }
        return null;
    }

    public YhContent getPlayingProgramContent() {
        YhContent[] contents = getRecentProgramContent();
        if (contents != null) {
            return contents[0];
        }
        return null;
    }

    //获取节目单即将要播放的节目
    public List<YhContent> getWillPlayContents() {
        int position = getNextProgramContentPosition();
        if (position < 0) {
            return null;
        }
        List<YhContent> willPlayList = new ArrayList<>();
        // Starts at the playing entry itself, so the list includes what is on now, and skips null
        // entries.
        for (int i = position; i < getContent().size(); i++) {
            if (content.get(i) != null) {
                willPlayList.add(content.get(i));
            }
        }
        return willPlayList;
    }

    private int getNextProgramContentPosition() {
        YhContent[] recentContents = getRecentProgramContent();
        if (recentContents == null || recentContents.length < 0) {
            return -1;
        }
        YhContent playingContent = recentContents[0];
        // indexOf returns the first element equal to the playing entry, or -1.
        return getContent().indexOf(playingContent);
    }

    public String getId() {
        return id;
    }

    public List<YhContent> getContent() {
        return content;
    }


    public void setId(String id) {
        this.id = id;
    }

    public void setContent(List<YhContent> content) {
        this.content = content;
    }


}
