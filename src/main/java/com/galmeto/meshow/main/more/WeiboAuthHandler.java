/*
 * Receives the result of a Weibo SDK authorization. When the token passes its a() check, its
 * values are saved through AppSettings, a NetEvent with code 10089 is posted, and showUserInfo
 * sends a GET request to the Weibo API. showUserInfo reads the token back from AppSettings, so it
 * depends on the save step running first. Its callback posts NetEvent 10097 with 0 on success or
 * -1 on failure, and on success passes the profile's name to HttpManager.requestPasswordReset. A
 * failed check or an SDK error shows the kk_error_weibo_server toast.
 */
package com.galmeto.meshow.main.more;

import android.content.Context;

import com.galmeto.kkcommon.event.EventBus;
import com.galmeto.kkcommon.event.NetEvent;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.util.Logger;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.sns.HttpManager;
import com.galmeto.pdb.R;
import com.sina.weibo.sdk.auth.f;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiboAuthHandler implements com.sina.weibo.sdk.auth.e {
    private static final String TAG = WeiboAuthHandler.class.getSimpleName();
    private Context context;

    public WeiboAuthHandler( Context context ) {
        // context is required, because every callback uses it for toasts or requests.
        if( context == null ) {
            throw new NullPointerException( "init fail." );
        }
        this.context = context;
    }

    @Override
    public void a(com.sina.weibo.sdk.auth.c token) {
        if( token != null && token.a() ) {
            String accessToken = token.c();
            // The e() value is divided by 1000 before the cast to int: 7200000 becomes 7200.
            int expiresIn = (int)( token.e() / 1000 );
            String uid = token.b();
            // A failed save is only printed. The event and the user request still go ahead and
            // read whatever AppSettings holds.
            try {
                // 保存授权
                AppSettings.getInstance().saveWeiboAuth(uid, accessToken, expiresIn);
            } catch(Exception e) {
                e.printStackTrace();
            }
            // 发送微博授权成功event
            EventBus.getInstance().post(new NetEvent(10089,0,0,null,null,null));

            // 获取用户信息
            showUserInfo(context);
        } else {
            CommonUtils.showToast(context, context.getString(R.string.kk_error_weibo_server));
        }
    }

    @Override
    public void a() {
        // Cancel only logs; it posts no event and shows no toast.
        Logger.debug(TAG, "Auth cancel");
    }

    @Override
    public void a(f error) {
        Logger.error(TAG,"WeiboDialogError="+error.a());
        CommonUtils.showToast(context, context.getString(R.string.kk_error_weibo_server));
    }

    public void showUserInfo(Context context) {
        String url = "https://api.weibo.com/2/users/show.json";
        Logger.debug(TAG, "Weibo.showUser().url " + url);
        com.sina.weibo.sdk.net.f params = new com.sina.weibo.sdk.net.f("YOUR_WEIBO_APP_KEY");
        params.a("source","YOUR_WEIBO_APP_KEY");
        // Token and uid come from AppSettings, not from the token object, so they are whatever the
        // last save stored.
        params.a("access_token", AppSettings.getInstance().getWeiboAccessToken());
        params.a("uid",AppSettings.getInstance().getWeiboUid());
        com.sina.weibo.sdk.net.a_2 weiboRequst = new com.sina.weibo.sdk.net.a_2(context);
        weiboRequst.a(url, params, "GET", new com.sina.weibo.sdk.net.e() {

            @Override
            public void a(com.sina.weibo.sdk.b.a_2 e) {
                Logger.error(TAG, "WeiboException e="+e.toString());
                EventBus.getInstance().post(new NetEvent(10097, -1, -1,e.getMessage(), null, null));
            }

            @Override
            public void a(String response) {
                try {
                    Logger.debug(TAG, "onComplete==>" + response);
                    // Success is posted before parsing, so a body that fails to parse sends both
                    // 10097 with 0 and then 10001010 with -1.
                    EventBus.getInstance().post(new NetEvent(10097, 0, 0,null, null, null));
                    JSONObject res = new JSONObject(response);
                    // optString does not throw when name is absent, so only a body that is not a
                    // JSON object reaches the catch.
                    String name = res.optString("name");
                    HttpManager.getInstance().requestPasswordReset(name,2);
                } catch (JSONException e) {
                    e.printStackTrace();
                    EventBus.getInstance().post(new NetEvent(10001010, -1, -1,e.getMessage(), null, null));
                }
            }
        });
    }

}
