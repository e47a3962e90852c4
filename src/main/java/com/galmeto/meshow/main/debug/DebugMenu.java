/*
 * Holds a lazily built list of debug commands, each a keyword paired with an action, and runs the
 * first one whose keyword matches a query ignoring case. The toggle items flip a GlobalSettings
 * flag, some also saving it to AppConfig, and toast the new value; the resolution items set the
 * push video resolution. The menu is built on the first getInstance call and shared after that.
 */
package com.galmeto.meshow.main.debug;

import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.cfg.GlobalSettings;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkpush.PushPreferences;
import com.galmeto.kkpush.control.PushConfigSource;

import java.util.ArrayList;
import java.util.List;

public class DebugMenu {

    /**
     * Scanned in insertion order by runItem, so the first matching keyword wins.
     */
    List<DebugItem> items = new ArrayList<DebugItem>();

    /**
     * Null until the first getInstance call builds it through createItems.
     */
    static DebugMenu instance;
    
    public static DebugMenu getInstance() {
        if (instance == null) {
            createItems();
        }
        return instance;
    }

    /**
     * Assigns instance before adding items; addItem returns the menu, which lets the additions
     * chain in one expression.
     */
    private static void createItems() {
        instance = new DebugMenu();
        instance.addItem(new DebugItem("kk-beta", new Runnable() {

            @Override
            public void run() {
                // Toggle, save, then toast, so the static flag and the stored config keep the same
                // value.
                GlobalSettings.offlineMode = !GlobalSettings.offlineMode;
                AppConfig.getInstance().setOfflineMode(GlobalSettings.offlineMode);
                CommonUtils.showToast(KKCommonApplication.getInstance(), "Beta Mode = " + GlobalSettings.offlineMode);
            }
        }))
        .addItem(new DebugItem("kk-sandbox", new Runnable() {

            @Override
            public void run() {
                GlobalSettings.testServer = !GlobalSettings.testServer;
                AppConfig.getInstance().setTestServer(GlobalSettings.testServer);
                CommonUtils.showToast(KKCommonApplication.getInstance(), "SandBox Mode = " + GlobalSettings.testServer);
            }
        }))
        .addItem(new DebugItem("kk-showlog", new Runnable() {

            @Override
            public void run() {
                // Only the in-memory flag changes here; nothing is written to AppConfig, while
                // kk-debug below toggles the same flag and does save it.
                GlobalSettings.chatRoomMode = !GlobalSettings.chatRoomMode;
                CommonUtils.showToast(KKCommonApplication.getInstance(), "Show log = " + GlobalSettings.chatRoomMode);

            }
        }))
        .addItem(new DebugItem("kk-360p", new Runnable() {

            @Override
            public void run() {
                // Sets the resolution outright from the push config value rather than toggling,
                // and nothing here stores it in AppConfig.
                PushPreferences.videoResolution = PushConfigSource.P360.getValue();
                CommonUtils.showToast(KKCommonApplication.getInstance(), "360p");
            }
        }))
        .addItem(new DebugItem("kk-480p", new Runnable() {

            @Override
            public void run() {
                PushPreferences.videoResolution = PushConfigSource.P480.getValue();
                CommonUtils.showToast(KKCommonApplication.getInstance(), "480p");
            }
        }))
        .addItem(new DebugItem("kk-540p", new Runnable() {

            @Override
            public void run() {
                PushPreferences.videoResolution = PushConfigSource.P540.getValue();
                CommonUtils.showToast(KKCommonApplication.getInstance(), "540p");
            }
        }))

        // kk-debug
        .addItem(new DebugItem("kk-debug", new Runnable() {

            @Override
            public void run() {
                GlobalSettings.chatRoomMode = !GlobalSettings.chatRoomMode;
                AppConfig.getInstance().setChatRoomMode(GlobalSettings.chatRoomMode);
                CommonUtils.showToast(KKCommonApplication.getInstance()
                        , "Debug Mode = " + GlobalSettings.chatRoomMode);
            }
            
        }))
        ;
    }

    private DebugMenu addItem(DebugItem item) {
        items.add(item);
        return this;
    }

    /**
     * Returns true only when a keyword matched and its action ran; for example "KK-BETA" runs the
     * kk-beta item, while a null query matches nothing, since equalsIgnoreCase(null) is false, and
     * returns false.
     */
    public boolean runItem(String query) {
        boolean founded = false;
        for (int i = 0; i < items.size(); i++) {
            DebugItem item = items.get(i);
            if (item.keyword.equalsIgnoreCase(query)) {
                item.action.run();
                founded = true;
                break;
            }
        }
        return founded;
    }

}
