/*
 * Fetches resource lists from the server, compares them with what is on disk, and drives the
 * downloads and unzips of animations, dance bundles, dance items, lessons, gifts and the
 * dance-ready package. The server-backed request methods submit a TaskManager task whose callback
 * posts a numbered Message to a main-looper Handler. Most Handler cases replace the in-memory
 * list, mark each entry's download and zip status from file existence, delete files no longer
 * listed, persist the list through AppConfig and start the missing work. Downloads run on
 * short-lived threads. Unzips run through WorkerThread subclasses held in fields that are created
 * lazily and cleared when they retire. The dance-ready path keeps its own download and unzip
 * queues, a pending counter and one DownloadStateListener.
 */
package com.galmeto.kkcommon.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.AppPaths;
import com.galmeto.kkcommon.parser.ApngInfoParser;
import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.kkcommon.net.parser.impl.DanceItemParser;
import com.galmeto.kkcommon.parser.DanceReadyParser;
import com.galmeto.kkcommon.net.parser.impl.FriendRoomParser;
import com.galmeto.kkcommon.parser2.AnimationsListParser;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.TaskManager;
import com.galmeto.kkcommon.net.task.request.AnimationListRequest;
import com.galmeto.kkcommon.net.task.request.ApngRequest;
import com.galmeto.kkcommon.net.task.request.DanceItemRequest;
import com.galmeto.kkcommon.net.task.request.DanceReadyRequest;
import com.galmeto.kkcommon.net.task.request.FriendRoomRequest;
import com.galmeto.kkcommon.room.gift.GiftResource;
import com.galmeto.kkcommon.struct.AnimationsListDownloadInfo;
import com.galmeto.kkcommon.struct.ApngInfo;
import com.galmeto.kkcommon.struct.DanceInfo;
import com.galmeto.kkcommon.struct.DanceItem;
import com.galmeto.kkcommon.struct.DanceReadyInfo;
import com.galmeto.kkcommon.struct.DanceReadyItem;
import com.galmeto.kkcommon.struct.DanceResource;
import com.galmeto.kkcommon.struct.DanceZipInfo;
import com.galmeto.kkcommon.struct.FriendRoomInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide singleton whose state is shared by the main-looper Handler, the download threads
 * and the unzip workers. The DownloadManager.class lock guards only the creation and retirement of
 * animationUnzipQueue and animationQueueThread.
 */
public class DownloadManager {

    private final static String TAG = "DownloadManager";

    /**
     * These getters return the live field, not a copy. A Handler case may later replace the field
     * with a new list, and a reference taken earlier then no longer follows it.
     */
    public List<AnimationsListDownloadInfo> getAnimationUpdateList() {
        return animationUpdateList;
    }

    public List<AnimationsListDownloadInfo> getAnimationSaveList() {
        return animationSaveList;
    }

    public List<AnimationsListDownloadInfo> getAnimationLocalList() {
        return animationLocalList;
    }

    /**
     * Copies the entries into the existing list in place, so references handed out earlier stay
     * current. The argument must be non-null because it is passed to addAll.
     */
    public void setAnimationLocalList(List<AnimationsListDownloadInfo> animationLocalList) {
        if (this.animationLocalList == null)
            this.animationLocalList = new ArrayList<>();
        this.animationLocalList.clear();
        this.animationLocalList.addAll(animationLocalList);
    }

    public List<DanceItem> getDanceItemList() {
        return danceItemList;
    }

    /**
     * Looks up a time range, not an id: it returns the name of the first DanceInfo whose half-open
     * [startTime, endTime) interval holds the value. Example: with startTime 1000 and endTime
     * 2000, 1999 matches and 2000 does not. Returns null when the list is null, empty or has no
     * match.
     */
    public String getDanceItemNameById(long start) {
        if (danceInfoList != null && danceInfoList.size() > 0) {
            for (DanceInfo dance : danceInfoList) {
                if (dance.startTime <= start && start < dance.endTime)
                    return dance.getDanceName();
            }
        }
        return null;
    }

    /**
     * Returns the first non-null DanceItem whose id equals the argument, or null when the list is
     * missing, empty or has no such item.
     */
    public DanceItem getDanceItemById(long start) {
        if (danceItemList != null && danceItemList.size() > 0) {
            for (DanceItem danceItem : danceItemList) {
                if (danceItem != null && danceItem.id == start)
                    return danceItem;
            }
        }
        return null;
    }

    public List<ApngInfo> getLessonList() {
        return lessonList;
    }

    /**
     * Lazy creation with a second check inside the class lock, so two first callers build only one
     * instance. The constructor reads the persisted lists from AppConfig.
     */
    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Only one listener is held, and a new call replaces it. The onZipFailed and onZipAllFinish
     * handlers in getDownloadCallback also clear it, so it has to be set again before each
     * dance-ready run.
     */
    public void setCallback(DownloadStateListener cb) {
        this.callback = cb;
    }

    public void clearCallback() {
        this.callback = null;
    }

    private static DownloadManager instance = null;
    /**
     * Latest dance-ready package from the server. updateDanceReadyInfo sets it before any queue
     * work, and the download callbacks save it to AppConfig after each finished download and
     * unzip.
     */
    private DanceReadyInfo danceReadyInfo;

    /**
     * Both queues are rebuilt on each updateDanceReadyInfo. Entries needing a download go to
     * downloadQueue, entries needing only an unzip go to unzipQueue, and DanceZipThread removes
     * handled entries from unzipQueue.
     */
    private List<DanceZipInfo> downloadQueue;
    private List<DanceZipInfo> unzipQueue;
    private DownloadStateListener callback;
    /**
     * Cached by getDownloadCallback. DanceZipThread reports through this field, so it reports
     * nothing until that method has run once.
     */
    private DanceBatchDownloader.Callback downloadCallback;
    private DanceZipThread unZipThread;

    /**
     * Seeds the four animation lists from their persisted AppConfig copies, so the getters return
     * the last saved state before any server response arrives.
     */
    private DownloadManager() {
        if (animationNewList == null) {
            animationNewList = AppConfig.getInstance().getAnimationNewList();
        }
        if (animationUpdateList == null) {
            animationUpdateList = AppConfig.getInstance().getAnimationUpdateList();
        }
        if (animationSaveList == null) {
            animationSaveList = AppConfig.getInstance().getAnimationSaveList();
        }
        if (animationLocalList == null) {
            animationLocalList = AppConfig.getInstance().getAnimationLocalList();
        }
    }

    private List<AnimationsListDownloadInfo> animationNewList;
    private List<AnimationsListDownloadInfo> animationUpdateList;
    private List<AnimationsListDownloadInfo> animationSaveList;
    private List<AnimationsListDownloadInfo> animationLocalList;
    private List<DanceInfo> danceInfoList;
    private List<DanceItem> danceItemList;
    private List<ApngInfo> lessonList;
    private List<GiftResource> giftList;

    /**
     * These listener fields are read when an unzip task is built. A listener set after a task was
     * created is not used for that task.
     */
    AnimationListener animationListener;

    AnimationListener animationCallback;

    DanceListener danceCallback;

    DanceListener danceRecordCallback;

    DanceListener danceItemCallback;

    GiftListener giftCallback;

    /**
     * Worker that takes single-animation unzip tasks from downloadAnimation. It is created lazily
     * and cleared under the DownloadManager.class lock.
     */
    private AnimationCallbackThread animationUnzipQueue;

    /** Takes up again the downloads that waited for the user to sign in. */
    public void resumeTask() {
        requestAnimationUpdateList();
    }

    public void requestAnimationUpdateList() {
        // The request callback only posts the parsed list. Handler case 2 processes it on the main
        // looper. A failed parse posts nothing and leaves the current update list in place.
        TaskManager.getInstance().submit(new AnimationListRequest(new Callback2<AnimationsListParser>() {
            @Override
            public void onResult(AnimationsListParser c) throws Exception {
                if (c.isSuccess()) {
                    List<AnimationsListDownloadInfo> animations = c.getAnimations();
                    Message message = new Message();
                    message.what = 2;
                    message.obj = animations;
                    handler.sendMessage(message);
                }
            }
        }));
    }

    public void requestDanceList() {
        // Only a FriendRoomParser result with non-null data is used. Its dance list goes to
        // Handler case 6, which returns early on a null list.
        TaskManager.getInstance().submit(new FriendRoomRequest(
                "newFriendRoomMakeFriend", new Callback2<BaseParser>() {

            @Override
            public void onResult(BaseParser c) throws Exception {
                if (c instanceof FriendRoomParser && c.isSuccess()) {
                    FriendRoomInfo data = ((FriendRoomParser) c).data;
                    if (data == null)
                        return;
                    List<DanceInfo> danceList;
                    danceList = data.danceList;
                    Message message = new Message();
                    message.what = 6;
                    message.obj = danceList;
                    handler.sendMessage(message);
                }
            }
        }));
    }

    public void requestDanceItemList() {
        // Parsed items go to Handler case 7 on the main looper. A failed parse posts nothing.
        TaskManager.getInstance().submit(new DanceItemRequest(AppConfig.getInstance().getContext(), new Callback2<DanceItemParser>() {

            @Override
            public void onResult(DanceItemParser c) throws Exception {
                if (c.isSuccess()) {
                    List<DanceItem> list;
                    list = c.items;
                    Message message = new Message();
                    message.what = 7;
                    message.obj = list;
                    handler.sendMessage(message);
                }
            }
        }));
    }

    public void requestLessonList() {
        // Parsed lessons go to Handler case 8, which checks them against the lesson directory. A
        // failed parse posts nothing.
        TaskManager.getInstance().submit(new ApngRequest(AppConfig.getInstance().getContext(), new Callback2<ApngInfoParser>() {

            @Override
            public void onResult(ApngInfoParser c) throws Exception {
                if (c.isSuccess()) {
                    List<ApngInfo> list;
                    list = c.getApngList();
                    Message message = new Message();
                    message.what = 8;
                    message.obj = list;
                    handler.sendMessage(message);
                }
            }
        }));
    }

    public void fetchDanceReadyInfo() {
        // On success the info goes to Handler case 9, which runs updateDanceReadyInfo and reports
        // its boolean through callback.onResult. On failure callback.onFailed is called straight
        // from the request callback, not through the Handler.
        TaskManager.getInstance().submit(new DanceReadyRequest(new Callback2<DanceReadyParser>() {
            @Override
            public void onResult(DanceReadyParser c) throws Exception {
                if (c.isSuccess()) {
                    DanceReadyInfo info = c.getDanceReadyInfo();
                    Message message = new Message();
                    message.what = 9;
                    message.obj = info;
                    handler.sendMessage(message);
                } else {
                    if (callback != null)
                        callback.onFailed();
                }
            }
        }));
    }

    public DanceReadyInfo getDanceReadyInfo() {
        return danceReadyInfo;
    }

    /**
     * Returns the zip path of the first ready item with that id, not a display name. Returns null
     * when there is no info, no item list or no match.
     */
    public String getDanceNameById(long id) {
        if (danceReadyInfo == null || danceReadyInfo.items == null)
            return null;
        int len = danceReadyInfo.items.size();
        for (int i = 0; i < len; i++) {
            if (id == danceReadyInfo.items.get(i).id)
                return danceReadyInfo.items.get(i).getZipPath();
        }
        return null;
    }

    public String getDanceReadyName() {
        // Zip path of the package itself, or null before any info was stored.
        return danceReadyInfo == null ? null : danceReadyInfo.getZipPath();
    }

    /**
     * Decides which parts of the dance-ready package and its items must be downloaded and which
     * need only an unzip, fills the two queues and starts the work. It returns false without
     * starting anything when info or its item list is null, or when both queues end up empty.
     * Otherwise it calls startDanceDownload and returns true.
     */
    public boolean updateDanceReadyInfo(
            DanceReadyInfo info) {
        Logger.info(TAG, "checkIsNeedUpdateDanceData ** danceReadyInfo = " + info);
        if (info == null || info.items == null)
            return false;
        // The new info replaces danceReadyInfo even when nothing needs doing, so id lookups always
        // use the newest item list.
        danceReadyInfo = info;
        DanceReadyInfo savedDanceReadyInfo = AppConfig.getInstance().getDanceReadyInfo();
        Logger.info(TAG, "checkIsNeedUpdateDanceData ** savedDanceReadyInfo = " + savedDanceReadyInfo);

        // The queues and the pending count are reset before the new lists are built, so leftovers
        // from an earlier run are not counted again.
        if (downloadQueue != null)
            downloadQueue.clear();
        if (unzipQueue != null)
            unzipQueue.clear();
        pendingCount = 0;
        downloadQueue = new ArrayList<>();
        unzipQueue = new ArrayList<>();

        // When nothing was saved before, the package and every item are queued for download
        // without checking the disk.
        if (savedDanceReadyInfo == null) {
            downloadQueue.add(info);
            downloadQueue.addAll(info.items);
        }
        else {
            // A changed package (by equals) is queued for download. An unchanged one is classified
            // by getDanceAction on the saved copy, whose downloadStatus carries over. Example: a
            // saved package with status 1, no zip file and an existing unzip path gives
            // ACTION_NEED_UNZIP, so it goes to unzipQueue.
            if (!savedDanceReadyInfo.equals(info)) {
                downloadQueue.add(info);
            }
            else {
                int action = getDanceAction(savedDanceReadyInfo);
                if (action == DownloadAction.ACTION_NEED_DOWNLOAD.ordinal()) {
                    danceReadyInfo.downloadStatus = 0;
                    downloadQueue.add(info);
                } else if (action == DownloadAction.ACTION_NEED_UNZIP.ordinal()) {
                    danceReadyInfo.downloadStatus = 2;
                    unzipQueue.add(info);
                } else if (action == DownloadAction.ACTION_DO_NOTHING.ordinal()) {
                    danceReadyInfo.downloadStatus = 2;
                }
            }
            // Items are matched to saved items by id. A changed item is downloaded again, and an
            // unchanged one follows getDanceAction: download sets status 0, unzip sets 1,
            // nothing-to-do sets 2. An item with no saved counterpart is downloaded.
            if (info.items != null && info.items.size() > 0) {
                if (savedDanceReadyInfo.items != null && savedDanceReadyInfo.items.size() > 0) {
                    int size = info.items.size();
                    for (int i = 0; i < size; i++) {
                        DanceReadyItem item = info.items.get(i);
                        // Records whether a saved item with the same id was found. When none was,
                        // the item is queued for download after the inner loop.
                        boolean flag = false;
                        int s2 = savedDanceReadyInfo.items.size();
                        for (int j = 0; j < s2; j++) {
                            DanceReadyItem t = savedDanceReadyInfo.items.get(j);
                            if (item.id == t.id) {
                                flag = true;
                                if (!item.equals(t)) {
                                    downloadQueue.add(item);
                                    flag = true;
                                    continue;
                                }
                                int action = getDanceAction(t);
                                if (action == DownloadAction.ACTION_NEED_DOWNLOAD.ordinal()) {
                                    item.downloadStatus = 0;
                                    downloadQueue.add(item);
                                    flag = true;
                                } else if (action == DownloadAction.ACTION_NEED_UNZIP.ordinal()) {
                                    item.downloadStatus = 1;
                                    unzipQueue.add(item);
                                    flag = true;
                                } else if (action == DownloadAction.ACTION_DO_NOTHING.ordinal()) {
                                    item.downloadStatus = 2;
                                }


                            }
                        }
                        if (!flag)
                            downloadQueue.add(item);
                    }
                } else {
                    // The saved info has no items, so every new item is downloaded.
                    downloadQueue.addAll(info.items);
                }
            }
        }
        // Both queues empty means everything is already on disk and unzipped, so no thread is
        // started.
        if (downloadQueue.size() == 0 && unzipQueue.size() == 0)
            return false;
        else {
            startDanceDownload();
            return true;
        }
    }

    /**
     * Entries still to be unzipped in this run. startDanceDownload sums both queue sizes,
     * DanceZipThread subtracts one after each unzip, and onZipAllFinish fires once the count is
     * zero or below. Example: 2 downloads plus 1 unzip give 3, and the third handleEntry call
     * brings it to 0.
     */
    private int pendingCount = 0;
    /**
     * Counts the pending work, then chooses one of two paths. When nothing needs downloading, the
     * unzip queue goes to the shared DanceZipThread. Otherwise a DanceBatchDownloader processes
     * both queues on a new DanceDownloadTask thread.
     */
    private void startDanceDownload() {
        pendingCount = 0;
        if (downloadQueue != null) {
            pendingCount += downloadQueue.size();
        }
        if (unzipQueue != null)
            pendingCount += unzipQueue.size();
        Logger.info(TAG, "startDownloadAndReleaseZip *** mDanceDownloadAndUnzipSize = " + pendingCount);
        if (downloadQueue == null || downloadQueue.size() <= 0) {
            if (unzipQueue != null || unzipQueue.size() > 0) {
                // The unzip worker is started once and reused across runs. The onFinish handler in
                // getDownloadCallback uses the same field.
                if (unZipThread == null) {
                    unZipThread = new DanceZipThread();
                    unZipThread.start();
                }
                unZipThread.putTask(unzipQueue);
            }
        }
        else {
            // The batch downloader receives the same list objects this manager clears and edits,
            // not copies.
            DanceBatchDownloader checker = new DanceBatchDownloader(downloadQueue, unzipQueue, getDownloadCallback());
            new DanceDownloadTask().setTask(checker).start();
        }
    }

    /**
     * Builds the dance-ready callback on first use and caches it in downloadCallback. Later calls
     * return the same object.
     */
    private DanceBatchDownloader.Callback getDownloadCallback() {
        if (downloadCallback != null)
            return downloadCallback;
        downloadCallback = new DanceBatchDownloader.Callback() {
            @Override
            public void onProgress(DanceZipInfo info, int progress, int currnt, int total) {
                Logger.info(TAG, "mDownloadCallback ** onProgress info = " + info
                        + " ** progress = " + progress + " ** currnt = " + currnt +" ** total = " + total);
                if (callback != null)
                    callback.onProgress(progress, currnt, total, info.flag == 1);
            }

            @Override
            public void onFinish(DanceZipInfo info, boolean isAllFinish) {
                Logger.info(TAG, "mDownloadCallback ** onFinish info.downloadStatus = "
                        + info.downloadStatus + " ** isAllFinish = " + isAllFinish);
                if (danceReadyInfo != null)
                    AppConfig.getInstance().saveDanceReadyInfo(danceReadyInfo);
                if (unZipThread == null) {
                    unZipThread = new DanceZipThread();
                    unZipThread.start();
                }
                unZipThread.handleEntry(info);
            }

            @Override
            public void onFailed(DanceZipInfo info) {
                Logger.info(TAG, "mDownloadCallback ** onFailed info.downloadStatus = " + info.downloadStatus);
            }

            @Override
            public void onZipSuccess(DanceZipInfo info) {
                Logger.info(TAG, "mDownloadCallback ** onZipSuccess info.downloadStatus = " + info.downloadStatus);
                if (danceReadyInfo != null)
                    AppConfig.getInstance().saveDanceReadyInfo(danceReadyInfo);
            }

            // Clearing the listener here means one failed unzip silences every later event of this
            // run, onAllFinished included.
            @Override
            public void onZipFailed(DanceZipInfo info) {
                Logger.info(TAG, "mDownloadCallback ** onZipFailed info.downloadStatus = " + info.downloadStatus);
                callback = null;
            }
            @Override
            public void onZipAllFinish() {
                Logger.info(TAG, "mDownloadCallback ** onZipAllFinish ");
                if (callback != null) {
                    callback.onAllFinished();
                    callback = null;
                }
            }
        };
        return downloadCallback;
    }

    /**
     * Maps a saved entry and the files on disk to a DownloadAction ordinal. Zip present with
     * status 2 means nothing to do. Status 1 with an existing unzip path means unzip only. Any
     * other combination means download, and a null entry returns 0, the ordinal of
     * ACTION_DO_NOTHING. Example: zip missing, unzip path present and status 1 give
     * ACTION_NEED_UNZIP; the same with status 0 gives ACTION_NEED_DOWNLOAD.
     */
    private int getDanceAction(DanceZipInfo base) {

        int action;
        if (base == null) {
            action = 0;
        }
        else {
            if (!isFileExists(base.getZipPath())) {
                action = isFileExists(base.getUnzipPath()) ?
                        (base.downloadStatus == 1 ?
                                DownloadAction.ACTION_NEED_UNZIP.ordinal() : DownloadAction.ACTION_NEED_DOWNLOAD.ordinal())
                        : DownloadAction.ACTION_NEED_DOWNLOAD.ordinal();
            }
            else {
                action = base.downloadStatus == 2 ?
                        DownloadAction.ACTION_DO_NOTHING.ordinal() :
                        (isFileExists(base.getUnzipPath()) ?
                                (base.downloadStatus == 1 ?
                                        DownloadAction.ACTION_NEED_UNZIP.ordinal() : DownloadAction.ACTION_NEED_DOWNLOAD.ordinal())
                                : DownloadAction.ACTION_NEED_DOWNLOAD.ordinal());
            }
        }
        return action;
    }

    private boolean isFileExists(String path) {
        // TextUtils.isEmpty treats null and empty alike, so an entry without a path counts as
        // missing and falls into the download branch of getDanceAction.
        if (TextUtils.isEmpty(path))
            return false;
        File file = new File(path);
        return file.exists();
    }

    /**
     * True only when the newest dtime in the save list is later than the last check time. Example:
     * dtimes 100 and 250 with a last check of 200 give true. Handler case 3 stores that newest
     * dtime as the last check time, so the result stays false until an entry with a later dtime
     * arrives.
     */
    public boolean needUpdateAnimation() {
        if (animationSaveList == null || animationSaveList.size() == 0)
            return false;
        long localTime = AppConfig.getInstance().getLastCheckTime();
        long serverTime = getLatestDownloadTime(animationSaveList);
        return localTime < serverTime;
    }

    /**
     * Largest dtime among non-null entries, starting from 0. An empty list, or one holding only
     * negative times, gives 0.
     */
    private long getLatestDownloadTime(List<AnimationsListDownloadInfo> infos) {
        long maxDownTime = 0;
        for (AnimationsListDownloadInfo info : infos) {
            if (info != null) {
                maxDownTime = info.dtime > maxDownTime ? info.dtime : maxDownTime;
            }
        }
        return maxDownTime;
    }

    /**
     * Picks the list by comparing targetDir with the dance and dance-item directories; any other
     * directory changes nothing. Every entry equal to info receives the given values, and -1
     * leaves that field unchanged. For dance items, a zipStatus of 1 also sets localPath from the
     * archive name.
     */
    public void updateDanceStatus(DanceResource info,
                                  int downStatus, int zipStatus, String targetDir) {
        if (info == null)
            return;
        if (getDanceDir().equals(targetDir)) {
            if (danceInfoList == null)
                return;
            for (DanceInfo amInfo : danceInfoList) {
                if (amInfo != null && amInfo.equals(info)) {
                    if (downStatus != -1)
                        amInfo.downLoadStatus = downStatus;
                    if (zipStatus != -1)
                        amInfo.zipStatus = zipStatus;
                }
            }
        } else if (getDanceItemDir().equals(targetDir)) {
            if (danceItemList == null)
                return;
            for (DanceItem amInfo : danceItemList) {
                if (amInfo != null && amInfo.equals(info)) {
                    if (downStatus != -1)
                        amInfo.downLoadStatus = downStatus;
                    if (zipStatus != -1) {
                        amInfo.zipStatus = zipStatus;
                        if (zipStatus == 1)
                            amInfo.localPath = CommonUtils.getLocalPath(amInfo.getArchiveName());
                    }
                }
            }
        }
    }

    /**
     * The list is chosen by flag, and -1 leaves a field unchanged. The new list (flag 1) takes
     * only downStatus, so the zipStatus argument is ignored there. An unknown flag or a null list
     * changes nothing.
     */
    public void updateAnimationStatus(AnimationsListDownloadInfo info,
                                      int downStatus, int zipStatus, int flag) {//1 - new list; 2 - update list; 3 - save list; 4 - local list
        if (info == null)
            return;
        if (flag == 1) {
            if (animationNewList == null)
                return;
            for (AnimationsListDownloadInfo amInfo : animationNewList) {
                if (amInfo != null && amInfo.equals(info)) {
                    if (downStatus != -1)
                        amInfo.downLoadStatus = downStatus;
                }
            }
        } else if (flag == 3) {
            if (animationSaveList == null)
                return;
            for (AnimationsListDownloadInfo amInfo : animationSaveList) {
                if (amInfo != null && amInfo.equals(info)) {
                    if (downStatus != -1)
                        amInfo.downLoadStatus = downStatus;
                    if (zipStatus != -1)
                        amInfo.zipStatus = zipStatus;
                }
            }
        } else if (flag == 2) {
            if (animationUpdateList == null)
                return;
            for (AnimationsListDownloadInfo amInfo : animationUpdateList) {
                    if (amInfo != null && amInfo.equals(info)) {
                    if (downStatus != -1)
                        amInfo.downLoadStatus = downStatus;
                    if (zipStatus != -1)
                        amInfo.zipStatus = zipStatus;
                }
            }
        } else if (flag == 4) {
            if (animationLocalList == null)
                return;
            for (AnimationsListDownloadInfo amInfo : animationLocalList) {
                if (amInfo != null && amInfo.equals(info)) {
                    if (downStatus != -1)
                        amInfo.downLoadStatus = downStatus;
                    if (zipStatus != -1)
                        amInfo.zipStatus = zipStatus;
                }
            }
        }
    }

    public void downloadGifts(List<GiftResource> list) {
        // Keeps the list for getGiftById, then downloads the entries whose resource file is
        // missing from the gift directory.
        giftList = list;
        downloadGiftResources(list, getGiftDir());
    }

    /** The downloaded gift resource of that gift; null when the gift list has none. */
    public GiftResource getGiftById(int giftId) {
        // The field is read once into a local, so a replacement by downloadGifts cannot swap lists
        // mid-loop. Only Gift instances are compared, and the first match wins.
        List<GiftResource> gifts = giftList;
        if (gifts != null) {
            for (GiftResource gift : gifts) {
                if (gift instanceof com.galmeto.kkcommon.room.gift.Gift
                        && ((com.galmeto.kkcommon.room.gift.Gift) gift).getId() == giftId) {
                    return gift;
                }
            }
        }
        return null;
    }

    /**
     * Where the animation of that number is: its file in the animations directory once one was
     * fetched there, else the one the app ships (its assets, kktv/res/kk_date_cp_N.png).
     */
    public String getAnimationPath(int animationId) {
        // The directory and the id are joined by plain concatenation, so the animations directory
        // string must end with a separator.
        File fetched = new File(getAnimationBundleDir() + animationId + ".png");
        return fetched.exists() ? fetched.getPath() : "assets://kktv/res/kk_date_cp_" + animationId + ".png";
    }

    /**
     * Each directory getter maps to one AppPaths value. Callers append file names by plain string
     * concatenation.
     */
    public String getAnimationBundleDir() {
        return AppPaths.animationsDir;
    }

    public String getAnimationZipDir() {
        return AppPaths.stickerDir;
    }

    public String getAnimationPreZipDir() {
        return AppPaths.emoticonDir;
    }

    public String getAnimationDownloadDir() {
        return AppPaths.newFollowDir;
    }

    private String getDanceZipPath() {
        return AppPaths.followDir;
    }

    public String getDanceDir() {
        return AppPaths.makeFriendDir;
    }

    public String getDanceItemDir() {
        return AppPaths.danceItemDir;
    }

    public String getGiftDir() {
        return AppPaths.giftDir;
    }

    public String getLessonDir() {
        return AppPaths.boxDir;
    }

    public void setAnimationListener(AnimationListener listener) {
        this.animationListener = listener;
    }

    /**
     * Clears five listener fields. giftCallback and the DownloadStateListener are left as they
     * are.
     */
    public void releaseListeners() {
        if (animationListener != null) {
            animationListener = null;
        }
        if (animationCallback != null) {
            animationCallback = null;
        }
        if (danceCallback != null) {
            danceCallback = null;
        }
        if (danceRecordCallback != null) {
            danceRecordCallback = null;
        }
        if (danceItemCallback != null) {
            danceItemCallback = null;
        }
    }

    /**
     * Per-entry success and failure from the animation unzip workers. When the entry marked last
     * is handled, onAllSuccess receives every entry that worker has handled, failures included.
     */
    public interface AnimationListener {
        void onSuccess(AnimationsListDownloadInfo info);

        void onAllSuccess(List<AnimationsListDownloadInfo> info);

        void onFailure(AnimationsListDownloadInfo info);
    }

    /** Told of a download: ready (downloaded), done (unzipped), error; each has a second name. */
    public interface UnzipCallback {
        /**
         * The default chaining lets an implementer override either name of each event. Overriding
         * onReady itself skips onDownloadSuccess, and the same holds for the other two pairs.
         */
        default void onReady() {
            onDownloadSuccess();
        }

        default void onDone() {
            onZipSuccess();
        }

        default void onError() {
            onFail();
        }

        default void onDownloadSuccess() {
        }

        default void onZipSuccess() {
        }

        default void onFail() {
        }
    }

    /**
     * Told by DanceUnzipThread of each item's unzip result. onAllSuccess gets every item handled
     * so far, successes and failures alike.
     */
    public interface DanceListener {
        void onSuccess(DanceResource info);

        void onAllSuccess(List<DanceResource> info);

        void onFailure(DanceResource info);
    }

    /**
     * Result of one lesson unzip, reported by GiftUnzipThread.
     */
    public interface GiftListener {
        void onSuccess(ApngInfo info);

        void onFailure(ApngInfo info);
    }
    /**
     * Events of the dance-ready flow. onResult carries updateDanceReadyInfo's return value and
     * onProgress comes from the batch downloader. onAllFinished follows the last unzip, and
     * onFailed follows a failed ready request.
     */
    public interface DownloadStateListener {
        void onAllFinished();
        void onProgress(int progress, int offset, int single, boolean isDanceActivity);
        void onResult(boolean start);
        void onFailed();
    }

    /**
     * The constants are compared through ordinal() against ints, so reordering them changes every
     * decision in getDanceAction and updateDanceReadyInfo.
     */
    public enum DownloadAction {
        ACTION_DO_NOTHING,
        ACTION_NEED_DOWNLOAD,
        ACTION_NEED_UNZIP
    }

    /**
     * Runs on the main looper, so list replacement, disk scans and stale-file deletion all happen
     * on that thread. Codes: 1 new list, 2 update list, 3 save list, 4 local list, 6 dances, 7
     * dance items, 8 lessons, 9 dance-ready info. A null entry inside a list makes its case return
     * before deleting or saving anything.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Marks each bundle as present or missing, deletes files in the bundle directory
                // whose names are not in the new list, persists the list and downloads the missing
                // bundles.
                case 1: {
                    animationNewList = (List<AnimationsListDownloadInfo>) msg.obj;
                    List<String> animationNames = new ArrayList<>();
                    for (AnimationsListDownloadInfo info : animationNewList) {
                        if (info != null) {
                            animationNames.add(info.getAnimationBundleName());
                            File animationFile = new File(getAnimationBundleDir()
                                    + info.getAnimationBundleName());
                            if (!animationFile.exists()) {
                                info.downLoadStatus = 0;
                            } else
                                info.downLoadStatus = 1;
                        } else
                            return;
                    }
                    // This check runs after the loop, so an empty list skips the stale-file sweep
                    // instead of deleting everything in the directory.
                    if (animationNewList == null || animationNewList.isEmpty())
                        return;
                    //remove old files
                    File animationDir = new File(getAnimationBundleDir());
                    File[] files = animationDir.listFiles();
                    if (animationDir.isDirectory() && files != null && files.length > 0) {
                        for (File file : files) {
                            if (!animationNames.contains(file.getName()))
                                CommonUtils.deleteFile(file);
                        }
                    }
                    AppConfig.getInstance().saveAnimationNewList(animationNewList);
                    saveAnimationNewList(animationNewList, getAnimationBundleDir());
                    break;
                }
                // Each entry owns a zip and an unpacked directory in the zip directory, and both
                // names are protected from the stale-file sweep. downLoadStatus follows the zip
                // file. zipStatus follows whether the directory holds at least one file.
                case 2: {
                    animationUpdateList = (List<AnimationsListDownloadInfo>) msg.obj;
                    if (animationUpdateList == null)
                        return;
                    List<String> animationZipNames = new ArrayList<>();
                    for (AnimationsListDownloadInfo info : animationUpdateList) {
                        if (info != null) {
                            animationZipNames.add(info.getAnimationZipName());
                            animationZipNames.add(info.getAnimationPreZipName());
                            File zipFile = new File(getAnimationZipDir()
                                    + info.getAnimationZipName());
                            File dirFile = new File(getAnimationZipDir()
                                    + info.getAnimationPreZipName());
                            boolean isZipFileExist = zipFile.exists();
                            File[] files = dirFile.listFiles();
                            boolean isDirFilesExist = dirFile.exists() &&
                                    files != null && files.length > 0;
                            if (!isZipFileExist) {
                                info.downLoadStatus = 0;
                            } else
                                info.downLoadStatus = 1;
                            if (!isDirFilesExist) {
                                info.zipStatus = 0;
                            } else
                                info.zipStatus = 1;
                        } else
                            return;
                    }
                    if (animationUpdateList == null || animationUpdateList.isEmpty())
                        return;
                    //remove old files
                    File animationZipDir = new File(getAnimationZipDir());
                    File[] zips = animationZipDir.listFiles();
                    if (animationZipDir.isDirectory() && zips != null && zips.length > 0) {
                        for (File file : zips) {
                            if (!animationZipNames.contains(file.getName()))
                                CommonUtils.deleteFile(file);
                        }
                    }

                    AppConfig.getInstance().saveAnimationUpdateList(animationUpdateList);
                    // Persists the list first, then starts downloads and unzips for the entries
                    // lacking either part.
                    downloadSaveAnimationList(animationUpdateList);
                    break;
                }
                // Uses animationSaveList as filled in place by requestSaveAnimation; this message
                // carries no object. Statuses come from the pre-zip directory, stale files are
                // deleted, and the last check time becomes the newest dtime. No download is
                // started in this case.
                case 3: {
                    List<String> animationSaveNames = new ArrayList<>();
                    for (AnimationsListDownloadInfo info : animationSaveList) {
                        if (info != null) {
                            animationSaveNames.add(info.getAnimationZipName());
                            animationSaveNames.add(info.getAnimationPreZipName());
                            File zipFile = new File(getAnimationPreZipDir()
                                    + info.getAnimationZipName());
                            File dirFile = new File(getAnimationPreZipDir()
                                    + info.getAnimationPreZipName());
                            boolean isZipFileExist = zipFile.exists();
                            File[] files = dirFile.listFiles();
                            boolean isDirFilesExist = dirFile.exists() &&
                                    files != null && files.length > 0;
                            if (!isZipFileExist) {
                                info.downLoadStatus = 0;
                            } else
                                info.downLoadStatus = 1;
                            if (!isDirFilesExist) {
                                info.zipStatus = 0;
                            } else
                                info.zipStatus = 1;
                        } else
                            return;
                    }
                    if (animationSaveList == null || animationSaveList.isEmpty())
                        return;
                    //remove old files
                    File animationPreZipDir = new File(getAnimationPreZipDir());
                    File[] preZips = animationPreZipDir.listFiles();
                    if (animationPreZipDir.isDirectory() &&
                            preZips != null && preZips.length > 0) {
                        for (File file : preZips) {
                            if (!animationSaveNames.contains(file.getName()))
                                CommonUtils.deleteFile(file);
                        }
                    }

                    AppConfig.getInstance().setLastCheckTime(getLatestDownloadTime(animationSaveList));
                    AppConfig.getInstance().saveAnimationSaveList(animationSaveList);
                    break;
                }
                case 4: {
                    // Works in the animation download directory. The object is the local list
                    // itself, posted by requestAnimationLocalList. After the list is checked
                    // against the disk, saveAnimationLocalList downloads and unzips what is
                    // missing.
                    animationLocalList = (List<AnimationsListDownloadInfo>) msg.obj;
                    List<String> downloadDir = new ArrayList<>();
                    for (AnimationsListDownloadInfo info : animationLocalList) {
                        if (info != null) {
                            downloadDir.add(info.getAnimationZipName());
                            downloadDir.add(info.getAnimationPreZipName() + "");
                            File zipFile = new File(getAnimationDownloadDir()
                                    + info.getAnimationZipName());
                            File dirFile = new File(getAnimationDownloadDir()
                                    + info.getAnimationPreZipName());
                            boolean isZipFileExist = zipFile.exists();
                            File[] files = dirFile.listFiles();
                            boolean isDirFilesExist = dirFile.exists() &&
                                    files != null && files.length > 0;
                            if (!isZipFileExist) {
                                info.downLoadStatus = 0;
                            } else
                                info.downLoadStatus = 1;
                            if (!isDirFilesExist) {
                                info.zipStatus = 0;
                            } else
                                info.zipStatus = 1;
                        } else
                            return;
                    }
                    if (animationLocalList == null || animationLocalList.isEmpty())
                        return;
                    //remove old files
                    File downloadDirOf = new File(getAnimationDownloadDir());
                    File[] localFiles = downloadDirOf.listFiles();
                    if (downloadDirOf.isDirectory() && localFiles != null && localFiles.length > 0) {
                        for (File file : localFiles) {
                            if (!downloadDir.contains(file.getName()))
                                CommonUtils.deleteFile(file);
                        }
                    }

                    AppConfig.getInstance().saveAnimationLocalList(animationLocalList);
                    saveAnimationLocalList(animationLocalList);
                    break;
                }
                case 6: {
                    // Dance bundles are checked as one path per bundle name, and no zip status is
                    // tracked for them. After the sweep, saveDanceList downloads the missing
                    // bundles.
                    danceInfoList = (List<DanceInfo>) msg.obj;
                    if (danceInfoList == null)
                        return;
                    List<String> danceNames = new ArrayList<>();
                    for (DanceInfo info : danceInfoList) {
                        if (info != null) {
                            danceNames.add(info.getBundleName());
                            File danceFile = new File(getDanceDir()
                                    + info.getBundleName());
                            if (danceFile.exists()) {
                                info.downLoadStatus = 1;
                            } else {
                                info.downLoadStatus = 0;
                            }
                        } else
                            return;
                    }
                    if (danceInfoList == null || danceInfoList.isEmpty())
                        return;
                    //remove old files
                    File danceDir = new File(getDanceDir());
                    File[] files = danceDir.listFiles();
                    if (danceDir.isDirectory() && files != null && files.length > 0) {
                        for (File file : files) {
                            if (!danceNames.contains(file.getName()))
                                CommonUtils.deleteFile(file);
                        }
                    }

                    saveDanceList(danceInfoList);
                    break;
                }
                case 7: {//danceItemList
                    // A dance item owns a zip and a folder named by its id, and both names survive
                    // the sweep. A non-empty folder counts as unzipped and also sets localPath.
                    danceItemList = (List<DanceItem>) msg.obj;
                    if (danceItemList == null)
                        return;
                    List<String> danceItemNames = new ArrayList<>();
                    for (DanceItem info : danceItemList) {
                        if (info != null) {
                            danceItemNames.add(info.getZipName());
                            danceItemNames.add(info.id + "");
                            File danceItemFile = new File(getDanceItemDir()
                                    + info.getZipName());
                            File danceItemFolder = new File(getDanceItemDir()
                                    + info.id);
                            boolean isItemNameExist = danceItemFile.exists();
                            File[] itemFiles = danceItemFolder.listFiles();
                            boolean isItemFoldersExist = danceItemFolder.exists()
                                    && itemFiles != null && itemFiles.length > 0;
                            if (isItemNameExist) {
                                info.downLoadStatus = 1;
                            } else {
                                info.downLoadStatus = 0;
                            }
                            if (isItemFoldersExist) {
                                info.zipStatus = 1;
                                info.localPath = CommonUtils.getLocalPath(info.getArchiveName());
                            } else {
                                info.zipStatus = 0;
                            }
                        } else
                            return;
                    }
                    if (danceItemList == null || danceItemList.isEmpty())
                        return;
                    //remove old files
                    File danceItemDir = new File(getDanceItemDir());
                    File[] items = danceItemDir.listFiles();
                    if (danceItemDir.isDirectory() && items != null && items.length > 0) {
                        for (File file : items) {
                            if (!danceItemNames.contains(file.getName()))
                                CommonUtils.deleteFile(file);
                        }
                    }

                    saveDanceItemList(danceItemList);
                    break;
                }
                case 8: {
                    // A lesson owns a zip and a folder named dirName. Only the zip names are
                    // collected for the stale-file sweep, and unzipLessonList then downloads and
                    // unzips.
                    lessonList = (List<ApngInfo>) msg.obj;
                    if (lessonList == null)
                        return;
                    List<String> lessonNames = new ArrayList<>();
                    for (ApngInfo info : lessonList) {
                        if (info != null) {
                            lessonNames.add(info.getZipName());
                            File lessonFile = new File(getLessonDir()
                                    + info.getZipName());//-->zip
                            File lessonFolder = new File(getLessonDir()
                                    + info.dirName);//-->unZipFiles
                            boolean isLessonFileExist = lessonFile.exists();
                            File[] lessonFiles = lessonFolder.listFiles();
                            boolean isLessonFolderExist = lessonFolder.exists()
                                    && lessonFiles != null && lessonFiles.length > 0;
                            if (!isLessonFileExist) {
                                info.downLoadStatus = 0;
                            } else
                                info.downLoadStatus = 1;
                            if (!isLessonFolderExist) {
                                info.zipStatus = 0;
                            } else
                                info.zipStatus = 1;
                        } else
                            return;
                    }
                    if (lessonList == null || lessonList.isEmpty())
                        return;
                    //remove old files
                    File danceLessonDir = new File(getLessonDir());
                    File[] lessons = danceLessonDir.listFiles();
                    if (danceLessonDir.isDirectory() && lessons != null && lessons.length > 0) {
                        for (File file : lessons) {
                            if (!lessonNames.contains(file.getName()))
                                CommonUtils.deleteFile(file);
                        }
                    }

                    unzipLessonList(lessonList, getLessonDir());
                    break;
                }
                case 9: {
                    // updateDanceReadyInfo runs on the main thread here. Its result, which says
                    // whether any work was started, goes to the listener.
                    boolean result = updateDanceReadyInfo((DanceReadyInfo) msg.obj);
                    if (callback != null)
                        callback.onResult(result);
                    break;
                }
            }
        }
    };
    /**
     * Callback for the new-list bundle downloads. Each finished file marks the entry downloaded in
     * animationNewList (flag 1), and a failure marks it missing. The list is persisted once the
     * loaded size equals the total.
     */
    private AnimationDownloader.Callback animationDownloadCallback = new AnimationDownloader.Callback() {
        @Override
        public void onDownloaded(AnimationsListDownloadInfo info, String targetDir, boolean isAll) {
            updateAnimationStatus(info, 1, -1, 1);
        }

        @Override
        public void onProgress(int loadedSize, int totalSize) {
            if (loadedSize == totalSize) {
                AppConfig.getInstance().saveAnimationNewList(animationNewList);
            }
        }

        @Override
        public void onFailed(AnimationsListDownloadInfo info) {
            Logger.debug(TAG, "download fail..........");
            updateAnimationStatus(info, 0, -1, 1);
        }
    };

    /**
     * AnimationDownloadThread, ListDownloadThread and DanceDownloadTask each run one task once on
     * a fresh thread. setTask returns the thread, so creation, setTask and start chain in one
     * expression.
     */
    class AnimationDownloadThread extends Thread {

        private AnimationDownloader task;

        public AnimationDownloadThread setTask(AnimationDownloader task) {
            this.task = task;
            return this;
        }

        @Override
        public void run() {
            super.run();
            if (task != null) {
                task.runDownload(0);
            }
        }
    }

    class ListDownloadThread extends Thread {

        private LessonDownloadTask task;

        public ListDownloadThread setTask(LessonDownloadTask task) {
            this.task = task;
            return this;
        }

        @Override
        public void run() {
            super.run();
            if (task != null) {
                task.execute();
            }
        }
    }

    class DanceDownloadTask extends Thread {

        private DanceBatchDownloader task;

        public DanceDownloadTask setTask(DanceBatchDownloader task) {
            this.task = task;
            return this;
        }

        @Override
        public void run() {
            super.run();
            if (task != null) {
                task.execute();
            }
        }
    }

    /**
     * Retires the update-list unzip worker so the next onDownloaded starts a fresh one. It then
     * persists the list returned by downloadAnimationZips, which is the same list object.
     */
    private void downloadSaveAnimationList(List<AnimationsListDownloadInfo> list) {
        if (animationUnzipThread != null) {
            animationUnzipThread.quit();
            animationUnzipThread = null;
        }
        AppConfig.getInstance().saveAnimationUpdateList(
                downloadAnimationZips(list, getAnimationZipDir(), danceDownloadCallback));
    }

    /**
     * Retires the local-list unzip worker and deletes the whole directory returned by
     * getDanceZipPath before downloading into the animation download directory.
     */
    private void saveAnimationLocalList(List<AnimationsListDownloadInfo> list) {
        if (lessonUnzipThread != null) {
            lessonUnzipThread.quit();
            lessonUnzipThread = null;
        }
        File zipDir = new File(getDanceZipPath());
        if (zipDir.exists()) {
            CommonUtils.deleteFile(zipDir);
        }
        AppConfig.getInstance().saveAnimationLocalList(
                downloadAnimationZips(list, getAnimationDownloadDir(), danceZipCallback));
    }

    private void saveDanceList(List<DanceInfo> list) {
        if (list != null && list.size() != 0) {
            downloadDanceFiles(list, getDanceDir());
        }
    }

    /**
     * Retires the dance-item unzip worker, copies the items into a DanceResource list and checks
     * them against the dance-item directory.
     */
    private void saveDanceItemList(List<DanceItem> list) {
        if (danceUnzipThread != null) {
            danceUnzipThread.quit();
            danceUnzipThread = null;
        }
        if (list != null && list.size() != 0) {
            List<DanceResource> items = new ArrayList<>();
            for (DanceItem item : list) {
                items.add(item);
            }
            downloadDanceItems(items, getDanceItemDir());
        }
    }

    /**
     * Splits entries three ways. No zip means download; a zip with a missing or empty unpacked
     * directory means unzip; both present means nothing to do. Example: A without zip, B with zip
     * and empty folder, and C complete give downloads [A] and unZips [B]. The same list object is
     * returned.
     */
    private List<AnimationsListDownloadInfo> downloadAnimationZips(List<AnimationsListDownloadInfo> list, String targetDir, AnimationDownloader.Callback callback) {
        if (list == null || list.size() == 0)
            return list;
        List<AnimationsListDownloadInfo> downloads = new ArrayList<>();
        List<AnimationsListDownloadInfo> unZips = new ArrayList<>();
        for (AnimationsListDownloadInfo info : list) {
            File preZip = new File(targetDir + info.getAnimationPreZipName());
            File realZip = new File(targetDir + info.getAnimationZipName());
            if (!realZip.exists()) {
                downloads.add(info);
                info.downLoadStatus = 0;
            } else {
                info.downLoadStatus = 1;
                // listFiles returns null for a missing path or a plain file, so both count as not
                // unzipped.
                File[] files = preZip.listFiles();
                if (preZip.exists() && files != null && files.length != 0) {
                    info.zipStatus = 1;
                } else {
                    unZips.add(info);
                    info.zipStatus = 0;
                }
            }
        }
        Logger.debug(TAG, "downloads size:" + downloads.size());
        // With downloads pending, unzip-only entries are reported with isAll false and the
        // downloader thread handles the rest. Without downloads, the last unzip-only entry gets
        // isAll true, which makes the unzip worker report onAllSuccess and retire.
        if (!downloads.isEmpty()) {
            if (!unZips.isEmpty()) {
                for (AnimationsListDownloadInfo unZip : unZips) {
                    callback.onDownloaded(unZip, targetDir, false);
                }
            }
            AnimationDownloader downloader = new AnimationDownloader(AppConfig.getInstance().getContext());
            downloader.setDownloadCallback(callback);
            downloader.download(downloads, targetDir, 1);
            AnimationDownloadThread listDownloadThread = new AnimationDownloadThread();
            listDownloadThread.setTask(downloader).start();
        } else if (!unZips.isEmpty()) {
            for (int i = 0; i < unZips.size(); i++) {
                AnimationsListDownloadInfo listDownloadInfo = unZips.get(i);
                if (i == unZips.size() - 1)
                    callback.onDownloaded(listDownloadInfo, targetDir, true);
                else
                    callback.onDownloaded(listDownloadInfo, targetDir, false);
            }
        }
        return list;
    }

    //animation
    private void saveAnimationNewList(List<AnimationsListDownloadInfo> list, String targetDir) {
        if (list == null || list.size() == 0)
            return;
        List<AnimationsListDownloadInfo> downloads = new ArrayList<>();
        for (AnimationsListDownloadInfo info : list) {
            File basicFolder = new File(targetDir + info.getAnimationBundleName());
            if (!basicFolder.exists()) {
                downloads.add(info);
                info.downLoadStatus = 0;
            } else {
                info.downLoadStatus = 1;
            }
        }
        Logger.debug(TAG, "downloads size:" + downloads.size());
        if (!downloads.isEmpty()) {
            AnimationDownloader downloader = new AnimationDownloader(AppConfig.getInstance().getContext());
            downloader.setDownloadCallback(animationDownloadCallback);
            downloader.download(downloads, targetDir, 2);
            AnimationDownloadThread listDownloadThread = new AnimationDownloadThread();
            listDownloadThread.setTask(downloader).start();
        }
        AppConfig.getInstance().saveAnimationNewList(list);
    }

    /**
     * Unzip worker for the update list (flag 2). It is retired by downloadSaveAnimationList and
     * after the last entry is unzipped.
     */
    AnimationUnzipThread animationUnzipThread = null;
    /**
     * Serves the update list (flag 2). It marks the entry downloaded, sets isLastInfo from isAll,
     * and unzips into the zip directory under the pre-zip name, reporting to animationListener.
     */
    private AnimationDownloader.Callback danceDownloadCallback = new AnimationDownloader.Callback() {
        @Override
        public void onDownloaded(AnimationsListDownloadInfo info, String targetDir, boolean isAll) {
            updateAnimationStatus(info, 1, -1, 2);
            if (animationUnzipThread == null) {
                animationUnzipThread = new AnimationUnzipThread();
                animationUnzipThread.start();
            }
            if (isAll) {
                info.isLastInfo = true;
            } else {
                info.isLastInfo = false;
            }

            AnimationTask task = new AnimationTask(targetDir, targetDir + info.getAnimationPreZipName() + "/", info);
            task.setListener(animationListener);
            task.setFlag(2);

            // handleTask is called directly, so the unzip runs on the thread that delivered
            // onDownloaded.
            animationUnzipThread.handleTask(task);
        }

        @Override
        public void onProgress(int loadedSize, int totalSize) {
            if (loadedSize == totalSize)
                AppConfig.getInstance().saveAnimationUpdateList(animationUpdateList);
        }

        @Override
        public void onFailed(AnimationsListDownloadInfo info) {
            Logger.debug(TAG, "download fail..........");
            updateAnimationStatus(info, 0, -1, 2);

        }
    };


    /**
     * downloadSaveAnimation works in the pre-zip directory and updates the save list (flag 3).
     * downloadNewAnimation works in the zip directory and updates the update list (flag 2).
     */
    public void downloadSaveAnimation(AnimationsListDownloadInfo info, UnzipCallback unzipCallback) {
        downloadAnimation(info, unzipCallback, getAnimationPreZipDir());
    }

    public void downloadNewAnimation(AnimationsListDownloadInfo info, UnzipCallback unzipCallback) {
        downloadAnimation(info, unzipCallback, getAnimationZipDir());
    }

    /**
     * Fetches or unzips one animation and reports through unzipCallback. targetDir must be one of
     * the two animation zip directories; any other leaves the unpacked location null, and no unzip
     * task is built. The unpacked files are looked for under the zip directory in both cases: by
     * animationId for the zip directory, by pre-zip name for the pre-zip directory.
     */
    private void downloadAnimation(AnimationsListDownloadInfo info, UnzipCallback unzipCallback, String targetDir) {
        if (info == null)
            return;
        List<AnimationsListDownloadInfo> downloads = new ArrayList<>();

        File downloadZip = new File(targetDir + info.getAnimationZipName());//-->zip
        File unzipFiles = null;//-->unZipFiles
        if (getAnimationZipDir().equals(targetDir)) {
            unzipFiles = new File(getAnimationZipDir() + info.animationId);
        } else if (getAnimationPreZipDir().equals(targetDir)) {
            unzipFiles = new File(getAnimationZipDir() + info.getAnimationPreZipName());
        }

        // A missing zip puts the entry in the download list and marks it not downloaded in the
        // matching list.
        if (!downloadZip.exists()) {
            downloads.add(info);
            if (getAnimationZipDir().equals(targetDir)) {
                updateAnimationStatus(info, 0, -1, 2);
            } else if (getAnimationPreZipDir().equals(targetDir)) {
                updateAnimationStatus(info, 0, -1, 3);
            }

        } else {
            if (getAnimationZipDir().equals(targetDir)) {
                updateAnimationStatus(info, 1, -1, 2);
            } else if (getAnimationPreZipDir().equals(targetDir)) {
                updateAnimationStatus(info, 1, -1, 3);
            }
            // A zip with a non-empty unpacked folder triggers onReady and zipStatus 1. Otherwise
            // zipStatus becomes 0 and an unzip task goes to the callback worker.
            if (unzipFiles != null && unzipFiles.exists() &&
                    unzipFiles.listFiles() != null && unzipFiles.length() != 0) {
                unzipCallback.onReady();
                if (getAnimationZipDir().equals(targetDir))
                    updateAnimationStatus(info, -1, 1, 2);
                else if (getAnimationPreZipDir().equals(targetDir)) {
                    updateAnimationStatus(info, -1, 1, 3);
                }
            } else {
                if (getAnimationZipDir().equals(targetDir))
                    updateAnimationStatus(info, -1, 0, 2);
                else if (getAnimationPreZipDir().equals(targetDir)) {
                    updateAnimationStatus(info, -1, 0, 3);
                }
                if (info == null)
                    return;

                AnimationTask t = null;
                if (getAnimationZipDir().equals(targetDir)) {
                    t = new AnimationTask(getAnimationZipDir(), getAnimationZipDir() +
                            info.animationId + "/", info);
                } else if (getAnimationPreZipDir().equals(targetDir)) {
                    t = new AnimationTask(getAnimationZipDir(), null, info);
                }
                if (t == null)
                    return;
                t.setUnzipCallback(unzipCallback);

                // Same lock as the retirement in AnimationCallbackThread, so creating and clearing
                // animationUnzipQueue do not interleave.
                synchronized (DownloadManager.class) {
                    if (animationUnzipQueue == null) {
                        animationUnzipQueue = new AnimationCallbackThread();
                        animationUnzipQueue.start();
                    }
                    animationUnzipQueue.handleTask(t);
                }
            }
        }
        Logger.debug(TAG, "downloads size:" + downloads.size());
        // When nothing needed downloading, including the case where the zip was already present, a
        // non-null unzipCallback also receives onDone here.
        if (!downloads.isEmpty()) {
            AnimationDownloader downloader = new AnimationDownloader
                    (AppConfig.getInstance().getContext());
            // Per-download callback. onDownloaded marks the entry, calls onDone, then hands an
            // unzip task to the callback worker. onFailed calls onError and marks the entry
            // missing. onProgress persists the list that matches the downloader's targetDir.
            downloader.setDownloadCallback(new AnimationDownloader.Callback() {
                @Override
                public void onDownloaded(AnimationsListDownloadInfo info, String targetDir, boolean isAll) {
                    if (getAnimationZipDir().equals(targetDir)) {
                        updateAnimationStatus(info, 1, -1, 2);
                    } else if (getAnimationPreZipDir().equals(targetDir)) {
                        updateAnimationStatus(info, 1, -1, 3);
                    }
                    if (downloader.getUnzipCallback() != null)
                        downloader.getUnzipCallback().onDone();
                    AnimationTask t = null;
                    if (info != null) {
                        if (getAnimationZipDir().equals(targetDir)) {
                            t = new AnimationTask(targetDir, targetDir +
                                    info.animationId + "/", info);
                        } else if (getAnimationPreZipDir().equals(targetDir)) {
                            t = new AnimationTask(targetDir, null, info);
                        }
                        if (t == null)
                            return;
                        t.setUnzipCallback(downloader.getUnzipCallback());

                        synchronized (DownloadManager.class) {
                            if (animationUnzipQueue == null) {
                                animationUnzipQueue = new AnimationCallbackThread();
                                animationUnzipQueue.start();
                            }
                            animationUnzipQueue.handleTask(t);
                        }
                    }
                }

                @Override
                public void onProgress(int loadedSize, int totalSize) {
                    if (getAnimationZipDir().equals(downloader.targetDir)) {
                        AppConfig.getInstance().saveAnimationUpdateList(animationUpdateList);
                    } else if (getAnimationPreZipDir().equals(downloader.targetDir)) {
                        AppConfig.getInstance().saveAnimationSaveList(animationSaveList);
                    }
                }

                @Override
                public void onFailed(AnimationsListDownloadInfo info) {
                    if (downloader.getUnzipCallback() != null)
                        downloader.getUnzipCallback().onError();
                    if (getAnimationZipDir().equals(downloader.targetDir)) {
                        updateAnimationStatus(info, 0, -1, 2);
                    } else if (getAnimationPreZipDir().equals(downloader.targetDir)) {
                        updateAnimationStatus(info, 0, -1, 3);
                    }
                }
            });

            if (getAnimationZipDir().equals(targetDir))
                downloader.download(downloads, getAnimationZipDir(), 1);
            else if (getAnimationPreZipDir().equals(targetDir)) {
                downloader.download(downloads, getAnimationPreZipDir(), 1);
            }

            // The unzip callback is attached before the downloader is queued for
            // AnimationQueueThread. The callback methods above read it back through
            // getUnzipCallback.
            downloader.setUnzipCallback(unzipCallback);
            synchronized (DownloadManager.class) {
                if (animationQueueThread == null) {
                    animationQueueThread = new AnimationQueueThread();
                    animationQueueThread.start();
                }
                animationQueueThread.getQueue().offer(downloader);
            }
        } else if (unzipCallback != null)
            unzipCallback.onDone();
    }

    public void requestAnimationLocalList() {
        // Posts the current local list to Handler case 4 and does nothing when the list is null.
        if (animationLocalList == null)
            return;
        Message message = new Message();
        message.what = 4;
        message.obj = animationLocalList;
        handler.sendMessage(message);
    }

    AnimationQueueThread animationQueueThread;

    /**
     * Copies the entries into animationSaveList in place, then lets Handler case 3 check them
     * against the disk. A null or empty argument is ignored, and the old entries stay.
     */
    public void requestSaveAnimation(List<AnimationsListDownloadInfo> list) {
        if (list != null && list.size() > 0) {
            if (animationSaveList == null)
                animationSaveList = new ArrayList<>();
            animationSaveList.clear();
            animationSaveList.addAll(list);
            handler.sendEmptyMessage(3);
        }
    }

    /**
     * process casts a queued item to AnimationTask. handleTask releases the task, then takes the
     * class lock. If its queue is null or empty, it quits this worker and clears
     * animationUnzipQueue so the next caller creates a new one.
     */
    class AnimationCallbackThread extends WorkerThread {
        @Override
        public void process(Object data) {
            handleTask((AnimationTask) data);
        }

        public void handleTask(AnimationTask task) {
            if (task != null) {
                task.release();
            }
            synchronized (DownloadManager.class) {
                if (getQueue() == null || getQueue().size() == 0) {
                    quit();
                    animationUnzipQueue = null;
                }
            }
        }
    }

    /**
     * Worker fed by downloadAnimation through getQueue().offer; process casts each item to
     * AnimationDownloader.
     */
    class AnimationQueueThread extends WorkerThread {
        @Override
        public void process(Object data) {
            handleDownloader((AnimationDownloader) data);
        }

        /**
         * Each queued downloader is run in turn. The worker then retires itself once the
         * queue is empty.
         */
        public void handleDownloader(AnimationDownloader task) {
            if (task != null) {
                task.runDownload(0);
            }
            synchronized (DownloadManager.class) {
                if (getQueue() == null || getQueue().size() == 0) {
                    quit();
                    animationQueueThread = null;
                }
            }
        }
    }

    /**
     * Marks each dance bundle as present or missing and downloads the missing ones with
     * DownloadTask.downloadFiles on a GiftDownloadThread. giftFileCallback only updates status, so
     * no unzip follows.
     */
    private void downloadDanceFiles(List<DanceInfo> list, String targetDir) {
        if (list == null || list.size() == 0)
            return;
        List<DanceInfo> downloads = new ArrayList<>();
        for (DanceInfo info : list) {
            File dirFile = new File(targetDir + info.getBundleName());
            if (!dirFile.exists()) {
                downloads.add(info);
                updateDanceStatus(info, 0, -1, targetDir);
            } else {
                updateDanceStatus(info, 1, -1, targetDir);
            }
        }
        Logger.debug(TAG, "downloads size:" + downloads.size());
        if (!downloads.isEmpty()) {
            DownloadTask task = new DownloadTask();
            task.setFileCallback(giftFileCallback);
            task.downloadFiles(downloads, targetDir);
            GiftDownloadThread listDownloadThread = new GiftDownloadThread();
            listDownloadThread.setTask(task).start();
        }
    }

    /**
     * Splits dance items the same way as downloadAnimationZips: the zip by zip name, the unpacked
     * folder by id. Statuses go through updateDanceStatus keyed by targetDir. Unzip-only items go
     * straight to danceFileCallback, and the last gets isAll true when nothing needs downloading.
     */
    private List<DanceResource> downloadDanceItems(List<DanceResource> list, String targetDir) {
        if (list == null || list.size() == 0)
            return list;
        List<DanceResource> downloads = new ArrayList<>();
        List<DanceResource> unZips = new ArrayList<>();
        for (DanceResource item : list) {
            File downloadZip = new File(targetDir + item.getZipName());//-->zip
            File unzipFiles = new File(targetDir + item.id);//-->unZipFiles
            if (!downloadZip.exists()) {
                downloads.add(item);
                updateDanceStatus(item, 0, -1, targetDir);
            } else {
                updateDanceStatus(item, 1, -1, targetDir);
                File[] files = unzipFiles.listFiles();
                if (unzipFiles.exists() && files != null && files.length != 0) {
                    updateDanceStatus(item, -1, 1, targetDir);
                } else {
                    unZips.add(item);
                    updateDanceStatus(item, -1, 0, targetDir);
                }
            }
        }
        Logger.debug(TAG, "downloads size:" + downloads.size());
        if (!downloads.isEmpty()) {
            if (!unZips.isEmpty()) {
                for (DanceResource info : unZips) {
                    danceFileCallback.onSuccess(info, targetDir, false);
                }
            }
            DownloadTask task = new DownloadTask();
            task.setFileCallback(danceFileCallback);
            task.downloadItems(downloads, targetDir);
            DanceDownloadThread listDownloadThread = new DanceDownloadThread();
            listDownloadThread.setTask(task).start();
        } else if (!unZips.isEmpty()) {
            for (int i = 0; i < unZips.size(); i++) {
                DanceResource info = unZips.get(i);
                if (i == unZips.size() - 1)
                    danceFileCallback.onSuccess(info, targetDir, true);
                else
                    danceFileCallback.onSuccess(info, targetDir, false);
            }
        }
        return list;
    }

    /**
     * GiftDownloadThread, GiftFetchThread and DanceDownloadThread each run one DownloadTask method
     * (runFiles, runGifts or runItems) once on a fresh thread.
     */
    class GiftDownloadThread extends Thread {

        private DownloadTask task;

        public GiftDownloadThread setTask(DownloadTask task) {
            this.task = task;
            return this;
        }

        @Override
        public void run() {
            super.run();
            if (task != null) {
                task.runFiles(0);
            }
        }
    }

    class GiftFetchThread extends Thread {

        private DownloadTask task;

        public GiftFetchThread setTask(DownloadTask task) {
            this.task = task;
            return this;
        }

        @Override
        public void run() {
            super.run();
            if (task != null) {
                task.runGifts(0);
            }
        }
    }

    class DanceDownloadThread extends Thread {

        private DownloadTask task;

        public DanceDownloadThread setTask(DownloadTask task) {
            this.task = task;
            return this;
        }

        @Override
        public void run() {
            super.run();
            if (task != null) {
                task.runItems(0);
            }
        }
    }

    /**
     * Unzips dance items. mItems collects every handled item, successful or not, for the worker's
     * lifetime, and is passed to onAllSuccess when the item marked last arrives.
     */
    class DanceUnzipThread extends WorkerThread {
        private List<DanceResource> mItems = null;
        @Override
        public void process(Object data) {
            handleTask((DanceUnzipTask) data);
        }

        public void handleTask(DanceUnzipTask task) {
            DanceResource item = task.getItem();
            String sourceDir = task.getSourceDir();
            String targetDir = task.getTargetDir();
            DanceListener listener = task.getListener();
            if (item != null) {
                // An existing non-empty id folder is deleted before unzipping so old files do not
                // mix with new ones. A failed unzip also deletes whatever was written.
                File dirFile =  new File(sourceDir + item.id);
                File[] files = dirFile.listFiles();
                if (dirFile.exists() && files != null && files.length > 0)
                    CommonUtils.deleteFile(dirFile);

                boolean isSuccess = ZipHelper.unzip(sourceDir, targetDir, item.getZipName());
                if (mItems == null) {
                    mItems = new ArrayList<>();
                }
                if (isSuccess) {
                    Logger.debug(TAG, "unzip success");
                    updateDanceStatus(item, -1, 1, sourceDir);
                    if (listener != null)
                        listener.onSuccess(item);

                } else {//fail
                    if (dirFile.exists())
                        CommonUtils.deleteFile(dirFile);
                    Logger.debug(TAG, "unzip failed");
                    updateDanceStatus(item, -1, 0, sourceDir);
                    if (listener != null)
                        listener.onFailure(item);

                }
                mItems.add(item);
                //last
                if (item.isLastItem) {
                    if (listener != null)
                        listener.onAllSuccess(mItems);
                    // Only the dance-item worker retires on the last item. Clearing
                    // danceUnzipThread lets danceFileCallback start a new one.
                    if (getDanceItemDir().equals(sourceDir)) {
                        quit();
                        danceUnzipThread = null;
                    }
                }
            }
        }
    }

    /**
     * Unzips the dance-ready entries of the current run. Each result goes through downloadCallback
     * and counts against pendingCount.
     */
    class DanceZipThread extends WorkerThread {
        public void handleEntry(DanceZipInfo info) {
            Logger.info(TAG, "UnZipThreadNew *** doAction ** info = " + info);
            if (info != null) {
                String dir = info.getBaseDir();
                String name = info.getName();
                // A successful unzip sets downloadStatus to 2. On the next run getDanceAction
                // reads that as done while the zip still exists.
                boolean isSuccess = CommonUtils.unzipFile(dir, name, info.getZipName());
                Logger.info(TAG, "UnZipThreadNew *** doAction 2 ** isSuccess = " + isSuccess
                        + "** dir = " + dir + "** name = " + name + " ** mDownloadCallback = " + downloadCallback);
                // The entry leaves unzipQueue whether or not the unzip succeeded, and pendingCount
                // drops by one either way.
                if (unzipQueue != null && unzipQueue.contains(info)) {
                    unzipQueue.remove(info);
                }
                pendingCount--;
                if (isSuccess)
                    info.downloadStatus = 2;
                if (downloadCallback != null) {
                    if (isSuccess) {
                        downloadCallback.onZipSuccess(info);
                    } else
                        downloadCallback.onZipFailed(info);
                    Logger.info(TAG, "UnZipThreadNew *** mDanceDownloadAndUnzipSize = " + pendingCount);
                    if (pendingCount <= 0)
                        downloadCallback.onZipAllFinish();
                }
            }
        }

        @Override
        public void process(Object data) {
            handleEntry((DanceZipInfo)data);
        }
    }

    /**
     * Queues only gifts whose resource file is missing in targetDir. giftResourceCallback passes
     * each finished resource name to CommonUtils.deleteGiftFile.
     */
    private void downloadGiftResources(List<GiftResource> list, String targetDir) {
        if (list == null || list.size() == 0)
            return;
        List<GiftResource> downloads = new ArrayList<>();
        for (GiftResource info : list) {
            File dirFile = new File(targetDir + info.getResourceName());
            if (!dirFile.exists()) {
                downloads.add(info);
            }
        }
        Logger.debug(TAG, "downloads size:" + downloads.size());
        if (!downloads.isEmpty()) {
            DownloadTask task = new DownloadTask();
            task.downloadGifts(downloads, targetDir);
            task.setResourceCallback(giftResourceCallback);
            GiftFetchThread listDownloadThread = new GiftFetchThread();
            listDownloadThread.setTask(task).start();
        }
    }

    //download unzip list
    private void unzipLessonList(List<ApngInfo> list, String targetDir) {
        // Splits lessons like the other methods that check entries against the disk: the zip by
        // zip name, the unpacked folder by dirName. Unzip-only lessons go straight to
        // unzipListCallback, and the last gets isAll true when nothing needs downloading.
        if (list == null || list.size() == 0)
            return;
        List<ApngInfo> downloads = new ArrayList<>();
        List<ApngInfo> unzips = new ArrayList<>();
        for (ApngInfo resource : list) {
            File downloadZip = new File(targetDir + resource.getZipName());//-->zip
            File unzipFiles = new File(targetDir + resource.dirName);//-->unZipFiles

            if (!downloadZip.exists()) {
                downloads.add(resource);
            } else {
                File[] files = unzipFiles.listFiles();
                if (!unzipFiles.exists() || files == null || files.length == 0) {
                    unzips.add(resource);
                }
            }
        }
        Logger.debug("kkdownload", "downloads size:" + downloads.size());
        if (!downloads.isEmpty()) {
            if (!unzips.isEmpty()) {
                for (ApngInfo resource : unzips) {
                    unzipListCallback.onSuccess(resource, targetDir, false);
                }
            }
            LessonDownloadTask task = new LessonDownloadTask();
            task.setCallback(unzipListCallback);
            task.download(downloads, targetDir);
            ListDownloadThread listDownloadThread = new ListDownloadThread();
            listDownloadThread.setTask(task).start();
        } else if (!unzips.isEmpty()) {
            for (int i = 0; i < unzips.size(); i++) {
                ApngInfo resource = unzips.get(i);
                if (i == unzips.size() - 1)
                    unzipListCallback.onSuccess(resource, targetDir, true);
                else
                    unzipListCallback.onSuccess(resource, targetDir, false);
            }
        }
    }

    /**
     * Lesson unzip worker. It retires after each handled task, so unzipListCallback creates one
     * whenever the field is null.
     */
    GiftUnzipThread giftUnzipThread;

    //unzip
    private LessonDownloadTask.Callback unzipListCallback = new LessonDownloadTask.Callback() {
        @Override
        public void onSuccess(ApngInfo info, String targetDir, boolean isAll) {
            if (giftUnzipThread == null) {
                giftUnzipThread = new GiftUnzipThread();
                giftUnzipThread.start();
            }
            if (isAll) {
                info.isLastInfo = true;
            } else {
                info.isLastInfo = false;
            }

            GiftUnzipTask task = new GiftUnzipTask(targetDir, targetDir + info.dirName + "/", info);
            task.setListener(giftCallback);

            if (giftUnzipThread != null)
                giftUnzipThread.handleTask(task);
        }

        @Override
        public void onFailure(ApngInfo info) {

        }

        @Override
        public void onProgress(int loadedSize, int totalSize) {

        }
    };

    /**
     * Marks the resource downloaded. Only for the dance-item directory does it start the unzip
     * worker and unzip into targetDir/id/ with danceItemCallback. isLastItem is set from isAll, so
     * the worker knows when to call onAllSuccess.
     */
    private DownloadTask.FileCallback danceFileCallback = new DownloadTask.FileCallback() {
        @Override
        public void onSuccess(DanceResource info, String targetDir, boolean isAll) {
            updateDanceStatus(info, 1, -1, targetDir);
            if (getDanceItemDir().equals(targetDir)) {
                if (danceUnzipThread == null) {
                    danceUnzipThread = new DanceUnzipThread();
                    danceUnzipThread.start();
                }
            }
            if (isAll) {
                info.isLastItem = true;
            } else {
                info.isLastItem = false;

            }
            DanceUnzipTask task = new DanceUnzipTask
                    (targetDir, targetDir + info.id + "/", info);
            if (getDanceItemDir().equals(targetDir)) {
                task.setListener(danceItemCallback);
                danceUnzipThread.handleTask(task);
            }
        }

        @Override
        public void onFailure(DanceResource info, String targetDir) {
            updateDanceStatus(info, 0, -1, targetDir);
        }

        @Override
        public void onProgress(int loadedSize, int totalSize) {

        }
    };
    DanceUnzipThread danceUnzipThread;

    /**
     * Used for dance bundles, and records only the download status and isLastItem.
     */
    private DownloadTask.FileCallback giftFileCallback = new DownloadTask.FileCallback() {
        @Override
        public void onSuccess(DanceResource info, String targetDir, boolean isAll) {
            updateDanceStatus(info, 1, -1, targetDir);
            if (isAll) {
                info.isLastItem = true;
            } else {
                info.isLastItem = false;

            }
        }

        @Override
        public void onFailure(DanceResource info, String targetDir) {
            updateDanceStatus(info, 0, -1, targetDir);
        }

        @Override
        public void onProgress(int loadedSize, int totalSize) {
        }
    };

    //gift
    private DownloadTask.ResourceCallback giftResourceCallback = new DownloadTask.ResourceCallback() {
        @Override
        public void onSuccess(GiftResource info, String targetDir, boolean isAll) {
            CommonUtils.deleteGiftFile(info.getResourceName());
        }

        @Override
        public void onFailure(GiftResource info, String targetDir) {

        }

        @Override
        public void onProgress(int loadedSize, int totalSize) {
        }
    };


    /**
     * Handles one lesson per call. It clears a non-empty old folder, unzips, sets zipStatus to 1
     * or 0 and informs the listener, then quits and clears giftUnzipThread.
     */
    class GiftUnzipThread extends WorkerThread {

        @Override
        public void process(Object data) {
            handleTask((GiftUnzipTask) data);
        }

        public void handleTask(GiftUnzipTask task) {

            ApngInfo info = task.getApngInfo();
            String sourceDir = task.getSourceDir();
            String targetDir = task.getTargetDir();
            GiftListener listener = task.getListener();
            if (info != null) {
                File dirFile =  new File(sourceDir + info.dirName);
                File[] files = dirFile.listFiles();
                if (dirFile.exists() && files != null && files.length > 0)
                    CommonUtils.deleteFile(dirFile);

                boolean isSuccess = ZipHelper.unzip(sourceDir, targetDir, info.getZipName());
                if (isSuccess) {
                    Logger.debug(TAG, "unzip success");
                    info.zipStatus = 1;
                    if (listener != null)
                        listener.onSuccess(info);

                } else {//fail
                    Logger.debug(TAG, "unzip fail");
                    info.zipStatus = 0;
                    if (listener != null)
                        listener.onFailure(info);
                }
                quit();
                giftUnzipThread = null;
            }
        }
    }


    /**
     * Unzip worker for the local list (flag 4). It is retired by saveAnimationLocalList and after
     * the last entry.
     */
    AnimationUnzipThread lessonUnzipThread = null;

    /**
     * Local-list callback. It marks the entry downloaded in animationLocalList and unzips into the
     * download directory under its pre-zip name, reporting to animationCallback with flag 4.
     */
    private AnimationDownloader.Callback danceZipCallback = new AnimationDownloader.Callback() {
        @Override
        public void onDownloaded(AnimationsListDownloadInfo info, String targetDir, boolean isAll) {

            updateAnimationStatus(info, 1, -1, 4);
            if (lessonUnzipThread == null) {
                lessonUnzipThread = new AnimationUnzipThread();
                lessonUnzipThread.start();
            }
            if (isAll) {
                info.isLastInfo = true;
            } else {
                info.isLastInfo = false;
            }

            AnimationTask task = new AnimationTask(targetDir,
                    getAnimationDownloadDir() + info.getAnimationPreZipName() + "/", info);
            task.setListener(animationCallback);
            task.setFlag(4);

            lessonUnzipThread.handleTask(task);
        }

        @Override
        public void onProgress(int loadedSize, int totalSize) {
            if (loadedSize == totalSize)
                AppConfig.getInstance().saveAnimationUpdateList(animationUpdateList);
        }

        @Override
        public void onFailed(AnimationsListDownloadInfo info) {
            Logger.debug(TAG, "download fail..........");
            updateAnimationStatus(info, 0, -1, 2);

        }
    };

    /**
     * Unzips animation zips for the update list (flag 2) and the local list (flag 4). The status
     * is written to the entry and through updateAnimationStatus with the task's flag. On the entry
     * marked last, onAllSuccess gets every entry this worker has seen, and the worker retires and
     * persists its list.
     */
    class AnimationUnzipThread extends WorkerThread {
        private List<AnimationsListDownloadInfo> mInfos = null;

        public void handleTask(AnimationTask task) {
            AnimationsListDownloadInfo info = task.getInfo();
            String sourceDir = task.getSourceDir();
            String targetDir = task.getTargetDir();
            AnimationListener listener = task.getListener();
            int flag = task.getFlag();
            if (info != null) {
                // A non-empty old unpacked folder is deleted first so stale files do not survive.
                // On failure the partly written folder is removed too.
                File dirFile = new File(sourceDir + info.getAnimationPreZipName());
                File[] files = dirFile.listFiles();
                if (dirFile.exists() && files != null && files.length > 0) {
                    CommonUtils.deleteFile(dirFile);
                }

                boolean isSuccess = ZipHelper.unzip(sourceDir, targetDir, info.getAnimationZipName());
                if (mInfos == null) {
                    mInfos = new ArrayList<>();
                }
                if (isSuccess) {
                    Logger.debug(TAG, "unzip success");
                    info.zipStatus = 1;
                    updateAnimationStatus(info, -1, 1, flag);
                    if (listener != null)
                        listener.onSuccess(info);
                } else {
                    //fail
                    if (dirFile.exists()) {
                        CommonUtils.deleteFile(dirFile);
                    }
                    Logger.debug(TAG, "unzip failed");
                    info.zipStatus = 0;
                    updateAnimationStatus(info, -1, 0, flag);
                    if (listener != null)
                        listener.onFailure(info);
                }
                mInfos.add(info);
                //last
                if (info.isLastInfo) {
                    if (listener != null) {
                        listener.onAllSuccess(mInfos);
                    }
                    if (flag == 2) {
                        quit();
                        animationUnzipThread = null;
                        AppConfig.getInstance().saveAnimationUpdateList(animationUpdateList);
                    } else if (flag == 4) {
                        quit();
                        lessonUnzipThread = null;
                        AppConfig.getInstance().saveAnimationLocalList(animationLocalList);
                    }

                }
            }
        }

        @Override
        public void process(Object data) {
            handleTask((AnimationTask) data);
        }
    }

}
