/*
 * Shows a waiting screen while a third-party account is turned into a new server account. The
 * OpenPlatformLogin arrives in the "loginer" extra, and the activity listens on the system event
 * bus before asking it to fetch the user's profile. onMsg then moves the flow forward. A type 301
 * event either starts register or offers a retry. A type 10001006 event either offers a retry or
 * opens RegisterSuccess with the caller's extras passed on. A type 2109 event merges WeChat
 * profile data and registers. onDestroy removes the listener and releases the login object.
 */
package com.galmeto.meshow.account.openplatform;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.event.EventBus;
import com.galmeto.kkcommon.event.NetEvent;
import com.galmeto.kkcommon.server.ErrorCodes;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.util.Logger;
import com.galmeto.kkcommon.widget.TipDialog;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.account.RegisterSuccess;
import com.galmeto.meshow.account.UserLogin;
import com.galmeto.meshow.account.WeChatLoginer;
import com.galmeto.meshow.room.struct.LoginUserInfo;
import com.galmeto.pdb.R;

import java.util.ArrayList;

public class OpenPlatformRegiste extends BaseActivity implements EventBus.MessageListener {

	private final String tag = "OpenPlatformRegisting";
	/**
	 * Read once from the intent in onCreate and used by every retry path; nulled in onDestroy
	 * after release.
	 */
	private OpenPlatformLogin login;
	/**
	 * Key returned by setListener, needed to unregister; it stays null when onCreate bails out
	 * early.
	 */
	private String listenerKey;
	private ProgressBar progressBar;
	private TextView statusText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise Android throws, so
		// this order cannot be swapped.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.kk_openpaltform_registe);
		login = (OpenPlatformLogin) getIntent().getSerializableExtra("loginer");
		// Without a login object nothing can proceed, so the activity closes before it ever
		// registers on the event bus.
		if (login == null) {
			CommonUtils.showTip(this, R.string.kk_init_failed);
			finish();
			return;
		}
		// Registered before fetchUserInfo so that any result event the fetch fires reaches onMsg.
		listenerKey = EventBus.getSystemEventBus().setListener(this);
		ImageView loading = (ImageView) findViewById(R.id.loading_logo);
		// Only types 1, 2, 20 and 23 change the logo; any other type keeps the image set in the
		// layout.
		switch (login.getPlatformType()) {
		case 1:// QQ
			loading.setImageResource(R.drawable.kk_qq_loading_logo);
			break;
		case 2:// Weibo
			loading.setImageResource(R.drawable.kk_weibo_loading_logo);
			break;
		case 20:// WeChat
			loading.setImageResource(R.drawable.kk_weixin_loading_logo);
			break;
		case 23:// Alipay
			loading.setImageResource(R.drawable.kk_alipay_regist_loading);
			break;
		default:
			break;
		}

		progressBar = (ProgressBar) findViewById(R.id.reg_progress);

		statusText = (TextView) findViewById(R.id.reg_txt);

		login.fetchUserInfo(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The check covers the early-finish path in onCreate, where no listener was set.
		if (listenerKey != null) {
			EventBus.getSystemEventBus().unsetListener(listenerKey);
		}
		listenerKey = null;
		// release lets the platform object drop its profile data; the field is then cleared so
		// later callbacks do not reuse it.
		if (login != null) {
			login.release();
		}
		login = null;
	}

	@Override
	public void onMsg(NetEvent event) {
		Logger.debug(tag, "onMsg->" + event.getType());
		// QqOpenPlatformLogin fires type 301 both after a profile fetch succeeds and after it
		// fails; -1 marks the failure case here.
		if (event.getType() == 301) {
			if (event.getResultCode() == -1) {// 获取用户信息失败,提示用户重试
				progressBar.setVisibility(View.GONE);
				statusText.setText(R.string.get_userinfo_failed);
				TipDialog.AlertDialogBuilder builder = new TipDialog.AlertDialogBuilder(this);
				builder.setTitle(R.string.app_name);
				builder.setMessage(getString(R.string.get_userinfo_failed));
				builder.setPositiveButton(R.string.kk_retry, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Restores the waiting UI hidden above before fetching again on the same
						// login object.
						progressBar.setVisibility(View.VISIBLE);
						statusText.setText(R.string.userinfo_syncing);
						// 点击重试,重新获取用户信息
						login.fetchUserInfo(OpenPlatformRegiste.this);
						dialog.dismiss();

					}
				});
				builder.setNegativeButton(R.string.kk_cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancel closes the screen, which runs onDestroy and its cleanup.
						finish();
					}
				});
				builder.create().show();
			} else {// 获取用户信息成功，开始注册
				Logger.info(tag, "get userinfo success and registe");

				// With the profile in hand, register sends it to the server; its outcome comes
				// back as a type 10001006 event.
				login.register(OpenPlatformRegiste.this);
			}
		} else if (event.getType() == 10001006) {
			// Any non-zero result is a failure. The status line shows the event's own message,
			// while the dialog shows ErrorCodes' text for the code.
			if (event.getResultCode() != 0) {// 失败，提示错误信息
				progressBar.setVisibility(View.GONE);
				statusText.setText(event.getMessage());
				TipDialog.AlertDialogBuilder builder = new TipDialog.AlertDialogBuilder(this);
				builder.setTitle(R.string.app_name);
				builder.setMessage(ErrorCodes.getErrorMessage(event.getResultCode()));
				builder.setPositiveButton(R.string.kk_retry, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						progressBar.setVisibility(View.VISIBLE);
						statusText.setText(R.string.userinfo_syncing);
						// Retry repeats only the register step, because the profile was already
						// fetched.
						login.register(OpenPlatformRegiste.this);
						dialog.dismiss();

					}
				});
				builder.setNegativeButton(R.string.kk_cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
				builder.create().show();
			} else {// 注册成功
				AppSettings.getInstance().onRegisterSuccess();
				AppSettings.getInstance().setNewRegister(true);
				// The event's int argument is forwarded unchanged as the "canInvite" extra.
				int canRegistAlias = event.getArg();
				Intent i = new Intent(OpenPlatformRegiste.this, RegisterSuccess.class);
				// Defaults to false when the caller set no pass-through flag.
				i.putExtra(UserLogin.passThroughFlag, getIntent().getBooleanExtra(UserLogin.passThroughFlag, false));
				String backToClass = getIntent().getStringExtra("backClass");
				// A roomId of 0 counts as absent, so the extra is forwarded only when nonzero;
				// backClass likewise only when not null.
				long entranceId = getIntent().getLongExtra("roomId", 0);
				if (backToClass != null) {
					i.putExtra("backClass", backToClass);
				}
				if (entranceId != 0) {
					i.putExtra("roomId", entranceId);
				}
				if (event.getData() != null) {
					// The event data must be an ArrayList; it is copied into a new list before
					// being put in the intent.
					ArrayList roomList = new ArrayList<>((ArrayList) event.getData());
					Logger.debug(tag, "roomList->" + roomList.size());
					i.putExtra("rooms", roomList);
				}
				i.putExtra("canInvite", canRegistAlias);
				i.putExtra(UserLogin.thirdPartyLoginTag, getIntent().getStringExtra(UserLogin.thirdPartyLoginTag));
				startActivity(i);
				// Finishing after startActivity keeps this waiting screen out of the back stack.
				finish();
			}
		} else if (event.getType() == 2109) {
			// The type 2109 path treats login as a WeChatLoginer. It keeps the token already held,
			// swaps in the event's profile, then registers. The logs record only whether the token
			// is non-null.
			if (event.getResultCode() == 0 && event.getData() != null) {
				LoginUserInfo userinfo = (LoginUserInfo) event.getData();
				WeChatLoginer mLogin = (WeChatLoginer) login;
				Logger.debug(tag, "getToken==" + (userinfo.token != null));
				userinfo.token = mLogin.getUserInfo().token;
				Logger.debug(tag, "getToken==" + (userinfo.token != null));
				mLogin.setUserInfo(userinfo);
				mLogin.register(this);
			} else {
				// The status text is left as it was; only the progress bar is hidden before the
				// retry prompt.
				progressBar.setVisibility(View.GONE);
				showRetryDialog();
			}
		}
	}

	/**
	 * Same prompt as the 301 failure dialog: retry fetches the profile again, cancel closes the
	 * screen.
	 */
	private void showRetryDialog() {
		TipDialog.AlertDialogBuilder builder = new TipDialog.AlertDialogBuilder(this);
		builder.setTitle(R.string.app_name);
		builder.setMessage(getString(R.string.get_userinfo_failed));
		builder.setPositiveButton(R.string.kk_retry, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				progressBar.setVisibility(View.VISIBLE);
				statusText.setText(R.string.userinfo_syncing);
				login.fetchUserInfo(OpenPlatformRegiste.this);
				dialog.dismiss();

			}
		});
		builder.setNegativeButton(R.string.kk_cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		builder.create().show();
	}
}
