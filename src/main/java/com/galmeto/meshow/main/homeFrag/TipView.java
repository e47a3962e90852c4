/*
 * Shows the home tip at construction only while AppSettings' guide flag is unset. hide changes
 * only the view's visibility and never writes the flag, and isVisible reads the view's current
 * state.
 */
package com.galmeto.meshow.main.homeFrag;

import android.content.Context;
import android.view.View;

import com.galmeto.meshow.AppSettings;
import com.galmeto.pdb.R;

/**
 * The tip under the home tabs that tapping the live tab again goes back to the list's top; it
 * shows until that has been done once (AppSettings' guide flag).
 */
public class TipView {
    private final View tip;

    public TipView(Context context, View root) {
        tip = root.findViewById(R.id.home_tip);
        tip.setVisibility(AppSettings.getInstance().isGuideShown() ? View.GONE : View.VISIBLE);
    }

    public boolean isVisible() {
        return tip.getVisibility() == View.VISIBLE;
    }

    public void hide() {
        tip.setVisibility(View.GONE);
    }
}
