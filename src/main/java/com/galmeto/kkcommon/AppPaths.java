/*
 * Holds the app's shared static state: screen measurements, a per-room tree of storage paths under
 * external storage, and a few constants. The path fields are first computed while storageRoot has
 * no value, so initStorageDirs must run before any path is used. It sets storageRoot, rebuilds
 * every path field with parents before children, and creates the directories. The screen helpers
 * read the display through the application singleton, so KKCommonApplication.onCreate must have
 * run; readScreenWidth also refreshes density, which ChannelType's ad layouts read. Loading the
 * class runs getprop once to fill miuiVersion.
 */
package com.galmeto.kkcommon;

import android.os.Environment;
import android.util.DisplayMetrics;

import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.util.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public class AppPaths {

	public final static int[] RES = new int[] { 1, 2, 5 };

	public static int screenWidth;

	/**
	 * Width the layouts were designed for; getDisplayWidth returns it when the real width is not
	 * used, and isWiderThanDesign compares against it.
	 */
	public static int designWidth;

    public static int minWidthOffset;

    /**
     * Pixels added back to the measured long side in getDisplayWidth; any positive value also
     * makes hasNavigationBar and isWidthOffsetEnabled true, as both test the same condition.
     */
    public static int widthOffset;

	public static int screenHeight;

	/** The screen has a navigation bar: the window is shorter than the display (widthOffset). */
	public static boolean hasNavigationBar() {
		return widthOffset > 0;
	}

	public static int getScreenHeight() {
		return screenHeight;
	}
	/** The display's density (1 is mdpi), as AppBootstrap reads it at start. */
	public static float screenDensity;

	/** The display's density in dots per inch; 0 until the splash reads it. */
	public static int deviceMetric;

	public static long lastCheckTime;

	public static String storageRoot;

	public static String chatroomTag = "game.chatroom";

	/* 热线电话 */
	public static String servicePhone = "4000000000";

	/**
	 * Set from DisplayMetrics.density by readScreenWidth and 0 until that runs, so a density >= 2
	 * test in ChannelType's ad layouts takes the lower branch before then.
	 */
	public static float density = 0;

	public static int stubFlag = 0;
	/** Where the room now opening was entered from (11: the home list's week star row). */
	public static int roomEnterFrom = 0;

	public static int maxRetry = 9;

	public static String liveUrlTemplate = "http://media.example/live/%s?get_url=3";

	/**
	 * These initial values are concatenated during class loading, before storageRoot is assigned;
	 * initStorageDirs recomputes each of them, so read the paths only after it has run.
	 */
	public static String logDir = storageRoot + "log/";

	public static String releaseDir = logDir + "release/";

	public static String debugDir = logDir + "debug/";

	public static String videoDir = storageRoot + "kk_video/";

	/** 动画引擎资源目录 */
	public static String engineDir = storageRoot + "engine/";

	public static String dataDir = engineDir + "data/";

	/** 动画资源目录 */
	public static String animationsDir = engineDir + "animations/";

	/** 贴纸资源目录 */
	public static String stickerDir = engineDir + "sticker/";
	
	/** 表情动画目录 */
	public static String emoticonDir = engineDir + "emoticon/";

	public static String newFollowDir = engineDir + "newfollow/";

	public static String followDir = engineDir + "follow/";

	/** 舞蹈动画资源目录 */
	public static String danceDir = engineDir + "dance/";

	/** 游戏动画资源目录 */
	public static String gameDir = danceDir + "game/";

	/** 音乐动画资源目录 */
	public static String musicDir = danceDir + "music/";

	/** 舞蹈道具资源目录 */
	public static String danceItemDir = danceDir + "item/";

	/** 底包 */
	public static String bundleName = "v3.bundle";

	/** 底包 */
	public static String beautyBundleName = "face_beautification.bundle";

	/** 缓存目录 */
	public static String cacheDir = storageRoot + "cache/";

	/** 头像缓存目录 */
	public static String avatarDir = storageRoot + "cache/avatar/";

	/** 缓存目录-插件 */
	public static String pluginsDir = storageRoot + "cache/plugins/";

	/** 缓存目录-图片 */
	public static String pictureDir = storageRoot + "cache/picture/";

	/** 缓存目录-apply */
	public static String applyDir = storageRoot + "cache/apply/";

	/** 声音的缓存目录 */
	public static String soundDir = storageRoot + "cache/sound/";

	/** 视频的缓存目录 */
	public static String videoCacheDir = storageRoot + "cache/video/";

	/** APNG动画的缓存目录 */
	public static String apngDir = storageRoot + "cache/apng/";

	/** 语音的下载目录 */
	public static String audioDir = storageRoot + "cache/audio/";

	/** 礼物缓存目录 */
	public static String giftDir = storageRoot + "cache/gift/";

	/** 缩略图缓存目录 */
	public static String thumbnailsDir = storageRoot + "cache/.thumbnails/";

	/** 装扮图片缓存目录 */
	public static String hatDir = cacheDir + "hat/";

	/** 交朋友图片目录 */
	public static String makeFriendDir = cacheDir + "makefriend/";

	/** 表情图片缓存目录 */
	public static String emojiDir = cacheDir + "emoji/";

    /** box缓存目录 */
    public static String boxDir = storageRoot + "cache/box/";

    /** 缓存目录-视频编辑 */
    public static String videoEditDir = storageRoot + "cache/videoedit/";

	/** bgm目录 */
	public static String bgmDir = soundDir + "bgm";

	/** emo表情目录 */
	public static String emoDir = storageRoot + "cache/emo/";
	
	/** 房间emo表情目录 */
	public static String roomEmoDir = storageRoot + "cache/room/emo/";

	public static String myPhotoDir = storageRoot + "myphoto/";

	public static String appPrefix = "KKTV/";

	public static String bangPrefix = "BANG/";

	public static String tempApkPath = cacheDir + "temp.apk";

	public static String sharePicPath = pictureDir + "new_share_pic.jpg";

	// 分享截屏路径
	public static String shareImagePath = sharePicPath;

	private static String noMediaFile = ".nomedia";

	/**
	 * MIUI code
	 */
	public static String miuiVersion = getSystemProperty("ro.miui.ui.version.code");

	static {
		Logger.debug("devlog", "miui code = " + miuiVersion);
	}

	/** Whether the screen is wider than the design, by widthOffset. */
	public static boolean isWidthOffsetEnabled() {
		return widthOffset > 0;
	}

	public AppPaths() {

	}

	public static int getDisplayWidth() {
		// When CommonUtils says not to use the real width, the fixed designWidth is returned and
		// the display is not read.
		if (!CommonUtils.useRealScreenWidth(KKCommonApplication.getInstance())) {
			return designWidth;
		} else {
			// Otherwise the display's long side is measured, and widthOffset is added when the
			// side isn't already 1920 and the sum is a multiple of 10. Example: 1794 + 126 = 1920
			// passes, so 1920 is returned; 1800 + 5 = 1805 fails the %10 test, so 1800 is
			// returned.
			int w = readScreenWidth();
			if(w != 1920 && widthOffset > 0 && (w + widthOffset) % 10 == 0){
			    w = w + widthOffset;
            }
			return w;
		}
	}

	/**
	 * Returns the display's longer edge in pixels in either orientation (1080x1920 and 1920x1080
	 * both give 1920) and stores the density as a side effect.
	 */
	public static int readScreenWidth() {
		DisplayMetrics dm = KKCommonApplication.getInstance().getResources().getDisplayMetrics();
		density = dm.density;
		// This local shadows the static screenWidth, so the field is left unchanged and only the
		// return value carries the result.
		int screenWidth;
		if (dm.widthPixels > dm.heightPixels) {
			Logger.debug("devlog", "real window height =" + dm.widthPixels);
			screenWidth = dm.widthPixels;
		} else {
			Logger.debug("devlog", "real window height =" + dm.heightPixels);

			screenWidth = dm.heightPixels;
		}
		return screenWidth;
	}

	public static boolean isWiderThanDesign() {
		// Goes through getDisplayWidth, so with the real width turned off this compares
		// designWidth with itself and returns false.
		int screenWidth = getDisplayWidth();
		return screenWidth > designWidth;
	}

	/**
	 * Each room id gets its own tree: external storage, then the package name, then roomId.
	 * Calling again with another id repoints every path; nothing here deletes the previous tree.
	 */
	public static void initStorageDirs(int roomId) {
		storageRoot = Environment.getExternalStorageDirectory().toString() + "/"
				+ KKCommonApplication.getInstance().getApplicationContext().getPackageName() + "/" + roomId + "/";

		// Each parent is assigned before the paths built from it (logDir before releaseDir,
		// cacheDir before hatDir, danceDir before gameDir); keep that order when adding entries.
		logDir = storageRoot + "log/";

		releaseDir = logDir + "release/";

		debugDir = logDir + "debug/";

		cacheDir = storageRoot + "cache/";

		/** 头像缓存目录 */
		avatarDir = storageRoot + "cache/avatar/";

		/** 缓存目录-插件 */
		pluginsDir = storageRoot + "cache/plugins/";

		/** 缓存目录-图片 */
		pictureDir = storageRoot + "cache/picture/";

		/** 缓存目录-apply */
		applyDir = storageRoot + "cache/apply/";

		/** 视频的缓存目录 */
		videoCacheDir = storageRoot + "cache/video/";

		/** APNG动画的缓存目录 */
		apngDir = storageRoot + "cache/apng/";

		/** 声音的缓存目录 */
		soundDir = storageRoot + "cache/sound/";

		/** 语音缓存目录 */
		audioDir = storageRoot + "cache/audio/";

		/** 礼物缓存目录 */
		giftDir = storageRoot + "cache/gift/";

		/** 缩略图缓存目录 */
		thumbnailsDir = storageRoot + "cache/.thumbnails/";
        boxDir = storageRoot + "cache/box/";

		boxDir = storageRoot + "cache/box/";

		bgmDir = soundDir + "bgm";

		videoDir = storageRoot + "kk_video/";

		engineDir = storageRoot + "engine/";

		dataDir = engineDir + "data/";

		animationsDir = engineDir + "animations/";

		stickerDir = engineDir + "sticker/";
		
		emoticonDir = engineDir + "emoticon/";

		newFollowDir = engineDir + "newfollow/";

		followDir = engineDir + "follow/";

		danceDir = engineDir + "dance/";

		gameDir = danceDir + "game/";

		musicDir = danceDir + "music/";

		danceItemDir = danceDir + "item/";

		hatDir = cacheDir + "hat/";

		makeFriendDir = cacheDir + "makefriend/";

		emojiDir = cacheDir + "emoji/";

		// Unlike the field's initial value, this is built from videoDir, so it sits at
		// kk_video/cache/videoedit/ under the root.
		videoEditDir = videoDir + "cache/videoedit/";

		myPhotoDir = storageRoot + "myphoto/";

		tempApkPath = cacheDir + "temp.apk";

		sharePicPath = pictureDir + "new_share_pic.jpg";

		// 分享截屏路径
		shareImagePath = sharePicPath;

		emoDir = storageRoot + "cache/emo/";
		
		roomEmoDir = storageRoot + "cache/room/emo/";

		// mkdirs creates missing parents, while mkdir needs the parent to exist. Each mkdir below
		// follows the call that makes its parent (storageRoot before videoDir, engineDir before
		// dataDir, danceDir before gameDir, cacheDir before hatDir). The boolean results are
		// ignored.
		new File(storageRoot).mkdirs();
		new File(debugDir).mkdirs();
		new File(releaseDir).mkdirs();
		new File(videoDir).mkdir();
		new File(cacheDir).mkdirs();
		new File(avatarDir).mkdirs();
		new File(pluginsDir).mkdirs();
		new File(pictureDir).mkdirs();
		new File(applyDir).mkdirs();
		new File(giftDir).mkdirs();
		new File(thumbnailsDir).mkdirs();

		new File(emoDir).mkdirs();
		new File(roomEmoDir).mkdirs();

		new File(engineDir).mkdirs();
		new File(dataDir).mkdir();
		new File(animationsDir).mkdir();
		new File(stickerDir).mkdir();
		new File(emoticonDir).mkdir();

		new File(newFollowDir).mkdir();

		new File(danceDir).mkdir();
		new File(gameDir).mkdir();
		new File(musicDir).mkdir();
		new File(danceItemDir).mkdir();

		new File(hatDir).mkdir();
		new File(makeFriendDir).mkdir();
		new File(emojiDir).mkdir();

		new File(boxDir).mkdir();

		new File(videoEditDir).mkdirs();

		// mkdirs here also creates soundDir, which gets no call of its own.
		new File(bgmDir).mkdirs();
		try {
			// An empty .nomedia file makes Android's media scanner skip the cache and engine
			// trees. createNewFile leaves an existing file alone, and an IOException, such as one
			// with no external storage, is only logged.
			new File(cacheDir + noMediaFile).createNewFile();
			new File(engineDir + noMediaFile).createNewFile();
		} catch (IOException e) {
			Logger.error("TAG", "create dir failed , no sdcard?");
			e.printStackTrace();
		}
	}

	public static String getSystemProperty(String name) {
		String ret;
		try {
			// Runs the getprop shell command and keeps only the first line of its output; an
			// IOException from starting the process or from reading gives null.
			java.lang.Process lProp = Runtime.getRuntime().exec("getprop " + name);
			BufferedReader input = null;
			try {
				input = new BufferedReader(new InputStreamReader(lProp.getInputStream()), 1024);
				ret = input.readLine();
			} catch (IOException ex) {
				ret = null;
			} finally {
				if (input != null) {
					try {
						input.close();
					} catch (IOException e) {
					}
				}
			}
		} catch (IOException e) {
			ret = null;
		}

		return ret;
	}


	/** The room open now; 0 while none is. */
	public static long currentRoomId;
}
