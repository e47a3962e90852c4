/*
 * Groups the callback interfaces the push room passes to its managers. Each uses short letter
 * names and overloaded methods that Java tells apart by parameter types alone. Only ak connects to
 * the shared callbacks: it extends RoomCallbacks.GiftListListener and maps the RoomCallback names
 * the gift panel calls onto its own letter methods. An implementer of ak therefore writes only the
 * letter methods and gets the RoomCallback names through the defaults.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.view.View;

import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.struct.RankUser;

/**
 * The listeners that the push room hands its managers (its header, chat, member list, mic list,
 * room info and share panels), named as the push room implements them.
 */
public interface PushRoomListeners {

    interface c {
        void a();
        void b();
        void a(boolean enable);
    }

    /**
     * PkTimerManager calls a() here once each time its timer stops.
     */
    interface av {
        void a();
    }

    interface p {
        void a();
        void b();
    }

    interface az {
        void a(String content);
    }

    interface r {
        void a(long userId);
        void b(long userId);
        void a();
        void c(long userId);
        void d(long userId);
        boolean b();
        void a(Long userId);
        void c();
    }

    interface ag {
        void a(int start, int count);
        void a();
        void a(RankUser member);
        void a(boolean enable);
        void a(long userId, int position);
        boolean b();
        void a(int position);
    }

    interface ah {
        boolean a();
        void b();
        void c();
        void d();
    }

    interface am {
        boolean a();
        void onNameClick(long userId, String nickname);
        void b();
        void c();
        void d();
        void e();
        void f();
        void a(int position, boolean switched);
        void a(int position);
        void a(long userId);
    }

    interface v {
        boolean a();
        void b();
        void a(int index);
        void b(int index);
        void c(int index);
        void d(int index);
        void e(int index);
        void f(int index);
        void c();
        void d();
        boolean a(View view);
        void e();
        void f();
        void g();
        void h();
        void i();
        void j();
        void a(long userId, int price);
        boolean k();
        void l();
        void a(long userId);
        void b(long userId);
        void c(long userId);
        void d(long userId);
        void a(long toUserId, boolean isForbidMic);
    }

    interface h {
        void a();
        void b();
        void a(Gift gift, RankUser member, int count);
    }

    /** The header's emotion row: an emotion picked, or the vip emotions asked for. */
    interface g {
        void a(int index, String name, com.galmeto.kkcommon.struct.bp item);
        void a();
    }

    /**
     * The push room's gift panel callback under its shrunk names; the gift panel (RoomUserManager)
     * asks it through RoomCallback's names, which hand on to these.
     */
    interface ak extends RoomCallbacks.GiftListListener {
        /**
         * Every letter method in ak is abstract and must be written by an implementer. a(), g()
         * and i() to l() are not reached through the RoomCallback defaults below.
         */
        boolean a();
        boolean b();
        void c();
        void d();
        void a(com.galmeto.meshow.room.PushStatus.Action status);
        void a(boolean isLogin);
        void e();
        void f();
        boolean g();
        boolean h();
        void i();
        void j();
        void k();
        void l();

        /**
         * Each default below forwards one RoomCallback name to one letter: isBlocked to b,
         * onPanelOpen to c, onPanelClosed to d, onComboShown to e, onComboHidden to f and
         * canShowDialog to h. setPanelVisible and onGiftPanelOpened are not overridden and keep
         * RoomCallback's empty defaults.
         */
        @Override
        default boolean isBlocked() {
            return b();
        }

        @Override
        default void onPanelOpen() {
            c();
        }

        @Override
        default void onPanelClosed() {
            d();
        }

        @Override
        default void onComboShown() {
            e();
        }

        @Override
        default void onComboHidden() {
            f();
        }

        @Override
        default boolean canShowDialog() {
            // h's answer replaces RoomCallback's default of true, so a false from h keeps dialogs
            // off the room.
            return h();
        }
    }

    /** The lucky bag (red packet) panel's listener. */
    interface at {
        boolean a();
        void b();
        void a(long cost, com.galmeto.kkcommon.struct.bm luckyBag);
        void a(com.galmeto.kkcommon.struct.bm luckyBag);
        void c();
        void a(int count);
    }
}
