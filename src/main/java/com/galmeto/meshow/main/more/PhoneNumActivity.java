package com.galmeto.meshow.main.more;

import com.galmeto.kkcommon.activity.BaseActivity;

/**
 * The screen for the bound phone number, from which it is changed. VerifyPhoneActivity and
 * VerifyCodeActivity tell by its name that they change the phone for it. Only its name is used in
 * this program, and nothing opens it yet.
 */
public class PhoneNumActivity extends BaseActivity {
}
