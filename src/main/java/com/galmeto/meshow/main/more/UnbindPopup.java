/*
 * Bottom popup content for one linked account. getView picks its strings and handlers from type: 1
 * uses the QQ strings and qqListener, 2 the Weibo ones, -4 the phone ones and 20 the Weixin ones.
 * Tapping rootfirst calls the matching listener and then clickListener, while rootsecond calls
 * only clickListener. For every type except -4, isBound decides whether the hint text or an auth
 * button is shown, and the auth button calls authListener and then clickListener. The view is
 * built once and cached until release drops it.
 */
package com.galmeto.meshow.main.more;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.AppPaths;
import com.galmeto.kkcommon.popup.PopupContent;
import com.galmeto.pdb.R;

public class UnbindPopup implements PopupContent {

    private Context context;
    private View rootView;
    private TextView rootTopText;
    private TextView disbindBtn;
    private TextView authBtn;
    private FrameLayout rootFirst;
    //type==1 qq;type==2 weibo
    private int type;
    /**
     * Every handler in the popup calls it after its own listener, so it must be non-null before
     * any tap.
     */
    private View.OnClickListener clickListener;
    /**
     * Read by updateTexts: false shows the auth button and hides the hint text.
     */
    private boolean isBound;
    private QqUnbindListener qqListener;
    private WeiboUnbindListener weiboListener;
    private WeixinUnbindListener weixinListener;
    private PhoneUnbindListener phoneListener;
    private AuthListener authListener;

    public UnbindPopup(Context context){
        this.context = context;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView() {
        // Cached, so type and isBound only take effect on the first build after construction or
        // release.
        if (null != rootView){
            return rootView;
        }
        rootView = LayoutInflater.from(context).inflate(R.layout.kk_disbind_pop_layout, null);
        rootTopText = (TextView) rootView.findViewById(R.id.root_top_text);
        disbindBtn = (TextView) rootView.findViewById(R.id.disbind_btn);
        rootFirst = (FrameLayout) rootView.findViewById(R.id.rootfirst);
        authBtn = (TextView) rootView.findViewById(R.id.auth_btn);
        // rootsecond only forwards the tap to clickListener.
        rootView.findViewById(R.id.rootsecond).setOnClickListener(clickListener);

        if (type == 1) {// 绑定QQ
            final String topText = context.getString(R.string.more_count_qq_un_bind_hint);
            final String messageText = context.getString(R.string.more_count_qq_un_bind);
            rootFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    qqListener.onUnbind();
                    clickListener.onClick(view);
                }
            });
            updateTexts(topText,messageText);
        } else if(type == 2) {// 绑定微博
            final String topText = context.getString(R.string.more_count_weibo_un_bind_hint);
            final String messageText = context.getString(R.string.more_count_weibo_un_bind);
            rootFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    weiboListener.onUnbind();
                    clickListener.onClick(view);
                }
            });
            updateTexts(topText,messageText);
        } else if (type == -4) {//绑定手机
            final String topText = context.getString(R.string.more_count_phone_un_bind_hint);
            final String messageText = context.getString(R.string.more_count_phone_un_bind);
            rootFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    phoneListener.onUnbind();
                    clickListener.onClick(view);
                }
            });
            // The phone branch skips updateTexts, so the auth button stays hidden and the hint is
            // set whatever isBound holds.
            authBtn.setVisibility(View.GONE);
            disbindBtn.setText(messageText);
            rootTopText.setText(topText);
        } else if (type == 20) {// 绑定微信
            final String topText = context.getString(R.string.more_count_weixin_un_bind_hint);
            final String messageText = context.getString(R.string.more_count_weixin_un_bind);
            rootFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    weixinListener.onUnbind();
                    clickListener.onClick(view);
                }
            });
            updateTexts(topText,messageText);
        }
        return rootView;
    }

    private void updateTexts(String topText, String messageText){
        // Example: type 2 with isBound false hides the hint and shows the auth button. The hint
        // and button texts below are set in both cases, even while the hint is hidden.
        if(!isBound){
            rootTopText.setVisibility(View.GONE);
            authBtn.setVisibility(View.VISIBLE);
            authBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    authListener.onAuth();
                    clickListener.onClick(view);
                }
            });
        } else {
            authBtn.setVisibility(View.GONE);
            rootTopText.setVisibility(View.VISIBLE);
        }
        rootTopText.setText(topText);
        disbindBtn.setText(messageText);
    }

    @Override
    public void release() {
        // Dropping the view makes the next getView inflate and wire a new one.
        rootView = null;
        disbindBtn = null;
        rootFirst = null;
        rootTopText = null;
        clickListener = null;

    }

    @Override
    public int getLocationX() {
        return 0;
    }

    @Override
    public int getLocationY() {
        // Reads rootView, so it only works between getView and release. Example: designWidth 1080,
        // width 300 and density 2.0 give 1080 - 600 = 480.
        return (int) (AppPaths.designWidth - rootView.getWidth() * AppPaths.screenDensity);
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getAnimationStyle() {
        return R.style.KKRoomPopupShareAnimation;
    }

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(R.drawable.kk_news_popbg);
    }

    @Override
    public boolean isOutsideTouchable() {
        return true;
    }

    /**
     * One single-method callback for each kind of link, plus AuthListener for the auth button.
     */
    public interface QqUnbindListener{
        void onUnbind();
    }

    public interface WeiboUnbindListener{
        void onUnbind();
    }

    public interface WeixinUnbindListener{
        void onUnbind();
    }

    public interface PhoneUnbindListener{
        void onUnbind();
    }

    public interface AuthListener{
        void onAuth();
    }

}
