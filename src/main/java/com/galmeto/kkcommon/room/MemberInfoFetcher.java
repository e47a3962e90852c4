/*
 * Wraps UserInfoLoader with its own request and callback types. fetch passes the request straight
 * through and forwards the result, so the callback fires on the loader's background thread and
 * only when a user was found.
 */
package com.galmeto.kkcommon.room;

import com.galmeto.kkcommon.struct.RankUser;

/**
 * Loads the info of a member of the room (a user on the audio room's mic) from the user's
 * profile, as UserInfoLoader does; the callback runs on the loading thread.
 */
public class MemberInfoFetcher {

	public static class MemberInfoRequest extends UserInfoLoader.UserQuery {
		public MemberInfoRequest(long userId) {
			super(userId);
		}
	}

	public interface MemberInfoCallback {
		void onUserInfoGot(RankUser user);
	}

	public static void fetch(MemberInfoRequest request, final MemberInfoCallback callback) {
		UserInfoLoader.load(request, new UserInfoLoader.Callback() {
			@Override
			public void onLoaded(RankUser info) {
				callback.onUserInfoGot(info);
			}
		});
	}
}
