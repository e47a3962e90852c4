/*
 * Wires the room section of the personal center. The constructor finds the family label and makes
 * this panel the click listener of the posters and playback entries. refresh updates the family
 * label from AppSettings. onClick sends a visitor to login and anyone else to the chosen screen.
 * The panel keeps no state beyond the context and the label.
 */
package com.galmeto.meshow.main.me;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.account.UserLogin;
import com.galmeto.meshow.main.PostersListActivity;
import com.galmeto.meshow.main.mynamecard.PlayBackActivity;
import com.galmeto.pdb.R;

/**
 * The user's own room: posters, playbacks and the family the user is in.
 */
class RoomPanel implements View.OnClickListener {

    private final Context context;
    private final TextView familyText;

    RoomPanel(Context context, View rootView) {
        this.context = context;
        familyText = (TextView) rootView.findViewById(R.id.me_family);
        rootView.findViewById(R.id.me_posters).setOnClickListener(this);
        rootView.findViewById(R.id.me_playback).setOnClickListener(this);
    }

    void refresh() {
        refreshFamily();
    }

    /** Shows the family the user is in, if any. */
    void refreshFamily() {
        String name = AppSettings.getInstance().getFamilyName();
        // The label hides for a visitor or when no family name is stored. The text is set on every
        // call either way, so it is current whenever the label shows.
        familyText.setVisibility(AppSettings.getInstance().isVisitor() || name == null ? View.GONE : View.VISIBLE);
        familyText.setText(context.getString(R.string.kk_me_family, name));
    }

    void release() {
    }

    @Override
    public void onClick(View v) {
        // The visitor check comes first, so a visitor reaches login from either entry. Any id
        // other than me_posters opens the playbacks with the user's id, which holds while only
        // these two views use this listener.
        if (AppSettings.getInstance().isVisitor()) {
            context.startActivity(new Intent(context, UserLogin.class));
        } else if (v.getId() == R.id.me_posters) {
            context.startActivity(new Intent(context, PostersListActivity.class));
        } else {
            Intent intent = new Intent(context, PlayBackActivity.class);
            intent.putExtra("key_userId", AppSettings.getInstance().getUserId());
            context.startActivity(intent);
        }
    }
}
