/*
 * Runs a room's banner strip. It fetches the banner list for a room and family, builds one image
 * view per banner, and cycles them in an endless pager with a page indicator. For web-type banners
 * it also loads the banner page into a small WebView that slides up from the bottom. Each page
 * change calls loadBannerAt, which records the page host; the WebView client and the JavaScript
 * bridge check that host through isBannerPage before handing out user data or launching
 * activities. Sliding the panel in or out stops or restarts the pager's auto-scroll and saves the
 * auto-show preference. Expected call order is construct, loadBanners (again per room, reset in
 * between), then release, after which webView is null.
 */
package com.galmeto.meshow.room;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.cfg.GlobalSettings;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.TaskManager;
import com.galmeto.kkcommon.popup.PopupHost;
import com.galmeto.analytics.Analytics;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.util.Logger;
import com.galmeto.kkcommon.widget.CustomIndicator;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.ActionWebview;
import com.galmeto.meshow.room.sns.request.BannerListRequest;
import com.galmeto.meshow.room.sns.httpparser.BannerListResult;
import com.galmeto.meshow.room.struct.BannerInfo;
import com.galmeto.meshow.room.util.RoomNavigator;
import com.galmeto.meshow.room.widget.CustomViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state is touched from the UI thread, apart from the bridge methods in BannerInterface, which
 * WebView runs on its own thread; that is why bannerHost and pageUrl are volatile.
 */
public class RoomBannerWebManager {
    private static final String TAG = RoomBannerWebManager.class.getSimpleName();
    private Context context;
    private View rootView;
    private WebView webView;
    private RelativeLayout webContainer;
    private CustomViewPager viewPager;
    private BannerPagerAdapter pagerAdapter;
    private CustomIndicator indicator;
    private RelativeLayout iconContainer;
    private JSONObject userInfoJson;
    private JSONObject roomInfoJson;

    /**
     * Becomes false only when the slide-in animation ends, and becomes true in onWebHidden and
     * reset. It also decides whether off-host links may open an external viewer.
     */
    private boolean isHidden = true;    // WebView是否已收起
    /**
     * Set before every slide animation and cleared in its end callback, so clicks and auto-show
     * cannot start a second animation over a running one.
     */
    private boolean isAnimating = false;
    /**
     * Reflects the banner most recently passed to loadBannerAt, which the pager keeps in step with
     * the visible page.
     */
    private boolean hasWebUrl = false;
    /**
     * While true, startAutoScroll does nothing, so paging stays stopped until setPagingPaused
     * resumes it.
     */
    private boolean isPaused = false;
    /**
     * Loaded from AppConfig in the constructor, set to true after each slide-in and false after
     * each hide, and saved every time.
     */
    private boolean autoShowEnabled = true;  // 自动显示, 默认开
    private boolean autoPlayEnabled = true;  // 是否允许自动弹出banner网页, 默认开启
    /**
     * Always the pager position modulo the real banner count, so it stays in the range 0 to
     * count-1.
     */
    private int currentIndex = 0;   // viewPager的索引

    private long roomId;
    private long familyId;
    private List<View> viewList;
    private ArrayList<BannerInfo> bannerList;
    private PopupHost shareHelper;
    /**
     * Equals the WebView's 199dp height, so a translationY of slideDistance moves the
     * bottom-aligned panel fully out of its own area.
     */
    private float slideDistance; // webView弹出距离
    private float bounceDistance; // 回弹距离
    private boolean clickEnabled = true;    // 控制banner点击是否生效

    /**
     * The real number of banners; the adapter reports Integer.MAX_VALUE pages when this is above
     * one.
     */
    private int itemCount;  //itemCount 真实个数
    /**
     * Host of the web banner last loaded, set in loadBannerAt; isBannerPage compares against it.
     */
    private volatile String bannerHost; // 当前banner网页的域名
    /**
     * Written in onPageStarted and read by the bridge methods to learn which page is calling them.
     */
    private volatile String pageUrl;    // WebView当前加载的页面

    private BannerActionListener actionListener;

    public RoomBannerWebManager(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;
        // Converted to pixels once here, using the same dp sizes that setupViews gives the
        // WebView's height.
        slideDistance = CommonUtils.dpToPx(this.context, 199);
        bounceDistance = CommonUtils.dpToPx(this.context, 9);
        // One popup host is shared by every sharePage call from the page.
        shareHelper = new PopupHost(rootView);

        // The saved auto-show preference is read before the views exist, so the first page load
        // already respects it.
        autoShowEnabled = AppConfig.getInstance().isBannerAutoShow();

        setupViews();
    }

    /**
     * Builds a fresh WebView, puts it in web_rl as that container's only child, configures it, and
     * hides all banner views until data arrives.
     */
    public void setupViews() {
        rootView.setVisibility(View.VISIBLE);
        webContainer = (RelativeLayout) rootView.findViewById(R.id.web_rl);

        // Created with the application context, so the WebView does not hold the context passed to
        // the constructor.
        webView = new WebView(KKCommonApplication.getInstance());
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        // Starts in a software layer; the page can switch it to hardware through openHardware.
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.setBackgroundResource(R.color.transparent);
        webContainer.removeAllViews();
        webContainer.addView(webView);

        // addView gave the WebView RelativeLayout params, so this cast holds; the panel is fixed
        // at 79x199dp and pinned to the container bottom.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) webView.getLayoutParams();
        layoutParams.width = CommonUtils.dpToPxInt(79);
        layoutParams.height = CommonUtils.dpToPxInt(199);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        webView.setLayoutParams(layoutParams);
        // Colour 0 is fully transparent, so whatever lies behind the panel shows through around
        // the page content.
        webView.setBackgroundColor(0);

        // From API 21, http sub-resources on an https banner page are blocked.
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // From API 24 the page is fixed at 100% scale without a wide viewport; older versions use
        // a wide viewport together with overview mode.
        if (Build.VERSION.SDK_INT >= 24) {
            webView.setInitialScale(100);
            webView.getSettings().setUseWideViewPort(false);
        } else {
            webView.getSettings().setUseWideViewPort(true);
        }

        webView.getSettings().setJavaScriptEnabled(true); // 设置支持javascript脚本
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setSupportZoom(true);

        webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
        webView.getSettings().setDefaultFontSize(16);

        webView.setWebViewClient(new PageWebViewClient());
        webView.setWebChromeClient(new ProgressChromeClient());
        // Page scripts reach the methods of BannerInterface through the global object
        // bannerAPIJava.
        webView.addJavascriptInterface(new BannerInterface(), "bannerAPIJava");

        try {
            // Appends "LiveRoom Native/" and the app versionName, with no separator, to the
            // default user agent; if package lookup fails, the default agent stays unchanged.
            String agent = webView.getSettings().getUserAgentString() + "LiveRoom Native/"
                    + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            webView.getSettings().setUserAgentString(agent);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        iconContainer = (RelativeLayout) rootView.findViewById(R.id.icon_rl);
        viewPager = (CustomViewPager) rootView.findViewById(R.id.view_flipper);
        indicator = (CustomIndicator) rootView.findViewById(R.id.indicator);

        // Everything stays hidden here; showBanners reveals the icon area and slideInWebView
        // reveals the panel.
        webView.setVisibility(View.GONE);
        webContainer.setVisibility(View.GONE);
        iconContainer.setVisibility(View.GONE);
    }

    /**
     * 控制banner是否可点击
     */
    public void setClickEnabled(boolean clickEnabled) {
        this.clickEnabled = clickEnabled;
    }

    // 开始翻页
    public void startAutoScroll() {
        // Auto-scroll and manual swiping are enabled only when there is more than one banner and
        // paging is not paused.
        if (!isPaused && viewPager != null && viewList != null && viewList.size() > 1) {
            viewPager.startScroll();
            viewPager.setPageEnabled(true);
        }
    }

    /**
     * 停止翻页
     */
    public void stopAutoScroll() {
        // Stopping also disables swiping, so the pager stays on the banner the panel belongs to.
        if (viewPager != null) {
            viewPager.stopScroll();
            viewPager.setPageEnabled(false);
        }
    }

    public void setActionListener(BannerActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setAutoPlayEnabled(boolean autoPlayEnabled) {
        this.autoPlayEnabled = autoPlayEnabled;
    }

    /**
     * Picks the MIME subtype from the URL ending, ignoring case; for example, "clip.MP4" becomes
     * video/mp4. The URL is then handed to any installed viewer.
     */
    public void playVideo(String videoUrl) {
        Intent videoIntent = new Intent(Intent.ACTION_VIEW);
        String type = "";
        if (videoUrl.toLowerCase(Locale.getDefault()).endsWith(".mp4")) {
            type = "mp4";
        } else if (videoUrl.toLowerCase(Locale.getDefault()).endsWith(".3gp")) {
            type = "3gp";
        } else if (videoUrl.toLowerCase(Locale.getDefault()).endsWith(".mov")) {
            type = "mov";
        } else if (videoUrl.toLowerCase(Locale.getDefault()).endsWith(".wmv")) {
            type = "wmv";
        } else if (videoUrl.toLowerCase(Locale.getDefault()).endsWith(".m3u8")) {
            type = "m3u8";
        }
        videoIntent.setDataAndType(Uri.parse(videoUrl), "video/" + type);

        try {
            // Any failure to start the viewer, such as having no matching app, shows a toast
            // instead of throwing.
            context.startActivity(videoIntent);
        } catch (Exception e) {
            CommonUtils.showToast(context, R.string.kk_room_audio_play_failed);
        }

    }

    /**
     * Methods called by page JavaScript through the bannerAPIJava object.
     */
    private class BannerInterface {

        @JavascriptInterface
        public String getUserInfo() {
            // Visitors, and any page whose host is not the current banner host, get an empty
            // string, so other pages loaded in this WebView receive no user data.
            if (AppConfig.getInstance().isVisitor() || !isBannerPage()) {
                return "";
            }
            // A new object is built on each call; optional text fields are added only when
            // non-empty, and numbers and booleans are sent as strings, for example "true" for
            // isActor.
            userInfoJson = new JSONObject();

            try {
                if (AppSettings.getInstance().getUserId() > 0) {
                    userInfoJson.put("userId", AppConfig.getInstance().getUserId());
                }

                // The token goes out when the debug flag is set, or when it is non-empty and the
                // calling page is the banner page.
                if (GlobalSettings.debug || (!TextUtils.isEmpty(AppSettings.getInstance().getToken()) && shouldSendToken())) {
                    userInfoJson.put("token", AppSettings.getInstance().getToken());
                }

                userInfoJson.put("sex", String.valueOf(AppSettings.getInstance().getSex()));

                if (!TextUtils.isEmpty(AppSettings.getInstance().getAvatarUrl())) {
                    userInfoJson.put("avatarUrl", AppSettings.getInstance().getAvatarUrl());
                }
                userInfoJson.put("currentMoney", String.valueOf(AppSettings.getInstance().getMoney()));
                if (!TextUtils.isEmpty(AppSettings.getInstance().getNickName())) {
                    userInfoJson.put("nickName", AppSettings.getInstance().getNickName());
                }

                if (!TextUtils.isEmpty(AppSettings.getInstance().getPhoneNumber())) {
                    userInfoJson.put("phoneNumber", AppSettings.getInstance().getPhoneNumber());
                }

                userInfoJson.put("richLv", String.valueOf(AppSettings.getInstance().getRichLevel()));
                userInfoJson.put("vipType", String.valueOf(AppSettings.getInstance().getVipType()));
                userInfoJson.put("isActor", String.valueOf(AppSettings.getInstance().isActor()));
                userInfoJson.put("appId", String.valueOf(GlobalSettings.platformType));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return userInfoJson.toString();
        }

        @JavascriptInterface
        public String getRoomInfo() {
            // Returns the ids stored by the last loadBanners call (zero before any call), with no
            // host check.
            roomInfoJson = new JSONObject();

            try {
                roomInfoJson.put("roomId", roomId);
                roomInfoJson.put("familyId", familyId);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return roomInfoJson.toString();
        }

        @JavascriptInterface
        public void goToActivityWeb(String title, String url) {
            // Ignored when the url is empty or clicks are disabled; an empty title falls back to
            // the activity_notify string.
            if (!TextUtils.isEmpty(url) && clickEnabled) {
                Intent intent = new Intent(context, ActionWebview.class);
                intent.putExtra("ActionWebview.url", url);

                if (TextUtils.isEmpty(title)) {
                    intent.putExtra("ActionWebview.title", context.getString(R.string.activity_notify));
                } else {
                    intent.putExtra("ActionWebview.title", title);
                }

                context.startActivity(intent);
            }
        }

        @SuppressLint("DefaultLocale")
        @JavascriptInterface
        public void startVideo(String videoUrl) {
            // Null URLs are dropped here because playVideo lower-cases the URL without a null
            // check.
            if (videoUrl != null) {
                playVideo(videoUrl);
            }
        }

        @JavascriptInterface
        public void openHardware() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                if (webView != null) {
                    // Lets the page opt into hardware rendering once it has loaded, replacing the
                    // software layer set in setupViews.
                    webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                }
            }
        }

        /**
         * 跳转activity
         *
         * @param className 要跳转的class name
         * @param keys      要传递的key
         * @param values    要传递的value
         */
        @JavascriptInterface
        public void startCustomActivity(String className, String[] keys, String[] values) {
            // Runs only while clicks are enabled and the caller is the banner page; a class name
            // that cannot be resolved ends the call silently.
            if (!clickEnabled || !isBannerPage()) {
                return;
            }

            Intent intent;
            try {
                intent = new Intent(context, Class.forName(className));
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            // Keys are paired with values by index, and keys beyond the values array or with an
            // empty key or value are skipped. Each value goes in as a Long when it parses and as a
            // String otherwise; for example, keys ["roomId","name"] with values ["123","abc"] give
            // Long 123 and String "abc".
            if (keys != null && keys.length > 0 && values != null) {
                for (int i = 0; i < keys.length; i++) {
                    if (i < values.length && !TextUtils.isEmpty(keys[i]) && !TextUtils.isEmpty(values[i])) {
                        try {
                            intent.putExtra(keys[i], Long.valueOf(values[i]));
                        } catch (Exception e) {
                            intent.putExtra(keys[i], values[i]);
                        }
                    }
                }
            }

            context.startActivity(intent);
        }


        @JavascriptInterface
        public void sharePage(String shareId, String title, String text, String url) {
            // Requests without a title are ignored.
            if (!TextUtils.isEmpty(title)) {
                RoomNavigator.share(context, shareHelper, shareId, title, text, url);
            }
        }

        @JavascriptInterface
        public void onTicketPurchased(int tickets) {
            // Negative counts are stored as 0.
            AppSettings.getInstance().setTickets(Math.max(tickets, 0));
        }

        @JavascriptInterface
        public void inviteFriendRegister(String inviteCode) {
            CommonUtils.inviteFriend(inviteCode);
        }

        @JavascriptInterface
        public void showNativeToast(String msg) {
            CommonUtils.showToastText(context, msg);
        }

    }

    /**
     * At present the rule for sending the token is the same as the banner-page check.
     */
    private boolean shouldSendToken() {
        return isBannerPage();
    }

    /**
     * Compares the host of the current page with bannerHost, ignoring case. It is false before any
     * page has started, when the URL has no host, or when no web banner has set a host.
     */
    private boolean isBannerPage() {
        String url = pageUrl;
        String host = url == null ? null : Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(bannerHost);
    }

    private class PageWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Links on the banner host load inside the WebView. Links elsewhere open an external
            // viewer only while the panel is shown and are dropped while it is hidden. Returning
            // true means the WebView never navigates by itself.
            if (bannerHost != null && bannerHost.equalsIgnoreCase(Uri.parse(url).getHost())) {
                view.loadUrl(url);
            } else if (!isHidden) {
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Recorded at page start, so bridge checks made while the page loads apply to the page
            // being loaded.
            pageUrl = url;
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Auto-show is considered only for a real page, while the current banner has a web URL
            // and currentIndex points to an existing entry.
            if (!"about:blank".equals(url) && hasWebUrl && bannerList != null && bannerList.size() > 0 && currentIndex >= 0 && currentIndex < bannerList.size() && bannerList.get(currentIndex) != null) {
                // Also requires auto-play, a pending auto-show flag, and an idle, hidden panel.
                // Clearing the flag means each banner in a loaded list slides in by itself at most
                // once.
                if (autoPlayEnabled && bannerList.get(currentIndex).autoShowPending == 1 && !isAnimating && isHidden) {
                    if (bannerList.get(currentIndex).type == 0 && autoShowEnabled) {
                        bannerList.get(currentIndex).autoShowPending = 0;
                        slideInWebView();
                    }
                }
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            Logger.log(TAG, "onReceivedSslError...");
            // Cancelling means a page with a certificate error is not shown.
            handler.cancel(); // 拒绝证书无效的页面
        }

    }

    private class ProgressChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

        }
    }


    /**
     * Fakes an endless loop by reporting a huge page count and mapping every position onto the
     * same shared list of views.
     */
    private class BannerPagerAdapter extends PagerAdapter {
        private List<View> views;
        private int count;

        public void setCount(int count) {
            this.count = count;
        }

        public void setViews(List<View> views) {
            this.views = views;
        }

        /**
         * Position modulo count picks the view; for example, count 3 and position 301 give index
         * 1. The view is removed from the container before it is added, so a view reused at
         * another position never ends up with two parents.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // With no banners, no view is produced.
            if (count == 0) {
                return null;
            }
            int index = 0;

            if (count > 0) {
                index = position % count;
            }

            if (views == null) {
                return null;
            }

            try {
                container.removeView(views.get(index));
                // The cast holds because loadBanners puts only ImageViews in the list.
                container.addView((ImageView) views.get(index), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return views.get(index);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // 视图循环复用，不在此移除
        }

        @Override
        public int getCount() {
            // A single banner gives one page and no loop; anything else gives Integer.MAX_VALUE
            // pages.
            return count == 1 ? 1 : Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }


    /**
     * Records whether the banner has a web URL. For web-type banners (type 0) it also sets
     * bannerHost before loading, so bridge checks and link routing match the new page.
     */
    private void loadBannerAt(int idx) {
        if (bannerList != null && bannerList.size() > 0 && idx >= 0 && idx < bannerList.size()) {
            BannerInfo info = bannerList.get(idx);
            if (info != null) {
                if (TextUtils.isEmpty(info.webUrl)) {
                    hasWebUrl = false;
                } else {
                    hasWebUrl = true;
                    if (webView != null && !TextUtils.isEmpty(info.webUrl)) {
                        if (info.type == 0) {
                            bannerHost = Uri.parse(info.webUrl).getHost();
                            // The empty load comes before the banner URL, so each page change
                            // starts the WebView on a new load of the banner page.
                            webView.loadUrl("");
                            webView.loadUrl(info.webUrl);
                        }
                    }
                }
            }
        }
    }

    /**
     * Feeds the real count and views to the adapter and indicator, installs the adapter, and
     * positions the pager. It does nothing when viewList is null or empty.
     */
    private void showBanners() {
        if (viewList != null && viewList.size() > 0) {
            itemCount = viewList.size();
            if (pagerAdapter == null) {
                pagerAdapter = new BannerPagerAdapter();
            }
            pagerAdapter.setCount(itemCount);
            pagerAdapter.setViews(viewList);

            if (indicator != null) {
                indicator.setCount(itemCount);
            }
            if (viewPager != null) {
                viewPager.setDuration(5000);
                viewPager.setAdapter(pagerAdapter);
                // The indicator rides on the pager's tag, and the page listener reads it back from
                // there.
                viewPager.setTag(indicator);
                viewPager.setCustomPageChangeListener(new CustomViewPager.CustomPageChangeListener() {
                    @Override
                    public void onPageChanged(CustomViewPager customViewPager, int position) {
                        if (customViewPager.getTag() != null && ((CustomIndicator) customViewPager.getTag()).getCount() != 0) {
                            // Maps the huge position back to a real index; for example, count 3
                            // and position 302 give index 2, and that banner's page is then
                            // loaded.
                            currentIndex = position % ((CustomIndicator) customViewPager.getTag()).getCount();
                            ((CustomIndicator) customViewPager.getTag()).setCurrentPosition(currentIndex);
                            loadBannerAt(currentIndex);
                        }
                    }
                });
                // Starting at itemCount*100 leaves room to swipe backwards, and since the position
                // is a multiple of the count, it shows banner 0; for example, 3 banners start at
                // position 300.
                viewPager.setCurrentItem(itemCount * 100);
                viewPager.setViewCount(itemCount);

                // Several banners get the indicator and auto-scroll; with a single banner,
                // loadBannerAt(0) is called here directly.
                if (itemCount > 1) {
                    indicator.setVisibility(View.VISIBLE);
                    startAutoScroll();
                } else {
                    indicator.setVisibility(View.GONE);
                    loadBannerAt(0);
                }
            }

            if (iconContainer != null) {
                iconContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Stores the ids for getRoomInfo and queues the request; the callback rebuilds both lists and
     * calls showBanners.
     */
    public void loadBanners(long roomId, long familyId) {
        this.roomId = roomId;
        this.familyId = familyId;
        TaskManager.getInstance().addTask(new BannerListRequest(context, roomId, this.familyId, new Callback2<BannerListResult>() {
            @Override
            public void onResult(BannerListResult result) {
                // Only a successful, non-empty result replaces the banners; otherwise the current
                // ones stay.
                if (result.getResultCode() == 0 && result.banners != null && result.banners.size() > 0) {
                    if (viewList == null) {
                        viewList = new ArrayList<>();
                    } else {
                        viewList.clear();
                    }

                    if (bannerList == null) {
                        bannerList = new ArrayList<>();
                    } else {
                        bannerList.clear();
                    }

                    for (int i = 0; i < result.banners.size(); i++) {
                        ImageView imageView = new ImageView(context);
                        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        imageView.setLayoutParams(layoutParams);
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        imageView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                        String logoUrl = result.banners.get(i).imageUrl;

                        // Banners without an image URL are left out of both lists, and entries are
                        // always added in pairs, so bannerList and viewList indices stay aligned.
                        if (!TextUtils.isEmpty(logoUrl)) {
                            Glide.with(context.getApplicationContext()).load(logoUrl).asBitmap().into(imageView);

                            // The tag carries the BannerInfo that the click listener reads.
                            imageView.setTag(result.banners.get(i));
                            imageView.setOnClickListener(itemClickListener);
                            bannerList.add(result.banners.get(i));
                            viewList.add(imageView);
                        }
                    }
                    showBanners();
                }
            }
        }));
    }

    /**
     * Clears banner data, detaches the adapter, hides the panel and resets flags, but keeps the
     * WebView alive for the next loadBanners, unlike release.
     */
    public void reset() {
        if (iconContainer != null) {
            iconContainer.setVisibility(View.GONE);
        }
        if (viewList != null) {
            viewList.clear();
            viewList = null;
        }
        if (viewPager != null) {
            viewPager.setAdapter(null);
        }
        if (webView != null) {
            webView.setVisibility(View.GONE);
            webView.loadUrl("");
        }
        if (webContainer != null) {
            webContainer.setVisibility(View.GONE);
        }

        bannerList = null;
        hasWebUrl = false;
        isHidden = true;
        isAnimating = false;
        currentIndex = 0;
        stopAutoScroll();
    }


    public void saveAutoShowSetting() {
        AppConfig.getInstance().setBannerAutoShow(autoShowEnabled);
    }

    /**
     * Shows the panel, slides it up from slideDistance to 0 over 300ms, then bounces it through
     * -9dp, 0, +4.5dp, 0, -3dp, 0 over 600ms. When the animation ends, the panel is marked shown
     * and auto-show is turned back on and saved. Paging stops at once, so the banner under the
     * panel does not change.
     */
    private void slideInWebView() {
        isAnimating = true;
        if (webView != null) {
            webView.setVisibility(View.VISIBLE);
        }
        if (webContainer != null) {
            webContainer.setVisibility(View.VISIBLE);
        }

        ObjectAnimator slideInAnim = ObjectAnimator.ofFloat(webView, "translationY", slideDistance, 0f);
        slideInAnim.setDuration(300);

        ObjectAnimator bounceAnim = ObjectAnimator.ofFloat(webView, "translationY", -bounceDistance, 0f, bounceDistance / 2, 0f, -bounceDistance / 3, 0f);
        bounceAnim.setDuration(600);

        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(slideInAnim).before(bounceAnim);
        animatorSet.start();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                autoShowEnabled = true;
                saveAutoShowSetting();
                isHidden = false;
                isAnimating = false;
            }
        });

        stopAutoScroll();
    }

    /**
     * Slides the panel down over 300ms and finishes through onWebHidden.
     */
    public void slideOutWebView() {
        isAnimating = true;
        ObjectAnimator slideOutAnim = ObjectAnimator.ofFloat(webView, "translationY", 0, slideDistance);
        slideOutAnim.setDuration(300);
        slideOutAnim.start();
        slideOutAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                onWebHidden();
            }
        });
    }

    /**
     * A hide turns auto-show off and saves that, so later page loads do not pop the panel up on
     * their own until a slide-in turns it back on; paging then resumes.
     */
    public void onWebHidden() {
        isHidden = true;
        isAnimating = false;
        autoShowEnabled = false;
        saveAutoShowSetting();
        if (webView != null) {
            webView.setVisibility(View.GONE);
        }
        if (webContainer != null) {
            webContainer.setVisibility(View.GONE);
        }

        startAutoScroll();
    }


    /**
     * A value of 0 pauses paging, and any other value resumes it; for example, setPagingPaused(1)
     * restarts auto-scroll when there is more than one banner.
     */
    public void setPagingPaused(int pause) {
        if (pause == 0) {
            isPaused = true;
            stopAutoScroll();
        } else {
            isPaused = false;
            startAutoScroll();
        }
    }


    /**
     * Sends each click by banner type: 0 toggles the web panel unless an animation is running, 1
     * opens targetUrl in ActionWebview while clicks are enabled, and 2 hands targetUrl to the
     * listener for playback.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BannerInfo bannerInfo = (BannerInfo) v.getTag();
            if (bannerInfo != null) {
                Analytics.onEvent(context, "300", "30018");

                if (bannerInfo.type == 0) { // 点击Banner方式为 网页
                    if (hasWebUrl && !isAnimating) {
                        if (isHidden) {
                            slideInWebView();
                        } else {
                            slideOutWebView();
                        }
                    }
                } else if (bannerInfo.type == 1) {
                    if (clickEnabled) {
                        if (!TextUtils.isEmpty(bannerInfo.targetUrl)) {
                            Intent intent = new Intent(context, ActionWebview.class);
                            intent.putExtra("ActionWebview.url", bannerInfo.targetUrl);
                            intent.putExtra("ActionWebview.title", context.getString(R.string.activity_notify));
                            context.startActivity(intent);
                        }
                    }
                } else if (bannerInfo.type == 2) {
                    if (!TextUtils.isEmpty(bannerInfo.targetUrl) && actionListener != null) {
                        actionListener.playVideo(bannerInfo.targetUrl);
                    }
                }
            }
        }
    };

    /**
     * Final teardown: it takes the WebView out of its parent, clears its cache, destroys it and
     * nulls the field under the class lock. After this, webView-dependent paths find null.
     */
    public void release() {
        bannerList = null;
        stopAutoScroll();

        synchronized (RoomBannerWebManager.class) {
            if (webView != null) {
                ((ViewGroup) webView.getParent()).removeView(webView);
                webView.clearCache(true);
                destroyWebView(webView);
                webView = null;
            }
        }

        actionListener = null;
    }

    /**
     * Stops loading and clears state before destroy; any exception is logged and swallowed, so
     * release always goes on to clear the listener.
     */
    private void destroyWebView(WebView webView) {
        try {
            webView.stopLoading();
            webView.clearFormData();
            webView.clearAnimation();
            webView.clearDisappearingChildren();
            webView.clearView();
            webView.clearHistory();
            webView.destroyDrawingCache();
            webView.freeMemory();
            webView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only toggles the root view's visibility; banner, paging and panel state are left as they
     * are.
     */
    public void hide() {
        if (rootView != null && rootView.getVisibility() == View.VISIBLE) {
            rootView.setVisibility(View.GONE);
        }
    }

    public void show() {
        if (rootView != null && rootView.getVisibility() == View.GONE) {
            rootView.setVisibility(View.VISIBLE);
        }
    }
}
