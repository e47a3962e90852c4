/*
 * Wraps the guide panel found in the home root. show and hide toggle it, and its ok button hides
 * it before telling the listener. release hides it and drops the view, so later show and hide
 * calls do nothing.
 */
package com.galmeto.meshow.main.homeFrag;

import android.content.Context;
import android.view.View;

import com.galmeto.pdb.R;

/**
 * The first-visit tip over the home screen that points at the followed actors' badge; its button
 * confirms it (the listener is told, and it hides).
 */
public class GuidePanel {

    public interface GuidePanelListener {
        void onConfirm();
    }

    private View panel;

    public GuidePanel(Context context, View root, final GuidePanelListener listener) {
        // The root must contain both home_guide_panel and home_guide_ok, or the constructor fails
        // on null.
        panel = root.findViewById(R.id.home_guide_panel);
        panel.findViewById(R.id.home_guide_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                listener.onConfirm();
            }
        });
    }

    public void show() {
        if (panel != null) {
            panel.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (panel != null) {
            panel.setVisibility(View.GONE);
        }
    }

    public void release() {
        hide();
        panel = null;
    }
}
