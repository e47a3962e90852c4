/*
 * Mirrors the activity's lifecycle callbacks one for one. An implementer gets them only as far as
 * its host forwards them.
 */
package com.galmeto.kkcommon.activity;

import android.content.Intent;
import android.os.Bundle;

/**
 * A part of a screen that follows the screen's life: the activity calls each method from its own.
 */
public interface ActivityLifecycle {
	void onCreate(Bundle data);

	void onStart();

	void onResume();

	void onPause();

	void onStop();

	void onDestroy();

	void onNewIntent(Intent data);

	void onActivityResult(int requestCode, int resultCode, Intent data);
}
