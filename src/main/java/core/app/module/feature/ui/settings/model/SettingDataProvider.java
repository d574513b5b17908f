/*
 * Builds a new list of ten menu entries on each call, in display order. The four options pages
 * share the Type_Detail type and differ only by the DetailSource they carry, while the other
 * entries carry none.
 */
package core.app.module.feature.ui.settings.model;

import java.util.ArrayList;
import java.util.List;

import app.tv.live.ui.main.content.detail.DetailSource;

/**
 * The entries of the menu, in the order it lists them.
 */
public class SettingDataProvider {

    public static List<SettingItem> getItems() {
        List<SettingItem> items = new ArrayList<>();
        items.add(new SettingItem(SettingItem.Type.Type_Personal, "个人中心", null));
        items.add(new SettingItem(SettingItem.Type.Type_Special, "专题", null));
        items.add(detail("信号源", DetailSource.Type.Type_Source));
        items.add(detail("解码方式", DetailSource.Type.Type_Decoder));
        items.add(detail("画面比例", DetailSource.Type.Type_Ratio));
        items.add(detail("常用设置", DetailSource.Type.Type_Common));
        items.add(new SettingItem(SettingItem.Type.Type_SelfBuild, "自建频道", null));
        items.add(new SettingItem(SettingItem.Type.Type_AboutUs, "关于我们", null));
        items.add(new SettingItem(SettingItem.Type.Type_Other, "检查更新", null));
        items.add(new SettingItem(SettingItem.Type.Type_AppReset, "重置应用", null));
        return items;
    }

    /**
     * Wraps an options page as Type_Detail with a new DetailSource of the given option type, so
     * getDetailSource is non-null only for these four entries.
     */
    private static SettingItem detail(String name, DetailSource.Type type) {
        return new SettingItem(SettingItem.Type.Type_Detail, name, new DetailSource(type));
    }
}
