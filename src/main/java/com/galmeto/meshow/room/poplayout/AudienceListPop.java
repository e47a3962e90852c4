/*
 * Shows a room's audience in a popup: a ListView whose adapter lays out the mic-queue (onlive)
 * users first, then member rows, then at most one trailing row that either requests more members
 * or shows a guest count. Callers push data in through setMembers, setOnliveMembers, setRoomInfo,
 * setMemberCounts and the user and guest in/out methods. Those methods only update shared fields
 * and post a message. AudienceHandler then copies the current fields into MemberAdapter, which
 * renders from its own copies. initViews must run before any method that posts, because it creates
 * the handler, adapter and views. Row taps, load-more requests and mic requests leave through the
 * RoomCallbacks.ClickCallback given to the constructor.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.AppPaths;
import com.galmeto.kkcommon.struct.RankUser;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.UserMedal;
import com.galmeto.kkcommon.receiver.ActivityStateListener;
import com.galmeto.analytics.Analytics;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.util.Logger;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.widget.LoadingDialog;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.PkRoomListener;
import com.galmeto.meshow.room.UI.vert.mgr.RoomCallbacks;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 观众列表和麦序列表的popUpWindow
 * 选项卡
 */
public class AudienceListPop extends BasePopupWindow implements
		PkRoomListener.PopupCallback {

	/**
	 * Used for inflating rows, reading strings and creating the loading dialog.
	 */
	private Context context;
	protected View contentView;
	RoomInfo roomInfo;
	private boolean vertical = false;
	private int roomType = 0;
	private LoadingDialog loadingDialog;
	private ListView memberListView; // 观众头像列表
	private View headerView; // 观众头像列表的头布局

	private ProgressBar loadingBar; // 加载指示器

	private AudienceHandler handler; // UI更新处理器
	private MemberAdapter memberAdapter; // 观众列表适配器

	/**
	 * Holds the caller's list itself (setMembers assigns the reference). Its current size drives
	 * tempItemCount, so it must be set before addMembers or any user or guest event arrives.
	 */
	private ArrayList<RankUser> members; // 显示在列表中的观众
	private ArrayList<RankUser> onliveMembers; // 麦序列表用户
	private long ownerId;
	/**
	 * Subtracted from totalMemberCount to get how many member rows can exist. The adapter shows
	 * this value in the guest row, so 30 total with 5 here means up to 25 member rows plus a guest
	 * row reading 5.
	 */
	private int gettedMemberCount; // 已获取到的观众数
	private int totalMemberCount; // 房间总观众数
	/**
	 * tempItemCount is member rows plus the optional trailing load-more or guest row; it becomes
	 * the adapter's extraItemCount. filterMode 1 makes updateOnliveList drop onlive users whose
	 * liveState is 0, except the current user.
	 */
	private int tempItemCount, filterMode = 0; // 列表总项数
	/**
	 * loadingMore stays true from the moment a load-more request is sent until addMembers runs, so
	 * rebinding the load-more row does not send the request again. micRequested decides whether
	 * the bottom button leaves the queue or asks to join it.
	 */
	private boolean onliveEnabled, // 麦序开关
			loadingMore, micRequested = false; // 是否正在加载更多
	public boolean paused;
	/**
	 * Filled only for room source 13 at refresh time, with the current user and the room owner,
	 * and handed to the adapter in place of members.
	 */
	private ArrayList<RankUser> selectedMembers = new ArrayList<RankUser>();
	private View.OnClickListener micClickListener; // 家族徽章点击监听器

	private TextView titleText, // 标题中的观众人数
			totalCountText, // 头布局中的麦序人数
			reqMicText; // 底部开关麦序列表的文字

	private View reqMicPanel; // 麦序开关背景
	RoomCallbacks.ClickCallback callback;

	/**
	 * Applies posted updates on the looper of the thread that ran initViews. The weak reference
	 * means a queued message does not keep the popup alive; once the popup is collected, messages
	 * are dropped.
	 */
	private static class AudienceHandler extends Handler {
		private WeakReference<AudienceListPop> ownerRef;

		public AudienceHandler(AudienceListPop owner) {
			ownerRef = new WeakReference<AudienceListPop>(owner);
		}

		/**
		 * dispatchMessage is overridden directly, so every message goes through this switch and
		 * none through handleMessage or a Runnable callback. roomInfo must be set before the first
		 * MSG_REFRESH_LIST.
		 */
		@Override
		public void dispatchMessage(Message msg) {
			AudienceListPop owner = ownerRef.get();
			if (owner != null) {
				switch (msg.what) {
				case MSG_REFRESH_LIST:
					Logger.info(TAG, "MSG_REFRESH_LIST----刷新观众列表");
					owner.dismissLoadingDialog();
					owner.logMembersRefresh(msg.arg1 == ARG_IS_REFRESH);
					// For room source 13 the list is cut down to the current user and the owner.
					// The counts passed make realViewerCount 2 and extraItemCount 3. For example,
					// total 50 gives 50 and 48, so the adapter has two member rows plus a trailing
					// row.
					if (owner.roomInfo.getRoomSource() == 13) {
						owner.selectedMembers.clear();
						for (RankUser user : owner.members) {
							if (user.getUserId() == AppConfig.getInstance()
									.getUserId()
									|| user.getUserId() == owner.roomInfo
											.getOwnerId()) {

								owner.selectedMembers.add(user);
							}
						}
						// The adapter copies these lists, so later changes to members or
						// selectedMembers show only after the next refresh message.
						owner.memberAdapter.updateData(owner.totalMemberCount,
								owner.totalMemberCount - 2, 3, owner.selectedMembers, owner.onliveMembers);
					} else
						owner.memberAdapter.updateData(owner.totalMemberCount,
								owner.gettedMemberCount, owner.tempItemCount,
								owner.members, owner.onliveMembers);

					if (owner.titleText != null) {
						owner.titleText.setText(owner.context.getString(
								R.string.kk_room_tab_viewer,
								String.valueOf(owner.totalMemberCount)));
					}
					break;
				case MSG_HIDE_LOADING:
					owner.dismissLoadingDialog();
					owner.loadingBar.setVisibility(View.INVISIBLE);
					break;
				case MSG_REFRESH_ONLIVE_LIST:
					Logger.info(TAG, "MSG_REFRESH_ONLIVE_LIST----刷新麦序列表");
					owner.dismissLoadingDialog();
					owner.logMembersRefresh(true);
					if (owner.titleText != null) {
						owner.titleText.setText(owner.context.getString(
								R.string.kk_room_tab_viewer,
								String.valueOf(owner.totalMemberCount)));
					}
					if (owner.totalCountText != null) {
						owner.totalCountText.setText(owner.context.getString(
								R.string.onlive_total_number,
								String.valueOf(owner.onliveMembers.size())));
					}
					owner.memberAdapter.updateData(owner.totalMemberCount,
							owner.gettedMemberCount, owner.tempItemCount,
							owner.members, owner.onliveMembers);
					break;
				// Posted with a 400 ms delay by restoreAnimation, then re-applies the fade
				// animation to the showing window through update().
				case MSG_SHOW_REFRESH_LAYOUT:
					owner.setAnimationStyle(R.style.AnimationRightFade);
					owner.update();// 刷新
					break;
				case MSG_SHOW_LOADING:
					owner.loadingBar.setVisibility(View.VISIBLE);
					break;
				case MSG_SHOW_REQMIC:
					owner.setReqMicPanel(false);
					break;
				case MSG_MODE_CHANGED:
					owner.resetTopLayout();
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * 观众列表的适配器
	 */
	class MemberAdapter extends BaseAdapter implements ActivityStateListener {
		/**
		 * Adapter over two lists: onliveList occupies positions 0 to onliveList.size()-1, and
		 * members follow from there. extraItemCount adds the member rows plus any trailing
		 * load-more or guest row. Counts are copied in by updateData, and getView derives the
		 * trailing row from them.
		 */
		private final String logTag = "RoomMemLayout";
		private ListView listView;
		private Context context;
		private int selectedPosition = -1; // 被选择的观众位置
		private ArrayList<RankUser> members, onliveList;
		private int gettedViewerCount, totalViewerCount; // "观众"的数量(含在线观众)
		private int extraItemCount;

		// 颜色
		private final int grayColor = Color.parseColor("#A4A4A4");
		private final int orangeColor = Color.parseColor("#FF9001");
		private final int redColor = Color.RED;
		private final int darkColor = Color.parseColor("#130f30");
		private RankUser selected;

		/**
		 * Reads an Integer type tag and a position tag from the clicked view. Type 8 triggers an
		 * onlive refresh and any other type triggers a full refresh. The selection is cleared and
		 * the callback receives the onlive user at the tagged position.
		 */
		private View.OnClickListener onliveItemClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (view.getTag() != null && view.getTag() instanceof Integer) {
					int type = (Integer) view.getTag();
					int pos = (Integer) view.getTag(R.string.kk_room_men_pos_tag);
					selected = null;
					if (type == 8) {
						handler.sendEmptyMessage(MSG_REFRESH_ONLIVE_LIST);
					} else {
						handler.sendEmptyMessage(MSG_REFRESH_LIST);
					}
					if (callback != null) {
						callback.onUserClick(onliveList.get(pos));
					}
				}
			}
		};

		/**
		 * Onlive rows plus extraItemCount. For example, 3 onlive users, 20 members and a trailing
		 * row give 3 + 21 = 24.
		 */
		@Override
		public int getCount() {
			return extraItemCount + onliveList.size();
		}

		/**
		 * Maps a list position to a user: onlive first, then members shifted by the onlive size,
		 * and null outside both. With 3 onlive and 10 members, position 2 is onlive[2], 5 is
		 * members[2], and 13 is null.
		 */
		public RankUser getMemberAt(int pos) {
			return pos >= 0 && pos < onliveList.size() ? onliveList.get(pos)
					: (pos >= onliveList.size() && pos
							- onliveList.size() < members.size() ? members
							.get(pos - onliveList.size()) : null);
		}

		@Override
		public Object getItem(int pos) {
			return getMemberAt(pos);
		}

		@Override
		public long getItemId(int pos) {
			return 0;
		}

		/**
		 * Each row is a title, a load-more row, a guest row or a user row, chosen from the
		 * position and the copied counts. Reaching the load-more row is what triggers paging,
		 * through callback.onLoadMore.
		 */
		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {
			Logger.info(logTag, "[memAdapter] getView->" + pos);
			MemberViewHolder holder = null;
			// Vertical and horizontal rooms inflate different row layouts. A recycled row is
			// reused as is, so both layouts must provide the same view ids.
			if (convertView == null) {
				Logger.debug(logTag, "[memAdapter] " + pos + "->convertView null");
				holder = new MemberViewHolder();
				if (vertical)
					convertView = LayoutInflater.from(context).inflate(
							R.layout.kk_meshow_room_mem_item, parent, false);
				else
					convertView = LayoutInflater.from(context).inflate(
							R.layout.kk_meshow_hori_room_mem_item, parent,
							false);
				bindHolderViews(convertView, holder);
				convertView.setTag(holder);
			} else {
				holder = (MemberViewHolder) convertView.getTag();
				// Hides the optional decorations so a recycled row does not keep the previous
				// user's icons. Every other view is set again on each bind path below.
				holder.reset();
			}
			//主播标题
			if (roomType == 2 &&roomInfo.getRoomSource()!=14
					&& roomInfo.getRoomSource()!=12) {
				// In room type 2 (except sources 14 and 12), the first member row after the onlive
				// block carries a header giving the viewer count minus the onlive count. For
				// example, 40 total and 4 onlive reads 36.
				if (pos == onliveList.size()) {
					holder.titleText.setVisibility(View.VISIBLE);
					holder.titleText.setText(context.getString(
							R.string.kk_room_tab_viewer,
							String.valueOf(totalMemberCount
									- onliveList.size())));
				} else {
					holder.titleText.setVisibility(View.GONE);
				}
			} else {
				holder.titleText.setVisibility(View.GONE);
			}
			// 找到现在要显示的成员索引
			int gettedMemberPos = (pos >= onliveList.size()) ? pos
					- onliveList.size() : -1;
			//游客数目
			int realViewerCount = totalViewerCount - gettedViewerCount;
			// gettedMemberPos is the index into members, or -1 for onlive rows. realViewerCount is
			// how many member rows exist in total, and the row just past the loaded members
			// becomes the trailing row.
			int gettedMemberSize = members.size();

			Logger.debug(logTag, "[memAdapter] gettedMemberSize="
					+ gettedMemberSize + " " + gettedViewerCount + "/"
					+ totalViewerCount);
			// 加载更多布局
			if (realViewerCount > gettedMemberSize 
					&& gettedMemberPos == gettedMemberSize) {
				// Load-more row: more members exist than are loaded, and this row sits right after
				// the last loaded one.
				holder.contentView.setVisibility(View.GONE);
				holder.loadMoreView.setVisibility(View.VISIBLE);
				holder.guestView.setVisibility(View.GONE);
				Logger.debug(logTag,
						"[adapter getview] LoadMoreView   loading?==>  "
								+ loadingMore);
				// Sends a request only when none is pending. addMembers clears the flag once the
				// page arrives.
				if (!loadingMore) {
					loadingMore = true;
					int needLoadCount = 0;
					if (realViewerCount > gettedMemberSize) {
						// Requests at most 10 members beyond what is loaded. With 35 expected and
						// 20 loaded, it asks for the range 20 to 30, then 30 to 35 next time.
						needLoadCount = ((realViewerCount
								- gettedMemberSize > 10) ? 10
								: (realViewerCount - gettedMemberSize));
					}
					if (needLoadCount > 0) {
						Logger.debug(
								logTag,
								"[adapter getview] add loadMore task:"
										+ gettedMemberSize + "->"
										+ (gettedMemberSize + needLoadCount));
						// The end bound is exclusive-style: the start plus the count, for example
						// 20 and 30 for ten members.
						if (callback != null)
							callback.onLoadMore(
									gettedMemberSize,
									gettedMemberSize + needLoadCount);
					} else {
						Logger.error(logTag,
								"[adapter getview] TYPE_LOADMORE but totalMemberCount = "
										+ realViewerCount + ",gettedCount = "
										+ gettedMemberSize);
					}
				} else {
					Logger.debug(logTag, "mLoadingMore is true...");
				}
			} else if (gettedMemberPos == gettedMemberSize) {
				// 显示游客
				holder.contentView.setVisibility(View.GONE);
				// Guest row: all member rows are loaded, and the trailing slot shows
				// gettedViewerCount as the guest number.
				holder.loadMoreView.setVisibility(View.GONE);
				holder.guestView.setVisibility(View.VISIBLE);
				holder.guestNameText.setText(context.getString(
						R.string.kk_guest, gettedViewerCount + ""));
			} else {
				// User row. The onlive list is the fallback when the position is not a loaded
				// member index.
				holder.contentView.setVisibility(View.VISIBLE);
				holder.loadMoreView.setVisibility(View.GONE);
				holder.guestView.setVisibility(View.GONE);
				RankUser node = null;
				boolean isOnliveNode = false;
				if (gettedMemberPos >= 0 && gettedMemberPos < members.size()) {
					node = members.get(gettedMemberPos);
				} else if(pos>=0&&pos<onliveList.size()){
					node = onliveList.get(pos);
					isOnliveNode = true;
				}
				if (node != null) {
					Logger.debug(logTag, "node==>" + node);
					Logger.debug(logTag, "nodeinfo==>" + "name" + node.getNickName()
							+ "userid = " + node.getUserId() + " liveState = "
							+ node.liveState + "isOnliveNode" + isOnliveNode);
					// liveState 2 shows the live indicator.
					if (node.liveState == 2) {
						holder.liveIcon.setVisibility(View.VISIBLE);
					} else {
						holder.liveIcon.setVisibility(View.GONE);
					}
					holder.nameText.setText(node.getNickName());
					// vipType 100004 also sets the larger VIP badge further down; here it only
					// changes the name colour.
					if (node.getVipType() == 100004) {
						holder.nameText.setTextColor(context.getResources()
								.getColor(R.color.kk_D0265E));
					} else {
						holder.nameText.setTextColor(context.getResources()
								.getColor(R.color.kk_EDEDED));
					}
					Logger.debug(logTag, "prettyNum==>" + node.luckyId);
					// Stealth users always get the stealth badge in place of a lucky-id badge.
					if (node.isStealth()) {
						holder.luckIcon.setVisibility(View.VISIBLE);
						holder.luckIcon
								.setImageResource(R.drawable.kk_room_stealth_v_icon);
					} else {
						// The lucky-id badge depends on luckyIdType. Types 1, 3 and 4 use a colour
						// picked by luckyIdColor, but only when luckyIdLight is 1. Types 2 and 40
						// to 45 share a single icon.
						if (node.luckyId > 0) {
							int rid = 0;
							switch (node.luckyIdType) {
							case 1: // 数字靓号
							case 3:
							case 4:
								if (node.luckyIdLight == 1) {
									switch (node.luckyIdColor) {
									case 1:
										rid = R.drawable.kk_lucky_id_black;
										break;
									case 2:
										rid = R.drawable.kk_lucky_id_purple;
										break;
									case 3:
										rid = R.drawable.kk_lucky_id_red;
										break;
									default:
										rid = R.drawable.kk_lucky_id_orange;
										break;
									}
									break;
								} else {
									holder.luckIcon.setVisibility(View.GONE);
								}
								break;
							case 2: // 幸运靓号
							case 40:
							case 41:
							case 42:
							case 43:
							case 44:
							case 45:
								rid = R.drawable.kk_meshow_icon_sheng;
								break;
							default:
								break;
							}
							// rid stays 0 for types not listed in the switch.
							holder.luckIcon.setVisibility(View.VISIBLE);
							holder.luckIcon.setImageResource(rid);
						} else {
							holder.luckIcon.setVisibility(View.GONE);
						}
					}

					// 富豪等级
					int richLevelIconRes = CommonUtils
							.getRichLevelIcon(node.getRichLevel());
					// A stealth user shows the level-0 rich badge whatever their real level; -1
					// from getRichLevelIcon means no icon.
					if (node.isStealth()) {
						holder.richLevelIcon
								.setVisibility(View.VISIBLE);
						holder.richLevelIcon
								.setImageResource(R.drawable.kk_v0);
					} else if (richLevelIconRes != -1) {
						holder.richLevelIcon
								.setVisibility(View.VISIBLE);
						holder.richLevelIcon
								.setImageResource(richLevelIconRes);
					} else
						holder.richLevelIcon.setVisibility(View.GONE);

					// 主播等级
					int levelIconRes = CommonUtils
							.getActorLevelIcon(node.actorLevel);
					// For the room owner at member index 0 with actorTag 1, the actor level icon
					// is widened to 30 dp and replaces the rich badge. Otherwise the owner keeps a
					// normal-width actor icon and the rich badge is hidden, while everyone else
					// shows only the rich badge.
					if (!node.isStealth() && node.getActorTag() == 1
							&& levelIconRes != -1 && gettedMemberPos == 0
							&& ownerId == node.getUserId()) {
						LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.levelIcon
								.getLayoutParams();
						layoutParams.width = (int) (30 * AppPaths.screenDensity);
						holder.levelIcon
								.setLayoutParams(layoutParams);
						holder.levelIcon
								.setVisibility(View.VISIBLE);
						holder.levelIcon
								.setImageResource(levelIconRes);
						holder.richLevelIcon.setVisibility(View.GONE);
					} else {
						if (ownerId == node.getUserId()) {
							if (levelIconRes != -1) {
								holder.levelIcon
										.setImageResource(levelIconRes);
								holder.levelIcon
										.setVisibility(View.VISIBLE);
							} else
								holder.levelIcon
										.setVisibility(View.GONE);
							holder.richLevelIcon
									.setVisibility(View.GONE);
						} else {
							holder.levelIcon
									.setVisibility(View.GONE);
							holder.richLevelIcon
									.setVisibility(node.isStealth() || richLevelIconRes != -1
											? View.VISIBLE : View.GONE);
						}
					}

					// 徽章
					if (node.getMedalList() != null) {
						// Medal type 1 is the family medal. Its id goes into the view tag for the
						// click listener attached in bindHolderViews.
						UserMedal familyMeda = UserMedal.findMedal(
								node.getMedalList(), 1/* 家族徽章 */);
						if (familyMeda != null) {
							holder.familyMedalText
									.setVisibility(View.VISIBLE);
							holder.familyMedalText
									.setText(familyMeda.getName());
							holder.familyMedalText
									.setTag(familyMeda.getMedalId());
						} else
							holder.familyMedalText.setVisibility(View.GONE);
						
						// Medal type 2 is the rank medal. It shows only when it has both an icon
						// URL and a name.
						String rankUrl = null;
						UserMedal rankMedal = UserMedal.findMedal(
								node.getMedalList(), 2/* 排行徽章 */);
						if (rankMedal != null)
							rankUrl = rankMedal.getIconUrl();
						if (!TextUtils.isEmpty(rankUrl)
								&& !TextUtils.isEmpty(rankMedal
										.getName())) {
							// The local copy is looked up by the URL's hashCode under avatarDir.
							// When that file exists it is shown directly, and otherwise the URL is
							// loaded at 40 dp with a placeholder.
							String localPath = AppPaths.avatarDir
									+ rankUrl.hashCode();
							File file = new File(localPath);
							if (file.exists()) {
								holder.rankIcon.setImageURI(Uri
										.parse(localPath));
							} else {
								Glide.with(context.getApplicationContext())
										.load(rankUrl)
										.asBitmap()
										.placeholder(R.drawable.rank_0_n)
										.override((int) (40 * AppPaths.screenDensity),
												(int) (40 * AppPaths.screenDensity))
										.into(holder.rankIcon);
							}
							holder.rankIcon.setVisibility(View.VISIBLE);
						} else {
							holder.rankIcon.setVisibility(View.GONE);
						}
						
						// The current user's own family medal is hidden when the family medal
						// switch setting is 0.
						if (node.getUserId() == AppSettings.getInstance()
								.getUserId()) {
							if (AppSettings.getInstance().getFamilyMedalSwitch() == 0)
								holder.familyMedalText.setVisibility(View.GONE);
						}
					} else {
						holder.familyMedalText.setVisibility(View.GONE);
						holder.rankIcon.setVisibility(View.GONE);
					}
					
					// 贵族
					if (node.getVipType() > 0) {
						// Only vipType values 100001 and 100004 have badges; other positive values
						// hide it.
						holder.vipIcon.setVisibility(View.VISIBLE);
						switch (node.getVipType()) {
						case 100001:
							holder.vipIcon
									.setImageResource(R.drawable.kk_nomal_vip_icon);
							break;
						case 100004:
							holder.vipIcon
									.setImageResource(R.drawable.kk_super_vip_icon);
							break;
						default:
							holder.vipIcon.setVisibility(View.GONE);
							break;
						}
					} else {
						holder.vipIcon.setVisibility(View.GONE);
					}

					// Platform codes 2, 3 and 4 map to Android, iPhone and iPad icons; any other
					// code hides the icon.
					switch (node.platform) {
					case 2:
						// 安卓
						holder.platformIcon.setVisibility(View.VISIBLE);
						holder.platformIcon
								.setImageResource(R.drawable.kk_client_icon_android);
						break;
					case 3:
						// ios
						holder.platformIcon.setVisibility(View.VISIBLE);
						holder.platformIcon
								.setImageResource(R.drawable.kk_client_icon_iphone);
						break;
					case 4:
						// ipad
						holder.platformIcon.setVisibility(View.VISIBLE);
						holder.platformIcon
								.setImageResource(R.drawable.kk_client_icon_ipad);
						break;
					default:
						holder.platformIcon.setVisibility(View.GONE);
						break;
					}

					// Identity codes pick a role icon. Code 2 picks among three admin icons by
					// vipType, and the default case marks the room owner.
					switch (node.identity) {
					case 2:
						// 房管
						holder.identityIcon.setVisibility(View.VISIBLE);
						if (!node.isStealth()) {
							if (node.getVipType() == 100001) {
								holder.identityIcon
										.setImageResource(R.drawable.kk_room_admin2_icon);
							} else if (node.getVipType() == 100004) {
								holder.identityIcon
										.setImageResource(R.drawable.kk_room_admin3_icon);
							} else {
								holder.identityIcon
										.setImageResource(R.drawable.kk_room_admin1_icon);
							}
						}
						break;
					case 4:
						// 官方
						holder.identityIcon.setVisibility(View.VISIBLE);
						holder.identityIcon
								.setImageResource(R.drawable.kk_room_offical_icon);
						break;
					case 5:
						// 经纪
						holder.identityIcon.setVisibility(View.VISIBLE);
						holder.identityIcon
								.setImageResource(R.drawable.kk_room_agency_icon);
						break;
					case 7:
						// 巡查人员
						holder.identityIcon.setVisibility(View.VISIBLE);
						holder.identityIcon
								.setImageResource(R.drawable.kk_room_inspector_icon);
						break;
					case 8:
						// 见习主播
						holder.identityIcon.setVisibility(View.VISIBLE);
						holder.identityIcon
								.setImageResource(R.drawable.kk_room_training_icon);
						break;
					case 9:
						// 运营
						holder.identityIcon.setVisibility(View.VISIBLE);
						holder.identityIcon
								.setImageResource(R.drawable.kk_room_operating_icon);
						break;
					case 10:
						holder.identityIcon.setVisibility(View.VISIBLE);
						holder.identityIcon
								.setImageResource(R.drawable.kk_room_guard_icon);
						break;
					default:
						if (ownerId == node.getUserId()) {
							holder.identityIcon
									.setVisibility(View.VISIBLE);
							holder.identityIcon
									.setImageResource(R.drawable.kk_room_owner_icon);
						} else {
							holder.identityIcon.setVisibility(View.GONE);
						}
						break;
					}

					// getSex 1 selects the male default avatar and any other value the female one.
					int defaultAvatar;
					if (node.getSex() == 1) {// 判断男女默认头像
						defaultAvatar = ResourceUtil.getDrawableId("kk_head_avatar_men");
					} else {
						defaultAvatar = ResourceUtil
								.getDrawableId("kk_head_avatar_women");
					}

					if (node.isStealth()) {
						holder.avatarView
								.setImageResource(R.drawable.kk_room_stealth_head);
					} else if (TextUtils.isEmpty(node.getPortraitUrl())) {
						holder.avatarView.setImageResource(defaultAvatar);
					} else {
						// The default image is set first so a recycled row does not show the
						// previous user's picture while the network bitmap loads.
						holder.avatarView.setImageResource(defaultAvatar);
						final ImageView finalAvatar = holder.avatarView;
						Glide.with(context.getApplicationContext())
								.load(node.getPortraitUrl())
								.asBitmap()
								.override((int) (40 * AppPaths.screenDensity),
										(int) (40 * AppPaths.screenDensity))
								.into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
									@Override
									public void onResourceReady(Bitmap bitmap,
											com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> animation) {
										finalAvatar.setImageBitmap(bitmap);
									}

								});
					}

					// Captured for the click listener. A tap logs an analytics event, then passes
					// this user to the callback.
					final RankUser finalNode = node;
					holder.contentView
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View paramView) {
									Analytics.onEvent(context,
											"302", "30203");
									if (callback != null) {
										callback.onUserClick(finalNode);
									}
								}
							});
					// Rows taken from members keep their content only when liveState is -1; any
					// other state hides the content area.
					if (!isOnliveNode && node.liveState != -1) {
						holder.contentView.setVisibility(View.GONE);
					}
					// Activity medals are hidden for a stealth user the current user does not
					// follow. Otherwise the first three lit medals of type 3, 4 or 5 that have a
					// URL and a name fill the three slots in list order, and further ones are
					// skipped.
					if ((!AppSettings.getInstance().isFollowed(node.getUserId()) && node
							.isStealth())) {
						holder.activityMedalOne.setVisibility(View.GONE);
						holder.activityMedalTwo.setVisibility(View.GONE);
						holder.activityMedalThree.setVisibility(View.GONE);
					} else if (node.getMedalList() != null
							&& node.getMedalList().size() > 0) {
						// 判断是否有需要显示的活动徽章
						ArrayList<UserMedal> userMedals = node
								.getMedalList();

						// Counts qualifying medals only, so a medal without a URL or name does not
						// take a slot.
						int actCount = 0;
						for (int i = 0; i < userMedals.size(); i++) {
							UserMedal medal = userMedals
									.get(i);
							if (medal != null
									&& (medal.getType() == 3
											|| medal.getType() == 4 || medal
											.getType() == 5) && medal.getLightState() == 1) {
								String url = medal.getIconUrl();
								if (!TextUtils.isEmpty(url)
										&& !TextUtils.isEmpty(medal.getName())) {
									actCount++;
									// The same hashCode-named local file lookup as the rank medal,
									// at 16 dp.
									String localPath = AppPaths.avatarDir
											+ url.hashCode();
									File file = new File(localPath);
									if (actCount == 1) {
										holder.activityMedalOne
												.setVisibility(View.VISIBLE);
										if (file.exists()) {
											holder.activityMedalOne
													.setImageURI(Uri
															.parse(localPath));
										} else {
											Glide.with(
															context.getApplicationContext())
													.load(url)
													.asBitmap()
													.override((int) (16 * AppPaths.screenDensity),
															(int) (16 * AppPaths.screenDensity))
													.into(holder.activityMedalOne);
										}
									}
									if (actCount == 2) {
										holder.activityMedalTwo
												.setVisibility(View.VISIBLE);
										if (file.exists()) {
											holder.activityMedalTwo
													.setImageURI(Uri
															.parse(localPath));
										} else {
											Glide.with(
															context.getApplicationContext())
													.load(url)
													.asBitmap()
													.override((int) (16 * AppPaths.screenDensity),
															(int) (16 * AppPaths.screenDensity))
													.into(holder.activityMedalTwo);
										}
									}
									if (actCount == 3) {
										holder.activityMedalThree
												.setVisibility(View.VISIBLE);
										if (file.exists()) {
											holder.activityMedalThree
													.setImageURI(Uri
															.parse(localPath));
										} else {
											Glide.with(
															context.getApplicationContext())
													.load(url)
													.asBitmap()
													.override((int) (16 * AppPaths.screenDensity),
															(int) (16 * AppPaths.screenDensity))
													.into(holder.activityMedalThree);
										}
									}
								}
							}
						}
					}
				}
			}
			return convertView;
		}

		/**
		 * Finds each child once per inflated row. micClickListener is read here, so it must be set
		 * before rows are first inflated; later changes do not reach rows already created.
		 */
		private void bindHolderViews(View view, MemberViewHolder holder) {
			holder.userView = view.findViewById(R.id.room_mem_userview);
			holder.loadMoreView = view.findViewById(R.id.room_mem_loadmoreview);
			holder.guestView = view.findViewById(R.id.room_mem_guestview);
			holder.guestNameText = (TextView) holder.guestView
					.findViewById(R.id.guest_name);

			holder.titleText = (TextView) holder.userView
					.findViewById(R.id.user_title);
			holder.contentView = holder.userView
					.findViewById(R.id.user_content);
			holder.avatarView = (ImageView) holder.userView
					.findViewById(R.id.user_avatar);
			holder.levelIcon = (ImageView) holder.userView
					.findViewById(R.id.a_lv);
			holder.liveIcon = (ImageView) holder.userView
					.findViewById(R.id.live_icon);
			holder.onliveText = (TextView) holder.userView
					.findViewById(R.id.on_live);
			holder.nameText = (TextView) holder.userView
					.findViewById(R.id.user_name);
			holder.richLevelIcon = (ImageView) holder.userView
					.findViewById(R.id.r_lv);
			holder.familyMedalText = (TextView) holder.userView
					.findViewById(R.id.family_medal_icon);
			holder.vipIcon = (ImageView) holder.userView
					.findViewById(R.id.vip_icon);
			holder.luckIcon = (ImageView) holder.userView
					.findViewById(R.id.luck_icon);
			holder.rankIcon = (ImageView) holder.userView
					.findViewById(R.id.rank_icon);
			holder.platformIcon = (ImageView) holder.userView
					.findViewById(R.id.platform_icon);
			holder.identityIcon = (ImageView) holder.userView
					.findViewById(R.id.identity_icon);
			holder.familyMedalText.setOnClickListener(micClickListener);
			holder.activityMedalOne = (ImageView) holder.userView
					.findViewById(R.id.activity_medal_one);
			holder.activityMedalTwo = (ImageView) holder.userView
					.findViewById(R.id.activity_medal_two);
			holder.activityMedalThree = (ImageView) holder.userView
					.findViewById(R.id.activity_medal_three);
		}

		/**
		 * Caches row views so recycled rows skip findViewById.
		 */
		class MemberViewHolder {
			View userView, loadMoreView, guestView, contentView;
			TextView titleText, nameText, familyMedalText, onliveText,
					guestNameText;
			ImageView avatarView, levelIcon, luckIcon, liveIcon, rankIcon, 
					richLevelIcon, vipIcon, platformIcon,
					identityIcon;
			ImageView activityMedalOne, activityMedalTwo, activityMedalThree;

			public void reset() {
				titleText.setVisibility(View.GONE);
				luckIcon.setVisibility(View.GONE);
				liveIcon.setVisibility(View.GONE);
				onliveText.setVisibility(View.GONE);
				levelIcon.setVisibility(View.GONE);
				familyMedalText.setVisibility(View.GONE);
				rankIcon.setVisibility(View.GONE);
				activityMedalOne.setVisibility(View.GONE);
				activityMedalTwo.setVisibility(View.GONE);
				activityMedalThree.setVisibility(View.GONE);
			}

		}

		/**
		 * The item click handler works on the ListView's own positions, which include the header
		 * view.
		 */
		MemberAdapter(ListView listView, Context context) {
			super();
			this.context = context;
			this.listView = listView;
			members = new ArrayList<RankUser>();
			onliveList = new ArrayList<RankUser>();
			this.listView
					.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Position 0 is the header added in initViews, so the tapped item is
							// one lower.
							int adjustPos = position - 1; // 索引减一(头布局)
							RankUser user = (adjustPos >= 0 && adjustPos < members
									.size() + onliveList.size()) ? memberAdapter
									.getMemberAt(adjustPos) : null;
							// Selection skips the current user: a non-stealth row with the user's
							// own id, or a stealth row with the user's stealth id.
							if (user != null
									&& (user.isStealth() || user.getUserId() != AppSettings
											.getInstance().getUserId())
									&& (!user.isStealth() || user.getUserId() != AppSettings
											.getInstance().getStealthId())) {
								// Tapping the selected user again clears the selection, and
								// tapping anyone else selects them; either way the list is
								// refreshed.
								selectedPosition = adjustPos;
								if (!user.equals(selected))
									selected = user;
								else if (user.equals(selected)) {
									// 取消选择
									selected = null;
								}
								handler.sendEmptyMessage(MSG_REFRESH_LIST);
							}
						}
					});
		}

		/**
		 * Clears the onlive rows and counts and redraws, so the list stays empty until the next
		 * updateData.
		 */
		@Override
		public void onActivityResume() {
			extraItemCount = 0;
			gettedViewerCount = 0;
			totalViewerCount = 0;
			onliveList.clear();
			notifyDataSetChanged();
		}

		/**
		 * Clears members, counts and selection without notifying the ListView; the next updateData
		 * redraws.
		 */
		@Override
		public void onActivityPause() {
			extraItemCount = 0;
			if (members != null)
				members.clear();
			gettedViewerCount = 0;
			totalViewerCount = 0;
			selected = null;
		}

		/**
		 * Copies counts and lists into the adapter. totalCount and gettedCount become
		 * totalViewerCount and gettedViewerCount, and currentItemCount becomes extraItemCount.
		 */
		public void updateData(int totalCount, int gettedCount,
				int currentItemCount, ArrayList<RankUser> ms,
				ArrayList<RankUser> onlives) {
			Logger.info(logTag, ">>>>>notifyViewersDataSetChanged:" + gettedCount
					+ "/" + totalCount + "  itemCount=" + currentItemCount
					+ " memSize:" + ms.size());
			totalViewerCount = totalCount;
			gettedViewerCount = gettedCount;
			extraItemCount = currentItemCount;
			// Copies rather than keeps the caller's list, so the rows change only on the next
			// update.
			members.clear();
			members.addAll(ms);
			// Only room type 2 shows an onlive section; other types empty it so positions start at
			// the members.
			if (roomType == 2)
				updateOnliveList(onlives);
			else {
				onliveList.clear();
				notifyDataSetChanged();
			}
		}

		private void updateOnliveList(ArrayList<RankUser> onlives) {
			Logger.info(logTag, ">>>>>notifyOnLiveDataSerChanged");
			// Filter mode 1 keeps the current user and anyone whose liveState is not 0.
			if (filterMode == 1) {
				ArrayList<RankUser> ol = new ArrayList<RankUser>();
				for (RankUser user : onlives) {
					if (user.getUserId() == AppSettings.getInstance()
							.getUserId()
							|| user.liveState != 0)
						ol.add(user);
				}
				onliveList.clear();
				onliveList.addAll(ol);
			} else {
				onliveList.clear();
				onliveList.addAll(onlives);
			}
			// Keeps the header count in step with the filtered list, not the raw one.
			if (totalCountText != null) {
				totalCountText.setText(context.getString(
						R.string.onlive_total_number,
						String.valueOf(onliveList.size())));
			}
			super.notifyDataSetChanged();
		}

		/**
		 * Destroy clears the same state as pause.
		 */
		@Override
		public void onActivityDestroy() {
			onActivityPause();
		}

	}

	/**
	 * Inflates the popup layout with no parent; views inside it are looked up later in initViews.
	 */
	public AudienceListPop(Context context, int roomType, boolean vertical,
			RoomCallbacks.ClickCallback callback) {
		super(LayoutInflater.from(context).inflate(
				R.layout.kk_room_audience_pop, null));
		this.callback = callback;
		this.context = context;
		this.roomType = roomType;
		this.vertical = vertical;
		contentView = getContentView();
	}

	/**
	 * The list is shared with the caller, so later additions by the caller count toward the next
	 * size check.
	 */
	public void setMembers(ArrayList<RankUser> members) {

		this.members = members;
	};

	/**
	 * Read when the handler refreshes and by hasFollowedOnliveMember, so it must be set before
	 * initViews when the mic queue is enabled in room type 2.
	 */
	public void setOnliveMembers(ArrayList<RankUser> onliveMembers) {
		this.onliveMembers = onliveMembers;
	}

	/**
	 * 刷新麦序列表
	 */
	public void refreshOnliveList() {
		// Needs initViews first, since the handler is created there.
		handler.sendEmptyMessage(MSG_REFRESH_ONLIVE_LIST);
	}

	/**
	 * 设置总的人数和已拉取到的人数
	 * 
	 * @param totalCount
	 * @param gettedCount
	 */
	public void setMemberCounts(int totalCount, int gettedCount) {
		// Only stores the counts; nothing redraws until a refresh message.
		this.totalMemberCount = totalCount;
		this.gettedMemberCount = gettedCount;
	}

	/**
	 * 显示退出麦序面板
	 */
	public void showOnliveMode() {
		// After this, the bottom button sends a leave request, onReqMic(false).
		micRequested = true;
		dismissLoadingDialog();
		setOnliveEndPanel(true);
	}

	/**
	 * 显示申请上麦面板
	 */
	public void showRequestMicPanel() {
		// Shows the panel with the request text; micRequested is left as it is.
		dismissLoadingDialog();
		setReqMicPanel(true);
	}

	/**
	 * 取消麦序状态并显示申请上麦面板
	 */
	public void hideOnliveMode() {
		micRequested = false;
		setReqMicPanel(true);
	}

	/**
	 * 显示或隐藏退出麦序面板
	 * 
	 * @param show
	 */
	private void setOnliveEndPanel(boolean show) {
		// The 75 dp bottom padding keeps the last rows clear of the panel that covers the bottom
		// of the list.
		if (show) {
			reqMicText.setText(R.string.onlive_end_connect);
			reqMicPanel.setVisibility(View.VISIBLE);
			memberListView.setPadding(0, 0, 0,
					(int) (75 * AppPaths.screenDensity));
		} else {
			reqMicPanel.setVisibility(View.GONE);
			memberListView.setPadding(0, 0, 0, 0);
		}
	}

	/**
	 * 显示或隐藏申请麦面板
	 * 
	 * @param show
	 */
	private void setReqMicPanel(boolean show) {
		if (show) {
			reqMicText.setText(R.string.kk_room_memlist_req_mic);
			reqMicPanel.setVisibility(View.VISIBLE);
			memberListView.setPadding(0, 0, 0,
					(int) (75 * AppPaths.screenDensity));
		} else {
			reqMicPanel.setVisibility(View.GONE);
			// With the panel hidden, the list content is shifted up by 40 dp through a negative
			// top padding.
			memberListView.setPadding(0,
					-(int) (40 * AppPaths.screenDensity), 0, 0);
		}
	}

	/**
	 * Message codes for AudienceHandler; each is a distinct value.
	 */
	private static final int MSG_REFRESH_LIST = 1;
	private static final int MSG_HIDE_LOADING = 1800;
	private static final int MSG_REFRESH_ONLIVE_LIST = 2;
	private static final int MSG_SHOW_REFRESH_LAYOUT = 3;
	private static final int MSG_SHOW_REQMIC = 4;
	private static final int MSG_MODE_CHANGED = 5;
	private static final int MSG_SHOW_LOADING = 1798;

	private static final String TAG = "RoomAudiencePop";
	/**
	 * Carried in arg1 of MSG_REFRESH_LIST; only ARG_IS_REFRESH reaches the refresh log.
	 */
	private static final int ARG_IS_LOADMORE = 0; // 加载更多时刷新
	private static final int ARG_IS_REFRESH = 1; // 加载更多外其他情况的刷新

	/**
	 * Skips posting while a refresh is queued. The handler reads the fields when it runs, so one
	 * queued message still shows the latest state.
	 */
	public void refreshList() {
		if (!handler.hasMessages(MSG_REFRESH_LIST))
			handler.obtainMessage(MSG_REFRESH_LIST, ARG_IS_REFRESH, 0)
					.sendToTarget();
	}

	/**
	 * Removing before posting restarts the 400 ms delay on each call, so only the last call
	 * applies.
	 */
	@Override
	public void restoreAnimation() {
		if (handler != null) {
			handler.removeMessages(MSG_SHOW_REFRESH_LAYOUT);
			handler.sendEmptyMessageDelayed(MSG_SHOW_REFRESH_LAYOUT, 400);
		}
	}

	/**
	 * Style 0 switches animation off at once, through update().
	 */
	@Override
	public void clearAnimation() {
		setAnimationStyle(0);
		update();
	}

	/**
	 * 更新房间类型并重置顶部布局状态
	 */
	public void updateRoomType(int roomType) {
		// The field changes immediately; the header and panels follow when MSG_MODE_CHANGED
		// reaches resetTopLayout.
		this.roomType = roomType;
		handler.sendEmptyMessage(MSG_MODE_CHANGED);
	}

	/**
	 * 麦序开关
	 * 
	 * @param enabled
	 */
	public void setOnliveEnabled(boolean enabled) {
		// Read only by initViews, so it must be set before that call to affect the panels.
		this.onliveEnabled = enabled;
	}

	/**
	 * 家族徽章点击监听
	 */
	public void setMicClickListener(View.OnClickListener listener) {
		// Must be set before the list inflates its first rows; see bindHolderViews.
		this.micClickListener = listener;
	}

	/**
	 * 房间信息
	 * 
	 * @param roomInfo
	 */
	public void setRoomInfo(RoomInfo roomInfo) {
		// ownerId is cached here and compared against each row's user id in getView.
		this.roomInfo = roomInfo;
		ownerId = roomInfo.getOwnerId();
	}

	/**
	 * 添加观众列表后更新条目数并刷新列表
	 * 
	 * @param memberList
	 *            新获取的观众列表
	 * @param totalCount
	 *            共有观众数
	 * @param gettedCount
	 *            已获取观众数
	 */
	public void addMembers(ArrayList<RankUser> memberList, int totalCount,
			int gettedCount) {
		// The hide-loading message is queued before any refresh message, so it runs first.
		Message msg = handler.obtainMessage(MSG_HIDE_LOADING);
		handler.sendMessage(msg);
		// An arriving page also resumes event handling.
		this.paused = false;
		if (memberList != null)
			Logger.info(TAG, ">>>addMembers:" + memberList.size() + "  "
					+ gettedCount + "/" + totalCount);
		// An empty page with unchanged counts only ends the pending load-more, so the load-more
		// row can send a new request when it is rebound.
		if (memberList == null || memberList.size() == 0) {
			Logger.error(TAG, "nima,no mems data");
			if (totalMemberCount == totalCount
					&& gettedMemberCount == gettedCount) {
				loadingMore = false;
				return;
			}
		}
		totalMemberCount = totalCount;
		gettedMemberCount = gettedCount;
		Logger.verbose(TAG, "begin add member:" + members.size() + " + "
				+ (memberList == null ? 0 : memberList.size()));
		// Uses the current size of members; memberList is used only for the empty check and the
		// log.
		int memberAdded = members.size();
		Logger.verbose(TAG, "after memberAdded:" + memberAdded + "  "
				+ gettedMemberCount + "/" + totalMemberCount);
		// realViewerCount is the number of member rows expected. For example, 30 total and 5
		// guests give 25.
		int realViewerCount = totalMemberCount - gettedMemberCount;
		// Fewer loaded than expected: one extra row becomes load-more. For example, 20 loaded
		// gives tempItemCount 21.
		if (memberAdded < realViewerCount) {
			// 加更多条目
			tempItemCount = memberAdded + 1;
		} else if (memberAdded == realViewerCount) {
			Logger.debug(TAG, "all members is loaded:" + memberAdded);
			if (gettedMemberCount > 0)
				tempItemCount = memberAdded + 1;
			else
				tempItemCount = memberAdded;
		} else {
			Logger.error(TAG, "!!!addMembers, gettedMemberCount=" + memberAdded
					+ " > totalMemberCount=" + realViewerCount);
		}
		Logger.debug(TAG, "addMembers,set mTempItemCount = " + tempItemCount);
		// The page has arrived, so the load-more row may request again.
		loadingMore = false;
		// arg1 ARG_IS_REFRESH makes the handler log the refresh.
		if (!handler.hasMessages(MSG_REFRESH_LIST))
			handler.obtainMessage(MSG_REFRESH_LIST, ARG_IS_REFRESH, 0)
					.sendToTarget();
		else
			Logger.error(TAG, "mHandler hasMessages:MSG_REFRESH_LIST");
	}

	/**
	 * Events are ignored entirely while paused, counts included. onStart posts a refresh
	 * afterwards.
	 */
	public void onUserIn(RankUser user, int pos, int totalCount,
			int gettedCount, boolean needLoadMore) {
		if (!paused) {
			Logger.info(TAG, ">>>onUserIn->" + pos + ":" + user.getNickName()
					+ " " + gettedCount + "/" + totalCount);
			int orgSize = members.size();
			this.totalMemberCount = totalCount;
			this.gettedMemberCount = gettedCount;
			int memberAdded = members.size();
			Logger.verbose(TAG, "after addUser,memSize=" + members.size() + "  "
					+ gettedMemberCount + "/" + totalMemberCount);
			int realViewerCount = totalMemberCount - gettedMemberCount;
			// Same item-count rule as addMembers.
			if (memberAdded < realViewerCount) {
				// 加更多条目
				tempItemCount = memberAdded + 1;
			} else if (memberAdded == realViewerCount) {
				Logger.debug(TAG, "all members is loaded:" + memberAdded);
				if (gettedMemberCount > 0)
					tempItemCount = memberAdded + 1;
				else
					tempItemCount = memberAdded;
			} else {
				Logger.error(TAG, "!!!onUserIn, gettedMemberCount=" + memberAdded
						+ " > totalMemberCount=" + realViewerCount);
				// Unlike addMembers, overflow is absorbed here: the total is raised so the
				// expected count equals the loaded count. For example, 12 loaded with 15 total and
				// 5 guests gives total 17 and tempItemCount 13.
				tempItemCount = memberAdded + 1;
				totalMemberCount = memberAdded + gettedMemberCount;
			}
			Logger.debug(TAG, "onUserIn,set mTempItemCount = " + tempItemCount);
			if (!handler.hasMessages(MSG_REFRESH_LIST))
				handler.obtainMessage(MSG_REFRESH_LIST,
						needLoadMore ? ARG_IS_REFRESH : ARG_IS_LOADMORE, 0)
						.sendToTarget();
			else
				Logger.error(TAG, "mHandler hasMessages:MSG_REFRESH_LIST");
		}
	}

	/**
	 * Ignores a null user and any call while paused. It needs initViews first, because
	 * memberAdapter is read.
	 */
	public void onUserOut(RankUser user, int totalCount, int gettedCount,
			boolean needLoadMore) {
		if (user != null && !paused) {
			Logger.info(TAG, ">>>onUserOut:" + user.getNickName() + " "
					+ gettedCount + "/" + totalCount);
			this.totalMemberCount = totalCount;
			this.gettedMemberCount = gettedCount;
			int memberAdded = members.size();
			int realViewerCount = totalMemberCount - gettedMemberCount;
			if (memberAdded < realViewerCount) {
				// 加更多条目
				tempItemCount = memberAdded + 1;
			} else if (memberAdded == realViewerCount) {
				Logger.debug(TAG, "all members is loaded:" + memberAdded);
				if (gettedMemberCount > 0)
					tempItemCount = memberAdded + 1;
				else
					tempItemCount = memberAdded;
			} else {
				Logger.error(TAG, "!!!onUserOut, gettedMemberCount=" + memberAdded
						+ " > totalMemberCount=" + realViewerCount);
				tempItemCount = memberAdded + 1;
				totalMemberCount = memberAdded + gettedMemberCount;
			}
			// A departing user who is selected loses the selection. This relies on
			// RankUser.equals.
			if (user.equals(memberAdapter.selected))
				memberAdapter.selected = null;// 如果退出的用户被选中，那么置空
			Logger.debug(TAG, "onUserOut,set mTempItemCount = " + tempItemCount);
			if (!handler.hasMessages(MSG_REFRESH_LIST))
				handler.obtainMessage(MSG_REFRESH_LIST,
						needLoadMore ? ARG_IS_REFRESH : ARG_IS_LOADMORE, 0)
						.sendToTarget();
			else
				Logger.error(TAG, "mHandler hasMessages:MSG_REFRESH_LIST");
		}
	}

	/**
	 * Guest arrival changes only the counts; the rows are recomputed by the same rule as
	 * addMembers.
	 */
	public void onGuestIn(int totalCount, int gettedCount, boolean needLoadMore) {
		if (!paused) {
			this.totalMemberCount = totalCount;
			this.gettedMemberCount = gettedCount;
			int nowMemberAdded = members.size();
			Logger.info(TAG, ">>>onGuestIn:" + "nowMemSize = " + nowMemberAdded
					+ "  " + gettedMemberCount + "/" + totalMemberCount);
			// 判断itemCount是否多余memberlist + 1
			int realViewerCount = totalMemberCount - gettedMemberCount;
			// When the loaded count exceeds the expected count, tempItemCount keeps its old value.
			if (nowMemberAdded < realViewerCount) {
				// 加更多条目
				tempItemCount = nowMemberAdded + 1;
			} else if (nowMemberAdded == realViewerCount) {
				Logger.debug(TAG, "all members is loaded:" + nowMemberAdded);
				if (gettedMemberCount > 0)
					tempItemCount = nowMemberAdded + 1;
				else
					tempItemCount = nowMemberAdded;
			} else {
				Logger.error(TAG, "!!!onGuestIn, gettedMemberCount="
						+ nowMemberAdded + " > totalMemberCount="
						+ realViewerCount);
			}
			Logger.debug(TAG, "onGuestIn,set mTempItemCount = " + tempItemCount);
			if (!handler.hasMessages(MSG_REFRESH_LIST))
				handler.obtainMessage(MSG_REFRESH_LIST,
						needLoadMore ? ARG_IS_REFRESH : ARG_IS_LOADMORE, 0)
						.sendToTarget();
			else
				Logger.error(TAG, "mHandler hasMessages:MSG_REFRESH_LIST");
		}
	}

	/**
	 * Mirrors onGuestIn for a departing guest.
	 */
	public void onGuestOut(int totalCount, int gettedCount,
			boolean needLoadMore) {
		if (!paused) {
			this.totalMemberCount = totalCount;
			this.gettedMemberCount = gettedCount;
			int memSize = members.size();
			Logger.info(TAG, ">>>onGuestOut:" + "nowMemSize = " + memSize + "  "
					+ gettedMemberCount + "/" + totalMemberCount);
			// 判断itemCount是否多余memberlist + 1
			int realViewerCount = totalMemberCount - gettedMemberCount;
			if (memSize < realViewerCount) {
				// 加更多条目
				tempItemCount = memSize + 1;
			} else if (memSize == realViewerCount) {
				Logger.debug(TAG, "all members is loaded:" + memSize);
				if (gettedMemberCount > 0)
					tempItemCount = memSize + 1;
				else
					tempItemCount = memSize;
			} else {
				Logger.error(TAG, "!!!onGuestOut, gettedMemberCount=" + memSize
						+ " > totalMemberCount=" + realViewerCount);
			}
			Logger.debug(TAG, "onGuestOut,set mTempItemCount = " + tempItemCount);
			if (!handler.hasMessages(MSG_REFRESH_LIST))
				handler.obtainMessage(MSG_REFRESH_LIST,
						needLoadMore ? ARG_IS_REFRESH : ARG_IS_LOADMORE, 0)
						.sendToTarget();
			else
				Logger.error(TAG, "mHandler hasMessages:MSG_REFRESH_LIST");
		}
	}

	/**
	 * 初始化观众列表中的视图
	 */
	public void initViews() {
		// 获取各视图
		if (memberListView == null) {
			// memberListView being null marks the first call; later calls only reset the header
			// texts.
			memberListView = (ListView) contentView
					.findViewById(R.id.mem_list);
			// The header is added before setAdapter, as ListView requires on older Android
			// versions.
			headerView = LayoutInflater.from(context).inflate(
					R.layout.kk_room_mem_top_item, null, false);
			if (headerView != null) {
				totalCountText = (TextView) headerView
						.findViewById(R.id.top_user_title);
				totalCountText.setText(context.getString(
						R.string.onlive_total_number, "0"));
			}
			// This header is why the item click handler subtracts one from the position.
			memberListView.addHeaderView(headerView);
			// INVISIBLE keeps the header's space, which setReqMicPanel(false) offsets with the -40
			// dp top padding.
			if (roomType == 2) {
				headerView.setVisibility(View.VISIBLE);
			} else {
				headerView.setVisibility(View.INVISIBLE);
			}

			titleText = (TextView) contentView
					.findViewById(R.id.kk_title_text);
			titleText.setText(context.getString(R.string.kk_room_tab_viewer,
					String.valueOf(totalMemberCount)));
			// 返回按钮
			ImageView back = (ImageView) contentView.findViewById(R.id.left_bt);
			if (back != null) {
				back.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View paramView) {
						dismiss();
					}
				});
			}
			loadingBar = (ProgressBar) contentView.findViewById(R.id.roommempro);
			// A reused adapter is cleared the same way as on pause.
			if (memberAdapter == null) {
				memberAdapter = new MemberAdapter(memberListView, context);
			} else {
				memberAdapter.onActivityPause();
			}
			if (memberListView.getAdapter() == null) {
				memberListView.setAdapter(memberAdapter);
			}
			// The handler is bound to the calling thread's looper, so initViews must run on the UI
			// thread.
			handler = new AudienceHandler(this);
		} else {
			if (totalCountText != null) {
				totalCountText.setText(context.getString(
						R.string.onlive_total_number, "0"));
			}
			if (titleText != null) {
				titleText.setText(context.getString(R.string.kk_room_tab_viewer,
						String.valueOf(totalMemberCount)));
			}
		}

		// Looked up and wired on every call. The callback must be non-null by the time the button
		// is tapped.
		reqMicPanel = contentView.findViewById(R.id.req_mic_panel);
		reqMicText = (TextView) contentView.findViewById(R.id.req_mic_btn);
		reqMicText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {

				// Taps are ignored while a mic operation is in progress.
				if (!callback.isMicOperating()) {
					if (micRequested) {
						Analytics.onEvent(context, "302", "30202");
						callback.onReqMic(false);
					} else {
						Analytics.onEvent(context, "302",
								"30201");
						// The request panel hides at once on a join request; a leave request keeps
						// it until the caller changes mode.
						setReqMicPanel(false);
						callback.onReqMic(true);
					}
				}
			}
		});

		// In room types 0 and 1, or sources 14 and 12, the panel is hidden. In type 2 the leave
		// panel shows when a followed user is in the queue, and otherwise the request panel shows.
		if (onliveEnabled) {
			if (roomType == 0 || roomType == 1 || roomInfo.getRoomSource() == 14
					|| roomInfo.getRoomSource() == 12) {
				setReqMicPanel(false);
			} else if (roomType == 2) {
				if (hasFollowedOnliveMember())
					setOnliveEndPanel(true);
				else
					setReqMicPanel(true);
			}
		} else
			setReqMicPanel(false);
		handler.removeMessages(0);
	}

	/**
	 * True as soon as one onlive user is followed; false for an empty list.
	 */
	private boolean hasFollowedOnliveMember() {
		for (RankUser user : onliveMembers) {
			if (AppSettings.getInstance().isFollowed(user.getUserId())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	/**
	 * Only logs, and only for a completed refresh with an adapter present.
	 */
	private void logMembersRefresh(boolean isRefreshComplete) {
		if (memberAdapter != null && isRefreshComplete) {
			Logger.info(TAG, ">>>>>SeparateMembersList---isRefresh");
		}
	}

	/**
	 * 重置顶部布局状态
	 */
	private void resetTopLayout() {
		// In room type 2 (except source 14) the onlive header returns with its count reset to 0,
		// and the request panel shows. Other modes hide both and clear micRequested.
		if (roomType == 2 &&roomInfo.getRoomSource()!=14) {
			if (headerView != null) {
				totalCountText = (TextView) headerView
						.findViewById(R.id.top_user_title);
				totalCountText.setText(context.getString(
						R.string.onlive_total_number, "0"));
				headerView.setVisibility(View.VISIBLE);
			}
			setReqMicPanel(true);
		} else {
			headerView.setVisibility(View.INVISIBLE);
			memberListView.setPadding(0,
					-(int) (40 * AppPaths.screenDensity), 0, 0);
			setReqMicPanel(false);
			micRequested = false;
		}
		// Posted without arg1, so the refresh counts as ARG_IS_LOADMORE and is not logged.
		handler.sendEmptyMessage(MSG_REFRESH_LIST);
	}

	/**
	 * 显示加载对话框
	 */
	public void showLoadingDialog(int resId) {
		// Closes any open dialog first so only one is shown at a time.
		dismissLoadingDialog();
		loadingDialog = new LoadingDialog(context);
		// resId 0 selects the default loading text.
		if (resId == 0) {
			loadingDialog.setMessage(context.getString(R.string.kk_loading));
		} else {
			loadingDialog.setMessage(context.getString(resId));
		}
		// Back dismisses the dialog; touching outside it does not.
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setCancelable(true);
		loadingDialog.show();
	}

	/** The room screen started again: member events reach the list again, which refreshes. */
	public void onStart() {
		paused = false;
		refreshList();
	}

	/** The room screen stopped: member events wait (paused) until it starts again. */
	public void onStop() {
		paused = true;
	}

	/**
	 * Safe to call before any dialog exists; an already hidden dialog is left alone.
	 */
	public void dismissLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
}
