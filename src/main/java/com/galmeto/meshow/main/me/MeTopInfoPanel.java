/*
 * Fills the personal center's header from AppSettings and keeps it current. refresh shows the
 * stored state at once, then, for a logged-in user, starts a profile request, a presence request
 * and a medal query. The profile answer updates the stored profile's nickname and portrait and
 * redraws, and the medal presenter answers through showMedals. The owner forwards network events
 * to onCountsEvent, onInformationEvent and onCountResult. Tapping the header opens login for a
 * visitor and the user's own page otherwise.
 */
package com.galmeto.meshow.main.me;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.event.NetEvent;
import com.galmeto.kkcommon.struct.UserMedal;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.struct.UserRelation;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.NonBlockingTask;
import com.galmeto.kkcommon.task.TaskManager;
import com.galmeto.kkcommon.util.AvatarLoader;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.widget.LoadingDialog;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.account.UserLogin;
import com.galmeto.meshow.main.MedalPresenter;
import com.galmeto.meshow.main.MedalView;
import com.galmeto.meshow.room.sns.HttpManager;
import com.galmeto.meshow.room.sns.SnsUrlBuilder;
import com.galmeto.meshow.room.sns.httpparser.UserInfoParser;
import com.galmeto.pdb.R;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The top of the personal center: the user's avatar, nickname, id and worn medals, or a login
 * entry for a visitor. refresh() asks the server for the profile, the fan and follow counts (event
 * 10005001) and the medals; refreshUserInfo() shows what is known.
 */
class MeTopInfoPanel implements View.OnClickListener, MedalView {

    private final Context context;
    private final View rootView;
    private final ImageView avatarView;
    private final TextView nameText;
    private final TextView idText;
    private final TextView medalsText;
    /**
     * Attached to this panel in the constructor; its answers come back through the MedalView
     * methods.
     */
    private final MedalPresenter medalPresenter = new MedalPresenter();

    MeTopInfoPanel(Context context, View rootView, LoadingDialog loadingDialog) {
        this.context = context;
        this.rootView = rootView;
        avatarView = (ImageView) rootView.findViewById(R.id.me_avatar);
        nameText = (TextView) rootView.findViewById(R.id.me_nickname);
        idText = (TextView) rootView.findViewById(R.id.me_user_id);
        medalsText = (TextView) rootView.findViewById(R.id.me_medals);
        // The whole header is the tap target.
        rootView.setOnClickListener(this);
        medalPresenter.attach(this, context);
    }

    /** Shows what is known and asks the server for the logged-in user's profile, counts and medals. */
    void refresh() {
        // Shows the stored state first, so the header is filled before any answer arrives.
        refreshUserInfo();
        if (AppSettings.getInstance().isVisitor()) {
            return;
        }
        final long userId = AppSettings.getInstance().getUserId();
        TaskManager.getInstance().execute(new NonBlockingTask<UserInfoParser>(context, new Callback2<UserInfoParser>() {
            @Override
            public void onResult(UserInfoParser parser) {
                UserProfile profile = AppSettings.getInstance().getUserProfile();
                // A failed answer or a missing stored profile leaves the header as it is; only the
                // nickname and portrait are copied.
                if (parser.isSuccess() && profile != null) {
                    profile.setNickname(parser.user.getDetail().nickname);
                    profile.setPortrait(parser.user.getDetail().portrait);
                    refreshUserInfo();
                }
            }
        }) {
            @Override
            public String getUrl() {
                return SnsUrlBuilder.getUserInfoUrl(userId);
            }

            @Override
            public int getId() {
                return 10001039;
            }

            @Override
            public UserInfoParser createResult() {
                return new UserInfoParser(true);
            }

            @Override
            public boolean runsOnMainThread() {
                // The callback runs on the main thread, where it can touch views.
                return true;
            }
        });
        HttpManager.getInstance().requestRoomPresence(userId);
        medalPresenter.queryMedals(userId);
    }

    /** Shows the user as known now. */
    void refreshUserInfo() {
        boolean visitor = AppSettings.getInstance().isVisitor();
        UserProfile profile = AppSettings.getInstance().getUserProfile();
        // A visitor, or a logged-in state without a stored profile, gets the login entry and the
        // default avatar, with the id and medals hidden.
        if (visitor || profile == null) {
            nameText.setText(R.string.kk_me_login);
            idText.setVisibility(View.GONE);
            medalsText.setVisibility(View.GONE);
            avatarView.setImageResource(R.drawable.kk_head_avatar_nosex);
            return;
        }
        nameText.setText(profile.getNickname());
        // Medals are not shown again here; showMedals makes them visible once they arrive.
        idText.setVisibility(View.VISIBLE);
        idText.setText(context.getString(R.string.kk_me_user_id, profile.getUserId()));
        // The avatar is loaded at 60 dp, chosen by gender and portrait.
        AvatarLoader.loadAvatar(context, profile.getGender(), CommonUtils.dpToPx(60), profile.getPortrait(), avatarView);
    }

    /** The counts of event 10005001: "fansCount" and "followsCount" of its data. */
    void onCountsEvent(NetEvent event) {
        // Data that is not a JSONObject is ignored, and missing keys store 0 through optInt. The
        // header is not redrawn here.
        if (event.getData() instanceof JSONObject) {
            JSONObject counts = (JSONObject) event.getData();
            AppSettings.getInstance().getUserInfo().setFansCount(counts.optInt("fansCount"));
            AppSettings.getInstance().getUserInfo().setFollowsCount(counts.optInt("followsCount"));
        }
    }

    /** Something of the user's information changed (event 202). */
    void onInformationEvent(NetEvent event) {
        refreshUserInfo();
    }

    /** The stealth switch answered (event 10005057). */
    void onCountResult(long rc) {
        // Only a zero result redraws; any other code changes nothing.
        if (rc == 0) {
            refreshUserInfo();
        }
    }

    @Override
    public void onClick(View v) {
        if (AppSettings.getInstance().isVisitor()) {
            context.startActivity(new Intent(context, UserLogin.class));
        } else {
            CommonUtils.openUserPage(context, AppSettings.getInstance().getUserId(), false, false, null, 0);
        }
    }

    /** The medals the user wears, by name. */
    @Override
    public void showMedals(ArrayList<UserMedal> medals) {
        StringBuilder names = new StringBuilder();
        // Names are joined with two spaces, e.g. A and B give "A  B". Null or empty medals show
        // the no-medal text in the same format string, and the line is always made visible.
        for (UserMedal medal : medals == null ? new ArrayList<UserMedal>() : medals) {
            names.append(names.length() == 0 ? "" : "  ").append(medal.getName());
        }
        medalsText.setText(context.getString(R.string.kk_me_medals, names.length() == 0 ? context.getString(R.string.kk_me_no_medal) : names));
        medalsText.setVisibility(View.VISIBLE);
    }

    /** Not asked here: the user's own relation. */
    @Override
    public void showFailure(UserRelation e) {
    }
}
