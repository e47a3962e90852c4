package com.galmeto.meshow.main.more;

import com.galmeto.kkcommon.activity.BaseActivity;

/**
 * The screen for binding other accounts and the phone to this one. VerifyCodeActivity tells by
 * its name (with "IDENTIFY_PHONE") that it verifies the bound phone for it. Only its name is used
 * in this program, and nothing opens it yet.
 */
public class BindActivity extends BaseActivity {
}
