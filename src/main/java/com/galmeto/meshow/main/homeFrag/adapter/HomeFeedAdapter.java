/*
 * Home feed adapter that takes all column building and view binding from HomeListAdapter and
 * declares only item type 1. It answers the pinned-section callbacks so that no view type is
 * pinned and no shadow is drawn.
 */
package com.galmeto.meshow.main.homeFrag.adapter;

import android.content.Context;
import android.view.View;

import com.galmeto.meshow.util.widget.PinnedSectionListView;

public class HomeFeedAdapter extends HomeListAdapter implements PinnedSectionListView.PinnedSectionListener {

  private static final String TAG = HomeFeedAdapter.class.getSimpleName();

  public HomeFeedAdapter(Context context) {
    super(context);
  }


  @Override
  protected int[] createItemTypes() {
    // Only the two-room row type (1) is declared to the parent.
    return new int[]{1};
  }


  @Override
  public int getViewTypeCount() {
    return 5;
  }

  @Override
  public void configurePinnedHeader(View header) {
  }

  @Override
  public boolean isItemViewTypePinned(int itemViewType) {
    return false;
  }

  @Override
  public int getPinnedShadowAlpha() {
    return 0;
  }

}
