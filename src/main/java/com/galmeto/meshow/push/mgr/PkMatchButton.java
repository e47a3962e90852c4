/*
 * Wraps the PK matching button found inside a given view, passing its clicks to a listener and
 * switching it between shown and fully removed from layout.
 */
package com.galmeto.meshow.push.mgr;

import android.view.View;
import android.widget.Button;

import com.galmeto.meshow.push.R;

public class PkMatchButton {

    private Button matchButton;
    private OnMatchClickListener matchListener;

    public PkMatchButton(View view, final OnMatchClickListener listener) {

        matchButton = (Button) view.findViewById(R.id.happy_pk_matching_btn);

        matchListener = listener;

        matchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (matchListener != null) {
                    matchListener.onMatchClick();
                }
            }
        });
    }

    public void setMatchVisible(boolean isVisible) {
        if (matchButton != null) {
            // GONE, unlike INVISIBLE, frees the button's space so neighbouring views can shift
            // into it.
            matchButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    public interface OnMatchClickListener {
        public void onMatchClick();
    }
}
