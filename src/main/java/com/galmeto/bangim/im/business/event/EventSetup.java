package com.galmeto.bangim.im.business.event;

import com.galmeto.bangim.app.im.ImManager;
import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.event.EventBus;
import com.galmeto.kkcommon.event.NetEvent;

/**
 * Ties the IM to the app's events: after each sign-in that succeeds (account 10001013, token or
 * password 40000021, verification code 40000022) the IM signs in as the signed-in user.
 */
public class EventSetup {
    private static String key;

    /** Registers once; later calls keep the first registration. */
    public static synchronized void register() {
        if (key != null) {
            return;
        }
        key = EventBus.getInstance().register(new EventBus.MessageListener() {
            @Override
            public void onMsg(NetEvent event) {
                int type = event.getType();
                if ((type == 10001013 || type == 40000021 || type == 40000022) && event.getRc() == 0) {
                    ImManager.getInstance().login(AppConfig.getInstance().getUserId());
                }
            }
        });
    }
}
