/*
 * Static helpers. The only shared state is the Tencent handle, made on first use. They start room,
 * login, home, share and red-packet screens through intents, list the emoticon folders on disk,
 * join server paths and build a few dialogs. Several helpers only forward to CommonUtils, so what
 * they do is decided there.
 */
package com.galmeto.meshow.room.util;
import com.galmeto.kkcommon.AppPaths;

import com.galmeto.kkcommon.struct.PropInfo;
import com.galmeto.kkcommon.util.CommonUtils;
import java.io.File;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Room-side helpers shared by the room screens and their parsers.
 */
public class RoomNavigator {

    /** Whether an app of that package is installed. */
    public static boolean isAppInstalled(android.content.Context context, String packageName) {
        // getPackageInfo throws NameNotFoundException for a package that isn't installed, and that
        // exception is how a missing app is detected. Flags 0 ask for no extra details.
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The customer service phone is shown when there is one (AppPaths.servicePhone). */
    public static boolean shouldShowServicePhone() {
        // A null number and an empty number both count as no phone.
        return !android.text.TextUtils.isEmpty(com.galmeto.kkcommon.AppPaths.servicePhone);
    }


    /** The props of a user's prop list, as the room messages carry it. */
    public static ArrayList<PropInfo> parsePropList(JSONArray array) {
        // Only forwards to CommonUtils, so any change to the parsing belongs there.
        return CommonUtils.parsePropList(array);
    }

    /**
     * A resource path appended to its server prefix, with a single slash between them when both
     * sides have one. A null path gives the prefix itself.
     */
    public static String joinUrl(String prefix, String path) {
        // The path is checked before the prefix, so joinUrl(null, null) gives null.
        if (path == null) {
            return prefix;
        }
        if (prefix == null) {
            return path;
        }
        // Only a doubled slash is trimmed: ("res/", "/a.png") gives "res/a.png", while ("res",
        // "a.png") gives "resa.png" with no slash added.
        if (prefix.endsWith("/") && path.startsWith("/")) {
            return prefix + path.substring(1);
        }
        return prefix + path;
    }


    /** Opens the user's own room, to show live in it (the home screen's start button). */
    public static void enterRoom(android.app.Activity activity) {
        // The user's own id fills both id arguments of roomIntent, since the room opened is the
        // user's own.
        long userId = com.galmeto.kkcommon.cfg.AppConfig.getInstance().getUserId();
        android.content.Intent intent = CommonUtils.roomIntent(activity, userId, userId, 0, 0, "start");
        intent.putExtra("startLive", true);
        CommonUtils.startRoom(activity, intent);
    }

    /**
     * Opens the room (KKRoomActivity) for a result with the given request code.
     */
    public static void enterRoom(android.app.Activity activity, com.galmeto.kkcommon.struct.RoomEntryInfo info, int requestCode) {
        // A null activity or info returns quietly, starting no screen and producing no result.
        if (activity == null || info == null) {
            return;
        }
        android.content.Intent intent = new android.content.Intent(activity,
                com.galmeto.kkcommon.activity.KKRoomActivity.class);
        intent.putExtra("roomId", info.roomId);
        // Only roomId travels in the intent. The result comes back to the activity's
        // onActivityResult with requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The emoticon packages on disk, each as "id_version": a folder of AppPaths.emoDir named by
     * the package id, whose emo.cfg (JSON) gives the version. Folders without a readable emo.cfg
     * are left out.
     */
    public static List<String> getLocalEmoList() {
        List<String> list = new ArrayList<String>();
        // listFiles gives null when emoDir is missing or isn't a directory, and that returns the
        // empty list.
        File[] dirs = new File(AppPaths.emoDir).listFiles();
        if (dirs == null) {
            return list;
        }
        for (File dir : dirs) {
            // Plain files are skipped the same way as folders without an emo.cfg.
            String cfg = dir.isDirectory() ? CommonUtils.readFile(dir.getPath(), "emo.cfg") : null;
            if (cfg == null) {
                continue;
            }
            try {
                // A folder named 12 whose emo.cfg holds {"version": 3} yields "12_3". A cfg
                // without an int version throws and is skipped.
                list.add(dir.getName() + "_" + new JSONObject(cfg).getInt("version"));
            } catch (JSONException e) {
                // A bad cfg is printed and its folder left out; the other folders are still
                // listed.
                e.printStackTrace();
            }
        }
        return list;
    }


    /** App id the QQ open platform knows the app by. */
    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    /**
     * Shared by every caller; the lock on getTencent ensures it is made once.
     */
    private static com.tencent.tauth.Tencent tencent;

    /** The app's one QQ open-platform handle, made on first use. */
    public static synchronized com.tencent.tauth.Tencent getTencent() {
        if (tencent == null) {
            tencent = com.tencent.tauth.Tencent.createInstance(QQ_APP_ID,
                    com.galmeto.kkcommon.KKCommonApplication.getInstance());
        }
        return tencent;
    }

    /** Asks QQ for the logged-in QQ user's profile; the answer goes to the listener. */
    public static void requestQqUserInfo(android.content.Context context, com.tencent.tauth.IUiListener listener) {
        // Takes the token from the shared handle at call time.
        new com.tencent.connect.UserInfo(context, getTencent().getQQToken()).getUserInfo(listener);
    }

    /** A short message to the user, as a toast. */
    public static void showMessage(android.content.Context context, String message) {
        CommonUtils.showToast(context, message);
    }


    /** Back to the main screen: the one already open is brought up, the screens over it closed. */
    public static void goHome(android.content.Context context) {
        android.content.Intent intent = new android.content.Intent();
        // The activity is named by a class string, so it is resolved at run time, and a wrong name
        // only fails when startActivity runs.
        intent.setClassName(context, "com.galmeto.meshow.main.MainActivity");
        // CLEAR_TOP with SINGLE_TOP reuses a main screen already on the stack, handing it the
        // intent through onNewIntent and closing the screens above it, rather than stacking a new
        // one.
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP | android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Starting from a non-activity context needs a new task, or startActivity throws.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The screen to apply for broadcasting, opened once a phone is verified for it
     * (VerifyCodeActivity, backclass "ApplyLiveHelper"). No such screen, and no caller that
     * passes that backclass, is in this program, so nothing opens; the caller then closes.
     */
    public static void startApplyLive(android.app.Activity activity) {
        // Only logs; no screen is started and the activity is left as it is.
        com.galmeto.kkcommon.util.Logger.log("RoomNavigator", "no apply-live screen in this program");
    }

    /** Opens the login screen, from wherever the app is. */
    public static void gotoLogin() {
        // The application context is not an activity, which is why NEW_TASK is always added below.
        android.content.Context context = com.galmeto.kkcommon.KKCommonApplication.getInstance();
        android.content.Intent intent = new android.content.Intent();
        intent.setClassName(context, "com.galmeto.meshow.account.UserLogin");
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** A login the server held back for account protection (402101): the user is told to verify it. */
    public static void showAccountProtect(android.content.Context context, com.galmeto.kkcommon.struct.AccountProtectInfo info) {
        CommonUtils.showNoticeDialog(context, context.getString(com.galmeto.pdb.R.string.kk_account_protect_tip));
    }

    /** A room was shared (event type, the share's value, the room's actor and room, title and link). */
    public static void onShareSuccess(android.content.Context context, int type, int value, long actorId, long roomId,
                                      String title, String url) {
        // Only logs the share; nothing is sent from here.
        com.galmeto.kkcommon.util.Logger.info("RoomNavigator", "shared room " + roomId + " of " + actorId
                + " (event " + type + ", " + value + "): " + title + " " + url);
    }

    /** The red packet screen of the room (sending one), when the red packets are in this build. */
    /** The badge of a ranking's first three places (0, 1, 2); 0 for the places after. */
    public static int getRankIndexIcon(int position) {
        switch (position) {
            case 0:
                return com.galmeto.pdb.R.drawable.kk_rank_idx_1;
            case 1:
                return com.galmeto.pdb.R.drawable.kk_rank_idx_2;
            case 2:
                return com.galmeto.pdb.R.drawable.kk_rank_idx_3;
            default:
                // 0 is not a valid resource id, so a caller can test for it to show no badge.
                return 0;
        }
    }

    /** How wide a rich level's icon is drawn in a chat line, in pixels. */
    public static int getRichLevelIconWidth(int richLevel) {
        // 27 dp turned into pixels with the screen density, the fraction dropped by the cast:
        // density 2.0 gives 54, and 1.5 gives 40.5, so 40.
        return (int) (27 * com.galmeto.kkcommon.AppPaths.screenDensity);
    }

    public static void openRedPacket(android.content.Context context, long roomId, int roomType) {
        android.content.Intent intent = new android.content.Intent(context,
                com.galmeto.meshow.room.redpackage.RedPacketActivity.class);
        intent.putExtra("roomId", roomId);
        intent.putExtra("roomType", roomType);
        context.startActivity(intent);
    }

    /** Whether the room the user is in is a plain live room (mode 0), not a game or a replay. */
    public static boolean isNormalRoom() {
        com.galmeto.kkcommon.struct.RoomInfo room = com.galmeto.kkcommon.room.RoomSession.getInstance().getCurrentRoom();
        // With no current room it returns false as well.
        return room != null && room.getRoomMode() == 0;
    }

    /** The screen's width in dp. */
    public static int getDisplayWidth(android.app.Activity activity) {
        android.util.DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Pixels divided by density, truncated: 1080 px at density 3.0 is 360 dp.
        return (int) (metrics.widthPixels / metrics.density);
    }

    /** The dialog that a gift that could not be sent shows (dialogType says why), over the room roomId. */
    public static android.app.Dialog createDialog(android.content.Context context, int dialogType, long roomId) {
        return com.galmeto.kkcommon.util.CommonUtils.showErrorDialog(context, com.galmeto.meshow.room.R.string.kk_room_gift_send_failed);
    }

    /**
     * The user was put out of the room: the notice (args: forceTitle, forceMsg) in a dialog that
     * can't be cancelled; OK leaves the room.
     */
    public static android.app.Dialog showForceExitDialog(final com.galmeto.kkcommon.room.RoomContext room, long roomId,
            android.os.Bundle args) {
        final android.content.Context context = room.getContext();
        com.galmeto.kkcommon.widget.TipDialog.AlertDialogBuilder builder = new com.galmeto.kkcommon.widget.TipDialog.AlertDialogBuilder(context);
        CharSequence title = args.getCharSequence("forceTitle");
        // A missing title falls back to the app's name; the message has no fallback.
        builder.setTitle(title != null ? title : com.galmeto.kkcommon.util.ResourceUtil.getAppName());
        builder.setMessage(args.getCharSequence("forceMsg"));
        // Not cancellable, so neither back nor an outside tap dismisses it; OK is the only way
        // out.
        builder.setCancelable(false);
        builder.setPositiveButton(android.R.string.ok, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(android.content.DialogInterface dialog, int which) {
                dialog.dismiss();
                // Leaving the room means finishing the activity; with a non-activity context, OK
                // only closes the dialog.
                if (context instanceof android.app.Activity) {
                    ((android.app.Activity) context).finish();
                }
            }
        });
        android.app.Dialog dialog = builder.create();
        // Shown here and also returned, so the caller can dismiss it itself.
        dialog.show();
        return dialog;
    }

    /** Shares a page (its title, text and address) through the apps that take text, from the host. */
    public static void share(final android.content.Context context, final com.galmeto.kkcommon.popup.PopupHost host,
            String shareId, final String title, final String text, final String url) {
        android.content.Intent send = new android.content.Intent(android.content.Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
        // A null text falls back to the title, and the url always follows after a space: title
        // "Room", text null and url u give "Room u".
        send.putExtra(android.content.Intent.EXTRA_TEXT, (text == null ? title : text) + " " + url);
        // The chooser lists every app that takes plain text, and the title doubles as the
        // chooser's heading.
        context.startActivity(android.content.Intent.createChooser(send, title));
    }

    /** True for a signed-in user; a visitor in the room is shown the login screen instead. */
    public static boolean checkLogin(android.app.Activity activity) {
        // The room id comes from the activity's own intent extra, 0 when absent, and goes to
        // CommonUtils along with the activity.
        return CommonUtils.checkLogin(activity, activity.getIntent().getLongExtra("roomId", 0));
    }
}
