/*
 * Another thin wrapper over UserInfoLoader with its own request and callback types. loadUser only
 * forwards, so onResult runs on the background thread and only when the user was found.
 */
package com.galmeto.kkcommon.room;

import com.galmeto.kkcommon.struct.RankUser;

/** Loads a user of the room (one a gift names) as UserInfoLoader does; the callback runs on the loading thread. */
public class RoomLoader {

	public static class UserRequest extends UserInfoLoader.UserQuery {
		public UserRequest(long userId) {
			super(userId);
		}
	}

	public interface UserCallback {
		void onResult(RankUser result);
	}

	public static void loadUser(UserRequest request, final UserCallback callback) {
		UserInfoLoader.load(request, new UserInfoLoader.Callback() {
			@Override
			public void onLoaded(RankUser info) {
				callback.onResult(info);
			}
		});
	}
}
