package com.galmeto.meshow.room.UI.vert.mgr;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.galmeto.kkcommon.net.message.parser.SystemMessageParser;
import com.galmeto.kkcommon.util.CommonUtils;

/** The push room's system notices (the room server's 30000001), shown over the room of the fragment. */
public class SystemNoticeManager extends BaseRoomManager {
    private final Fragment fragment;

    public SystemNoticeManager(Fragment fragment) {
        this.fragment = fragment;
    }

    private void show(SystemMessageParser notice) {
        if (notice != null && fragment.getActivity() != null && !TextUtils.isEmpty(notice.getMessage())) {
            CommonUtils.showToast(fragment.getActivity(), notice.getMessage());
        }
    }

    public void a(SystemMessageParser notice) {
        show(notice);
    }

    public void b(SystemMessageParser notice) {
        show(notice);
    }

    public void c(SystemMessageParser notice) {
        show(notice);
    }
}
