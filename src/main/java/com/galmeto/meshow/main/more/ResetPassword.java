package com.galmeto.meshow.main.more;

import com.galmeto.kkcommon.activity.BaseActivity;

/**
 * The screen for changing the password of the signed-in user. VerifyCodeActivity tells by its
 * name that it retrieves the password for it. Only its name is used in this program, and nothing
 * opens it yet.
 */
public class ResetPassword extends BaseActivity {
}
