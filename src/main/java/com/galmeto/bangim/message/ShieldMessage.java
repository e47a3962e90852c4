/*
 * Local system entry announcing that a user was shielded or unshielded, named through ImUserCache.
 * The constructor turns the boolean into the state code the summary checks, and getSummary formats
 * the matching resource string with the name.
 */
package com.galmeto.bangim.message;

import android.text.TextUtils;

import com.galmeto.bangim.BangImInitializer;
import com.galmeto.bangim.R;
import com.galmeto.bangim.app.common.ImUser;
import com.galmeto.bangim.app.common.ImUserCache;
import com.tencent.TIMMessage;

public class ShieldMessage extends BaseMessage implements ImUserCache.Callback {
    public ImUser view;
    public int shieldState;

    public ShieldMessage(String identifier, boolean shielding) {
        view = ImUserCache.getInstance().get(identifier, this);
        system = true;
        shieldState = shielding ? 0 : 1;
        message = new TIMMessage();
    }

    /*屏蔽0    取消屏蔽1*/
    @Override
    public CharSequence getSummary() {
        // Uses the cached name when it is present, otherwise the sender of the locally created
        // TIMMessage; the identifier passed to the constructor is not stored.
        String name = TextUtils.isEmpty(view.getName()) ? message.getSender() : view.getName();
        if (shieldState == 0) {
            return String.format(BangImInitializer.getAppContext().getString(R.string.kk_im_shield_account), name);
        } else {
            return String.format(BangImInitializer.getAppContext().getString(R.string.kk_im_un_shield_account), name);

        }
    }

    @Override
    public void onLoaded(ImUser view) {
        this.view = view;
    }
}
