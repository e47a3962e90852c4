/*
 * Fetches a user's profile over HTTP on BackgroundExecutor's thread, reads the whole body, parses
 * it as JSON and, when it succeeds, builds a RankUser for the callback. Any failure, whether
 * network, parsing or a TagCode other than "0", ends without a callback. Exceptions are only
 * logged, so a caller must never wait for an answer.
 */
package com.galmeto.kkcommon.room;

import com.galmeto.kkcommon.struct.RankUser;
import com.galmeto.kkcommon.util.BackgroundExecutor;
import com.galmeto.kkcommon.util.Logger;
import com.galmeto.meshow.room.sns.SnsUrlBuilder;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads another user's info for the room (a name tapped in the room) from the API's user profile
 * request, off the main thread. The callback runs on the loading thread, and only when the user
 * was found.
 */
public class UserInfoLoader {

	/** Which user to load. */
	public static class UserQuery {
		final long userId;

		public UserQuery(long userId) {
			this.userId = userId;
		}
	}

	public interface Callback {
		void onLoaded(RankUser info);
	}

	public static void load(final UserQuery query, final Callback callback) {
		BackgroundExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				try {
					// An HTTP error status makes getInputStream throw, which ends in the log
					// below.
					HttpURLConnection connection = (HttpURLConnection) new URL(SnsUrlBuilder.getUserInfoUrl(query.userId)).openConnection();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					// try-with-resources closes the stream when reading ends or fails.
					try (InputStream in = connection.getInputStream()) {
						byte[] buffer = new byte[4096];
						// For a non-empty buffer, read blocks until it returns at least one byte
						// or -1 at the end, so the > 0 test ends the loop only at the end of the
						// body.
						for (int n; (n = in.read(buffer)) > 0; ) {
							body.write(buffer, 0, n);
						}
					}
					// The whole body is decoded as UTF-8 and parsed as one JSON object; a body
					// that is not an object throws and is logged.
					JSONObject json = new JSONObject(body.toString("UTF-8"));
					// optString turns the value into text, so both the string "0" and the number 0
					// count as success.
					if ("0".equals(json.optString("TagCode"))) {
						RankUser user = new RankUser();
						user.setUserId(query.userId);
						user.setNickname(json.optString("nickname"));
						// Missing numeric fields read as 0 through optInt.
						user.setRichLevel(json.optInt("richLevel"));
						user.actorLevel = json.optInt("actorLevel");
						user.setGender(json.optInt("gender"));
						// A missing portrait stays null, while a missing nickname becomes an empty
						// string.
						user.setPortrait(json.optString("portrait", null));
						user.setFansCount(json.optInt("fansCount"));
						user.setFollowsCount(json.optInt("followsCount"));
						callback.onLoaded(user);
					}
				} catch (Exception e) {
					// Logs the user id and the exception; the callback is not called on this path.
					Logger.error("UserInfoLoader", "user " + query.userId + ": " + e);
				}
			}
		});
	}
}
