/*
 * Builds and shows the dialogs a room screen uses when the user is forced out of a room, when
 * login must be redone, or when a plain confirmation is needed. showForceExitDialog reads a reason
 * code and texts from a Bundle and swaps in a built-in message for known codes. It then picks a
 * dialog style by code: a one-button tip, a login or VIP prompt, the relogin prompt, or a custom
 * layout for every other code. The relogin prompt calls reLogin, which clears the saved token and
 * picks a login call from the stored login type. Many button handlers finish the hosting screen by
 * casting the Context to Activity, so callers must pass an Activity-backed context.
 */
package com.galmeto.game.room.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galmeto.game.GameManager;
import com.galmeto.game.room.R;
import com.galmeto.game.room.RoomActivity;
import com.galmeto.kkcommon.event.EventBus;
import com.galmeto.kkcommon.event.NetEvent;
import com.galmeto.kkcommon.manager.ComponentManager;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.util.Logger;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.widget.TipDialog;

@SuppressLint("ResourceAsColor")
public class ExitDialogHelper extends CommonUtils{
	private static final String tag = ExitDialogHelper.class.getSimpleName();
	/**
	 * Both buttons of the relogin dialog reset this to false after they run.
	 */
	private static boolean relogging = false;
	
	/**
	 * Multiplies by display density and adds 0.5 before truncating, so positive values round to
	 * the nearest pixel; for example 10dp at density 2.75 gives 27.5 + 0.5 = 28.
	 */
	public static int dpToPx(Context ctx, float dpValue) {
	    final float scale = ctx.getResources().getDisplayMetrics().density;
	    return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 重新登录
	 */
	public static void reLogin(){
		// The session token is dropped first, so it is gone whichever login path runs below.
		GameManager.getInstance().setToken(null);
        // Type 20 logs in with the stored uid and login token, any other type except -1 logs in by
        // type with the uid, and -1 falls back to the stored account.
        int loginType = GameManager.getInstance().getLoginType();
        Logger.info(tag, "loginType = " + loginType);

        // 登录类型 20 还需要传入登录 token
        if(20 == loginType)
            ComponentManager.getInstance().getAccountService().loginWithToken(loginType, GameManager.getInstance().getLoginUid(), GameManager.getInstance().getLoginToken());
        else if (GameManager.getInstance().getLoginType() != -1)
            ComponentManager.getInstance().getAccountService().loginByType(GameManager.getInstance().getLoginType(), GameManager.getInstance().getLoginUid());
        else{
            ComponentManager.getInstance().getAccountService().loginByAccount(GameManager.getInstance().getLoginAccount());
        }
	}
	
	/**
	 * 重新登录提示框
	 */
	public static Dialog showReloginDialog(Activity context, CharSequence title,
										   CharSequence msg, final boolean isFinishCancel) {
		// The dialog cannot be cancelled, so the user must press relogin or cancel, and each path
		// posts NetEvent 2036 and clears relogging.
		TipDialog.AlertDialogBuilder builder = new TipDialog.AlertDialogBuilder(context);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setCancelable(false);
		builder.setPositiveButtonRes(R.string.kk_relogin, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
                reLogin();

				EventBus.getInstance().post(new NetEvent(2036, 0L, 0,null, null, null));

				relogging = false;
			}
		});

		builder.setNegativeButtonRes(R.string.kk_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Calling finish() does not stop this handler, so the login screen below is still
				// started from the same Activity.
				if (isFinishCancel) {
					context.finish();
				}
				try {
					Intent intent = new Intent();
					// The login screen is looked up by class name at run time; if the lookup
					// throws, logout, the event and the reset are all skipped and only the stack
					// trace is printed.
					intent.setClass(context, Class.forName("com.galmeto.meshow.account.UserLogin"));
					GameManager.getInstance().logout();
					EventBus.getInstance().post(new NetEvent(2036, 0L, 0,null, null, null));

					relogging = false;

					intent.putExtra("Fragment", "game");
					context.startActivity(intent);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}

			}
		});
		Dialog dialog = builder.create();
		// The dialog is always built and returned, but it is shown only while the Activity is not
		// finishing, because showing a window on a finishing Activity can fail.
		if (!context.isFinishing()) {
			dialog.show();
		}
		return dialog;
	}

	/**
	 * 被动退出房间的弹出框
	 */
	public static Dialog showForceExitDialog(RoomActivity activity, final long userId, Bundle data) {
		// Strings and dialogs use the host context, and later handlers cast it to Activity.
		final Context context = activity.getHostContext();
		Dialog dialog = null;
				
		Logger.info("TAG", "showForceExitDialog");
		// A Bundle without forceTag reads as 0, which matches no case in either switch and so gets
		// the custom-layout dialog.
		final int forceTag = data.getInt("forceTag");
		CharSequence title = data.getCharSequence("forceTitle");
		CharSequence msg = data.getCharSequence("forceMsg");			
		final CharSequence positiveStr = data.getCharSequence("forcePositiveStr");			
		final CharSequence positiveUrl = data.getCharSequence("forcePositiveUrl");			
		final CharSequence cancelStr = data.getCharSequence("forceCancelStr");	
		final CharSequence cancelUrl = data.getCharSequence("forceCancelUrl");	
		
		Logger.verbose(tag, "tag = " + forceTag);
		Logger.verbose(tag, "title = " + title);
		Logger.verbose(tag, "msg = " + msg);
		Logger.verbose(tag, "forcePositiveStr = " + positiveStr);
		Logger.verbose(tag, "forcePositiveUrl = " + positiveUrl);
		Logger.verbose(tag, "forceCancelStr = " + cancelStr);
		Logger.verbose(tag, "forceCancelUrl = " + cancelUrl);
						
		// 按强退类型选择提示语
		switch (forceTag) {
		case 1:
			msg = context.getString(R.string.kk_room_force_exit_1);
			break;
		case 2:
			msg = context.getString(R.string.kk_room_force_exit_2);
			break;
		case 3:
			msg = context.getString(R.string.kk_room_force_exit_3);
			break;
		case 4:
			msg = context.getString(R.string.kk_room_force_exit_4);
			break;
		case 5:
			msg = context.getString(R.string.kk_room_force_exit_5);
			break;
		case 6:
			msg = context.getString(R.string.kk_room_force_exit_6);
			break;
		case 7:
			msg = context.getString(R.string.kk_room_force_exit_7);
			break;
		case 8:
			msg = context.getString(R.string.kk_room_force_exit_8);
			break;
		case 9:
			msg = context.getString(R.string.kk_room_force_exit_9);
			break;
		case 10: {  
			// Code 10 shows its own text only when the role type is 1 and the current user id
			// equals userId; otherwise it reuses the text for code 8. Code 12 follows the same
			// rule.
			if (GameManager.getInstance().getRoleType() == 1 &&
					GameManager.getInstance().getUserId() == userId) {
				msg = context.getString(R.string.kk_room_force_exit_10);
			} else {
				msg = context.getString(R.string.kk_room_force_exit_8);
			}
			break;
		}		
		case 11:
			msg = context.getString(R.string.kk_room_force_exit_11);
			break;
		case 12: {  
			if (GameManager.getInstance().getRoleType() == 1 &&
					GameManager.getInstance().getUserId() == userId) {
				msg = context.getString(R.string.kk_room_force_exit_12);
			} else {
				msg = context.getString(R.string.kk_room_force_exit_8);
			}
			break;
		}			
		case 14:
			msg = context.getString(R.string.kk_room_force_exit_14);
			break;
		case 15:
			msg = context.getString(R.string.kk_room_force_exit_15);
			break;
		case 16:
			msg = context.getString(R.string.kk_room_force_exit_16);
			break;
		case 17:
			msg = context.getString(R.string.kk_room_force_exit_17);
			break;
		case 20:
			msg = context.getString(R.string.kk_room_force_exit_20);
			break;
		case 21:
			msg = context.getString(R.string.kk_room_force_exit_21);
			break;
		case 22:
			msg = context.getString(R.string.kk_room_force_exit_22);
			break;
		case 23:
			msg = context.getString(R.string.kk_room_force_exit_23);
			break;
		case 25:
			msg = context.getString(R.string.kk_room_force_exit_25);
			break;
		case 26:
			msg = context.getString(R.string.kk_room_force_exit_26);
			break;
		case 28:
			msg = context.getString(R.string.kk_room_force_exit_28);
			break;
		case 29:
			msg = context.getString(R.string.kk_room_force_exit_29);
			break;
		case 30:
			msg = context.getString(R.string.kk_room_force_exit_30);
			break;
		case 33:
			msg = context.getString(R.string.kk_room_force_exit_33);
			break;
		case 34:{	
			msg = context.getString(R.string.kk_room_force_exit_34);
			// Code 34 also runs CommonUtils' force-exit preparation on the activity's own context
			// and then finishes it, before any dialog is shown.
			CommonUtils.prepareForceExit(activity.getContext());
			CommonUtils.finishForceExit();  
			break;
		}		
			
		case 100:
			msg = context.getString(R.string.kk_error_timeout);
			break;
		}
		
		Logger.info(tag, "msgStr = " + msg);

		// This switch chooses the dialog kind. The listed codes get a one-button tip shown at
		// once, 4 and 6 offer login or cancel, 5 and 7 offer VIP or cancel, and 8 goes to the
		// relogin prompt. Every other code uses the custom layout; for example, 22 gets built-in
		// text above but is not listed here, so it is shown in the custom layout.
		switch (forceTag) {
		case 1: case 2: case 3: 
		case 9: case 10: case 11: case 12:
		case 14: case 15: case 16: case 17:		 
		case 20:  case 21:  case 23:  
		case 25:  case 26:       
		case 28:  case 29: case 30:		
		case 33: case 34:
		case 100:
			dialog = CommonUtils.createTipDialog(context, msg);
			dialog.show();
			break;
		case 6:
		case 4: {
			// Only this branch and the custom layout fall back to the default title; 5 and 7
			// always use the default title.
			if (title == null) {
				title = ResourceUtil.getDefaultTitle();
			}

			DialogInterface.OnClickListener l1 = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					CommonUtils.startLogin(context, userId, userId, 1, 2, null);
				}
			};

			DialogInterface.OnClickListener l2 = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					// The instanceof test is false for null, so no cast is tried without an
					// Activity.
					if (context != null && context instanceof Activity) {
						((Activity)context).finish();
					}
				}
			};

			dialog = CommonUtils.createAlertDialog(context, title, msg,
					context.getString(R.string.kk_room_force_exit_dialog_login), l1,
					context.getString(R.string.kk_cancel), l2,false);

			break;
		}
		case 5:
		case 7: {
			DialogInterface.OnClickListener l1 = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					doNothing((Activity)context, 0L, 0);
					((Activity)context).finish();
				}
			};

			DialogInterface.OnClickListener l2 = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					if (context != null && context instanceof Activity) {
						((Activity)context).finish();
					}
				}
			};

			dialog = CommonUtils.createAlertDialog(context, ResourceUtil.getDefaultTitle(), msg,
					context.getString(R.string.kk_room_force_exit_dialog_buy_vip), l1,
					context.getString(R.string.kk_cancel), l2, false);

			break;
		}

		case 8: {
			// msg is not null here, because the first switch always sets built-in text for code 8;
			// passing true makes the cancel button finish the room screen.
			GameManager.getInstance().setToken(null);
			dialog = showReloginDialog((Activity) context,
					ResourceUtil.getDefaultTitle(), String.valueOf(msg),
					true);
			break;
		}
		default:
			dialog = showCommonExitDialog(context, forceTag, userId, title, msg,
					positiveStr, positiveUrl, cancelStr, cancelUrl);
			break;
		}

		return dialog;
	}	
	

	/**
	 * Shows the custom-layout dialog used for codes without a fixed style. Touching outside does
	 * nothing, while cancelling, for example with back, finishes the Activity.
	 */
	private static Dialog showCommonExitDialog(final Context context, final int forceTag, final long userId,
												   CharSequence title, CharSequence msg,
												   CharSequence positiveStr,
												   final CharSequence positiveUrl,
												   CharSequence cancelStr,
												   final CharSequence cancelUrl) {

		Logger.info(tag, "showCommonExitDialog");
		final Dialog m_exitMsgDialog = new Dialog(context,R.style.Theme_KKDialog);
		m_exitMsgDialog.setCanceledOnTouchOutside(false);
		m_exitMsgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				Logger.info(tag, "onCancel");
				((Activity)context).finish();
			}
		});
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.kk_room_tips_dialog, null);
		TextView exittitle = (TextView) view.findViewById(R.id.title);
		TextView exitmsg = (TextView) view.findViewById(R.id.msg);
		Button exit = (Button) view.findViewById(R.id.next_btn);
		Button cancel = (Button) view.findViewById(R.id.cancel_btn);
		View line = view.findViewById(R.id.middle_line);
		// The divider is hidden first and is shown again only if a cancel button is added below.
		line.setVisibility(View.GONE);
		if (title == null) {
			title = ResourceUtil.getDefaultTitle();
		}
		exittitle.setText(title);
		// Only String messages are parsed as HTML, and the built-in getString texts are Strings,
		// so they pass through it too; other CharSequence types are set as they are and keep their
		// own styling.
		if (msg instanceof String) {
			exitmsg.setText(Html.fromHtml((String) msg));
		} else {
			exitmsg.setText(msg);
		}
		
		// A null label falls back to the exit-room text, but an empty label is kept.
		if (positiveStr == null) {
			positiveStr = context.getString(R.string.kk_s_exit_room);
		}			
		exit.setText(positiveStr);
		exit.setVisibility(View.VISIBLE);
		exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_exitMsgDialog.dismiss();
				final Activity context1 = (Activity)context;
				// The dialog always closes. When positiveUrl is non-empty nothing else happens.
				// Otherwise code 19 opens the room for userId and any other code finishes the
				// Activity.
				int justExit = 1;
				if (!TextUtils.isEmpty(positiveUrl)) {
					justExit = 0;
				}
				if (justExit == 1) {
					if (forceTag == 19) {
						CommonUtils.openRoom(context, userId);
					} else {
						context1.finish();
					}				
				}		
			}
		});
		// The cancel button and its divider appear only for a non-empty cancelStr.
		if (TextUtils.isEmpty(cancelStr)){
			cancel.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
		}
		else{
			cancel.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
			cancel.setText(cancelStr);
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					m_exitMsgDialog.dismiss();
					final Activity context1 = (Activity)context;
					// Cancel finishes the Activity only when cancelUrl is non-empty; otherwise it
					// only closes the dialog and the user stays in the room.
					if (!TextUtils.isEmpty(cancelUrl)) {
						context1.finish();
					}
				}
			});
		}
		m_exitMsgDialog.setContentView(view);
		m_exitMsgDialog.show();
		return m_exitMsgDialog;
	} 
	
	public static void doNothing(Activity context, long userId, int forceId) {

	}
	
	/**
	 * Adds a button only for each non-null label, then shows the dialog at once and returns it.
	 * With both labels null, the dialog has no buttons.
	 */
	public static Dialog showConfirmDialog(Context context,
			CharSequence title, CharSequence msg,
			CharSequence positiveStr,
			DialogInterface.OnClickListener positiveListener,
			CharSequence negativeStr,
			DialogInterface.OnClickListener negativeListener,
			boolean cancelable) {
		
		TipDialog.AlertDialogBuilder builder = new TipDialog.AlertDialogBuilder(
				context);
		builder.setTitle(title);
		builder.setMessage(msg);

		if (positiveStr != null) {
			builder.setPositiveButton(String.valueOf(positiveStr),
					positiveListener);
		}
		if (negativeStr != null) {
			builder.setNegativeButton(String.valueOf(negativeStr),
					negativeListener);
		}
		
		// When exactly one button exists it is coloured orange; with two buttons, both keep the
		// default colour.
		if (positiveStr == null && negativeStr != null) {			
			builder.setNegativeTextColor(R.color.kk_game_orange);
		}
		
		if (negativeStr == null && positiveStr != null) {			
			builder.setPositiveTextColor(R.color.kk_game_orange);
		}				
		builder.setCancelable(cancelable);
	
		Dialog dialog = builder.create();
		dialog.show();
		
		return dialog;
	}	

}
