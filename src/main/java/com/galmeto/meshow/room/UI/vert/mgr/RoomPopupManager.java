/*
 * Manages the user card, the gift popup opened from it, and the profile popup shown through the
 * shared PopupHost. The constructor wraps the caller's listener in a null-safe one. That wrapper
 * also opens popups for currentUserId and drops the card or gift reference when a dismiss is
 * reported, so the next request builds a new one. currentUserId is shared: room info sets it to
 * the room's user, showUserCard and showProfile overwrite it, and the gift and card requests read
 * it.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.galmeto.kkcommon.popup.PopupHost;
import com.galmeto.kkcommon.room.RankFetcher;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.poplayout.ProfilePopup;
import com.galmeto.meshow.room.poplayout.UserCardPopup;
import com.galmeto.meshow.room.poplayout.UserGiftPopup;

import java.util.ArrayList;

public class RoomPopupManager extends BaseRoomManager implements RoomEventListeners.MemberEventListener {

    private Context context;
    private View rootView;

    private UserCardPopup userCardPopup;
    private UserGiftPopup secondaryPopup;
    private ProfilePopup profilePopup;

    private PkRoomHost.UserCardListener userCardListener;
    private long currentUserId;

    private RankFetcher rankFetcher;
    private PopupHost popupHost;

    public RoomPopupManager(Context context, RankFetcher rankFetcher, View rootView, PopupHost popupHost, final PkRoomHost.UserCardListener listener) {
        this.context = context;
        this.rankFetcher = rankFetcher;
        this.rootView = rootView;
        this.popupHost = popupHost;
        userCardListener = new PkRoomHost.UserCardListener() {

            @Override
            public boolean isAvailable() {
                // Reports unavailable when no listener was given.
                return listener != null ? listener.isAvailable() : false;
            }

            @Override
            public void onNameClick(long userId, String roomPswd) {
                if (listener != null) {
                    listener.onNameClick(userId, roomPswd);
                }
            }

            @Override
            public void onPopupShown() {
                if (listener != null) {
                    listener.onPopupShown();
                }
            }

            @Override
            public void onPopupHidden() {
                if (listener != null) {
                    listener.onPopupHidden();
                }
            }

            @Override
            public void dismissProfile() {
                // The host is closed only while it shows a profile, so other content on the same
                // host stays open.
                if (RoomPopupManager.this.popupHost != null && RoomPopupManager.this.popupHost.getContent() instanceof ProfilePopup && RoomPopupManager.this.popupHost.isShowing()) {
                    RoomPopupManager.this.popupHost.dismiss();
                }
            }

            @Override
            public void onShowUserCard() {
                showUserCard(currentUserId);
                if (listener != null) {
                    listener.onShowUserCard();
                }
            }

            @Override
            public void onShowGift() {
                showGiftPopup();
                if (listener != null) {
                    listener.onShowGift();
                }
            }

            @Override
            public void onShowProfile(int from, boolean sendGift) {
                showProfile(currentUserId, from, sendGift, false);
                if (listener != null) {
                    listener.onShowProfile(from, sendGift);
                }
            }

            @Override
            public void onPopupDismiss(int from) {
                if (listener != null) {
                    listener.onPopupDismiss(from);
                }
                // Code 1 clears the card and code 2 clears the gift popup, after the caller's
                // listener has seen the dismiss.
                if (from == 1) {
                    userCardPopup = null;
                } else if (from == 2) {
                    secondaryPopup = null;
                }
            }

            @Override
            public void onSelectUser(long userId) {
                if (listener != null) {
                    listener.onSelectUser(userId);
                }
            }
        };
    }

    public boolean isPopupShowing() {
        // True when any of the three is showing; the profile counts only while it is the host's
        // current content.
        return (popupHost != null && popupHost.getContent() instanceof ProfilePopup && popupHost.isShowing())
                || (userCardPopup != null && userCardPopup.isShowing())
                || (secondaryPopup != null && secondaryPopup.isShowing());
    }

    public void dismissAll() {
        if (secondaryPopup != null) {
            secondaryPopup.dismiss();
        }
        // The profile is closed through the host, whose dismiss listener releases it and clears
        // profilePopup. Nothing happens when no profile is held.
        if (profilePopup != null && userCardListener != null) {
            userCardListener.dismissProfile();
        }
        if (userCardPopup != null) {
            userCardPopup.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        dismissAll();
        context = null;
        rootView = null;
    }

    @Override
    public void onRoomInfo(RoomInfo info) {
        // Popups close only when the room's user changes; repeated info for the same room leaves
        // them open.
        if (info != null && currentUserId != info.getUserId()) {
            dismissAll();
            currentUserId = info.getUserId();
        }
    }

    @Override
    public void onReset() {
        super.onReset();
        dismissAll();
    }

    public void showProfile(long userId, int from, boolean fromRoom, boolean open69Id) {
        // A call for the same user while a profile is held does nothing. Otherwise a new profile
        // replaces the host's content, and its dismiss listener releases it and clears the field,
        // so the same user can be shown again.
        if (currentUserId != userId || profilePopup == null) {
            currentUserId = userId;
            profilePopup = new ProfilePopup(context, userId, from, fromRoom, open69Id);
            popupHost.setContent(profilePopup);
            popupHost.setStatistics(null, "305", context);
            profilePopup.setListener(userCardListener);
            profilePopup.setPopupWindow(popupHost.getPopupWindow());
            popupHost.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (profilePopup != null) {
                        profilePopup.release();
                    }
                    profilePopup = null;
                }
            });
            // The animation style is set on the host's window before show, so it applies to this
            // show.
            popupHost.getPopupWindow().setAnimationStyle(R.style.AnimationRightFade);
            popupHost.show(Gravity.BOTTOM);
        }
    }

    private void showGiftPopup() {
        // An existing gift popup is reused with the user id it was built with.
        if (secondaryPopup == null) {
            secondaryPopup = new UserGiftPopup(context, currentUserId, rootView, userCardListener);
        }
        secondaryPopup.showPopup();
    }

    public void showUserCard(long userId) {
        currentUserId = userId;
        // An existing card is reused as is, and only a new card is built with this userId.
        // updateUserList changes the users of a card already held.
        if (userCardPopup == null) {
            userCardPopup = new UserCardPopup(context, rankFetcher, currentUserId, rootView, userCardListener);
        }
        userCardPopup.showPopup();
    }

    /** The room became another one: the popups of the last one close. */
    /** The room's popups take the room afresh, keeping what shows. */
    public void refresh(long roomId) {
        // reload uses none of its arguments, so refreshing closes every popup.
        reload(roomId, 0, true, true);
    }

    public void reload(long roomId, int from, boolean keepProfile, boolean keepCard) {
        dismissAll();
    }

    public void updateUserList(ArrayList<Long> userIds, ArrayList<Integer> types) {
        // Ignored while no card is held.
        if (userCardPopup != null) {
            userCardPopup.updateUsers(userIds, types);
        }
    }

    @Override
    public void onShow() {
        // onShow and onHide are passed on only to the popups currently held.
        if (userCardPopup != null) {
            userCardPopup.onShow();
        }
        if (secondaryPopup != null) {
            secondaryPopup.onShow();
        }
        if (profilePopup != null) {
            profilePopup.onShow();
        }
    }

    @Override
    public void onHide() {
        if (userCardPopup != null) {
            userCardPopup.onHide();
        }
        if (secondaryPopup != null) {
            secondaryPopup.onHide();
        }
        if (profilePopup != null) {
            profilePopup.onHide();
        }
    }
}
