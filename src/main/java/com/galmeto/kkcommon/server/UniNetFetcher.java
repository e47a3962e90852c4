/*
 * Queues three kinds of HTTP task with TaskManager, each an anonymous HttpTask that supplies its
 * URL, a numeric id and a parser, and whose callback posts a NetEvent on the EventBus with the
 * parser's flag and code. Two tasks query the Uni3Gnet service, one at a given sync address and
 * one for the phone number, which is also saved in AppConfig on success. The third sends a
 * nickname in a JSON query built by buildNicknameUrl. Callers learn the outcome only through these
 * events.
 */
package com.galmeto.kkcommon.server;

import android.text.TextUtils;

import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.cfg.GlobalSettings;
import com.galmeto.kkcommon.event.EventBus;
import com.galmeto.kkcommon.event.NetEvent;
import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.kkcommon.parser.MediaAddressParser;
import com.galmeto.kkcommon.parser.TagCodeParser;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.HttpTask;
import com.galmeto.kkcommon.task.TaskManager;
import com.galmeto.kkcommon.task.UrlBuilder;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.util.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联通网络请求及昵称请求
 */
public class UniNetFetcher {
	
	/**
	 * 根据同步地址请求联通网络用户信息
	 */
	public static void fetchUni3GnetUser(String syncUrl) {
        HttpTask task = new HttpTask(new Callback2<MediaAddressParser>() {

            @Override
            public void onResult(MediaAddressParser result) {
                // The event carries -1 as its third value, the sync address returned by the
                // parser, and the flow byte count turned into text.
                EventBus.getInstance().post(new NetEvent(result.getFlag(), result.getCode(), -1,
                        result.getSpSyncUrl(), result.getFlowByte() + "", result.getFlowInfo()));
                return ;
            }

        }){

			@Override
			public String getUrl() {
				String url = UrlBuilder.build(syncUrl);
				Logger.log(tag, "getUni3GnetUserUrl" + url);
				return url;
			}

			@Override
			public int getId() {
				return 20000005;
			}

			@Override
			public BaseParser createResult() {
				return createAddressParser();
			}

			public MediaAddressParser createAddressParser() {
				return new MediaAddressParser(17665);
			}
			
		};
		// The method returns at once; the result arrives later through onResult.
		TaskManager.getInstance().addTask(task);
		return;
	}

	/**
	 * 获取联通用户的手机号码, 成功时保存到配置中
	 */
	public static void fetchUni3GMobNumber() {
        HttpTask task = new HttpTask(new Callback2<MediaAddressParser>() {

            @Override
            public void onResult(MediaAddressParser result) {
            	
            	// The number is saved only when the code is 0 and the text is neither empty nor
            	// the literal string null.
            	if (result.getCode() == 0 && !TextUtils.isEmpty(result.getMob()) && !result.getMob().equals("null")) {
            		AppConfig.getInstance().setMobileNumber(result.getMob());
            	} 
                
                // The event is posted whether or not the number was saved, so listeners must check
                // the code themselves.
                EventBus.getInstance().post(new NetEvent(result.getFlag(), result.getCode(), -1, result.getMob(), null, null));
                return ;
            }

        }){

			@Override
			public String getUrl() {
				String cpid = "YOUR_CPID";
				String secret = "YOUR_SECRET";
				
				long time = System.currentTimeMillis() / 1000;
				// The hash input is cpid, the seconds timestamp and the secret joined with no
				// separator, and the same timestamp is sent in the query.
				String format = cpid + time + secret;
				String response = CommonUtils.hash(format);
				
				String url = ServerUrl.HTTP_UNI3GNET_URL.getUrl()+"/netNumber.do?cpid="+cpid+"&timestamp="+time+"&response="+response+"&apptype=app";
				Logger.log(tag, "getUni3GMob url=" + url);
				return url;
			}

			@Override
			public int getId() {
				return 10100;
			}

			@Override
			public BaseParser createResult() {
				return createAddressParser();
			}

			public MediaAddressParser createAddressParser() {
				return new MediaAddressParser(17664);
			}
			
		};
		TaskManager.getInstance().addTask(task);
		return;
	}

	/**
	 * Sends the user's nickname to the server
	 */
	public static void fetchNickname(final String nickname) {
		HttpTask task = new HttpTask(new Callback2<TagCodeParser>() {

			@Override
			public void onResult(TagCodeParser result) {
				// The nickname passed in, not anything from the response, is sent with the event.
				EventBus.getInstance().post(
						new NetEvent(result.getFlag(), result.getCode(), -1, nickname, null, null));
			}

		}) {

			@Override
			public String getUrl() {
                return buildNicknameUrl(nickname);
			}

			@Override
			public int getId() {
				return 10001015;
			}

			@Override
			public BaseParser createResult() {
				return createTagCodeParser();
			}

			public TagCodeParser createTagCodeParser() {
				return new TagCodeParser();
			}

		};
		TaskManager.getInstance().addTask(task);
	}

    /**
     * Builds the address by appending the JSON text of these fields straight after the base server
     * URL.
     */
    private static String buildNicknameUrl(String nickname) {
        JSONObject url = new JSONObject();
        try {
            url.put("a", GlobalSettings.platformType);
            try {
                // A channel id that is not an integer, such as an empty string, is logged and the
                // c field left out; the rest is still built.
                url.put("c", Integer.valueOf(AppConfig.getInstance().getChannelId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            url.put("FuncTag", 10001015);
            url.put("platform", 2);
            url.put("userId", AppConfig.getInstance().getUserId());
            url.put("token", AppConfig.getInstance().getToken());
            url.put("uuid", AppConfig.getInstance().getUuid());
            if (!TextUtils.isEmpty(nickname)) {
                try {
                    // The nickname is URL-encoded before it goes into the JSON, so a space becomes
                    // +; an empty or null nickname leaves the field out.
                    url.put("nickname", URLEncoder.encode(nickname, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                Logger.d("TAG", "get weibo name is null or empty....");
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return ServerUrl.HTTP_SERVER.getUrl() + url.toString();
    }
}
