/*
 * Holds the home-page lists built from the config: banner items, popups, menus, side entries and
 * tabs. The add methods append to lists that start empty and ignore null, so repeated calls
 * accumulate and never replace. Tab and side lists are handed out as copies, while the menu list
 * is returned live. The lookups scan in insertion order and return the first match, or null when
 * nothing matches.
 */
package com.galmeto.kkcommon.cfg;

import com.galmeto.kkcommon.model.MenuInfo;
import com.galmeto.kkcommon.model.PopupInfo;
import com.galmeto.kkcommon.model.SideInfo;
import com.galmeto.kkcommon.model.TabInfo;
import com.galmeto.kkcommon.struct.BannerInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class ConfigData implements Serializable {
    private static final long serialVersionUID = 4793381179548731167L;

    private ArrayList<BannerInfo> itemList = new ArrayList<BannerInfo>();
    private ArrayList<PopupInfo> popupList = new ArrayList<PopupInfo>();
    private ArrayList<MenuInfo> menuList = new ArrayList<MenuInfo>();
    private ArrayList<SideInfo> sideList = new ArrayList<SideInfo>();
    private ArrayList<TabInfo> tabList = new ArrayList<TabInfo>();

    public ArrayList<MenuInfo> getMenuList() {
        return menuList;
    }

    public ArrayList<TabInfo> getTabList() {
        ArrayList<TabInfo> list = new ArrayList<TabInfo>();
        // Because the result is a copy, a caller that sorts or trims it leaves the stored tabs as
        // they were.
        list.addAll(tabList);
        return list;
    }

    public ArrayList<SideInfo> getSideList() {
        ArrayList<SideInfo> list = new ArrayList<SideInfo>();
        list.addAll(sideList);
        return list;
    }

    public void addItems(ArrayList<BannerInfo> items) {
        if (items != null) {
            itemList.addAll(items);
        }
    }

    public void addPopups(ArrayList<PopupInfo> popups) {
        if (popups != null) {
            popupList.addAll(popups);
        }
    }

    public void addMenus(ArrayList<MenuInfo> menus) {
        if (menus != null) {
            menuList.addAll(menus);
        }
    }

    public void addSides(ArrayList<SideInfo> sides) {
        if (sides != null) {
            sideList.addAll(sides);
        }
    }

    public void addTabs(ArrayList<TabInfo> tabs) {
        if (tabs != null) {
            tabList.addAll(tabs);
        }
    }

    /**
     * 找到第一个有效的条目
     * @return 如果没有找到则返回 null
     */
    public BannerInfo findActiveItem() {
        for (BannerInfo item : itemList) {
            // Items are tested in the order they were added, so among several active banners the
            // earliest one wins.
            if (item.isActive()) {
                return item;
            }
        }
        return null;
    }

    /**
     * 找到第一个无效的条目
     * @return 如果没有找到则返回 null
     */
    public BannerInfo findInactiveItem() {
        for (BannerInfo item : itemList) {
            if (!item.isActive()) {
                return item;
            }
        }
        return null;
    }

    public int getMaxTabIndex() {
        int maxIndex = 0;
        for (TabInfo tabInfo : tabList) {
            // maxIndex starts at 0, so with no tabs, or only negative indexes, the result is 0;
            // indexes 2, 5 and 3 give 5.
            maxIndex = tabInfo.index >= maxIndex ? tabInfo.index : maxIndex;
        }
        return maxIndex;
    }

    public TabInfo findTabByTypeFour() {
        for (TabInfo tabInfo : tabList) {
            // Only the first tab of type 4 is found; any later tab of the same type is never
            // returned.
            if (tabInfo.type == 4) {
                return tabInfo;
            }
        }
        return null;
    }

    public TabInfo findTabByTypeNine() {
        for (TabInfo tabInfo : tabList) {
            if (tabInfo.type == 9) {
                return tabInfo;
            }
        }
        return null;
    }
}
