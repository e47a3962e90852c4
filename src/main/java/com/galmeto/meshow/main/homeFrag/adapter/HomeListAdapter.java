/*
 * Turns a banner list and a room list into RoomColumn rows for the home page. Banners form one row
 * of type 0, rooms are paired two per row as type 1, and one footer row follows: type 2 for
 * load-more or type 3 for the end. A column's type also serves as its view type, and every
 * notifyDataSetChanged sorts the columns by type, so banners come first and footers last. getView
 * first lets RoomGridAdapter render the row and inflates its own layouts only when that returns
 * null. The banner row fills the shared views list and adCount, which the single AdPagerAdapter
 * then reads to show the banners in a loop.
 */
package com.galmeto.meshow.main.homeFrag.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.AppPaths;
import com.galmeto.kkcommon.struct.BannerInfo;
import com.galmeto.kkcommon.struct.NearbyActor;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.util.Logger;
import com.galmeto.kkcommon.widget.CustomIndicator;
import com.galmeto.meshow.room.struct.RoomColumn;
import com.galmeto.meshow.room.widget.CustomViewPager;
import com.galmeto.pdb.R;

import java.util.ArrayList;
import java.util.List;

public abstract class HomeListAdapter extends RoomGridAdapter {

  private static final String TAG = HomeListAdapter.class.getSimpleName();
  /**
   * ImageViews for the banner pager. They are rebuilt each time a banner row is inflated, and
   * AdPagerAdapter reads them by index.
   */
  protected List<View> views;
  /**
   * One entry per list row; the column type is both the view type and the sort key.
   */
  protected ArrayList<RoomColumn> columns;
  /**
   * Flat copy of the last room list, used for listPosition, getLoadedCount and indexOfRoom.
   */
  protected ArrayList<NearbyActor> rooms;

  /**
   * Created once and reused for every banner row.
   */
  protected AdPagerAdapter adapter;
  protected View.OnClickListener clickListener;

  /**
   * Set in getView after a two-banner list has been padded, so two banners give 4; AdPagerAdapter
   * uses it as the modulus.
   */
  protected int adCount = 0; // 广告个数
  /**
   * Total passed to appendRoomList; compared with rooms.size() to choose the footer when no
   * moreList is given.
   */
  protected int totalCount = 0;

  protected Context context2;

  public HomeListAdapter(Context context) {
    super(context);
    this.context2 = context;
    // The lists must exist before any append call or getCount.
    init();
  }

  private void init() {
    views = new ArrayList<View>();
    columns = new ArrayList<RoomColumn>();
    rooms = new ArrayList<>();
  }

  // 设置点击监听
  public void setClickListener(View.OnClickListener clickListener) {
    this.clickListener = clickListener;
  }

  /** Same as setClickListener: the listener of the banners. */
  public void setActionListener(View.OnClickListener listener) {
    setClickListener(listener);
  }

  /** Same as setOnItemClickListener: the listener of the rooms. */
  public void setItemListener(OnItemClickListener listener) {
    setOnItemClickListener(listener);
  }

  /** The list's channel, which decides what a room shows under its name (setFilterType). */
  public void setChannelId(int channelId) {
    setFilterType(channelId);
  }

  /** Whether the list is the page the home pager shows; its banners turn only while it is. */
  public void setPresenting(boolean presenting) {
    // Null until a banner row has been inflated; after that only the last-bound pager is
    // controlled.
    if (presentedPager != null) {
      presentedPager.setAutoStartSwitch(presenting);
    }
  }

  /** The banner pager last bound. */
  private CustomViewPager presentedPager;

  /**
   * Null or empty input leaves the current banner row as it is.
   */
  public void appendAdData(ArrayList<BannerInfo> adList) {
    if (adList != null && adList.size() != 0) {

      Logger.debug(TAG, "append AdData for adapter ,size = " + adList.size());
      // Dropping the old type-0 column first keeps at most one banner row.
      this.removeColumnsOfType(0);
      RoomColumn column = new RoomColumn();
      column.setColumnType(0);
      column.setViewType(0);
      // The same list object is stored; getView later pads it in place and compares it by identity
      // through ViewHolder.adData.
      column.setData(adList);
      columns.add(column);
      Logger.debug(TAG, "append AdData for adapter ,add ok ");
      notifyDataSetChanged();
    } else {
      Logger.debug(TAG, "append AdData is null ");
    }
  }

  /**
   * Replaces the room rows rather than adding to them; a null or empty list changes nothing, not
   * even totalCount.
   */
  public void appendRoomList(int total,
      ArrayList<NearbyActor> list, ArrayList<NearbyActor> moreList) {
    if (list != null && list.size() > 0) {
      Logger.debug(TAG, "append RoomList for adapter ,size = " + list
          .size() + "  total = " + total);
      this.totalCount = total;
      rooms.clear();
      rooms.addAll(list);

      this.removeColumnsOfType(1);
      int fi = 0;
      NearbyActor nb_a1;
      NearbyActor nb_a2;
      // 每行两个房间
      fi = rooms.size() / 2;
      if (rooms.size() % 2 > 0) {
        fi++;
      }
      for (int i = 0; i < fi; i++) {
        // A full pair needs both indices. With 5 rooms, at i = 2, (2 + 1) * 2 = 6 > 5, so the else
        // branch makes a one-room row holding room 4.
        if ((i + 1) * 2 <= rooms.size()) {
          nb_a1 = rooms.get(i * 2);
          // listPosition records the room's index in the flat list, not its row.
          nb_a1.listPosition = i * 2;
          nb_a2 = rooms.get(i * 2 + 1);
          nb_a2.listPosition = i * 2 + 1;
          List<NearbyActor> nb_a = new ArrayList<>(2);
          nb_a.add(nb_a1);
          nb_a.add(nb_a2);
          RoomColumn column = new RoomColumn();
          column.setColumnType(1);
          column.setViewType(1);
          column.setData(nb_a);
          this.columns.add(column);

        } else if (i * 2 + 1 <= rooms.size()) {
          nb_a1 = rooms.get(i * 2);
          nb_a1.listPosition = i * 2;
          List<NearbyActor> nb_a = new ArrayList<>(2);
          nb_a.add(nb_a1);
          RoomColumn column = new RoomColumn();
          column.setColumnType(1);
          column.setViewType(1);
          column.setData(nb_a);
          this.columns.add(column);
        }
      }
      // Every kind of footer is removed before exactly one new footer is added below.
      this.removeColumnsOfType(4);
      this.removeColumnsOfType(2);
      this.removeColumnsOfType(3);
      if (moreList != null) {
        // When moreList is given, only its size picks the footer: fewer than 40 gives the end row
        // (3), 40 or more gives load-more (2).
        if (moreList.size() < 40) {
          RoomColumn column = new RoomColumn();
          column.setColumnType(3);
          column.setViewType(3);
          this.columns.add(column);
        } else {
          RoomColumn column = new RoomColumn();
          column.setColumnType(2);
          column.setViewType(2);
          this.columns.add(column);
        }
      } else {
        // Without moreList the server total decides: 60 total with 40 loaded gives load-more, 40
        // of 40 gives the end row. The two conditions are complementary, so exactly one footer is
        // added.
        if (totalCount > rooms.size()) {
          RoomColumn column = new RoomColumn();
          column.setColumnType(2);
          column.setViewType(2);
          this.columns.add(column);
        }
        if (totalCount <= rooms.size()) {
          RoomColumn column = new RoomColumn();
          column.setColumnType(3);
          column.setViewType(3);
          this.columns.add(column);
        }
      }
      // Goes through the override below, so the new columns are sorted first.
      notifyDataSetChanged();

    } else {
      Logger.debug(TAG, "append RoomList is null ");
    }
  }

  /**
   * The index advances only when nothing was removed, because a removal shifts the later columns
   * down into slot i.
   */
  protected void removeColumnsOfType(int type) {
    synchronized (this) {
      for (int i = 0; i < columns.size(); ) {
        RoomColumn ro = columns.get(i);
        if (ro.getColumnType() == type) {
          columns.remove(ro);
          continue;
        }
        i++;
      }
    }
  }

  /**
   * Types 0 to 4 are accepted; for any other type getView returns null.
   */
  private boolean isItemTypeSupported(int itemViewType) {
    int[] supportedItemTypes = {0, 1, 2, 3, 4};
    if (supportedItemTypes != null) {
      for (int type : supportedItemTypes) {
        if (itemViewType == type) {
          return true;
        }
      }
    }
    return false;
  }

  // -------------- 子类要实现的方法------------------
  @Override
  protected abstract int[] createItemTypes();

  /**
   * First room of a room row, or null when position is past the last column.
   */
  @SuppressWarnings("unchecked")
  @Override
  protected NearbyActor getLeftItem(int position) {
    if (position < columns.size()) {
      ArrayList<NearbyActor> get = (ArrayList<NearbyActor>) columns.get(position)
          .getData();
      if (get.size() >= 1) {
        return get.get(0);
      }
    }
    return null;
  }

  /**
   * Second room only when the row holds two, so a one-room last row gives null.
   */
  @SuppressWarnings("unchecked")
  @Override
  protected NearbyActor getRightItem(int position) {
    if (position < columns.size()) {
      ArrayList<NearbyActor> get = (ArrayList<NearbyActor>) columns.get(position)
          .getData();
      if (get.size() == 2) {
        return get.get(1);
      }
    }
    return null;
  }

  @Override
  protected void bindItemViews(int position, View leftView, View rightView, View bottomView) {

  }

  @Override
  public int getCount() {
    // One list item per column, banner and footer rows included.
    return columns == null ? 0 : columns.size();
  }

  @Override
  public Object getItem(int position) {
    return null;
  }

  @Override
  public long getItemId(int position) {
    return 0;
  }

  @Override
  public int getViewTypeCount() {
    // Five view types, 0 to 4, matching isItemTypeSupported.
    return 5;
  }

  @Override
  public int getItemViewType(final int position) {
    int itemViewType = 0;
    // On an empty list it logs and reports type 0 instead of reading a column.
    if (columns == null || columns.size() == 0) {
      Logger.error(TAG,
          "getItemViewType position = " + position + ", mColumnList is null!!!");
    } else {
      itemViewType = columns.get(position).getViewType();
    }
    return itemViewType;
  }

  @Override
  public void notifyDataSetChanged() {
    // Sorting before super makes the ListView see the rows in type order after every append.
    sortColumns(columns);
    super.notifyDataSetChanged();
  }

  /**
   * Bubble sort, ascending by column type. It swaps only on strictly greater, so room rows keep
   * their order. Example: [1,1,0,3] becomes [1,0,1,3] and then [0,1,1,3], and the third pass makes
   * no swap and stops.
   */
  public void sortColumns(List<RoomColumn> cl) {
    if (cl == null) {
      return;
    }
    // After pass i the last i items are in place, so each inner pass is one shorter.
    for (int i = 1, k = cl.size(); i < k; ++i) {
      boolean bChanged = false;
      for (int j = 0, endIndex = cl.size() - i; j < endIndex; ++j) {
        if (cl.get(j).getColumnType() > cl.get(j + 1).getColumnType()) {
          RoomColumn temp = cl.get(j);
          cl.set(j, cl.get(j + 1));
          cl.set(j + 1, temp);
          bChanged = true;
        }
      }
      if (!bChanged) {
        break;
      }
    }
  }

  @Override
  public int getTotalCount() {
    // Total from the last non-empty appendRoomList.
    return totalCount;
  }

  @Override
  public int getLoadedCount() {
    return rooms == null ? 0 : rooms.size();
  }

  @Override
  protected int indexOfRoom(NearbyActor nearbyActor) {
    // List.indexOf gives -1 for a room that is not in the list; 0 is returned only when rooms is
    // null.
    return rooms == null ? 0 : rooms.indexOf(nearbyActor);
  }

  @Override
  public void resetState() {
    super.resetState();
    // When CommonUtils.getNetworkState returns 0, the load-more footer is dropped and no load is
    // tried.
    if (CommonUtils.getNetworkState(context2) == 0) {
      removeColumnsOfType(2);
      notifyDataSetChanged();
    } else {
      int requestCount = getRequestCount();
      // After 4 or more requests the footer is dropped and the kk_home_error_no_network toast is
      // shown; the next-page load below is still tried.
      if (requestCount >= 4) {
        removeColumnsOfType(2);
        notifyDataSetChanged();
        CommonUtils.showToast(context2,
            R.string.kk_home_error_no_network);
      }

      tryLoadNextPage();
    }
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // The parent renders room rows; a non-null result is returned as it is, so only the other row
    // types reach the code below.
    View roomView = super.getView(position, convertView, parent);
    if (roomView != null) {
      return roomView;
    }
    final int itemViewType = getItemViewType(position);
    View itemView;
    if (!isItemTypeSupported(itemViewType)) {
      itemView = null;
    } else {
      ViewHolder vh;
      // A recycled view is reused unless it is missing or, for a banner row, was built for a
      // different list object; a new appendAdData list therefore forces a fresh inflate.
      if (convertView == null || (itemViewType == 0
          && ((ViewHolder) convertView.getTag()).adData != columns.get(position).getData())) {
        vh = new ViewHolder();
        switch (itemViewType) {
          case 0: // 广告
            convertView = LayoutInflater.from(context2)
                .inflate(R.layout.kk_liveroom_viewpager, parent, false);
            vh.liveRoomRoot = (RelativeLayout) convertView.findViewById(R.id.live_room_viewpager_root);
            vh.AdView = convertView.findViewById(R.id.ad_view);
            vh.vFlipper = (CustomViewPager) convertView.findViewById(R.id.view_flipper);
            vh.indicator = (CustomIndicator) convertView.findViewById(R.id.indicator);
            vh.line = (RelativeLayout) convertView.findViewById(R.id.line);
            vh.adData = columns.get(position).getData();

            vh.liveRoomRoot.setVisibility(View.GONE);
            vh.line.setVisibility(View.VISIBLE);
            vh.vFlipper.setOnClickListener(clickListener);
            // Clearing the shared list drops the earlier banner ImageViews, so only the banner row
            // bound last has views behind its pager.
            views.clear();
            final ArrayList<BannerInfo> mADList;
            // 加个保护
            if (columns.size() > 0 && columns.get(position) != null && columns
                .get(position).getData() != null
                && columns.get(position).getData() instanceof ArrayList) {
              mADList = (ArrayList<BannerInfo>) columns.get(position).getData();
            } else {
              mADList = null;
            }
            if (mADList != null) {
              if (mADList.size() > 0) {
                vh.liveRoomRoot.setVisibility(View.VISIBLE);
              } else {
                vh.liveRoomRoot.setVisibility(View.GONE);
              }
              // One banner hides the indicator. Two banners are padded in place to A,B,A,B, so
              // neighbouring pages map to different ImageViews while the indicator still counts 2
              // and index % 2 maps each page back.
              if (mADList.size() == 1) {
                vh.indicator.setCount(1);
                vh.indicator.setVisibility(View.GONE);
              } else if (mADList.size() == 2) {
                mADList.add(mADList.get(0));
                mADList.add(mADList.get(1));
                vh.indicator.setCount(2);
                vh.indicator.setVisibility(View.VISIBLE);
              } else {
                vh.indicator.setCount(mADList.size());
                vh.indicator.setVisibility(View.VISIBLE);
              }
              adCount = mADList.size();
              int width = AppPaths.screenWidth;
              // Keeps a 720:190 ratio to the screen width: 1080 px gives 1080 * 190 / 720 = 285
              // px, with integer division truncating.
              int height = width * 190 / 720;

              RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) vh.AdView
                  .getLayoutParams();
              lp.height = height;
              lp.width = width;
              vh.AdView.setLayoutParams(lp);
              vh.AdView.setVisibility(View.VISIBLE);

              // One ImageView per banner. Each is tagged with its BannerInfo and, under
              // room_acty_tag, with its activityId, so the shared clickListener can tell them
              // apart.
              for (int i = 0; i < adCount; i++) {
                ImageView iv = new ImageView(context2);
                iv.setLayoutParams(new ViewGroup.LayoutParams(width, height));
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                iv.setBackgroundColor(context2.getResources().getColor(
                    R.color.kk_ad_bg));
                String path = (mADList.get(i)).imageUrl;
                Glide.with(context2.getApplicationContext()).load(path).asBitmap()
                    .override(AppPaths.screenWidth,
                        width * 190 / 720).into(iv);
                iv.setTag(mADList.get(i));
                iv.setTag(R.string.room_acty_tag, mADList
                    .get(i).activityId);
                iv.setOnClickListener(clickListener);
                views.add(iv);
              }
              if (adapter == null) {
                adapter = new AdPagerAdapter();
              }
              vh.vFlipper.setAdapter(adapter);
              // The indicator is kept as the pager's tag, so the page-change listener reaches it
              // without holding the ViewHolder.
              vh.vFlipper.setTag(vh.indicator);
              vh.vFlipper
                  .setCustomPageChangeListener(new CustomViewPager.PageChangeListener() {
                    @Override
                    public void onPageChange(CustomViewPager pager, int index) {
                      // The count check avoids a modulus by zero; index % count maps the looping
                      // page index to an indicator dot.
                      if (((CustomIndicator) pager
                          .getTag()).getCount() != 0) {
                        ((CustomIndicator) pager.getTag())
                            .setCurrentPosition(index
                                % ((CustomIndicator) pager
                                .getTag())
                                .getCount());
                      }
                    }
                  });
              // Starting at adCount * 100 leaves room to swipe backwards. With 3 banners it starts
              // at page 300, and 300 % 3 = 0 shows the first banner.
              vh.vFlipper.setCurrentItem(adCount * 100);
              vh.vFlipper.setViewCount(adCount);
              vh.vFlipper.setAutoStartSwitch(true);
              // Remembered so that setPresenting can start or stop this pager's switching.
              presentedPager = vh.vFlipper;
            } else {
              Logger.error(TAG,
                  "getView ColumnItem.ITEM_TYPE_ADVIEW  mADList is null!!!");
            }
            itemView = convertView;
            break;
          case 3: // 底部
            convertView = LayoutInflater.from(context2)
                .inflate(R.layout.kk_hot_bottom, parent, false);
            itemView = convertView;
            break;
          case 4: // 加载失败
            convertView = LayoutInflater.from(context2)
                .inflate(R.layout.kk_room_list_loadmore, parent, false);
            vh.failProgress = (ProgressBar) convertView.findViewById(R.id.loading_more_progress);
            vh.failInfo = (TextView) convertView.findViewById(R.id.loading_more_info);

            itemView = convertView;
            break;
          case 2: // 加载更多
            convertView = LayoutInflater.from(context2)
                .inflate(R.layout.kk_room_list_loadmore, parent, false);
            vh.loadingProgress = (ProgressBar) convertView.findViewById(R.id.loading_more_progress);
            vh.loadingInfo = (TextView) convertView.findViewById(R.id.loading_more_info);
            itemView = convertView;
            break;
          default:
            itemView = null;
            break;
        }

        convertView.setTag(vh);
      } else {
        vh = (ViewHolder) convertView.getTag();
        itemView = convertView;
      }
      // Only load-more holders have these views; they are hidden here and shown again below only
      // for type 2.
      if (vh.loadingProgress != null && vh.loadingInfo != null) {
        vh.loadingProgress.setVisibility(View.GONE);
        vh.loadingInfo.setVisibility(View.GONE);
      }

      switch (itemViewType) {
        case 2:
          // Each bind of the load-more row calls tryLoadNextPage.
          vh.loadingProgress.setVisibility(View.VISIBLE);
          vh.loadingInfo.setVisibility(View.VISIBLE);
          vh.loadingInfo.setText(R.string.kk_loading);
          tryLoadNextPage();
          break;
        case 4:
          // The failure row hides its spinner and shows only the load-failed text.
          vh.failProgress.setVisibility(View.GONE);
          vh.failInfo.setVisibility(View.VISIBLE);
          vh.failInfo.setText(R.string.kk_load_failed);
          break;
      }
    }


    return itemView;
  }

  /**
   * Serves the shared views in a loop; it holds no state of its own and reads views and adCount
   * whenever a page is created.
   */
  protected class AdPagerAdapter extends PagerAdapter {

    @Override
    public int getCount() {
      // Integer.MAX_VALUE pages make the banners loop; a single banner gets one page, so it cannot
      // scroll.
      return adCount == 1 ? 1 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
      return view == object;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {

    }

    @Override
    public Object instantiateItem(View container, int position) {

      // With no banners there is no view to return.
      if (adCount == 0) {
        return null;
      }

      // Folds the page index onto the views list: page 301 with 3 banners gives view 1.
      if (adCount > 0)
        position %= adCount;
      else
        position = 0;
      try {
        ((ViewPager) container).removeView(views
            .get(position));
        ImageView iv = (ImageView) views.get(position);
        ((ViewPager) container).addView(iv, 0);
      } catch (Exception e) {
        e.printStackTrace();
      }

      return views.get(position);
    }

  }

  /**
   * Holds the views of the banner, load-more and failure rows. Only the group that matches the
   * row's type is filled; the others stay null.
   */
  class ViewHolder {
    // 广告
    RelativeLayout liveRoomRoot;
    View AdView;
    CustomViewPager vFlipper;
    CustomIndicator indicator;
    RelativeLayout line;
    /**
     * The banner list this view was built for, compared by identity when the view is recycled.
     */
    Object adData;
    // 加载更多
    ProgressBar loadingProgress;
    TextView loadingInfo;
    // 加载失败
    ProgressBar failProgress;
    TextView failInfo;
  }
}
