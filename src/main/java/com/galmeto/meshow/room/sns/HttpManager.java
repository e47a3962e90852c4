/*
 * Runs the app's HTTP GET requests as ServerTask objects. Public request methods fill a task's
 * slots (label, detail, code, progress, long param, payload and others) and enqueue it. A small
 * pool of RequestThread workers takes idle tasks from the shared queue, and a switch on the
 * operation number picks the handler. Most handlers build a URL with SnsUrlBuilder, open it
 * through httpGet, parse the stream, may update AppSettings or AppConfig, and report through a
 * NetEvent on EventBus or a Command on CallbackManager. The queue, the worker list and task
 * claiming are guarded by lock2, the login flag by lock, and login replies can also arrive as raw
 * JSON through onResult.
 */
package com.galmeto.meshow.room.sns;

import com.galmeto.kkcommon.parser.GiftListParser;
import com.galmeto.kkcommon.task.HttpTask;
import com.galmeto.kkcommon.task.TaskManager;
import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import com.galmeto.analytics.Analytics;
import com.galmeto.kkcommon.AppPaths;
import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.event.EventBus;
import com.galmeto.kkcommon.event.NetEvent;
import com.galmeto.kkcommon.net.http.parser.TaskParser;
import com.galmeto.kkcommon.server.ServerTask;
import com.galmeto.kkcommon.server.ServerUrl;
import com.galmeto.kkcommon.server.task.command.Command;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.CallbackManager;
import com.galmeto.kkcommon.task.http.parser.AlipayInfoParser;
import com.galmeto.kkcommon.parser.AppVersionParser;
import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.kkcommon.parser.BoundAccountParser;
import com.galmeto.kkcommon.parser.MediaAddressParser;
import com.galmeto.kkcommon.parser.RawJsonParser;
import com.galmeto.kkcommon.parser.ResultHolder;
import com.galmeto.kkcommon.parser.RoomListParser2;
import com.galmeto.kkcommon.parser.ShowMoneyParser;
import com.galmeto.kkcommon.parser.TagCodeParser;
import com.galmeto.kkcommon.parser.UserMedalParser;
import com.galmeto.kkcommon.parser.UserPackageInfoParser;
import com.galmeto.kkcommon.parser.WxPayParser;
import com.galmeto.kkcommon.struct.DeviceInfo;
import com.galmeto.kkcommon.struct.FeedbackInfo;
import com.galmeto.kkcommon.struct.LoginCredential;
import com.galmeto.kkcommon.struct.LoginInfo;
import com.galmeto.kkcommon.struct.NameCard;
import com.galmeto.kkcommon.struct.PlatformRegisterInfo;
import com.galmeto.kkcommon.struct.RegisterInfo;
import com.galmeto.kkcommon.struct.StatusInfo;
import com.galmeto.kkcommon.struct.UploadResultData;
import com.galmeto.kkcommon.struct.UserDetail;
import com.galmeto.kkcommon.struct.UserInfo;
import com.galmeto.kkcommon.struct.UserStatus;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.util.Logger;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.mode.RoomModeManager;
import com.galmeto.meshow.room.sns.httpparser.ActorGuardInfosParser;
import com.galmeto.meshow.room.sns.httpparser.ActorWeekRankParser;
import com.galmeto.meshow.room.sns.httpparser.BuyEmoPackageParser;
import com.galmeto.meshow.room.sns.httpparser.CarListParser;
import com.galmeto.meshow.room.sns.httpparser.CatalogueCompositionParser;
import com.galmeto.meshow.room.sns.httpparser.CatalogueDataParser;
import com.galmeto.meshow.room.sns.httpparser.ColumnCompositionParser;
import com.galmeto.meshow.room.sns.httpparser.DynAndMatchParser;
import com.galmeto.meshow.room.sns.httpparser.DynamicCountParser;
import com.galmeto.meshow.room.sns.httpparser.DynamicListParser;
import com.galmeto.meshow.room.sns.httpparser.DynamicNewsParser;
import com.galmeto.meshow.room.sns.httpparser.FamilyInfoResponse;
import com.galmeto.meshow.room.sns.httpparser.FamilyListParser;
import com.galmeto.meshow.room.sns.httpparser.FirstRechargeParser;
import com.galmeto.meshow.room.sns.httpparser.GameListMd5Parser;
import com.galmeto.meshow.room.sns.httpparser.GameListParser;
import com.galmeto.meshow.room.sns.httpparser.GuardListParser;
import com.galmeto.meshow.room.sns.httpparser.HornVolumeParser;
import com.galmeto.meshow.room.sns.httpparser.HotMediaTabsParser;
import com.galmeto.meshow.room.sns.httpparser.IdTicketParser;
import com.galmeto.meshow.room.sns.httpparser.LiveRoomParser;
import com.galmeto.meshow.room.sns.httpparser.LoginParser;
import com.galmeto.meshow.room.sns.httpparser.LoginRecommendParser;
import com.galmeto.meshow.room.sns.httpparser.LotteryParser;
import com.galmeto.meshow.room.sns.httpparser.LuckIdParser;
import com.galmeto.meshow.room.sns.httpparser.MessageBoxParser;
import com.galmeto.meshow.room.sns.httpparser.MessageCountParser;
import com.galmeto.meshow.room.sns.httpparser.MessageDetailParser;
import com.galmeto.meshow.room.sns.httpparser.MobileGuestParser;
import com.galmeto.meshow.room.sns.httpparser.MucEmoParser;
import com.galmeto.meshow.room.sns.httpparser.MyPropsParser;
import com.galmeto.meshow.room.sns.httpparser.NameCardParser;
import com.galmeto.meshow.room.sns.httpparser.NewActorsParser;
import com.galmeto.meshow.room.sns.httpparser.PlatformRegisterParser;
import com.galmeto.meshow.room.sns.httpparser.PosterParser;
import com.galmeto.meshow.room.sns.httpparser.QueryOrderResponse;
import com.galmeto.meshow.room.sns.httpparser.RegisterParser;
import com.galmeto.meshow.room.sns.httpparser.ReportResultParser;
import com.galmeto.meshow.room.sns.httpparser.ResponseParser;
import com.galmeto.meshow.room.sns.httpparser.RoomActivityParser;
import com.galmeto.meshow.room.sns.httpparser.RoomGameListResponse;
import com.galmeto.meshow.room.sns.httpparser.RoomGameVersionResponse;
import com.galmeto.meshow.room.sns.httpparser.RoomListParser;
import com.galmeto.meshow.room.sns.httpparser.SearchHotWordParser;
import com.galmeto.meshow.room.sns.httpparser.StarListParser;
import com.galmeto.meshow.room.sns.httpparser.UnicomInfoResponse;
import com.galmeto.meshow.room.sns.httpparser.UnionPayMoneyResponse;
import com.galmeto.meshow.room.sns.httpparser.UnionPayResponse;
import com.galmeto.meshow.room.sns.httpparser.UserDynamicDetailParser;
import com.galmeto.meshow.room.sns.httpparser.UserFamilyParser;
import com.galmeto.meshow.room.sns.httpparser.UserInfoForNodeParser;
import com.galmeto.meshow.room.sns.httpparser.UserInfoParser;
import com.galmeto.meshow.room.sns.httpparser.VerifyCodeParser;
import com.galmeto.meshow.room.sns.httpparser.WeChatTokenParser;
import com.galmeto.meshow.room.sns.httpparser.WeChatUserParser;
import com.galmeto.meshow.room.sns.login.SnsLoginController;
import com.galmeto.meshow.room.struct.CatalogueData;
import com.galmeto.meshow.room.struct.ColumnComposition;
import com.galmeto.meshow.room.struct.EmoPackage;
import com.galmeto.meshow.room.struct.RechargePackage;
import com.galmeto.meshow.room.struct.RoomCdn;
import com.galmeto.meshow.room.struct.ShowInfo;
import com.galmeto.meshow.room.struct.pay.PayInfo;
import com.galmeto.meshow.room.util.RoomNavigator;
import com.galmeto.meshow.struct.HotMediaListParser;
import com.galmeto.meshow.struct.UserDynamic;
import com.galmeto.meshow.userreport.ReportInfo;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;

// Queues HTTP request tasks, runs them on worker threads and handles the
// login, registration and account requests.
public class HttpManager implements Callback2
{
    /**
     * Pairs the open response stream with its connection, so a handler that has finished parsing
     * can both disconnect the connection and close the stream. httpGet builds one only for an HTTP
     * 200 reply and returns null in every other case.
     */
    private class ConnectionHolder
    {
        InputStream stream;
        HttpURLConnection connection;

        public ConnectionHolder(InputStream is, HttpURLConnection connection)
        {
            this.stream = is;
            this.connection = connection;
        }

        public InputStream getStream()
        {
            return this.stream;   
        }

        public HttpURLConnection getConnection()
        {
            return this.connection;
        }
    }

    /**
     * The one shared manager. getInstance creates it on first use, and shutdown sets it back to
     * null, so the next getInstance call builds a new manager with a fresh queue, a fresh worker
     * and a new callback registration.
     */
    private static HttpManager instance = null;
    /**
     * Holds tasks that are waiting and tasks that are running. A task stays here while a worker
     * handles it and is removed only when it is done, which is why enqueueTask refuses an equal
     * task that is still in flight. enqueueTask, takeNextTask, removeTask and clearQueue hold
     * lock2 while they use it.
     */
    private Queue<ServerTask> requestQueue = null;
    /**
     * The worker threads. Comparing its size with the queue length decides, in enqueueTask,
     * whether another worker starts (at most four) and, at the end of each RequestThread pass,
     * whether a worker retires.
     */
    private List<RequestThread> listeners = null;
    /**
     * Monitor for the queue and the worker list. Idle workers wait on it in takeNextTask, and
     * enqueueTask wakes them with notifyAll after adding a task.
     */
    private Object lock2 = new Object();
    /**
     * Guards only loggedIn. The login handlers set the flag under it and requestFlagged reads and
     * clears the flag under it.
     */
    final Object lock;
    private final int timeout = 4;
    /**
     * Handle returned by CallbackManager.register in the constructor. shutdown passes it to
     * unregister and then clears it, so a second shutdown skips that step.
     */
    private String token;
    /**
     * Set by each successful login. The next requestFlagged call that gets past its visitor and
     * token checks clears the flag and returns null instead of queuing. The login handlers call
     * requestFlagged(false) themselves a few steps after setting the flag, so normally it is that
     * call that is skipped.
     */
    private Boolean loggedIn = false;
    /**
     * Used only as the log tag in enqueueTask. It holds the class name, not an address.
     */
    private final String serverUrl = "HttpManager";
    private static final String TAG = "HttpManager";
    
    /**
     * Builds the queue and the worker list before the first worker starts, because addWorkerThread
     * adds to listeners and the new thread goes straight to the queue. It then registers this
     * object with CallbackManager, and results for that registration arrive in onResult.
     */
    private HttpManager()
    {
        super();
        lock = new Object();
        requestQueue = new LinkedBlockingQueue<ServerTask>();
        listeners = new ArrayList<RequestThread>();
        addWorkerThread();
        CallbackManager manager = CallbackManager.getInstance();
        token = manager.register(this, "MeshowHttpManager");
    }

    /**
     * Creates the manager lazily. The first call also starts its first worker thread and its
     * callback registration.
     */
    public static HttpManager getInstance()
    {
        if(instance == null){
            instance = new HttpManager();
        }
        return instance;
    }
    /**
     * Empties the queue so no further task is claimed, tells each worker to stop when it next
     * checks its loop condition, unregisters the callback and drops the singleton. All of this
     * runs under lock2, so no enqueue can slip in between the steps.
     */
    public void shutdown()
    {
        synchronized(lock2) {
            if (requestQueue != null) {
                requestQueue.clear();
            }
            if (listeners != null) {
                Iterator<RequestThread> itr = listeners.iterator();
                while (itr.hasNext()) {
                    itr.next().stopThread(true);
                }
                listeners.clear();
            }
            if (this.token != null) {
                CallbackManager.getInstance().unregister(token);
                token = null;
            }
            instance = null;
        }
    }
    /**
     * Puts the worker in listeners before starting it. Thread.start can throw OutOfMemoryError
     * when the system cannot create another thread; that error is caught and printed rather than
     * passed up to the caller that was only enqueuing a task.
     */
    private void addWorkerThread()
    {
    	RequestThread thread = new RequestThread();
        listeners.add(thread);
		try {
			thread.start();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
    }
    /**
     * Called by each worker to get its next job. It blocks on lock2 while the queue is empty, then
     * claims the first IDLE task by marking it RUNNING inside the lock, so no two workers take the
     * same task. If every queued task is already running it waits once more and returns null, and
     * the worker loop asks again. An interrupt during the empty-queue wait also returns null.
     */
    private ServerTask takeNextTask()
    {
        ServerTask task = null;
    	synchronized(lock2)
        { 
            // Written as a loop so that the size is checked again after every wake-up. notifyAll
            // wakes all waiting workers, and a wait can also end without any notify.
            while(requestQueue.size()==0)
            {
                try
                {
                	 lock2.wait();
                }
                catch (InterruptedException e)
                {
                	Logger.info("HttpManager", "InterruptedException:"+e.getMessage());
                	return null;
                }
            }
            
            // Scans in queue order, so the oldest idle task is served first. Running tasks are
            // skipped because they stay in the queue until their handler finishes.
            Iterator<ServerTask> itr = requestQueue.iterator();
            while(itr.hasNext()){
            	task = itr.next();
            	if (task != null && task.getState() == ServerTask.STATE_IDLE) {
            		task.setState(ServerTask.STATE_RUNNING);
            		break;
            	}
            	// Reset on each miss so that, if the loop ends without a match, the method returns
            	// null rather than the last running task it saw.
            	task = null;
            }
            // Nothing idle means every queued task is already being worked on. Waiting here avoids
            // spinning until the next enqueue wakes the workers; the null return then sends this
            // worker round its loop again.
            if (task == null) {
            	try
                {
                	 lock2.wait();
                }
                catch (InterruptedException e)
                {
                	e.printStackTrace();
                }
            }
        }
        return task;
    }
    
    /**
     * Adds a task unless an equal one is already queued, wakes the waiting workers and grows the
     * pool if needed. It returns true only when the task was added, and the request methods turn
     * false into a null result, so a null from them can mean that an equal task was already
     * pending. Any exception while adding is logged and also gives false.
     */
    private boolean enqueueTask(ServerTask task){
    	boolean result = false;
    	synchronized(lock2){
            // contains uses the task's equals method. A task that is still running counts as
            // queued, since tasks stay in the queue until they are done.
            if(!requestQueue.contains(task))
            {              
            	try {
                    // 记录登录请求
            		if (task.getOperation() == 10001013
            				|| task.getOperation() == 40000002) {
            			Logger.info(serverUrl, "HTTP_LOGIN");
            		}
                    
                	requestQueue.add(task);
                    // Grows the pool when more tasks are queued than there are workers, up to
                    // four. Example: with two workers, adding a third task makes 3 > 2 and 2 < 4,
                    // so a third worker starts; with four workers no more start however long the
                    // queue gets.
                    if(requestQueue.size() > listeners.size()) {
                    	if (listeners.size() < 4){
                    		addWorkerThread();
                    	}
                    }
                    // Wakes every worker blocked in takeNextTask. Only one of them claims the new
                    // task; the others find nothing idle and wait again.
                    lock2.notifyAll(); 
                    result = true;
            	} catch(Exception e){
                    Logger.error(serverUrl, "" + e.getMessage());
            	}
             }else{
                Logger.info(serverUrl, "mHttpQueue has contains this task->"+task.getOperation());
             }
         }
    	 return result;
    }
    
    /**
     * Cancels a task. Marking it DONE makes a handler that is in the middle of its HTTP call see a
     * non-running state afterwards and skip parsing and posting. Removing it frees its place, so
     * an equal task can be queued again. A null task is ignored.
     */
    public void removeTask(ServerTask task){
    	if (task != null){
    		synchronized (lock2) {
        		task.setState(ServerTask.STATE_DONE);
        		requestQueue.remove(task);
			}
    	}
    }

    /**
     * Drops every pending and running task from the queue; logout calls it. Tasks already inside a
     * handler keep running, because their state is not changed here.
     */
    private void clearQueue()
    {
        synchronized(lock2)
        {
            if (requestQueue != null && !requestQueue.isEmpty())
                requestQueue.clear();
        }
    }
    
    /**
     * Queues operation 10003020, which the worker switch sends to cancelUserAdmin. The target
     * user's id travels in the start-time slot. The method returns null when an equal task is
     * already queued.
     */
    public ServerTask submitUserTask(long target)
    {
    	ServerTask item = null;
    	item = new ServerTask(10003020);
    	item.setStartTime(target);
        boolean b = enqueueTask(item);
        return b?item:null;
    }
    
 	/**
 	 * Cancels the admin role of the user whose id is in the task's start time. It posts the parsed
 	 * result code together with that id, cast to int, in the event's integer slot, so listeners
 	 * can tell which user the answer is for.
 	 */
 	private void cancelUserAdmin(ServerTask task) {
    		if(task.getState() == ServerTask.STATE_RUNNING)
    		{
    			long target = task.getStartTime();
    			String urlString = SnsUrlBuilder
    					.buildCancelUserAdminUrl(target);

    			Logger.info("HttpManager", "cancelUserAdminEx url=" + urlString);

    			ConnectionHolder holder = httpGetDefault(urlString,task.getOperation());
    			if(holder != null){
    				// Checked a second time because removeTask may have cancelled the task while
    				// the request was in flight; a cancelled task gets no event.
    				if(task.getState() == ServerTask.STATE_RUNNING)
    				{
    	    			TagCodeParser cancelAdminParser = new TagCodeParser();
    					long retCode = UserMedalParser.parseStream(holder.getStream(),
    														cancelAdminParser);
    					
    					NetEvent msg = new NetEvent(task.getOperation(), retCode, (int)target, 
								null, // name
								null, // psw
								null
								);
    					EventBus.getInstance().post(msg);
    					cancelAdminParser.clear();
    	    			if (holder.getConnection() != null) {
    	    				holder.getConnection().disconnect();
    	    			}
    	    			try {
    	    				if (holder.getStream() != null) 
    	    				holder.getStream().close();
    	    			} catch (IOException e) {
    	    				e.printStackTrace();
    	    			}
    				}
    			}
    		}
     }
 	
    /**
     * Fallback for operations the worker switch does not list. It runs only while a user is stored
     * in AppSettings; otherwise the task goes back to the tail of the queue as IDLE, so a later
     * pass retries it. Each task that does run here ends in STATE_FAILED and leaves the queue,
     * whatever its handler did. Handler results reach listeners only through the handlers' own
     * events.
     */
    private void dispatchTask(ServerTask item)
    {
        if(AppSettings.getInstance().getUser() != null)
        {
	        switch (item.getOperation()) {
	        case 409:
	        	handleNoop(item);
	        	break;
	        case 413:
	        	handleNoop(item);
	        	break;
	        case 415:
	        	handleNoop(item);
	        	break;
	        case 10001005:
	        	handleNoop(item);
	        	break;
	        case 10001009:
	        	weiboBind(item);
	        	break;
	        case 10001010:
	        	handleNoop(item);
	        	break;
	        case 10001015:
	        	handleNoop(item);
	        	break;
	        case 10001025:
	        	logout(item);
	        	break;
	        case 10001042:
	        	handleNoop(item);
	        	break;
	        case 10001043:
	        	handleNoop(item);
	        	break;
	        case 10004002:
	        	deletePhoto(item);
	        	break;
	        case 10005002:
	        	updateMyProfile(item);
	        	break;
	        case 10005010:
	        	buyVip(item);
	        	break;
	        case 10005017:
	        	handleNoop(item);
	        	break;
	        case 10005027:
	        	handleNoop(item);
	        	break;
	        case 10005028:
	        case 10005062:
	        	handleNoop(item);
	        	break;
	        case 10005030:
	        	handleNoop(item);
	        	break;
	        // requestEvent10005036 queues this operation, and requestLotteryList does the work.
	        case 10005036:
	        	requestLotteryList(item);
	        	item.setState(ServerTask.STATE_FAILED);
	        	break;
	        case 10005057:
	        	setStealth(item);
	        	item.setState(ServerTask.STATE_FAILED);
	        	requestQueue.remove(item);
	        	break;
	        case 10005903:
	        	handleNoop(item);
	        	break;
	        case 10006060:
	        	handleNoop(item);
	        	break;
	        case 10007001:
	        	handleNoop(item);
	        	break;
	        case 20000007:
	        	handleNoop(item);
	        	break;
	        case 20000008:
	        	handleNoop(item);
	        	break;
	        case 20000009:
	        	handleNoop(item);
	        	break;
	        case 40000012:
	        	queryOrder(item);
	        	break;
	        case 40000025:
	        	verifyRegisterCode(item);
	        	break;
	        case 10001037:
	        	setPassword(item);
	        	break;
	        case 10007011:
	        	handleGameList(item);
	        	break;
	        default:
	        	break;
	        }
	        
	        item.setState(ServerTask.STATE_FAILED);
	        requestQueue.remove(item);
        }
        else
        {
        	// Moves the task to the tail instead of dropping it: removing and adding again puts it
        	// behind the other tasks, and IDLE makes it claimable in takeNextTask once more.
        	requestQueue.remove(item);
        	item.setState(ServerTask.STATE_IDLE);
        	requestQueue.add(item);
        }
    }
    
    /**
     * Asks the server whether a newer app version exists, passing the task's code, label and
     * progress to the URL builder. The latest-version URL, its code and the check result are saved
     * only when the reply names a URL, so an empty answer keeps the previous values. The parser
     * itself goes in the event, so listeners can read its other fields.
     */
    private void checkVersion(ServerTask task) {
		if (task.getState() == ServerTask.STATE_RUNNING) {
			String urlString = SnsUrlBuilder.buildCheckVersionUrl(task.getCode(),
					task.getLabel(), task.getProgress());

			Logger.info("HttpManager", "check version url=" + urlString);

			ConnectionHolder holder = httpGetDefault(urlString,task.getOperation());
			if(task.getState() == ServerTask.STATE_RUNNING){
				if(holder != null){
					AppVersionParser versionParser = new AppVersionParser();
					long retCode = UserMedalParser.parseStream(holder.getStream(),
							versionParser);
					Logger.info("HttpManager", "dispatch message version check...");
					if(!TextUtils.isEmpty(versionParser.getLatestVersionUrl())){
						AppSettings.getInstance().setLatestVersionUrl(versionParser.getLatestVersionUrl());
						AppSettings.getInstance().setLatestVersionCode(versionParser.getLatestVersionCode());
						AppSettings.getInstance().setCheckResult(versionParser.getCheckResult());
					}
						
						NetEvent msg = new NetEvent(task.getOperation(), retCode, -1,
								null,//name
								null,//psw
								versionParser
						);
					EventBus.getInstance().post(msg);
	    			if (holder.getConnection() != null) {
	    				holder.getConnection().disconnect();
	    			}
	    			try {
						if (holder.getStream() != null) 
						holder.getStream().close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		}
    }
    
    /**
     * Reports the client identifier held in the label. On result code 0 it marks the first launch
     * and stores a client key made of the label, an underscore and the current user id; for
     * example label "abc" with user 1001 gives "abc_1001". No event is posted, on success or
     * failure.
     */
    private void sendClientInfo(ServerTask task) {
		if (task.getState() == ServerTask.STATE_RUNNING) {
			String urlString = SnsUrlBuilder.buildClientInfoUrl(task
					.getLabel());
			Logger.info("HttpManager", "send client url==" + urlString);

			ConnectionHolder holder = httpGetDefault(urlString,task.getOperation());
			if(task.getState() == ServerTask.STATE_RUNNING){
				if(holder != null){
					TagCodeParser sendclientParser = new TagCodeParser();
					long retCode = UserMedalParser.parseStream(holder.getStream(),
							sendclientParser);
					
					sendclientParser.clear();

					if (retCode == 0) {
						AppSettings.getInstance().setFirstLaunch(true);
						AppSettings.getInstance().setClientKey(
								task.getLabel()
										+ "_"+AppSettings.getInstance().getUserId());
					}
	    			if (holder.getConnection() != null) {
	    				holder.getConnection().disconnect();
	    			}
	    			try {
						if (holder.getStream() != null) 
						holder.getStream().close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		}
    }

    
    /**
     * Registers a new account. The label is the name, the detail is the password, and the start
     * time is passed through to the URL builder. On success it records that a registration is
     * under way (the login handlers clear that flag again), stores the account name and sends a
     * heartbeat. The event carries the parser's result code and a list copied from its items
     * before release() is called.
     */
    private void register(ServerTask task) {
		if (task.getState() == ServerTask.STATE_RUNNING) {
			String name = task.getLabel();
			String psw = task.getDetail();
			Logger.info("HttpManager", "registerEx=>" + name);
			String urlString = SnsUrlBuilder.buildRegisterUrl(name, psw,task.getStartTime());

			Logger.info("HttpManager", "register request");

			ConnectionHolder holder = httpGetDefault(urlString,task.getOperation());
			if(task.getState() == ServerTask.STATE_RUNNING){
				if(holder != null){
					RegisterParser registerParser = new RegisterParser(name,psw);
					long retCode = UserMedalParser.parseStream(holder.getStream(),
														registerParser);
					if (retCode == 0) {
						AppSettings.getInstance().setRegistering(true);
						AppSettings.getInstance().setAccount(name);
						sendHeartbeat();
					}
					
					ArrayList alData = new ArrayList(registerParser.getItems());
					NetEvent msg = new NetEvent(task.getOperation(), retCode, 
							registerParser.resultCode,//int
							name, // name
							psw, // psw
							alData//list
							);
					EventBus.getInstance().post(msg);
					// A notice flag in the reply triggers a separate event 2011 after the main
					// result.
					if(registerParser.showNotice){
						EventBus.getInstance().post(new NetEvent(2011,0,0,null,null,null));
					}
					registerParser.release();
					// Sent after the registration result. See loggedIn for when this call is
					// skipped instead of queued.
					requestFlagged(false);
	    			if (holder.getConnection() != null) {
	    				holder.getConnection().disconnect();
	    			}
	    			try {
						if (holder.getStream() != null) 
						holder.getStream().close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
    }
    
	/**
	 * Logs in with the account or platform token held in the task. The label is the name, the
	 * detail the password, the title the access token and the progress the login type; a code of 0
	 * means keep the account, and a start time of 1 marks the first login. Type 20 needs a token:
	 * without one the saved login info is reset to type -1 and a failure event with result -1 is
	 * posted, with no request sent.
	 */
	private void login(ServerTask task) {
			if (task.getState() == ServerTask.STATE_RUNNING) {
				String name = task.getLabel();
				String psw = task.getDetail();
				String accessToken = task.getTitle();
				int type = task.getProgress();
				boolean saveAccount = task.getCode() == 0 ? true : false;

				Logger.info("HttpManager", "loginEx=>" + name
						+ ",type=" + type);
				if (type == 20 && TextUtils.isEmpty(accessToken)) {
					// 类型20没有Token时,置Type为-1
					AppSettings.getInstance().saveLoginInfo(null, -1);
					EventBus.getInstance()
							.post(new NetEvent(task.getOperation(), -1, type,
									name, // name
									psw, // psw
									null));
				} else {
					String urlString = SnsUrlBuilder.buildLoginUrl(accessToken,
							name, psw, type, saveAccount);
					Analytics.onEvent(
							"1000",
							"100001",
							new String[] { "loginType",
									String.valueOf(type) });
					Logger.info("HttpManager", "===051818 loginEx request");

					ConnectionHolder holder = httpGetDefault(urlString,
							task.getOperation());
					if (task.getState() == ServerTask.STATE_RUNNING) {
						if (holder != null) {
							LoginParser loginParser = new LoginParser();
							long retCode = UserMedalParser.parseStream(
									holder.getStream(), loginParser);
							// Success path, where order matters. loggedIn is set before
							// requestFlagged is called further down, so that call is skipped. The
							// money and user-info requests created further down read the user id
							// from AppSettings at the moment they are built, after saveUser has
							// run.
							if (retCode == 0) {
								synchronized (lock) {
									loggedIn = true;
								}

								// A login as a user other than the one stored marks the stored
								// session as invalid first.
								if (loginParser.loginInfo.user.getUserId() != AppSettings
										.getInstance().getUserId())
									AppSettings.getInstance().setSessionValid(
											false);

								// When the reply has no saved token, or one that differs from the
								// stored one, the app config is requested again. The token passed
								// is the one AppSettings already holds, and createRequestByString
								// hands it to requestAppConfig.
								if (TextUtils.isEmpty(loginParser.savedToken)
										|| !TextUtils
												.equals(AppSettings
														.getInstance()
														.getSavedToken(),
														loginParser.savedToken)) {
										createRequestByString(AppSettings
												.getInstance().getSavedToken());
								}
								AppSettings.getInstance().saveUser(
										loginParser.loginInfo.user);
								AppSettings.getInstance().setSessionToken(
										loginParser.sessionToken);
								AppSettings.getInstance().setLoginType(type);

								sendHeartbeat();
								// Types 1, 2 and 23 store the name and type, and type 20 also
								// stores the access token. Types -2, -3 and -4 store the display
								// name and the account; the display name is formatted from name
								// and password only when the account is kept. Any other type only
								// logs an error, and the rest of the login still runs.
								switch (type) {
								case 1:
								case 2:
								case 23:
									AppSettings.getInstance().saveLoginInfo(
											name, type);
									break;
								case 20:
									AppSettings.getInstance().saveLoginInfo(
											name, type);
									AppSettings.getInstance().setLoginToken(
											accessToken);
									break;
								case -2:
								case -3:
								case -4:
									String displayName = saveAccount ? CommonUtils
											.formatAccount(name, psw) : name;
									AppSettings.getInstance().setDisplayName(
											displayName);
									AppSettings.getInstance().setAccount(name);
									break;
								default:
									Logger.error("HttpManager", "on error...lost login type");
									break;
								}

								// Follow-up requests for the new session: the balance (10002046),
								// the flagged request (skipped here, see loggedIn) and the user's
								// details (80001001 through createLogoutRequest).
								HttpManager.getInstance().createMoneyRequest();
								requestFlagged(false);
								createLogoutRequest();

								boolean isFirstTime = task.getStartTime() == 1 ? true
										: false;
								Analytics.onLogin(AppSettings.getInstance()
										.getUserId(), isFirstTime);

								AppSettings.getInstance().setRegistering(false);

							}
							Logger.info("HttpManager", "====loginEx MessageDump");

							// A delegate registered with SnsLoginController can claim the result.
							// When handleLoginResult returns true, no event, callback or notice is
							// sent from here. The delegate is asked on failure too, with false.
							if (!SnsLoginController.getInstance()
									.getDelegate()
									.handleLoginResult(retCode == 0)) {
								NetEvent msg = new NetEvent(
										task.getOperation(), retCode, type,
										name, // name
										psw, // psw
										null);
								EventBus.getInstance().post(msg);
								
								// Only a successful login also dispatches Command -65501 to
								// CallbackManager listeners.
								if (retCode == 0){
									CallbackManager.getInstance().dispatch(new Command() {
										@Override
										public int getResultCode() {
											return -65501;
										}
										
									});
								}
								if(loginParser.showNotice){
									EventBus.getInstance().post(new NetEvent(2011,0,0,null,null,null));
								}
								loginParser.release();
								if (holder.getConnection() != null) {
									holder.getConnection().disconnect();
								}
								try {
									if (holder.getStream() != null)
										holder.getStream().close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}

			}
	}

	/**
	 * Password login for operation 40000021, the task built by requestAppConfig and by
	 * requestUpdateProfile(String, ...). It reads the same task slots as login() but sends no
	 * access token, and its type switch handles only -2, -3 and -4. On result code 402101 it also
	 * builds a LoginCredential with the account, password, type, keep-account choice and the
	 * server's ticket fields, carried as the event payload; that is the payload type
	 * loginViaVerify reads.
	 */
	private void loginViaPassword(ServerTask task) {
			if (task.getState() == ServerTask.STATE_RUNNING) {
				String name = task.getLabel();
				String psw = task.getDetail();
				int type = task.getProgress();
				// The account is kept only when the code is 0. requestAppConfig sets code 1, so
				// the logins it queues do not keep the account, while requestUpdateProfile(String,
				// ...) sets 0.
				boolean saveAccount = task.getCode() == 0 ? true : false;

				Logger.info("HttpManager", "loginViaPass=>" + name
						+ ",type=" + type);
				String urlString = SnsUrlBuilder.buildLoginUrl("", name, psw, type,
						saveAccount);
				Logger.info("HttpManager", "===051818 loginViaPass request");

				Analytics.onEvent("1000", "100001",
						new String[] { "loginType",
								String.valueOf(type) });
				ConnectionHolder holder = httpGetDefault(
						urlString, task.getOperation());
				if (task.getState() == ServerTask.STATE_RUNNING) {
					if (holder != null) {
						LoginParser loginParser = new LoginParser();
						long retCode = UserMedalParser.parseStream(
								holder.getStream(), loginParser);
						if (retCode == 0) {
							synchronized (lock) {
								loggedIn = true;
							}

							if (loginParser.loginInfo.user.getUserId() != AppSettings
									.getInstance().getUserId())
								AppSettings.getInstance().setSessionValid(
										false);

							if (TextUtils.isEmpty(loginParser.savedToken)
									|| !TextUtils
											.equals(AppSettings.getInstance()
													.getSavedToken(),
													loginParser.savedToken)) {
									createRequestByString(AppSettings
											.getInstance().getSavedToken());
							}
							AppSettings.getInstance().saveUser(
									loginParser.loginInfo.user);
							AppSettings.getInstance().setSessionToken(
									loginParser.sessionToken);
							AppSettings.getInstance().setLoginType(type);

							sendHeartbeat();
							// Only types -2, -3 and -4 store a display name and account here.
							// Other types, such as a numeric channel id that requestAppConfig put
							// in the progress, reach the default branch.
							switch (type) {
							case -2:
							case -3:
							case -4:
								String displayName = saveAccount ? CommonUtils
										.formatAccount(name, psw) : name;
								AppSettings.getInstance().setDisplayName(
										displayName);
								AppSettings.getInstance().setAccount(name);
								break;
							default:
								Logger.error("HttpManager", "on error...lost login type");
								break;
							}

							HttpManager.getInstance().createMoneyRequest();
							requestFlagged(false);
							createLogoutRequest();

							boolean isFirstTime = task.getStartTime() == 1 ? true
									: false;
							Analytics.onLogin(AppSettings.getInstance()
									.getUserId(), isFirstTime);

							AppSettings.getInstance().setRegistering(false);

						}
						LoginCredential payload = null;
						// 402101 is the only failure code that gets a payload; every other result
						// posts a null payload.
						if (retCode == 402101) {
							Logger.info("HttpManager", "===051818 loginViaPass ret LOGIN_ABNORMAL_LOGIN");
							payload = new LoginCredential();
							payload.account = name;
							payload.password = psw;
							payload.loginType = type;								
							payload.saveAccount = saveAccount;
							payload.ticketTag = loginParser.ticketTag;
							payload.ticket = loginParser.ticket;
						} else if (retCode == 0) {
							Logger.info("HttpManager", "===051818 loginViaPass ret OK");
						} 
						
						Logger.info("HttpManager", "====loginEx MessageDump");

						if (!SnsLoginController.getInstance()
								.getDelegate()
								.handleLoginResult(retCode == 0)) {

							NetEvent msg = new NetEvent(
									task.getOperation(), retCode, type, name, // name
									psw, // psw
									payload);
							EventBus.getInstance().post(msg);
							
							if (retCode == 0){
								CallbackManager.getInstance().dispatch(new Command() {
									@Override
									public int getResultCode() {
										return -65501;
									}
									
								});
							}
								if(loginParser.showNotice){
									EventBus.getInstance().post(new NetEvent(2011,0,0,null,null,null));
								}
							loginParser.release();
							if (holder.getConnection() != null) {
								holder.getConnection().disconnect();
							}
							try {
								if (holder.getStream() != null)
									holder.getStream().close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}

			}
	}

	/**
	 * Second-step login using the LoginCredential held in the payload (see the 402101 branch of
	 * loginViaPassword). Success follows the same steps as login(), except that the login type is
	 * not stored and the display name comes from the credential: formatted from account and
	 * password when saveAccount is set, the bare account otherwise. Its event carries neither name
	 * nor password.
	 */
	private void loginViaVerify(ServerTask task) {
			if (task.getState() == ServerTask.STATE_RUNNING) {
				LoginCredential credential = (LoginCredential)task.getPayload();
				
				Logger.info("HttpManager", "loginViaVerify=>" + credential);
			
				String urlString = SnsUrlBuilder.buildVerifyLoginUrl(credential);
				Logger.info("HttpManager", "===051818 loginViaVerify request");
				
				ConnectionHolder holder = httpGetDefault(urlString, task.getOperation());
				if (task.getState() == ServerTask.STATE_RUNNING) {
					if (holder != null) {
						LoginParser loginParser = new LoginParser();
						long retCode = UserMedalParser.parseStream(holder.getStream(), loginParser);
						if (retCode == 0) {
							synchronized (lock) {
								loggedIn = true;
							}

							if (loginParser.loginInfo.user.getUserId() != AppSettings
									.getInstance().getUserId())
								AppSettings.getInstance().setSessionValid(
										false);

							if (TextUtils.isEmpty(loginParser.savedToken)
									|| !TextUtils
											.equals(AppSettings.getInstance()
													.getSavedToken(),
													loginParser.savedToken)) {
									createRequestByString(AppSettings
											.getInstance().getSavedToken());
							}
							AppSettings.getInstance().saveUser(
									loginParser.loginInfo.user);
							AppSettings.getInstance().setSessionToken(
									loginParser.sessionToken);

							sendHeartbeat();
							
							if (credential.saveAccount) {
								String displayName = CommonUtils.formatAccount(
										credential.account, credential.password);
								AppSettings.getInstance().setDisplayName(displayName);
							} else {
								AppSettings.getInstance().setDisplayName(
										credential.account);
							}
							AppSettings.getInstance().setAccount(credential.account);

							HttpManager.getInstance().createMoneyRequest();
							requestFlagged(false);
							createLogoutRequest();

							boolean isFirstTime = task.getStartTime() == 1 ? true
									: false;
							Analytics.onLogin(AppSettings.getInstance()
									.getUserId(), isFirstTime);

							AppSettings.getInstance().setRegistering(false);
						}
						
						Logger.info("HttpManager", "====loginEx MessageDump");

						if (!SnsLoginController.getInstance().getDelegate().handleLoginResult(retCode == 0)) {
							NetEvent msg = new NetEvent(
									task.getOperation(), retCode, 0, null, // name
									null, // psw
									null);
							EventBus.getInstance().post(msg);
								if (retCode == 0) {
									CallbackManager.getInstance().dispatch(new Command() {
										@Override
										public int getResultCode() {
											return -65501;
										}
										
									});
								}
								if(loginParser.showNotice){
									EventBus.getInstance().post(new NetEvent(2011,0,0,null,null,null));
								}
							loginParser.release();
							if (holder.getConnection() != null) {
								holder.getConnection().disconnect();
							}
							try {
								if (holder.getStream() != null)
								holder.getStream().close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
	}

    /**
     * Loads the rooms tied to a user, paging by code and progress. The event's integer slot is the
     * room total and its payload the parser's room list.
     */
    private void getUserRelationRooms(ServerTask task) {
		if (task.getState() == ServerTask.STATE_RUNNING) {
 			String urlString = SnsUrlBuilder.buildUserRelationRoomsUrl(task.getCode(),task.getProgress());
 			Logger.info("HttpManager", "getUserRelationRooms url=" + urlString);

 			ConnectionHolder holder = httpGetDefault(urlString, task.getOperation());
			if(task.getState() == ServerTask.STATE_RUNNING)
			{
				if(holder != null){
					RoomListParser2 roomListParser = new RoomListParser2();
					long retCode = UserMedalParser.parseStream(holder.getStream(),
							roomListParser);

					NetEvent msg = new NetEvent(task.getOperation(), retCode, roomListParser.getRoomTotal(), 
							null, // name
							null, // psw
							roomListParser.getRooms()//rooms
							);
 					EventBus.getInstance().post(msg);
	    			if (holder.getConnection() != null) {
	    				holder.getConnection().disconnect();
	    			}
	    			try {
	    				if (holder.getStream() != null) holder.getStream().close();
	    			} catch (IOException e) {
	    				e.printStackTrace();
	    			}
				}
			}
		}
    }

 	 /**
 	  * Fetches activity data for the room whose id is in the start time. The worker switch reaches
 	  * it through operation 10005001, which requestRoomPresence and requestActorInfo queue. The
 	  * payload is parser.data, read before release() is called.
 	  */
 	 private void getRoomActivityInfo(ServerTask task) {
     	if(task.getState() == ServerTask.STATE_RUNNING)
    	{
 	    		String urlString = SnsUrlBuilder.buildRoomActivityUrl(task.getStartTime(), task.getCode());
 	    		Logger.info("HttpManager", "getRoomActivityInfo url=" + urlString);

 	    		ConnectionHolder holder = httpGetDefault(urlString,task.getOperation());
 			if(task.getState() == ServerTask.STATE_RUNNING)
 			{
 				if(holder != null){
 					RoomActivityParser parser = new RoomActivityParser();
 					long retCode = UserMedalParser.parseStream(holder.getStream(),
 							parser);
 					
 					NetEvent msg = new NetEvent(task.getOperation(), retCode, 0, 
 							null, // name
 							null, // psw
 							parser.data
 							);
 					EventBus.getInstance().post(msg);
 					parser.release();
 	    			if (holder.getConnection() != null) {
 	    				holder.getConnection().disconnect();
 	    			}
 	    			try {
 	    				if (holder.getStream() != null) holder.getStream().close();
 	    			} catch (IOException e) {
 	    				e.printStackTrace();
 	    			}
 				}
 			}
 		}
     }

    /**
     * Reads the unread message total. Without a session token it returns at once and posts
     * nothing. A visitor's count is stored as 0 and reported as 0 whatever the server says;
     * otherwise the server total is stored and sent in the event's integer slot, and the task's
     * label is echoed in the text slot.
     */
    private void fetchNewMessageCount(ServerTask task) {
        if (task.getState() != ServerTask.STATE_RUNNING)
            return;

        if (TextUtils.isEmpty(AppSettings.getInstance().getToken()))
            return;

        String url = com.galmeto.meshow.room.sns.SnsUrlBuilder.getNewMessageCountUrl();
        Logger.log("HttpManager", "getNewMessageCountEx url=" + url);

        ConnectionHolder holder = httpGetDefault(url, task.getOperation());
        if (task.getState() != ServerTask.STATE_RUNNING || holder == null) {
            return;
        }

        InputStream ins = holder.getStream();
        MessageCountParser parser = new MessageCountParser();
        long ret = UserMedalParser.parse(ins, parser);

        int privateChatTotal = 0;
        if (AppSettings.getInstance().isVisitor()) {
            AppSettings.getInstance().setNewMessageCount(0);
        } else {
            AppSettings.getInstance().setNewMessageCount(parser.msgTotalCount);
            privateChatTotal = parser.msgTotalCount;
        }

        NetEvent ev = new NetEvent(task.getOperation(), ret, privateChatTotal, task.getLabel(), null, null);
        EventBus.getInstance().post(ev);

        parser.reset();

        if (holder.getConnection() != null)
            holder.getConnection().disconnect();

        try {
            if (holder.getStream() != null) {
                holder.getStream().close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs login info in AppConfig; without it nothing is sent or posted. The event's integer
     * slot carries parser.count.
     */
    private void fetchDynAndMatchCount(ServerTask task) {
        if (task.getState() != ServerTask.STATE_RUNNING)
            return;

        if (AppConfig.getInstance().getLoginInfo() == null)
            return;

        String url = com.galmeto.meshow.room.sns.SnsUrlBuilder.getDynAndMatchCountUrl();
        Logger.log("HttpManager", "getDynAndMatchCount url=" + url);

        ConnectionHolder holder = httpGetDefault(url, task.getOperation());
        if (task.getState() != ServerTask.STATE_RUNNING || holder == null) {
            return;
        }

        InputStream ins = holder.getStream();
        DynAndMatchParser parser = new DynAndMatchParser();
        long ret = UserMedalParser.parse(ins, parser);

        EventBus.getInstance().post(new NetEvent(task.getOperation(), ret, parser.count, null, null, null));
        parser.release();

        if (holder.getConnection() != null)
            holder.getConnection().disconnect();

        try {
            if (holder.getStream() != null) {
                holder.getStream().close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues operation 50006102 with the flag stored as the text "true" or "false". Visitors and
     * sessions without a token get null. If a login has just set loggedIn, this call clears the
     * flag and returns null instead; the flag is one-shot, so of several calls only the first
     * after a login is skipped.
     */
    public ServerTask requestFlagged(boolean flagged) {
        if (AppSettings.getInstance().isVisitor())
            return null;

        if (TextUtils.isEmpty(AppSettings.getInstance().getToken()))
            return null;

        synchronized (lock) {
            // a pending skip consumes this request
            if (loggedIn) {
                loggedIn = false;
                return null;
            }
        }
        ServerTask task = new ServerTask(50006102);
        task.setLabel(String.valueOf(flagged));
        return enqueueTask(task) ? task : null;
    }

    /**
     * Loads the emoticon package list. Only a successful reply replaces the stored packages and
     * prunes stale local configs; the event is posted either way, with whatever the parser holds.
     */
    public void fetchMucEmoList(ServerTask task) {

        if (task.getState() != ServerTask.STATE_RUNNING) {
            return;
        }

        String url = com.galmeto.meshow.room.sns.SnsUrlBuilder.getMucEmoListUrl();
        Logger.log("HttpManager", "getMucEmoListEx url=" + url);
        ConnectionHolder holder = httpGetDefault(url, task.getOperation());
        if (task.getState() != ServerTask.STATE_RUNNING || holder == null) {
            Logger.d("HttpManager", "getMucEmoListEx stream null");
            return;
        }

        InputStream ins = holder.getStream();
        MucEmoParser parser = new MucEmoParser();
        long ret = UserMedalParser.parse(ins, parser);

        // Stored before pruning, and pruning compares the new list with the local package list
        // from RoomNavigator.
        if (ret == 0) {
            AppSettings.getInstance().setEmoPackages(parser.emoPackages);
            removeStaleEmoticons(parser.emoPackages);
        }
        NetEvent ev = new NetEvent(task.getOperation(), ret, 0, null, null, parser.emoPackages);
        EventBus.getInstance().post(ev);

        if (holder.getConnection() != null)
            holder.getConnection().disconnect();

        try {
            if (holder.getStream() != null) {
                holder.getStream().close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the emo.cfg of each listed package whose id and version no longer match a local
     * entry. Local entries are "id_version" strings: for package 12 at version 3 the entry must be
     * "12_3", so a config on disk for package 12 while the local list has only "12_2" is deleted.
     * It returns early, deleting nothing, when either list is null or empty.
     */
    private void removeStaleEmoticons(List<EmoPackage> emoPackages) {
        if (emoPackages == null || emoPackages.size() <= 0) {
            return;
        }

        List<String> local = RoomNavigator.getLocalEmoList();
        if (local == null || local.size() <= 0) {
            return;
        }
        for (int i = 0; i < emoPackages.size(); i++) {
            String filePath = AppPaths.emoDir + emoPackages.get(i).getId() + "/emo.cfg";
            // the config is on disk, but the local list lacks this package's id and version
            if (new File(filePath).exists()) {
                if (!local.contains(emoPackages.get(i).getId() + "_" + emoPackages.get(i).getVersion())) {
                    new File(filePath).delete();
                }
            }
        }
    }

    /**
     * Sends the profile held in the payload, which must be a UserInfo. The event returns that same
     * object, so listeners see what was sent whether or not the server accepted it.
     */
    private void updateMyProfile(ServerTask task) {
        if (task.getState() != ServerTask.STATE_RUNNING)
            return;
        UserInfo myInfo = (UserInfo) task.getPayload();
        String url = com.galmeto.meshow.room.sns.SnsUrlBuilder.getUpdateProfileUrl(myInfo);
        Logger.log("HttpManager", "updateMyProfileEx url= " + url);

        ConnectionHolder holder = httpGetDefault(url, task.getOperation());
        if (task.getState() != ServerTask.STATE_RUNNING || holder == null) {
            return;
        }

        InputStream ins = holder.getStream();
        TagCodeParser parser = new TagCodeParser();
        long ret = UserMedalParser.parse(ins, parser);
        // The new nickname is the user's from now on (the nickname prompt looks at it).
        if (ret == 0 && myInfo.getDetail().nickname != null && AppSettings.getInstance().getUser() != null) {
            AppSettings.getInstance().getUser().setNickname(myInfo.getDetail().nickname);
        }

        EventBus.getInstance().post(new NetEvent(task.getOperation(), ret, -1, null, null, myInfo));
        parser.clear();

        if (holder.getConnection() != null)
            holder.getConnection().disconnect();

        try {
            if (holder.getStream() != null) {
                holder.getStream().close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues operation 10003013, which the worker switch runs as fetchRankList: kind becomes the
     * rank type in the code slot, and uid goes in the long param passed to the URL.
     */
    public ServerTask createUserRequest(long uid, int kind) {
        ServerTask task = new ServerTask(10003013);
        task.setCode(kind);
        task.setLongParam(uid);
        if (enqueueTask(task))
            return task;
        else
            return null;
    }

    /**
     * The event's integer slot and its text slot both carry the rank type, so rank type 3 gives 3
     * and "3", and the payload is a new list of the parsed rooms.
     */
    private void fetchRankList(ServerTask task) {
        if (task.getState() != ServerTask.STATE_RUNNING)
            return;

        int rankType = task.getCode();

        String url = com.galmeto.meshow.room.sns.SnsUrlBuilder.getRankListUrl(task.getLongParam(), rankType);
        Logger.log("HttpManager", "getRankListEx url=" + url);

        ConnectionHolder holder = httpGetDefault(url, task.getOperation());
        if (task.getState() != ServerTask.STATE_RUNNING || holder == null) {
            return;
        }

        InputStream ins = holder.getStream();
        RoomListParser2 parser = new RoomListParser2();
        long ret = UserMedalParser.parse(ins, parser);

        List<Object> items = new ArrayList<Object>();
        items.addAll(parser.getRooms());
        EventBus.getInstance().post(new NetEvent(task.getOperation(), ret, rankType, rankType + "", null, items));
        parser.release();

        if (holder.getConnection() != null)
            holder.getConnection().disconnect();

        try {
            if (holder.getStream() != null) {
                holder.getStream().close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the hot search words and posts them as the payload, with -1 in the integer slot.
     */
    private void fetchSearchHotWords(ServerTask task) {
        if (task.getState() != ServerTask.STATE_RUNNING)
            return;

        String url = com.galmeto.meshow.room.sns.SnsUrlBuilder.getSearchHotWordUrl();
        Logger.log("HttpManager", "getSearchHotWord url= " + url);

        ConnectionHolder holder = httpGetDefault(url, task.getOperation());
        if (task.getState() != ServerTask.STATE_RUNNING || holder == null) {
            return;
        }

        InputStream ins = holder.getStream();
        SearchHotWordParser parser = new SearchHotWordParser();
        long ret = UserMedalParser.parse(ins, parser);

        EventBus.getInstance().post(new NetEvent(task.getOperation(), ret, -1, null, null, parser.hotWords));
        parser.release();

        if (holder.getConnection() != null)
            holder.getConnection().disconnect();

        try {
            if (holder.getStream() != null) {
                holder.getStream().close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The room type travels as text in the label, and fetchFamilyRank parses it back, using -1
     * when the label is null. The rank type goes in the code slot and the cycle type in progress.
     */
    public ServerTask createFamilyRankRequest(int rankRoomType, int rankType, int cycleType) {
        ServerTask task = new ServerTask(10008003);
        task.setLabel("" + rankRoomType);
        task.setCode(rankType);
        task.setProgress(cycleType);
        if (enqueueTask(task))
            return task;
        else
            return null;
    }

    private void fetchFamilyRank(ServerTask task) {
        if (task.getState() != ServerTask.STATE_RUNNING)
            return;

        int rankType = task.getCode();
        int cycleType = task.getProgress();
        int rankRoomType = -1;
        if (task.getLabel() != null) {
            rankRoomType = Integer.parseInt(task.getLabel());
        }
        String url = com.galmeto.meshow.room.sns.SnsUrlBuilder.getFamilyRankUrl(rankRoomType, rankType, cycleType);
        Logger.log("HttpManager", "getFamilyRankEx url=" + url);

        // The rank type is passed as the tag, so an HTTP failure event names in its text slot
        // which list failed.
        ConnectionHolder holder = httpGetWithTag(url, task.getOperation(), "" + rankType);
        if (task.getState() != ServerTask.STATE_RUNNING || holder == null) {
            return;
        }

        InputStream ins = holder.getStream();
        RoomListParser2 parser = new RoomListParser2();
        long ret = UserMedalParser.parse(ins, parser);

        List<Object> items = new ArrayList<Object>();
        items.addAll(parser.getRooms());
        // In the event, the integer slot is the cycle type, the first text the rank type and the
        // second text the parser's summary.
        EventBus.getInstance().post(new NetEvent(task.getOperation(), ret, cycleType, "" + rankType, parser.getSummary(), items));
        parser.release();

        if (holder.getConnection() != null)
            holder.getConnection().disconnect();

        try {
            if (holder.getStream() != null) {
                holder.getStream().close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the star list for the user in the long param, with the list type in the code slot;
     * the parser is built with the same type. No event is posted and the result code is not read.
     */
    private void fetchStarList(ServerTask task) {
        if (task.getState() != ServerTask.STATE_RUNNING)
            return;

        String url = com.galmeto.meshow.room.sns.SnsUrlBuilder.getStarListUrl(task.getLongParam(), task.getCode());
        Logger.log("HttpManager", "get star list url=" + url);

        ConnectionHolder holder = httpGetDefault(url, task.getOperation());
        if (task.getState() != ServerTask.STATE_RUNNING || holder == null) {
            return;
        }

        InputStream ins = holder.getStream();
        StarListParser parser = new StarListParser(task.getCode());
        UserMedalParser.parse(ins, parser);

        parser.release();

        if (holder.getConnection() != null)
            holder.getConnection().disconnect();

        try {
            if (holder.getStream() != null) {
                holder.getStream().close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the cars for the id in the long param. The event echoes the task's progress in its
     * integer slot, and its payload is a copy of the parsed cars.
     */
    private void fetchCars(ServerTask task) {
        if (task.getState() != ServerTask.STATE_RUNNING)
            return;

        Logger.log("HttpManager", "getCarsEx");
        String url = com.galmeto.meshow.room.sns.SnsUrlBuilder.getCarsUrl(task.getLongParam());
        Logger.log("HttpManager", "getCarsEx url=" + url);

        ConnectionHolder holder = httpGetDefault(url, task.getOperation());
        if (task.getState() != ServerTask.STATE_RUNNING || holder == null) {
            Logger.d("HttpManager", "getCarsEx stream null");
            return;
        }

        InputStream ins = holder.getStream();
        CarListParser parser = new CarListParser();
        long ret = UserMedalParser.parse(ins, parser);

        EventBus.getInstance().post(new NetEvent(task.getOperation(), ret, task.getProgress(), null, null, new ArrayList(parser.cars)));
        parser.release();

        if (holder.getConnection() != null)
            holder.getConnection().disconnect();

        try {
            if (holder.getStream() != null) {
                holder.getStream().close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The room id goes in the long param and the room source in progress, under operation
     * 10005013.
     */
    public ServerTask createRoomRequest(long roomId, int roomSource) {
        ServerTask task = new ServerTask(10005013);
        task.setLongParam(roomId);
        task.setProgress(roomSource);

        if (enqueueTask(task))
            return task;
        else
            return null;
    }

    /**
     * Builds a login task (10001013, run by login()). The label becomes the login name and the
     * type the login type.
     */
    public ServerTask createSimpleRequest(int type, String label) {
        ServerTask task = new ServerTask(10001013);
        task.setLabel(label);
        task.setProgress(type);
        // Each of the three requests built on this operation sets the long param to 1. They differ
        // only in what rides in the label, extra and title slots.
        task.setLongParam(1L);

        if (enqueueTask(task))
            return task;
        else
            return null;
    }

    /**
     * Like createSimpleRequest, with the payload text also kept in the task's extra slot.
     */
    public ServerTask createNamedRequest(int type, String label, String payload) {
        ServerTask task = new ServerTask(10001013);
        task.setLabel(label);
        task.setExtra(payload);
        task.setProgress(type);
        task.setLongParam(1L);
        if (enqueueTask(task))
            return task;
        else
            return null;
    }

    /**
     * The label is the name that login() logs and stores. With type 20, a non-empty detail is what
     * lets login() send the request instead of failing at once.
     */
    public ServerTask createPairRequest(int type, String label, String detail) {
        ServerTask task = new ServerTask(10001013);
        task.setLabel(label);
        task.setProgress(type);
        // The platform's token goes where login reads the access token.
        task.setTitle(detail);
        task.setLongParam(1L);

        if (enqueueTask(task))
            return task;
        else
            return null;
    }

    /**
     * Queues a registration (10001002, run by register()). The label is the account name, the tag
     * goes in the long param and the payload text in extra.
     */
    public ServerTask createTaggedRequest(String label, String payload, long tag) {
        ServerTask task = new ServerTask(10001002);
        task.setLongParam(tag);
        task.setLabel(label);
        task.setExtra(payload);

        if (enqueueTask(task))
            return task;
        else
            return null;
    }

    /**
     * Queues operation 20000006 and ignores whether it was accepted. It is called after successful
     * logins and registrations.
     */
    public void sendHeartbeat() {
        ServerTask heartbeat = new ServerTask(20000006);
        enqueueTask(heartbeat);
    }

    /**
     * Refreshes the balance of the user just stored (operation 10002046); the user id rides in the
     * long param and comes back as text with the result.
     */
    /** Open-platform sign-in with the platform's token and the user's id there (type 20). */
    public ServerTask loginThirdPartyWithUid(int type, String token, String uid) {
        // The uid becomes the login name and the token the access token, through
        // createPairRequest.
        return createPairRequest(type, uid, token);
    }

    /** Open-platform sign-in with the platform's token. */
    public ServerTask loginThirdParty(int type, String token) {
        // The token is stored as the task label, which login() reads as the login name.
        return createSimpleRequest(type, token);
    }

    /** Sign-in with the kept account token (operation 40000021, not saving an account). */
    public ServerTask login(String accountToken, boolean iswait) {
        // Delegates to requestAppConfig, so the token is sent as the label of a 40000021 task
        // handled by loginViaPassword.
        return requestAppConfig(accountToken, iswait);
    }

    /** The user's fans count comes with the money refresh (operation 10002046). */
    public ServerTask requestFansCount() {
        return createMoneyRequest();
    }

    /** The actor's own room information (operation 10005001). */
    public ServerTask requestActorInfo() {
        // Uses the current user id as the room id. requestRoomPresence returns null for that id
        // while no token is stored.
        return requestRoomPresence(AppSettings.getInstance().getUserId());
    }

    /**
     * Queues 10005020, which the worker switch runs as loadTaskList.
     */
    public ServerTask requestTaskList() {
        ServerTask task = new ServerTask(10005020);
        return enqueueTask(task) ? task : null;
    }

    /** The gift catalogue: GiftListParser keeps it in GiftManager and in the gift cache file. */
    public void requestGiftList() {
        // Runs through TaskManager rather than this class's queue, so the duplicate check and the
        // worker pool here do not apply. The anonymous HttpTask supplies the URL, the id and a new
        // GiftListParser.
        TaskManager.getInstance().addTask(new HttpTask<GiftListParser>() {
            @Override
            public String getUrl() {
                return SnsUrlBuilder.getGiftListUrl();
            }

            @Override
            public int getId() {
                return 10005017;
            }

            @Override
            public GiftListParser createResult() {
                return new GiftListParser();
            }
        });
    }

    /** The games an actor may run in their room (operation 10007011), kept in AppSettings. */
    public ServerTask requestGameList() {
        // Routed through dispatchTask to handleGameList, so it runs only while a user is stored.
        ServerTask task = new ServerTask(10007011);
        return enqueueTask(task) ? task : null;
    }

    /**
     * Reads the user id when called, so after a login it has to come after the user is saved. The
     * worker switch sends 10002046 to refreshMoney, which echoes the long param in its event.
     */
    public ServerTask createMoneyRequest() {
        ServerTask task = new ServerTask(10002046);
        task.setLongParam(AppSettings.getInstance().getUserId());
        return enqueueTask(task) ? task : null;
    }

    /**
     * Asks for the app config again with the given token, as a token login does; sent after a
     * login whose saved token differs from the stored one.
     */
    public ServerTask createRequestByString(String token) {
        // A null token makes requestAppConfig fall back to the version string built from the app's
        // version name and code.
        return requestAppConfig(token, false);
    }

    /**
     * Fetches the details of the user just logged in (operation 80001001), replacing what the
     * previous session left.
     */
    public ServerTask createLogoutRequest() {
        return requestUserInfo(AppSettings.getInstance().getUserId());
    }

    public ServerTask requestSearchHotWords() {
        ServerTask task = new ServerTask(10006105);
        return enqueueTask(task) ? task : null;
    }

    /**
     * Returns null without queuing when no user id is stored or the keyword is empty. Otherwise it
     * queues 10005035, handled by searchRoom with the keyword in the label.
     */
    public ServerTask requestSearchRoom(String keyword) {
        ServerTask task;
        if (AppSettings.getInstance().getUserId() != 0L && !TextUtils.isEmpty(keyword)) {
            task = new ServerTask(10005035);
            task.setLabel(keyword);
            if (!enqueueTask(task)) {
                task = null;
            }
        } else {
            task = null;
        }
        return task;
    }

    /** Sends the user's nickname and sex as a profile update (operation 10005002). */
    public ServerTask updateProfile(com.galmeto.kkcommon.struct.UserProfile profile) {
        // Copies only the user id, nickname and gender into a new UserInfo; the other detail
        // fields keep whatever a new UserInfo starts with.
        UserInfo info = new UserInfo();
        info.getDetail().userId = profile.getUserId();
        info.getDetail().nickname = profile.getNickname();
        info.getDetail().gender = profile.getGender();
        return requestUpdateProfile(info);
    }

    /**
     * Routed through dispatchTask to updateMyProfile, so it runs only while a user is stored.
     */
    public ServerTask requestUpdateProfile(UserInfo myInfo) {
        ServerTask task = new ServerTask(10005002);
        task.setPayload(myInfo);
        return enqueueTask(task) ? task : null;
    }

    /**
     * The target id and the price travel as text in the label and in extra, and buyVip parses them
     * back. The task is routed through dispatchTask.
     */
    public ServerTask requestBuyVip(int vipType, int period, long targetId, long price) {
        ServerTask task = new ServerTask(10005010);
        task.setCode(vipType);
        task.setProgress(period);
        task.setLabel("" + targetId);
        task.setExtra("" + price);
        return enqueueTask(task) ? task : null;
    }

    /**
     * On success the stored balance is lowered by the price without waiting for a refresh.
     * Example: with 500 stored and a price of 800 the difference is -300, which is clamped to 0.
     * The VIP type is stored only when a price was given; a success without one only logs.
     */
    private void buyVip(ServerTask task) {
        if (task.getState() != ServerTask.STATE_RUNNING)
            return;

        int vipType = task.getCode();
        String url = com.galmeto.meshow.room.sns.SnsUrlBuilder.getBuyVipUrl(vipType, task.getProgress(),
                task.getLabel() != null ? Long.parseLong(task.getLabel()) : -1L);
        Logger.log("HttpManager", "buy vip url=" + url);

        ConnectionHolder holder = httpGetDefault(url, task.getOperation());
        if (task.getState() != ServerTask.STATE_RUNNING || holder == null) {
            return;
        }

        InputStream ins = holder.getStream();
        TagCodeParser parser = new TagCodeParser();
        long ret = UserMedalParser.parse(ins, parser);
        if (ret == 0L) {
            Logger.log("HttpManager", "buy vip success ");
            if (task.getExtra() != null) {
                int price = Integer.parseInt(task.getExtra());
                long money = AppSettings.getInstance().getMoney() - price;
                if (money < 0L) {
                    Logger.d("HttpManager", "buy vip but not enough money???");
                    money = 0L;
                }
                AppSettings.getInstance().setMoney(money);
                AppSettings.getInstance().setVipType(vipType);
            } else {
                Logger.d("HttpManager", " buy vip for free ?");
            }
        } else {
            Logger.d("HttpManager", "buy vip failed " + ret);
        }

        EventBus.getInstance().post(new NetEvent(task.getOperation(), ret, -1, null, null, null));

        if (holder.getConnection() != null)
            holder.getConnection().disconnect();

        try {
            if (holder.getStream() != null) {
                holder.getStream().close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handler for 80001001, queued by createLogoutRequest and requestUserInfo. It reads the id
     * from the long param and posts the parsed UserDetail as the payload.
     */
    private void fetchUserInfo(ServerTask task) {
        if (task.getState() != ServerTask.STATE_RUNNING)
            return;

        long userId = task.getLongParam();
        Logger.log("HttpManager", "viewUserInfoById->" + userId);
        String url = com.galmeto.meshow.room.sns.SnsUrlBuilder.getUserInfoUrl(userId);
        Logger.log("HttpManager", "viewUserInfoById url=" + url);

        ConnectionHolder holder = httpGetDefault(url, task.getOperation());
        if (task.getState() != ServerTask.STATE_RUNNING || holder == null) {
            return;
        }

        InputStream ins = holder.getStream();
        UserInfoParser parser = new UserInfoParser(false);
        long ret = UserMedalParser.parse(ins, parser);
        UserDetail detail = parser.user.getDetail();

        EventBus.getInstance().post(new NetEvent(task.getOperation(), ret, 0, null, null, detail));
        parser.release();

        if (holder.getConnection() != null)
            holder.getConnection().disconnect();

        try {
            if (holder.getStream() != null) {
                holder.getStream().close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Routed through dispatchTask to setStealth.
     */
    public ServerTask requestSetStealth() {
        ServerTask task = new ServerTask(10005057);
        return enqueueTask(task) ? task : null;
    }

    /**
     * The URL carries no value. On success the local stealth flag in AppConfig is inverted, true
     * becoming false and false becoming true.
     */
    private void setStealth(ServerTask task) {
        if (task.getState() != ServerTask.STATE_RUNNING)
            return;

        String url = com.galmeto.meshow.room.sns.SnsUrlBuilder.getSetStealthUrl();
        Logger.log("HttpManager", "setStealth url=" + url);

        ConnectionHolder holder = httpGetDefault(url, task.getOperation());
        if (task.getState() != ServerTask.STATE_RUNNING || holder == null) {
            return;
        }

        InputStream ins = holder.getStream();
        TagCodeParser parser = new TagCodeParser();
        long ret = UserMedalParser.parse(ins, parser);
        if (ret == 0L) {
            boolean stealth = AppConfig.getInstance().isStealth();
            AppConfig.getInstance().setStealth(!stealth);
        }

        EventBus.getInstance().post(new NetEvent(task.getOperation(), ret, -1, null, null, null));
        parser.clear();

        if (holder.getConnection() != null)
            holder.getConnection().disconnect();

        try {
            if (holder.getStream() != null) {
                holder.getStream().close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same operation as createMoneyRequest, but no user id is put in the long param, which
     * refreshMoney echoes in its event.
     */
    public ServerTask requestRefreshMoney() {
        ServerTask task = new ServerTask(10002046);
        return enqueueTask(task) ? task : null;
    }

    /**
     * The label goes into the URL. The event's payload is a copy of the parsed volumes.
     */
    private void fetchHornVolumeNum(ServerTask task) {
        if (task.getState() != ServerTask.STATE_RUNNING)
            return;

        String url = com.galmeto.meshow.room.sns.SnsUrlBuilder.getHornVolumeUrl(task.getLabel());
        Logger.log("HttpManager", "getHornVolumeNumEx url==" + url);

        ConnectionHolder holder = httpGetDefault(url, task.getOperation());
        if (task.getState() != ServerTask.STATE_RUNNING || holder == null) {
            return;
        }

        InputStream ins = holder.getStream();
        HornVolumeParser parser = new HornVolumeParser();
        long ret = UserMedalParser.parse(ins, parser);

        EventBus.getInstance().post(new NetEvent(task.getOperation(), ret, 0, null, null, new ArrayList(parser.volumes)));
        parser.release();

        if (holder.getConnection() != null)
            holder.getConnection().disconnect();

        try {
            if (holder.getStream() != null) {
                holder.getStream().close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public ServerTask requestHornVolumeNum(String label) {
        ServerTask task = new ServerTask(10002008);
        task.setLabel(label);
        return enqueueTask(task) ? task : null;
    }

    /**
     * Searches with the keyword in the label. The event's integer slot is the parser's total and
     * its payload a copy of the rooms.
     */
    private void searchRoom(ServerTask task) {
        if (task.getState() != ServerTask.STATE_RUNNING)
            return;

        String url = com.galmeto.meshow.room.sns.SnsUrlBuilder.getSearchRoomUrl(task.getLabel());
        Logger.log("HttpManager", "get searchroom url=" + url);

        ConnectionHolder holder = httpGetDefault(url, task.getOperation());
        if (task.getState() != ServerTask.STATE_RUNNING || holder == null) {
            return;
        }

        InputStream ins = holder.getStream();
        RoomListParser2 parser = new RoomListParser2();
        long ret = UserMedalParser.parse(ins, parser);

        ArrayList items = new ArrayList<>(parser.getRooms());
        EventBus.getInstance().post(new NetEvent(task.getOperation(), ret, parser.getTotal(), null, null, items));
        parser.release();

        if (holder.getConnection() != null)
            holder.getConnection().disconnect();

        try {
            if (holder.getStream() != null) {
                holder.getStream().close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The event puts the balance text in the first text slot and the long param, as text, in the
     * second; the URL itself names no user.
     */
    private void refreshMoney(ServerTask task) {
        if (task.getState() != ServerTask.STATE_RUNNING)
            return;

        String url = com.galmeto.meshow.room.sns.SnsUrlBuilder.getRefreshMoneyUrl();
        Logger.log("HttpManager", "refreshMoney url==" + url);

        ConnectionHolder holder = httpGetDefault(url, task.getOperation());
        if (task.getState() != ServerTask.STATE_RUNNING || holder == null) {
            return;
        }

        InputStream ins = holder.getStream();
        UnionPayMoneyResponse parser = new UnionPayMoneyResponse();
        long ret = UserMedalParser.parse(ins, parser);
        parser.release();

        EventBus.getInstance().post(new NetEvent(task.getOperation(), ret, 0, parser.money, "" + task.getLongParam(), null));

        if (holder.getConnection() != null)
            holder.getConnection().disconnect();

        try {
            if (holder.getStream() != null) {
                holder.getStream().close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The label must be numeric text and the payload a String; both go to the URL together with
     * code, long param and extra. The event's integer slot is the parser's status and its text the
     * returned data.
     */
    private void fetchAlipayInfo(ServerTask task) {
        if (task.getState() != ServerTask.STATE_RUNNING)
            return;

        String url = com.galmeto.meshow.room.sns.SnsUrlBuilder.getAlipayInfoUrl(task.getCode(), task.getLongParam(),
                Integer.parseInt(task.getLabel()), task.getExtra(), (String) task.getPayload());
        Logger.log("HttpManager", "getAlipayInfo url==" + url);

        ConnectionHolder holder = httpGetDefault(url, task.getOperation());
        if (task.getState() != ServerTask.STATE_RUNNING || holder == null) {
            return;
        }

        InputStream ins = holder.getStream();
        AlipayInfoParser parser = new AlipayInfoParser();
        long ret = UserMedalParser.parse(ins, parser);
        parser.release();

        EventBus.getInstance().post(new NetEvent(task.getOperation(), ret, parser.status, parser.data, null, null));

        if (holder.getConnection() != null)
            holder.getConnection().disconnect();

        try {
            if (holder.getStream() != null) {
                holder.getStream().close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public ServerTask requestFirstRechargeInfo() {
        ServerTask task = new ServerTask(20010013);
        return enqueueTask(task) ? task : null;
    }

    /**
     * Stores the first-recharge status and type when the reply contains a package; the event
     * carries only the result code.
     */
    private void fetchFirstRechargePackage(ServerTask task) {
        if (task.getState() != ServerTask.STATE_RUNNING)
            return;

        String url = com.galmeto.meshow.room.sns.SnsUrlBuilder.getFirstRechargeUrl();
        Logger.log("HttpManager", "getUserFirstRechargePackageInfo url=" + url);

        ConnectionHolder holder = httpGetDefault(url, task.getOperation());
        if (task.getState() != ServerTask.STATE_RUNNING || holder == null) {
            return;
        }

        InputStream ins = holder.getStream();
        FirstRechargeParser parser = new FirstRechargeParser();
        long ret = UserMedalParser.parse(ins, parser);
        RechargePackage rechargePackage = parser.rechargePackage;
        if (rechargePackage != null) {
            int status = rechargePackage.status;
            int type = rechargePackage.type;
            AppSettings.getInstance().setFirstRechargeStatus(status);
            AppSettings.getInstance().setFirstRechargeType(type);
        }

        EventBus.getInstance().post(new NetEvent(task.getOperation(), ret, -1, null, null, null));
        parser.release();

        if (holder.getConnection() != null)
            holder.getConnection().disconnect();

        try {
            if (holder.getStream() != null) {
                holder.getStream().close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }



    /**
     * Opens a GET and returns the live connection and its stream only for HTTP 200; any other
     * status or any exception yields null. Failures are also posted as a NetEvent for the
     * operation, when it is positive, with an error code as the result, the HTTP status as the
     * integer (-1 if none was read) and siteId as the text. Example: a 404 reply posts result 103
     * with 404, and a socket error before any reply posts 90 with -1.
     */
    private ConnectionHolder httpGet(String url, int operation, String siteId, int connectTimeout, int readTimeout) {
        int responseCode = -1;
        // An empty URL gives null with no request and no error event.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        ConnectionHolder holder = null;
        // Example of the masking: a decoded query that contains "password":"abc" is logged as
        // "password":"***".
        try {
            // The url is decoded only for the log, with any password in it masked; the request
            // itself uses the encoded url unchanged.
            Logger.info(TAG, "httpmanager url = " + URLDecoder.decode(url, "UTF-8").replaceAll("(\"password\":\")[^\"]*", "$1***"));
        } catch (UnsupportedEncodingException | IllegalArgumentException e1) {
            e1.printStackTrace();
        }
        long error;
        try {
            // A URL that is not HTTP makes the cast fail with ClassCastException, which lands in
            // the last catch as error 92.
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            connection.setRequestProperty("Charset", "utf-8");
            Logger.info(TAG, "connect...");
            long time1 = System.currentTimeMillis();
            connection.connect();
            Logger.info(TAG, "connect complete->" + (System.currentTimeMillis() - time1));
            responseCode = connection.getResponseCode();
            // From here the caller owns both the stream and the connection and must close them
            // after parsing.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = connection.getInputStream();
                holder = new ConnectionHolder(inputStream, connection);
                Logger.info(TAG, "getInputStream ->" + (System.currentTimeMillis() - time1));
                error = 0;
            } else {
                Logger.warn(TAG, "status error----->" + responseCode);
                // unexpected HTTP status
                error = 103;
                holder = null;
            }

        } catch (SocketException e) {
            e.printStackTrace();
            // socket failure
            error = 90;
        } catch (SocketTimeoutException e) {
            // SocketTimeoutException is not a SocketException, so it reaches this catch rather
            // than the one above. Connect timeouts throw it too and are reported as 91 as well.
            e.printStackTrace();
            // read timeout
            error = 91;
        } catch (IOException e) {
            // Other I/O failures, including a malformed URL, map to 92.
            e.printStackTrace();
            error = 92;
        } catch (Exception e) {
            // Runtime failures also map to 92, so listeners cannot tell them from I/O errors.
            e.printStackTrace();
            error = 92;
        }
        // A non-positive operation suppresses the event. error stays 0 only on the HTTP 200 path.
        if (error != 0 && operation > 0) {
            EventBus.getInstance().post(new NetEvent(operation, error, responseCode, siteId, null, null));
        }
        return holder;
    }

    /**
     * The read timeout is 20 seconds here. Handlers that need longer, such as buyEmoPackage, call
     * httpGet directly.
     */
    private ConnectionHolder httpGetWithTimeout(String url, int operation, String siteId, int connectTimeout) {
        return httpGet(url, operation, siteId, connectTimeout, 20000);
    }

    /**
     * 20-second connect and read timeouts, with no tag in failure events.
     */
    private ConnectionHolder httpGetDefault(String url, int operation) {
        return httpGetWithTimeout(url, operation, null, 20000);
    }

    /**
     * The same timeouts, plus a tag that failure events carry in their text slot.
     */
    private ConnectionHolder httpGetWithTag(String url, int operation, String siteId) {
        return httpGetWithTimeout(url, operation, siteId, 20000);
    }


    /**
     * Returns the live queue, not a copy. The methods of this class hold lock2 when they enqueue,
     * claim, remove or clear.
     */
    public Queue<ServerTask> getQueue() {
        return requestQueue;
    }


    /**
     * The id goes in the start-time slot. Operation 80001001 is run by fetchUserInfo.
     */
    public ServerTask requestUserInfo(long requestId) {

        ServerTask task = new ServerTask(80001001);
        task.setStartTime(requestId);

        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    /**
     * Operation 40001011 is run by verifyCode, which passes the label and the detail to the
     * code-check URL.
     */
    public ServerTask requestSetAccount(String nickname, String sign) {
        ServerTask task = new ServerTask(40001011);
        task.setLabel(nickname);
        task.setDetail(sign);
        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    /**
     * Operation 10001022 is run by sendSms, which reads the label as a phone number and the code
     * as the check type.
     */
    public ServerTask requestSetNickname(String nickname, int op) {
        ServerTask task = new ServerTask(10001022);
        task.setLabel(nickname);
        task.setCode(op);

        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    /**
     * Operation 40000010 is run by bindPhone, which stores the label as the bound phone on
     * success.
     */
    public ServerTask requestBindAccount(String nickname, String sign) {
        ServerTask task = new ServerTask(40000010);

        task.setLabel(nickname);
        task.setDetail(sign);

        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    /**
     * Queues 40000021, which loginViaPassword runs with the label as the account name, the detail
     * as the password and the status as the login type. Code 0 means the account is kept, and
     * iswait becomes the first-login flag, 1 or 0.
     */
    public ServerTask requestUpdateProfile(String picture, String aliasName, int status, boolean iswait) {
        ServerTask task = new ServerTask(40000021);
        task.setLabel(picture);

        task.setDetail(aliasName);
        task.setCode(0);

        task.setProgress(status);
        task.setStartTime(iswait ? 1 : 0);

        return enqueueTask(task) ? task : null;
    }

    public ServerTask requestUserStatus(UserStatus status) {
        ServerTask task = new ServerTask(40000022);
        task.setPayload(status);

        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    /**
     * Operation 40000016 is run by getMobileGuestUser.
     */
    public ServerTask requestAccountDetail() {
        ServerTask task = new ServerTask(40000016);
        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    /**
     * Builds the same login task as requestUpdateProfile(String, ...), with the version string or
     * token as the label; a null version is replaced by one built from the app's version name and
     * code. Code 1 means loginViaPassword does not keep the account. The login type in progress is
     * -2 when the channel id is "0", and the channel id as a number otherwise, so "35" gives 35.
     */
    public ServerTask requestAppConfig(String version, boolean iswait) {
        if (version == null) {
            version = CommonUtils.buildVersionString(AppSettings.getInstance().getVersionName(), AppSettings.getInstance().getVersionCode());
        }

        ServerTask task = new ServerTask(40000021);
        task.setLabel(version);

        task.setCode(1);
        task.setProgress(-2);
        task.setStartTime(iswait ? 1 : 0);
        if (!"0".equals(AppSettings.getInstance().getChannelId())) {
            task.setProgress(Integer.parseInt(AppSettings.getInstance().getChannelId()));
        } else {
            task.setProgress(-2);
        }

        return enqueueTask(task) ? task : null;
    }

    /** The family the user is in (operation 10008006: its id, name, level and the user's role). */
    public ServerTask requestUserFamily(long userId) {
        // The worker switch runs this operation as loadUserFamily.
        ServerTask task = new ServerTask(10008006);
        task.setLongParam(userId);
        return enqueueTask(task) ? task : null;
    }

    /** Same as requestUserFamily: the family of the logged-in user, asked again. */
    public ServerTask requestMyFamily(long userId) {
        return requestUserFamily(userId);
    }

    /** A family's details (operation 10008002). */
    public ServerTask requestFamilyInfo(int familyId) {
        // The worker switch runs this operation as getFamilyInfoList.
        ServerTask task = new ServerTask(10008002);
        task.setCode(familyId);
        return enqueueTask(task) ? task : null;
    }

    /** Follows a user from outside a room; the result goes to the registered callbacks (flag 10003001). */
    public void requestFollow(long userId, String from) {
        // Runs a FollowTask on TaskManager, outside this class's queue, so no ServerTask is
        // returned and no duplicate check applies.
        TaskManager.getInstance().execute(new com.galmeto.kkcommon.net.task.command.FollowTask(com.galmeto.kkcommon.KKCommonApplication.getInstance(), userId, 0));
    }

    /**
     * Operation 2108 is run by weChatLogin, which puts the label into the token request as the
     * authorization code.
     */
    public ServerTask requestFollowList(String userId) {
        ServerTask task = new ServerTask(2108);
        task.setLabel(userId);

        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    /**
     * Operation 2109 is run by getWeChatUserInfo, which reads the label as the access token and
     * the detail as the open id.
     */
    public ServerTask requestFollowUser(String userId, String targetId) {
        ServerTask task = new ServerTask(2109);
        task.setLabel(userId);
        task.setDetail(targetId);

        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    public ServerTask requestGiftList(int type, int req) {
        ServerTask task = new ServerTask(10008001);
        task.setCode(type);
        task.setProgress(req);

        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    /**
     * Same operation as requestUserFamily, run by loadUserFamily.
     */
    public ServerTask requestBalance() {
        ServerTask task = new ServerTask(10008006);

        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    /**
     * Same operation as requestFamilyInfo, run by getFamilyInfoList.
     */
    public ServerTask requestGiftSend(int giftId) {
        ServerTask task = new ServerTask(10008002);
        task.setCode(giftId);

        if (!enqueueTask(task)) {
            task = null;
        }
        return task;

    }

    public ServerTask requestRoomSetting(int roomId, int pushTx, int pushSpare) {
        ServerTask task = new ServerTask(10008004);

        task.setLabel("" + roomId);
        task.setCode(pushTx);
        task.setProgress(pushSpare);
        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    public ServerTask requestRoomInfo(int roomId) {
        ServerTask task = new ServerTask(10008005);
        task.setProgress((roomId));
        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    public ServerTask requestRoomClose(int roomId) {
        ServerTask task = new ServerTask(10008007);
        task.setProgress((roomId));

        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    /**
     * The user id is boxed as a Long payload, since the long slots hold nothing else here.
     */
    public ServerTask requestRoomEnter(int roomId, int pushClient, long userId) {
        ServerTask task = new ServerTask(10008021);

        task.setProgress(roomId);
        task.setCode(pushClient);
        task.setPayload(Long.valueOf(userId));

        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    /**
     * Clears the queue first, so pending requests of the ending session are dropped, then queues
     * 10001025. That operation goes through dispatchTask, which runs it only while a user is
     * stored; the clearing happens in either case.
     */
    public ServerTask logout() {
        Logger.warn(TAG, "============= logout");

        clearQueue();
        ServerTask task = new ServerTask(10001025);

        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    /**
     * Run by getLiveRoom: the type goes as text in the label, which is also the error tag, the
     * start in code and the page size in progress.
     */
    public ServerTask requestLiveRoomList(int type, int start, int pagesize) {

        Logger.info(TAG, "getLiveRoomList->" + start);

        ServerTask task = new ServerTask(10002002);

        task.setLabel("" + type);
        task.setCode(start);
        task.setProgress(pagesize);

        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    public ServerTask requestRoomMembers(long roomId, int page) {
        ServerTask task = new ServerTask(10003004);

        task.setStartTime(roomId);
        task.setProgress(page);

        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    public ServerTask requestSearchUser(String nameOrId, String type) {

        ServerTask task = new ServerTask(10001005);
        task.setLabel(type);

        task.setDetail(nameOrId);

        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    /**
     * Routed through dispatchTask to queryOrder.
     */
    public ServerTask requestRecharge(String orderId) {
        ServerTask task = new ServerTask(40000012);

        task.setLabel(orderId);

        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    /**
     * Routed through dispatchTask to deletePhoto, which reads the UploadResultData as its data.
     */
    public ServerTask requestSendMessage(UploadResultData payParam) {

        ServerTask task = new ServerTask(10004002);
        task.setPayload(payParam);

        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    /**
     * The label is set, to "1", only when disable is true; otherwise it stays unset.
     */
    public ServerTask requestChatHistory(long roomId, int req, boolean disable) {
        ServerTask task = new ServerTask(10003003);

        task.setStartTime(roomId);

        if (disable) {
            task.setLabel("1");
        }

        task.setProgress(req);

        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    /**
     * Run by getUserDynamicById, which passes start time, progress, label and detail to its URL in
     * that order.
     */
    public ServerTask requestSendChat(long targetId, int type, String msg, String appId) {
        ServerTask task = new ServerTask(10006012);

        task.setStartTime(targetId);
        task.setProgress(type);
        task.setLabel(msg);
        task.setDetail(appId);

        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    /**
     * Run by userDynamicNews: the four strings become its infos array, and infos[3], the content
     * number as text, is parsed back as the last id. Example: content 0 gives "0" and a last id of
     * 0.
     */
    public ServerTask requestReportEvent(int userId, int reason, long content, String picture, String aliasName,
                                         long roomId, String userName) {
        ServerTask task = new ServerTask(10006002);

        task.setCode(userId);
        task.setProgress(reason);
        task.setStartTime(roomId);
        String[] params = new String[4];

        params[0] = picture;
        params[1] = aliasName;
        params[2] = userName;
        params[3] = String.valueOf(content);

        task.setPayload(params);
        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    /**
     * Booleans and ints travel as text: cpId becomes "true" or "false" in the label, and openId
     * decimal text in the detail.
     */
    public ServerTask requestSeatState(long siteId, int openId, int ownerId, boolean cpId, int amountStar) {
        ServerTask task = new ServerTask(50006101);
        task.setEndTime(siteId);
        task.setCode(ownerId);
        task.setStartTime(amountStar);
        task.setLabel(Boolean.toString(cpId));
        task.setDetail(Integer.toString(openId));

        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    /**
     * Run by userMessageBoxDetailed, which expects exactly this payload: a list of three Longs,
     * read as the user id and two more URL arguments. The detail, currStar as decimal text, is
     * parsed back as the since id.
     */
    public ServerTask requestMultiUserIds(int appId, int type, int currStar, long currAppId, long inReqNo,
                                          long prize) {
        ServerTask task = new ServerTask(10006104);

        ArrayList<Long> userIds = new ArrayList<>();
        task.setCode(appId);
        task.setProgress(type);
        task.setDetail(Integer.toString(currStar));
        userIds.add(currAppId);
        userIds.add(inReqNo);
        userIds.add(prize);
        task.setPayload(userIds);

        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    public ServerTask requestNotify(int disable, long sex, String animation) {
        ServerTask task = new ServerTask(10006103);
        task.setCode(disable);
        task.setStartTime(sex);
        task.setLabel(animation);

        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    /**
     * Run by getRoomActivityInfo with the room id in the start time.
     */
    public ServerTask requestRoomPresence(long roomId) {
        // Skipped for the current user while no token is stored
        if (AppSettings.getInstance().getUserId() == roomId && TextUtils.isEmpty(AppSettings.getInstance().getToken())) {
            return null;
        }
        ServerTask task = new ServerTask(10005001);
        task.setStartTime(roomId);

        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    /**
     * Run by changeLuckId, which reads the room id and change id from the ShowInfo.
     */
    public ServerTask requestShowInfo(ShowInfo showInfo) {
        ServerTask task = new ServerTask(10005046);
        task.setPayload(showInfo);

        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    public ServerTask requestRoomBlock(long roomId) {
        ServerTask task = new ServerTask(10005033);
        task.setStartTime(roomId);

        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    public ServerTask requestRoomPassword(long roomId, String password) {
        ServerTask task = new ServerTask(10003001);
        task.setStartTime(roomId);
        task.setLabel(password);

        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    public ServerTask requestRoomSeat(int user, int roomId) {

        ServerTask task = new ServerTask(10002004);
        task.setCode(user);
        task.setProgress(roomId);

        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    /**
     * Registers the open-platform account signed in on this device: the server knows it by its
     * open id, and fills the profile from the platform.
     */
    public ServerTask registerOpenPlatformUser(RegisterInfo info) {
        // Run by openPlatformRegister, which reads the PlatformRegisterInfo as the task data; only
        // the stored open id is filled here.
        PlatformRegisterInfo platform = new PlatformRegisterInfo();
        platform.openId = AppSettings.getInstance().getOpenId();
        ServerTask task = new ServerTask(10001006);
        task.setPayload(platform);
        return enqueueTask(task) ? task : null;
    }

    /** Tells the server that the user signed in through the platform, with the session token. */
    public ServerTask reportOpenPlatformLogin(int platform, long userId, String token) {
        // Builds a login task: the user id, as text, becomes the login name and the token the
        // access token.
        return createPairRequest(platform, String.valueOf(userId), token);
    }

    /**
     * Routed through dispatchTask to setPassword(ServerTask); the password travels in the label.
     */
    public ServerTask setPassword(String password) {
        ServerTask task = new ServerTask(10001037);
        task.setLabel(password);
        return enqueueTask(task) ? task : null;
    }

    /** The new password of the account of the phone whose retrieval code was checked (operation 10001036). */
    public ServerTask requestResetPassword(String phoneNum, String password) {
        // Run by resetPassword.
        ServerTask task = new ServerTask(10001036);
        task.setLabel(phoneNum);
        task.setDetail(password);
        return enqueueTask(task) ? task : null;
    }

    public ServerTask requestLoginInfo(LoginInfo info) {
        ServerTask task = new ServerTask(10001006);
        task.setPayload(info);

        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    public ServerTask requestDeviceBind(String op, String accounts, int wNum, DeviceInfo deviceInfo) {
        ServerTask task = new ServerTask(10007001);
        task.setLabel(op);
        task.setDetail(accounts);
        task.setCode(wNum);
        task.setPayload(deviceInfo);

        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    public ServerTask requestPhoneVerify(String phone, int checkType, String merchantId) {
        ServerTask task = new ServerTask(10001008);
        task.setCode(checkType);
        task.setLabel(phone);
        task.setDetail(merchantId);

        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    /**
     * Run by sendDevicesInfo, which on success records that device info was sent and keeps its
     * device key.
     */
    public ServerTask sendDeviceInfo(DeviceInfo deviceInfo) {
        Logger.info(TAG, "sendDeviceInfo->" + deviceInfo);

        ServerTask task = new ServerTask(10007003);
        task.setPayload(deviceInfo);

        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    public ServerTask requestRoomTags(long asyId) {
        ServerTask task = new ServerTask(10005019);
        task.setStartTime(asyId);
        if (!enqueueTask(task)) {
            task = null;
        }
        return task;

    }

    /**
     * Run by checkVersion; no version fields are set on the task here.
     */
    public ServerTask requestCheckUpdate() {
        ServerTask task = new ServerTask(10004015);

        if (!enqueueTask(task)) {
            task = null;
        }
        return task;

    }

    public ServerTask requestRoomNotice(long roomId) {
        ServerTask task = new ServerTask(10005052);
        task.setStartTime(roomId);

        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    public ServerTask requestRoomGift(long roomId) {
        ServerTask task = new ServerTask(10005037);
        task.setStartTime(roomId);

        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    public ServerTask requestMyRoom() {
        ServerTask task = new ServerTask(10005044);

        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    public ServerTask requestRoomLevel(int roomId) {
        ServerTask task = new ServerTask(10005021);
        task.setCode(roomId);

        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    public ServerTask requestServerTime() {
        ServerTask task = new ServerTask(10001043);

        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    public ServerTask requestPasswordReset(String phone, int checkType) {
        ServerTask task = new ServerTask(10001009);

        task.setLabel(phone);
        task.setCode(checkType);

        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    public ServerTask requestUserType(int checkType) {
        ServerTask task = new ServerTask(10001010);
        task.setCode(checkType);

        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    public ServerTask requestSearchRoom(String nameOrId, String type) {
        ServerTask task = new ServerTask(10001042);

        task.setLabel(nameOrId);

        task.setDetail(type);

        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    public ServerTask requestFeedback(String contactWay, String content) {
        ServerTask task = new ServerTask(40000025);
        task.setLabel(contactWay);

        task.setDetail(content);

        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    /**
     * Run by handleGuestLogin.
     */
    public ServerTask requestAvatar() {
        ServerTask task = new ServerTask(10007006);

        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    public ServerTask requestCoinExchange(int checkType, int money) {
        ServerTask task = new ServerTask(20000009);

        task.setStartTime(checkType);

        task.setProgress(money);

        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    /**
     * Run by purchaseGuard, which passes start time, code and progress to its URL.
     */
    public ServerTask createUserRequest(long user, int cpId, int category) {

        ServerTask task = new ServerTask(10002032);
        task.setStartTime(user);

        task.setCode(cpId);
        task.setProgress(category);

        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    public ServerTask requestRoomLeave(long roomId, int cpId, int category) {

        ServerTask task = new ServerTask(20031010);
        task.setStartTime(roomId);

        task.setCode(cpId);
        task.setProgress(category);

        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    /**
     * enable maps to code 0 and disable to code 1.
     */
    public ServerTask requestMicToggle(long roomId, boolean enable) {

        ServerTask task = new ServerTask(20031009);
        task.setStartTime(roomId);

        task.setCode(enable ? 0 : 1);

        return enqueueTask(task) ? task : null;
    }

    public ServerTask requestRoomKick(long roomId, int category) {
        ServerTask task = new ServerTask(10003012);

        task.setStartTime(roomId);

        task.setCode(category);

        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    public ServerTask requestRoomFollow(long roomId) {
        ServerTask task = new ServerTask(50010014);
        task.setStartTime(roomId);

        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    public ServerTask requestGameInfo(String gameId) {
        ServerTask task = new ServerTask(10002033);

        task.setLabel(gameId);

        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    public ServerTask requestSeatLock(int cpId, int category) {

        ServerTask task = new ServerTask(10002036);
        task.setCode(cpId);
        task.setProgress(category);

        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    public ServerTask requestSeatUnlock(int cpId, int category, int cfgId) {

        ServerTask task = new ServerTask(10002037);
        task.setStartTime(cpId);
        task.setCode(category);
        task.setProgress(cfgId);

        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    /**
     * Int and boolean arguments go in as text: isWap 1 becomes "1", mobileNo true becomes "true",
     * and type1 becomes end time 1 or 0.
     */
    public ServerTask requestPayOrder(int roomId, int type, int isWap, boolean mobileNo, PayInfo route, boolean type1) {
        ServerTask task = new ServerTask(20010302);
        task.setCode(roomId);

        task.setProgress(type);
        task.setLabel(String.valueOf(isWap));
        task.setDetail(String.valueOf(mobileNo));
        task.setEndTime(type1 ? 1 : 0);

        task.setPayload(route);

        return enqueueTask(task) ? task : null;
    }

    public ServerTask requestPayStatus() {
        ServerTask task = new ServerTask(20031001);
        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    public ServerTask requestPayCheck(long cpId, int siteId, int category) {
        ServerTask task = new ServerTask(20031002);
        task.setStartTime(cpId);
        task.setCode(siteId);
        task.setProgress(category);
        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    public ServerTask requestPayCancel(long orderId, int siteId) {
        ServerTask task = new ServerTask(20031004);
        task.setStartTime(orderId);
        task.setProgress(siteId);
        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    /**
     * Compares the server's game-list md5 with the stored one and marks the list as changed when
     * the stored md5 is empty or differs. An equal md5 leaves the changed flag as it was, since
     * this method only ever sets it to true. An empty md5 from the server clears the stored one,
     * and no event is posted.
     */
    public void handleGameVersion(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String url = SnsUrlBuilder.getGameVersionUrl();
            Logger.info(TAG, "getGameVersion url=" + url);
            ConnectionHolder holder = httpGetDefault(url, task.getOperation());
            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                GameListMd5Parser parser = new GameListMd5Parser();
                UserMedalParser.parse(holder.getStream(), parser);
                if (!TextUtils.isEmpty(parser.gameListMd5)) {
                    // flag the game list as changed when the stored md5 is missing or differs
                    if (TextUtils.isEmpty(AppSettings.getInstance().getGameListMd5())) {
                        AppSettings.getInstance().setGameListChanged(true);
                    } else {
                        if (!AppSettings.getInstance().getGameListMd5().equals(parser.gameListMd5)) {
                            AppSettings.getInstance().setGameListChanged(true);
                        }
                    }
                    AppSettings.getInstance().setGameListMd5(parser.gameListMd5);
                } else {
                    AppSettings.getInstance().setGameListMd5(null);
                }
                if (holder.getConnection() != null) {
                    holder.getConnection().disconnect();
                }
                try {
                    if (holder.getStream() != null) {
                        holder.getStream().close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                Logger.warn(TAG, "getGameVersion stream null");
            }

        }
    }

    /**
     * Stores the game list only on success; the event carries the parsed games either way.
     */
    public void handleGameList(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String url = SnsUrlBuilder.getGameListUrl();
            Logger.info(TAG, "getGameListEx url=" + url);
            ConnectionHolder holder = httpGetDefault(url, task.getOperation());
            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                GameListParser parser = new GameListParser();
                long error = UserMedalParser.parse(holder.getStream(), parser);
                if (error == 0) {
                    AppSettings.getInstance().setGameList(parser.games);
                }
                EventBus.getInstance().post(new NetEvent(task.getOperation(), error, 0, null, null, parser.games));
                if (holder.getConnection() != null) {
                    holder.getConnection().disconnect();
                }
                try {
                    if (holder.getStream() != null) {
                        holder.getStream().close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                Logger.warn(TAG, "getGameListEx stream null");
            }

        }
    }

    /**
     * Lists the games for the room whose id is in the start time; nothing is stored.
     */
    public void handleRoomGameList(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String url = SnsUrlBuilder.getRoomGameListUrl(task.getStartTime());
            Logger.info(TAG, "getRoomGameList url=" + url);
            ConnectionHolder holder = httpGetDefault(url, task.getOperation());
            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                RoomGameListResponse parser = new RoomGameListResponse();
                long error = UserMedalParser.parse(holder.getStream(), parser);
                EventBus.getInstance().post(new NetEvent(task.getOperation(), error, 0, null, null, parser.games));
                if (holder.getConnection() != null) {
                    holder.getConnection().disconnect();
                }
                try {
                    if (holder.getStream() != null) {
                        holder.getStream().close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                Logger.warn(TAG, "getRoomGameList stream null");
            }

        }
    }

    /**
     * The version text goes in the event's first text slot; nothing is stored.
     */
    public void handleRoomGameVersion(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String url = SnsUrlBuilder.getRoomGameVersionUrl();
            Logger.info(TAG, "getRoomGameVersion url=" + url);
            ConnectionHolder holder = httpGetDefault(url, task.getOperation());
            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                RoomGameVersionResponse parser = new RoomGameVersionResponse();
                long error = UserMedalParser.parse(holder.getStream(), parser);
                EventBus.getInstance().post(new NetEvent(task.getOperation(), error, 0, parser.version, null, null));
                if (holder.getConnection() != null) {
                    holder.getConnection().disconnect();
                }
                try {
                    if (holder.getStream() != null) {
                        holder.getStream().close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                Logger.warn(TAG, "getRoomGameVersion stream null");
            }

        }
    }

    private void handleNoop(ServerTask task) {
    }


    /**
     * Logs in the device's guest user (10007006 from requestAvatar and guestLogin) and posts only
     * the result code.
     */
    private void handleGuestLogin(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String url = SnsUrlBuilder.getGuestLoginUrl();
            Logger.info(TAG, "get QuestLogin url=" + url);
            ConnectionHolder holder = httpGetDefault(url, task.getOperation());
            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                TagCodeParser parser = new TagCodeParser();
                long error = UserMedalParser.parse(holder.getStream(), parser);
                EventBus.getInstance().post(new NetEvent(task.getOperation(), error, 0, null, null, null));
                parser.clear();
                if (holder.getConnection() != null) {
                    holder.getConnection().disconnect();
                }
                try {
                    if (holder.getStream() != null) {
                        holder.getStream().close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                Logger.warn(TAG, "getGuestLogin stream null");
            }

        }
    }

    /**
     * The label must be numeric text, read as the app id, and the payload a String signature. The
     * event's integer slot is the parser's result code, and its texts are the order number and the
     * order info.
     */
    private void handleUnionPayOrder(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            int appId = Integer.parseInt(task.getLabel());
            String signature = (String) task.getPayload();
            String url = SnsUrlBuilder.getUnionPayOrderUrl(task.getCode(), task.getStartTime(), appId, signature);
            Logger.info(TAG, "getUnionPayOrder url=" + url);

            ConnectionHolder holder = httpGetDefault(url, task.getOperation());
            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                UnionPayResponse parser = new UnionPayResponse();
                long error = UserMedalParser.parse(holder.getStream(), parser);
                EventBus.getInstance().post(new NetEvent(task.getOperation(), error, parser.resultCode, parser.orderNo, parser.orderInfo, null));
                parser.clear();
                if (holder.getConnection() != null) {
                    holder.getConnection().disconnect();
                }
                try {
                    if (holder.getStream() != null) {
                        holder.getStream().close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The progress selects the page and the label is the error tag. The rooms are copied into a
     * new list before release() is called.
     */
    private void handleFollowRecommendedList(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String url = SnsUrlBuilder.getFollowRecommendedListUrl(task.getProgress());
            Logger.info(TAG, "getFollowRecommendedListEx url===" + url);
            ConnectionHolder holder = httpGetWithTag(url, task.getOperation(), task.getLabel());
            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                RoomListParser2 parser = new RoomListParser2();
                long error = UserMedalParser.parse(holder.getStream(), parser);
                ArrayList<Object> list = new ArrayList<Object>();
                list.addAll(parser.getRooms());
                parser.release();
                EventBus.getInstance().post(new NetEvent(task.getOperation(), error, 0, null, null, list));
                if (holder.getConnection() != null) {
                    holder.getConnection().disconnect();
                }
                try {
                    if (holder.getStream() != null) {
                        holder.getStream().close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Builds the URL from the int, second and long params, the long cast to int, plus the CDN
     * state; the string param is the error tag.
     */
    private void loadHotRoomList(ServerTask task) {
        if (task.getState() != ServerTask.STATE_RUNNING) {
            return;
        }
        String url = SnsUrlBuilder.getHotRoomListUrl(task.getIntParam(), task.getSecondParam(), (int) task.getLongParam(),
                RoomCdn.CdnState.CDN_HAVE);
        Logger.debug(TAG, "getKKHotRoomListEx url===" + url);
        ConnectionHolder conn = this.httpGetWithTag(url, task.getType(), task.getStringParam());
        if (task.getState() != ServerTask.STATE_RUNNING) {
            return;
        }
        if (conn == null) {
            return;
        }

        RoomListParser2 roomListParser = new RoomListParser2();
        long rc = UserMedalParser.parse(conn.getStream(),
                roomListParser);

        ArrayList rooms = new ArrayList<>();
        rooms.addAll(roomListParser.getRooms());

        roomListParser.release();
        EventBus.getInstance().post(
                new NetEvent(task.getType(), rc, 0, null,
                        null, rooms));

        if (conn.getConnection() != null) {
            conn.getConnection().disconnect();
        }
        try {
            if (conn.getStream() != null)
                conn.getStream().close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Like the other task loaders, it saves summary.state in AppSettings before posting the
     * summary.
     */
    private void loadTaskList(ServerTask task) {
        if (task.getState() != ServerTask.STATE_RUNNING) {
            return;
        }
        String url = SnsUrlBuilder.getTaskListUrl();
        Logger.debug(TAG, "get task list url=" + url);
        ConnectionHolder conn = this.httpGetDefault(url, task.getType());
        if (task.getState() != ServerTask.STATE_RUNNING) {
            return;
        }
        if (conn == null) {
            return;
        }

        TaskParser summary = new TaskParser();
        long rc  = UserMedalParser.parse(conn.getStream(), summary);
        AppSettings.getInstance().setTaskState(summary.summary.state);
        EventBus.getInstance().post(
                new NetEvent(task.getType(), rc, task.getIntParam(), null,
                        null, summary.summary));
        summary.reset();

        if (conn.getConnection() != null) {
            conn.getConnection().disconnect();
        }
        try {
            if (conn.getStream() != null)
                conn.getStream().close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Echoes the int param in the integer slot and the second param as text, with the reward money
     * as the second text.
     */
    private void loadTaskMoney(ServerTask task) {
        if (task.getState() != ServerTask.STATE_RUNNING) {
            return;
        }
        String url = SnsUrlBuilder.getTaskMoneyUrl(task.getIntParam());
        Logger.debug(TAG, "get task money url=" + url);
        ConnectionHolder conn = this.httpGetDefault(url, task.getType());
        if (task.getState() != ServerTask.STATE_RUNNING) {
            return;
        }
        if (conn == null) {
            return;
        }

        TaskParser task_money = new TaskParser();
        long rc  = UserMedalParser.parse(conn.getStream(), task_money);
        AppSettings.getInstance().setTaskState(task_money.summary.state);
        EventBus.getInstance().post(
                new NetEvent(task.getType(), rc, task.getIntParam(), task.getSecondParam() + "", task_money.money + "", task_money.summary));
        task_money.reset();

        if (conn.getConnection() != null) {
            conn.getConnection().disconnect();
        }
        try {
            if (conn.getStream() != null)
                conn.getStream().close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Completes the task whose id is in the int param and echoes that id in the event.
     */
    private void loadTaskComplete(ServerTask task) {
        if (task.getState() != ServerTask.STATE_RUNNING) {
            return;
        }
        String url = SnsUrlBuilder.getTaskCompleteUrl(task.getIntParam());
        Logger.debug(TAG, "get task complete url=" + url);
        ConnectionHolder conn = this.httpGetDefault(url, task.getType());
        if (task.getState() != ServerTask.STATE_RUNNING) {
            return;
        }
        if (conn == null) {
            return;
        }

        TaskParser summary = new TaskParser();
        long rc  = UserMedalParser.parse(conn.getStream(), summary);
        AppSettings.getInstance().setTaskState(summary.summary.state);
        EventBus.getInstance().post(
                new NetEvent(task.getType(), rc, task.getIntParam(), null,
                        null, summary.summary));
        summary.reset();

        if (conn.getConnection() != null) {
            conn.getConnection().disconnect();
        }
        try {
            if (conn.getStream() != null)
                conn.getStream().close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports 0 in the integer slot, since no task id is involved.
     */
    private void loadTaskStatus(ServerTask task) {
        if (task.getState() != ServerTask.STATE_RUNNING) {
            return;
        }
        String url = SnsUrlBuilder.getTaskStatusUrl();
        Logger.debug(TAG, "get task complete url=" + url);
        ConnectionHolder conn = this.httpGetDefault(url, task.getType());
        if (task.getState() != ServerTask.STATE_RUNNING) {
            return;
        }
        if (conn == null) {
            return;
        }

        TaskParser summary = new TaskParser();
        long rc  = UserMedalParser.parse(conn.getStream(), summary);
        AppSettings.getInstance().setTaskState(summary.summary.state);
        EventBus.getInstance().post(
                new NetEvent(task.getType(), rc, 0, null,
                        null, summary.summary));
        summary.reset();

        if (conn.getConnection() != null) {
            conn.getConnection().disconnect();
        }
        try {
            if (conn.getStream() != null)
                conn.getStream().close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The total and a copy of the rooms are read before release(); the string param is echoed as
     * text.
     */
    private void loadRecommendList(ServerTask task) {
        if (task.getState() != ServerTask.STATE_RUNNING) {
            return;
        }
        String url = SnsUrlBuilder.getRecommendListUrl();
        Logger.debug(TAG, "get tuijian list url=" + url);

        ConnectionHolder conn = this.httpGetDefault(url, task.getType());
        if (task.getState() != ServerTask.STATE_RUNNING) {
            return;
        }
        if (conn == null) {
            return;
        }

        RoomListParser2 hoRoomList = new RoomListParser2();
        long rc  = UserMedalParser.parse(conn.getStream(), hoRoomList);
        List roomNodeList = new ArrayList<>();
        roomNodeList.addAll(hoRoomList.getRooms());
        int total = hoRoomList.getTotal();
        hoRoomList.release();

        EventBus.getInstance().post(
                new NetEvent(task.getType(), rc, total, task
                        .getStringParam(), null, roomNodeList));

        if (conn.getConnection() != null) {
            conn.getConnection().disconnect();
        }
        try {
            if (conn.getStream() != null)
                conn.getStream().close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the props of the user in the long param; the payload is a copy of the parsed list.
     */
    private void loadMyProps(ServerTask task) {
        if (task.getState() != ServerTask.STATE_RUNNING) {
            return;
        }
        String url = SnsUrlBuilder.getMyPropsUrl(task.getLongParam());
        Logger.debug(TAG, "get my props url=" + url);

        ConnectionHolder conn = this.httpGetDefault(url, task.getType());
        if (task.getState() != ServerTask.STATE_RUNNING) {
            return;
        }
        if (conn == null) {
            return;
        }

        MyPropsParser props = new MyPropsParser();
        long rc  = UserMedalParser.parse(conn.getStream(), props);
        List propList = new ArrayList(props.props);

        EventBus.getInstance().post(
                new NetEvent(task.getType(), rc, -1, null, null, propList));
        props.release();

        if (conn.getConnection() != null) {
            conn.getConnection().disconnect();
        }
        try {
            if (conn.getStream() != null)
                conn.getStream().close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports through CallbackManager instead of EventBus: a Command of type -65456 whose holder
     * carries "rc" and "total". rc and total are final locals so that the anonymous Command can
     * read them.
     */
    private void loadMyPosters(ServerTask task) {
        if (task.getState() != ServerTask.STATE_RUNNING) {
            return;
        }
        String url = SnsUrlBuilder.getMyPostersUrl();
        Logger.debug(TAG, "get my posters url=" + url);

        ConnectionHolder conn = this.httpGetDefault(url, task.getType());
        if (task.getState() != ServerTask.STATE_RUNNING) {
            return;
        }
        if (conn == null) {
            return;
        }

        PosterParser posters = new PosterParser();
        final long rc  = UserMedalParser.parse(conn.getStream(), posters);
        final int total = posters.getTotal();
        Command cmd = new Command() {

            @Override
            public BaseParser createResult() {
                return createHolder();
            }

            @Override
            public int getMessageType() {
                return -65456;
            }

            @Override
            public ResultHolder createHolder() {
                ResultHolder data = new ResultHolder();
                data.put("rc", Long.valueOf(rc));
                data.put("total", Integer.valueOf(total));
                return data;
            }
        };
        CallbackManager.getInstance().dispatch(cmd);
        posters.release();

        if (conn.getConnection() != null) {
            conn.getConnection().disconnect();
        }
        try {
            if (conn.getStream() != null)
                conn.getStream().close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the lucky ids for the id in the long param; the payload is a copy of the parsed
     * list.
     */
    private void loadLuckId(ServerTask task) {
        if (task.getState() != ServerTask.STATE_RUNNING) {
            return;
        }
        String url = SnsUrlBuilder.getLuckIdUrl(task.getLongParam());
        Logger.debug(TAG, "viewLuckId url=" + url);

        ConnectionHolder conn = this.httpGetDefault(url, task.getType());
        if (task.getState() != ServerTask.STATE_RUNNING) {
            return;
        }
        if (conn == null) {
            return;
        }

        LuckIdParser props = new LuckIdParser();
        long rc  = UserMedalParser.parse(conn.getStream(), props);
        List propList = new ArrayList(props.luckIds);

        EventBus.getInstance().post(
                new NetEvent(task.getType(), rc, -1, null, null, propList));
        props.release();

        if (conn.getConnection() != null) {
            conn.getConnection().disconnect();
        }
        try {
            if (conn.getStream() != null)
                conn.getStream().close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The event's integer slot is the parser's total and its payload a copy of the tickets.
     */
    private void loadIdTicket(ServerTask task) {
        if (task.getState() != ServerTask.STATE_RUNNING) {
            return;
        }
        String url = SnsUrlBuilder.getIdTicketUrl(task.getLongParam());
        Logger.debug(TAG, "viewIdTicket url=" + url);

        ConnectionHolder conn = this.httpGetDefault(url, task.getType());
        if (task.getState() != ServerTask.STATE_RUNNING) {
            return;
        }
        if (conn == null) {
            return;
        }

        IdTicketParser props = new IdTicketParser();
        long rc  = UserMedalParser.parse(conn.getStream(), props);
        List propList = new ArrayList(props.tickets);

        EventBus.getInstance().post(
                new NetEvent(task.getType(), rc, props.total, null, null, propList));
        props.release();

        if (conn.getConnection() != null) {
            conn.getConnection().disconnect();
        }
        try {
            if (conn.getStream() != null)
                conn.getStream().close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts only the result code; nothing from the parser goes into the event.
     */
    private void loadUserInfoForNode(ServerTask task) {
        if (task.getState() != ServerTask.STATE_RUNNING) {
            return;
        }
        String url = SnsUrlBuilder.getUserInfoForNodeUrl();
        Logger.debug(TAG, "getUserInfoForNode url=" + url);

        ConnectionHolder conn = this.httpGetDefault(url, task.getType());
        if (task.getState() != ServerTask.STATE_RUNNING) {
            return;
        }
        if (conn == null) {
            return;
        }

        UserInfoForNodeParser props = new UserInfoForNodeParser();
        long rc  = UserMedalParser.parse(conn.getStream(), props);

        EventBus.getInstance().post(
                new NetEvent(task.getType(), rc, -1, null, null, null));
        props.release();

        if (conn.getConnection() != null) {
            conn.getConnection().disconnect();
        }
        try {
            if (conn.getStream() != null)
                conn.getStream().close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pages through families by int and second params; the integer slot is the total.
     */
    private void loadFamilyList(ServerTask task) {
        if (task.getState() != ServerTask.STATE_RUNNING) {
            return;
        }
        String url = SnsUrlBuilder.getFamilyListUrl(task.getIntParam(), task.getSecondParam());
        Logger.debug(TAG, "getFamilyList url=" + url);

        ConnectionHolder conn = this.httpGetDefault(url, task.getType());
        if (task.getState() != ServerTask.STATE_RUNNING) {
            return;
        }
        if (conn == null) {
            return;
        }

        FamilyListParser props = new FamilyListParser();
        long rc  = UserMedalParser.parse(conn.getStream(), props);
        List propList = new ArrayList(props.families);

        EventBus.getInstance().post(
                new NetEvent(task.getType(), rc, props.total, null, null, propList));
        props.release();

        if (conn.getConnection() != null) {
            conn.getConnection().disconnect();
        }
        try {
            if (conn.getStream() != null)
                conn.getStream().close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The event carries the family id as its integer, the name and the level (as text) in the text
     * slots, and the role as the payload.
     */
    private void loadUserFamily(ServerTask task) {
        if (task.getState() != ServerTask.STATE_RUNNING) {
            return;
        }
        String url = SnsUrlBuilder.getUserFamilyUrl();
        Logger.debug(TAG, "getUserFamily url=" + url);

        ConnectionHolder conn = this.httpGetDefault(url, task.getType());
        if (task.getState() != ServerTask.STATE_RUNNING) {
            return;
        }
        if (conn == null) {
            return;
        }

        UserFamilyParser props = new UserFamilyParser();
        long rc  = UserMedalParser.parse(conn.getStream(), props);

        EventBus.getInstance().post(new NetEvent(task.getType(), rc, props.familyId, props.familyName, props.familyLevel + "", props.familyRole));
        props.release();

        if (conn.getConnection() != null) {
            conn.getConnection().disconnect();
        }
        try {
            if (conn.getStream() != null)
                conn.getStream().close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Completes sign-up through an open platform using the PlatformRegisterInfo in the task data.
     * On success it marks the user logged in, stores the profile, the platform identity (plus the
     * extra id for platform 20) and the token, sends a heartbeat and posts the rooms with the
     * invite flag as the integer. A login delegate may then take over; if not, Command -65501 is
     * dispatched and analytics are told. A failure posts -1.
     */
    private void openPlatformRegister(ServerTask task) {
        if (task.getState() != ServerTask.STATE_RUNNING) {
            return;
        }
        PlatformRegisterInfo registerInfo = (PlatformRegisterInfo) task.getData();
        String url = SnsUrlBuilder.getOpenPlatformRegisterUrl(registerInfo);
        Logger.debug(TAG, "openPlatformRegisteEx url=" + url);

        ConnectionHolder conn = this.httpGetDefault(url, task.getType());
        if (task.getState() != ServerTask.STATE_RUNNING) {
            return;
        }
        if (conn == null) {
            return;
        }

        PlatformRegisterParser result = new PlatformRegisterParser();
        long rc  = UserMedalParser.parse(conn.getStream(), result);
        if (rc == 0) {
            AppSettings.getInstance().setLoginState(true);
            AppSettings.getInstance().setProfile(result.profile);
            ArrayList rooms = new ArrayList<>(result.rooms);
            AppSettings.getInstance().setOpenPlatform(registerInfo.openId, registerInfo.getPlatform());
            if (registerInfo.getPlatform() == 20) {
                AppSettings.getInstance().setExtraId(registerInfo.extraId);
            }
            AppSettings.getInstance().setToken(result.token);
            sendHeartbeat();
            EventBus.getInstance().post(
                    new NetEvent(task.getType(), rc, result.canInvite, null, null, rooms));

            // A registered login callback may take over the rest of the flow
            if (SnsLoginController.getInstance().getDelegate().handleLoginResult(rc == 0))
                return;

            CallbackManager.getInstance().dispatch(new Command() {

                @Override
                public int getMessageType() {
                    return -65501;
                }
            });
            Analytics.setUser(result.profile.getUserId(), true);
            Analytics.onEvent("25", "2411", new String[] { "platform", String.valueOf(registerInfo.getPlatform()) });
        } else {
            EventBus.getInstance().post(
                    new NetEvent(task.getType(), rc, -1, null, null, null));
        }

        // Reached on failure, and on success unless the delegate took over, since that path
        // returns before this check.
        if (result.needsPassword) {
            EventBus.getInstance().post(new NetEvent(2011, 0, 0, null, null, null));
        }

        result.reset();
        if (conn.getConnection() != null) {
            conn.getConnection().disconnect();
        }
        try {
            if (conn.getStream() != null)
                conn.getStream().close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses operation 10001008 for both the HTTP failure event and the result event, whatever the
     * task's own type. The StatusInfo is filled only on success, so on failure listeners get an
     * empty one.
     */
    private void updateInfo(ServerTask task) {
        if (task.getState() != ServerTask.STATE_RUNNING) {
            return;
        }
        String roomid = task.getStringParam();
        int statusCode = task.getIntParam();
        String extrainfo = task.getExtraParam();
        Logger.debug(TAG, "roomid=>" + roomid);

        String url = SnsUrlBuilder.getUpdateInfoUrl(roomid, statusCode,
                extrainfo);
        Logger.debug(TAG, "updateInfoEx url=" + url);

        ConnectionHolder conn = this.httpGetDefault(url, 10001008);
        if (task.getState() != ServerTask.STATE_RUNNING) {
            return;
        }
        if (conn == null) {
            return;
        }

        TagCodeParser result = new TagCodeParser();
        long rc  = UserMedalParser.parse(conn.getStream(), result);
        result.clear();
        StatusInfo info = new StatusInfo();
        if (rc == 0) {
            info.setStatus(statusCode);
            info.setExtraInfo(extrainfo);
            info.setRoomId(roomid);
        }
        EventBus.getInstance().post(
                new NetEvent(10001008, rc,
                        -1, null, null, info));

        if (conn.getConnection() != null) {
            conn.getConnection().disconnect();
        }
        try {
            if (conn.getStream() != null)
                conn.getStream().close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * The task type goes to the URL builder as well as serving as the event id; the string param
     * is both the error tag and the echoed text.
     */
    private void loadMyFans(ServerTask task) {
        if (task.getState() != ServerTask.STATE_RUNNING) {
            return;
        }
        String url = SnsUrlBuilder
                .getMyFansUrl(task.getType(), task.getLongParam(), task.getSecondParam());
        Logger.debug(TAG, "getMyFansEx url=" + url);
        ConnectionHolder conn = this.httpGetWithTag(url, task.getType(), task.getStringParam());
        if (task.getState() != ServerTask.STATE_RUNNING) {
            return;
        }
        if (conn == null) {
            return;
        }

        RoomListParser2 myFansParser = new RoomListParser2();
        long rc = UserMedalParser.parse(conn.getStream(),
                myFansParser);

        ArrayList rooms = new ArrayList<>();
        rooms.addAll(myFansParser.getRooms());
        int total = myFansParser.getTotal();

        myFansParser.release();

        EventBus.getInstance().post(
                new NetEvent(task.getType(), rc, total,
                        task.getStringParam(), null, rooms));

        if (conn.getConnection() != null) {
            conn.getConnection().disconnect();
        }
        try {
            if (conn.getStream() != null)
                conn.getStream().close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses longer timeouts, 30 seconds to connect and 60 to read. The event carries the room id
     * type, the new balance and the emo id as text, and the room id string as the payload.
     */
    private void buyEmoPackage(ServerTask task) {
        if (task.getState() != ServerTask.STATE_RUNNING) {
            return;
        }

        long emoId = task.getLongParam();
        int roomIdType = task.getIntParam();
        String roomId = task.getStringParam();
        String url = SnsUrlBuilder.getBuyEmoPackageUrl(emoId, roomIdType);
        Logger.debug(TAG, "buyMucEmoPackage url==" + url);
        ConnectionHolder conn = httpGet(url, task.getType(), null, 30000, 60000);
        if (task.getState() != ServerTask.STATE_RUNNING) {
            return;
        }
        if (conn == null) {
            return;
        }

        BuyEmoPackageParser result = new BuyEmoPackageParser();
        long rc  = UserMedalParser.parse(conn.getStream(), result);
        result.release();
        EventBus.getInstance().post(
                new NetEvent(task.getType(), rc, roomIdType,
                        String.valueOf(result.balance), String.valueOf(emoId), roomId));

        if (conn.getConnection() != null) {
            conn.getConnection().disconnect();
        }
        try {
            if (conn.getStream() != null) {
                conn.getStream().close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same 30-second connect and 60-second read timeouts; the report result is the
     * payload.
     */
    private void loadReportResult(ServerTask task) {
        if (task.getState() != ServerTask.STATE_RUNNING) {
            return;
        }
        String url = SnsUrlBuilder.getReportResultUrl(task.getLongParam(), task.getSecondParam());
        Logger.debug(TAG, "getReportResult url==" + url);
        ConnectionHolder conn = httpGet(url, task.getType(), null, 30000, 60000);
        if (task.getState() != ServerTask.STATE_RUNNING) {
            return;
        }
        if (conn == null) {
            return;
        }

        ReportResultParser result = new ReportResultParser();
        long rc  = UserMedalParser.parse(conn.getStream(), result);
        result.release();
        EventBus.getInstance().post(
                new NetEvent(task.getType(), rc, -1,
                        null, null, result.reportResult));

        if (conn.getConnection() != null) {
            conn.getConnection().disconnect();
        }
        try {
            if (conn.getStream() != null) {
                conn.getStream().close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * If the request cannot connect, nothing is reset. Once the server answers, local state is
     * reset whatever the result: user id 0, no account, guest mode, room mode cleared and
     * released, stored user and cache cleared. Only then is the logout delegate asked, with true
     * only when the result code is 0; if it does not take over, an event with result 0 and Command
     * -65516 follow.
     */
    private void logout(ServerTask task) {
        boolean clearRoomInfo = true;
        if (task.getState() != ServerTask.STATE_RUNNING) {
            return;
        }
        String url = SnsUrlBuilder.getLogoutUrl();
        Logger.debug(TAG, "logout url==" + url);
        ConnectionHolder conn = this.httpGetDefault(url, task.getType());
        if (task.getState() != ServerTask.STATE_RUNNING) {
            return;
        }
        if (conn == null) {
            return;
        }

        TagCodeParser result = new TagCodeParser();
        long rc  = UserMedalParser.parse(conn.getStream(), result);
        result.clear();

        AppSettings.getInstance().setUserId(0);
        AppSettings.getInstance().setAccount(0, false);
        AppSettings.getInstance().setGuest(true);

        Logger.info(TAG, "==============logout_111111");

        RoomModeManager.getInstance().clear();
        RoomModeManager.getInstance().release();

        AppSettings.getInstance().clearUser();
        AppSettings.getInstance().clearCache();

        // A registered logout callback may take over the rest of the flow
        if (SnsLoginController.getInstance().getDelegate().handleLogoutResult(rc != 0 ? false : clearRoomInfo))
            return;

        EventBus.getInstance().post(new NetEvent(task.getType(), 0, 0,
                null, null, null));

        CallbackManager.getInstance().dispatch(new Command() {
            @Override
            public int getMessageType() {
                return -65516;
            }
        });
        if (conn.getConnection() != null) {
            conn.getConnection().disconnect();
        }
        try {
            if (conn.getStream() != null)
                conn.getStream().close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

	/**
	 * Also accepts a null task. The event's integer echoes the requested id.
	 */
	private void getFamilyInfoList(ServerTask task) {
		if (task == null || task.getState() != ServerTask.STATE_RUNNING)
			return;

		String httpURL = SnsUrlBuilder.familyInfoListUrl(task.getIntArg());

		Logger.log("HttpManager", "get familyInfo list url=" + httpURL);
		ConnectionHolder conn = httpGetDefault(httpURL, task.getType());

		if (task.getState() != ServerTask.STATE_RUNNING || conn == null) {
			return;
		}

		FamilyInfoResponse familyParser = new FamilyInfoResponse();
		long rc = UserMedalParser.parse(conn.getStream(), familyParser);
		EventBus.getInstance().post(
				new NetEvent(task.getType(), rc, task.getIntArg(), null, null, familyParser.familyInfo));

		if (conn.getConnection() != null)
			conn.getConnection().disconnect();
		try {
			if (conn.getStream() != null)
				conn.getStream().close();

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * The string arg must be numeric text or null, and null gives family -1. The event echoes the
	 * family id and the action id as text.
	 */
	private void getFamilyRoomList(ServerTask task) {
		if (task.getState() != ServerTask.STATE_RUNNING)
			return;

		int actionId = task.getIntArg();
		int pageSize = task.getSecondIntArg();
		int familyId = -1;
		if (task.getStringArg() != null)
			familyId = Integer.parseInt(task.getStringArg());

		String httpURL = SnsUrlBuilder.familyRoomListUrl(familyId, actionId, pageSize);
		Logger.log("HttpManager", "getFamilyRoomListEx url=" + httpURL);
		ConnectionHolder conn = httpGetDefault(httpURL, task.getType());

		if (task.getState() != ServerTask.STATE_RUNNING) {
			return;
		}

		if (conn != null) {
			RoomListParser mParser = new RoomListParser();
			long rc = UserMedalParser.parse(conn.getStream(), mParser);
			ArrayList roomList = new ArrayList<>(mParser.rooms);

			EventBus.getInstance().post(
					new NetEvent(task.getType(), rc, mParser.roomTotal, familyId + "",
							actionId + "", roomList));

			mParser.reset();

			if (conn.getConnection() != null)
				conn.getConnection().disconnect();
			try {
				if (conn.getStream() != null)
					conn.getStream().close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * The family id comes from the second int arg; only the result code is posted.
	 */
	private void applyJoinFamily(ServerTask task) {
		if (task.getState() != ServerTask.STATE_RUNNING)
			return;

		int familyId = task.getSecondIntArg();

		String httpURL = SnsUrlBuilder.applyJoinFamilyUrl(familyId);
		Logger.log("HttpManager", "applyJoinFamilyEx url=" + httpURL);
		ConnectionHolder conn = httpGetDefault(httpURL, task.getType());

		if (task.getState() != ServerTask.STATE_RUNNING || conn == null) {
			return;
		}

		TagCodeParser tagCode = new TagCodeParser();
		long rc = UserMedalParser.parse(conn.getStream(), tagCode);
		EventBus.getInstance().post(new NetEvent(task.getType(), rc, 0, null, null, null));
		tagCode.clear();

		if (conn.getConnection() != null)
			conn.getConnection().disconnect();
		try {
			if (conn.getStream() != null)
				conn.getStream().close();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears the stored family info only on success.
	 */
	private void applyQuitFamily(ServerTask task) {
		if (task.getState() != ServerTask.STATE_RUNNING)
			return;

		int familyId = task.getSecondIntArg();

		String httpURL = SnsUrlBuilder.applyQuitFamilyUrl(familyId);
		Logger.log("HttpManager", "applyQuitFamilyEx url=" + httpURL);
		ConnectionHolder conn = httpGetDefault(httpURL, task.getType());

		if (task.getState() != ServerTask.STATE_RUNNING || conn == null) {
			return;
		}

		TagCodeParser tagCode = new TagCodeParser();
		long rc = UserMedalParser.parse(conn.getStream(), tagCode);

		if (rc == 0) // success
		{
			AppSettings.getInstance().clearFamilyInfo();
		}
		EventBus.getInstance().post(new NetEvent(task.getType(), rc, 0, null, null, null));
		tagCode.clear();

		if (conn.getConnection() != null)
			conn.getConnection().disconnect();
		try {
			if (conn.getStream() != null)
				conn.getStream().close();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The data must be a non-null Long holding the month count, since it is unboxed here. The
	 * event's payload is the parsed show money.
	 */
	private void buyFamilyMedal(ServerTask task) {
		if (task.getState() != ServerTask.STATE_RUNNING)
			return;

		int familyId = task.getSecondIntArg();
		int medalId = task.getIntArg();
		long month = (Long) task.getData();

		String httpURL = SnsUrlBuilder.buyFamilyMedalUrl(familyId, medalId,
				month);

		Logger.log("HttpManager", "buyFamilyMedalEx url=" + httpURL);
		ConnectionHolder conn = httpGetDefault(httpURL, task.getType());

		if (task.getState() != ServerTask.STATE_RUNNING || conn == null) {
			return;
		}

		ShowMoneyParser mParser = new ShowMoneyParser();
		long rc = UserMedalParser.parse(conn.getStream(), mParser);
		EventBus.getInstance().post(
				new NetEvent(task.getType(), rc, 0, null, null, Long.valueOf(mParser.showMoney)));
		mParser.release();

		if (conn.getConnection() != null)
			conn.getConnection().disconnect();
		try {
			if (conn.getStream() != null)
				conn.getStream().close();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Passes 50 as the payment id and uses 20-second connect and 60-second read timeouts. The
	 * event's integer is the order status and its text the order amount.
	 */
	private void queryOrder(ServerTask task) {
		if (task.getState() != ServerTask.STATE_RUNNING)
			return;

		String orderID = task.getStringArg();
		long paymentId = 50;

		String httpUrl = SnsUrlBuilder.queryOrderUrl(orderID, paymentId);
		Logger.log("HttpManager", "queryOrder url==" + httpUrl);

		ConnectionHolder conn = httpGet(httpUrl, task.getType(),
				null, 20000,
				60000);

		if (task.getState() != ServerTask.STATE_RUNNING || conn == null) {

			return;
		}

		QueryOrderResponse parser = new QueryOrderResponse();

		long rc = UserMedalParser.parse(conn.getStream(), parser);
		parser.reset();
		EventBus.getInstance().post(
				new NetEvent(task.getType(), rc, parser.status,
						Long.toString(parser.orderMoney), null, null));

		if (conn.getConnection() != null)
			conn.getConnection().disconnect();
		try {
			if (conn.getStream() != null)
				conn.getStream().close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses 30-second connect and 60-second read timeouts. The event's text is the paid amount.
	 */
	private void queryUnionPayMoney(ServerTask task) {
		if (task.getState() != ServerTask.STATE_RUNNING)
			return;

		String phone = task.getStringArg();

		String httpUrl = SnsUrlBuilder.queryUnionPayMoneyUrl(phone);

		Logger.log("HttpManager", "queryUnionPayMoney url==" + httpUrl);

		ConnectionHolder conn = httpGet(httpUrl, task.getType(),
				null, 30000,
				60000);

		if (task.getState() != ServerTask.STATE_RUNNING || conn == null) {
			return;
		}

		UnionPayMoneyResponse parser = new UnionPayMoneyResponse();

		long rc = UserMedalParser.parse(conn.getStream(), parser);
		parser.reset();
		EventBus.getInstance().post(
				new NetEvent(task.getType(), rc, -1, parser.payMoney, null, null));

		if (conn.getConnection() != null)
			conn.getConnection().disconnect();
		try {
			if (conn.getStream() != null)
				conn.getStream().close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Passes 43 as the payment id and the second long arg cast to int as the pay id.
	 */
	private void getPayecoInfo(ServerTask task) {
		if (task.getState() != ServerTask.STATE_RUNNING)
			return;

		int price = task.getIntArg();
		long extra = task.getLongArg();
		int paymentId = 43;
		long payId = task.getSecondLongArg();

		String httpUrl = SnsUrlBuilder.payInfoUrl(price, extra, paymentId,
				(int) payId);

		Logger.log("HttpManager", "getPayecoInfo url==" + httpUrl);

		ConnectionHolder conn = httpGetDefault(
				httpUrl, task.getType());
		if (task.getState() != ServerTask.STATE_RUNNING || conn == null) {
			return;
		}

		ResponseParser parser = new ResponseParser();

		long rc = UserMedalParser.parse(conn.getStream(), parser);
		EventBus.getInstance().post(
				new NetEvent(task.getType(), rc, parser.maxAmount, null, null,
						parser.response));

		if (conn.getConnection() != null)
			conn.getConnection().disconnect();
		try {
			if (conn.getStream() != null)
				conn.getStream().close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Passes 22 as the payment id. The string arg must be numeric text.
	 */
	private void getWeChatInfo(ServerTask task) {
		if (task.getState() != ServerTask.STATE_RUNNING)
			return;

		int price = task.getIntArg();
		long extra = task.getLongArg();
		int paymentId = 22;
		int payId = Integer.parseInt(task.getStringArg());

		String httpUrl = SnsUrlBuilder.payInfoUrl(price, extra, paymentId,
				payId);

		Logger.log("HttpManager", "getWeChatInfo url==" + httpUrl);

		ConnectionHolder conn = httpGetDefault(
				httpUrl, task.getType());
		if (task.getState() != ServerTask.STATE_RUNNING || conn == null) {
			return;
		}

		WxPayParser parser = new WxPayParser();

		long rc = UserMedalParser.parse(conn.getStream(), parser);
		EventBus.getInstance().post(
				new NetEvent(task.getType(), rc, parser.maxAmount, null, null,
						parser.payReq));

		if (conn.getConnection() != null)
			conn.getConnection().disconnect();
		try {
			if (conn.getStream() != null)
				conn.getStream().close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The data must be a String array of at least six entries, read in order as customer id, area
	 * id, sp id, password, product id and remark, and the string arg must be numeric. The payment
	 * type is 9, and the amount comes back boxed as the event payload.
	 */
	private void getUnicomInfo(ServerTask task) {
		if (task.getState() != ServerTask.STATE_RUNNING)
			return;

		int amount = task.getIntArg();
		long userId = task.getLongArg();

		String[] stringArray = (String[]) task.getData();

		String customerId = stringArray[0];
		String areaId = stringArray[1];
		String spId = stringArray[2];
		String password = stringArray[3];
		String productId = stringArray[4];
		String remark = stringArray[5];

		int paymentId = Integer.parseInt(task.getStringArg());

		int paymentType = 9;

		String httpUrl = SnsUrlBuilder.unicomInfoUrl(amount, userId,
				paymentType, customerId, areaId, spId, password,
				paymentId, productId, remark);
		// the url carries the account password, so it is not logged
		Logger.log("HttpManager", "getUnicomInfo request");

		ConnectionHolder conn = httpGetDefault(
				httpUrl, task.getType());
		if (task.getState() != ServerTask.STATE_RUNNING || conn == null) {
			return;
		}

		UnicomInfoResponse parser = new UnicomInfoResponse();

		long rc = UserMedalParser.parse(conn.getStream(), parser);
		parser.reset();
		EventBus.getInstance().post(
				new NetEvent(task.getType(), rc, parser.status, parser.text,
						parser.extraText, Integer.valueOf(amount)));

		if (conn.getConnection() != null)
			conn.getConnection().disconnect();
		try {
			if (conn.getStream() != null)
				conn.getStream().close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Binds the open id in the string arg and echoes it in the event.
	 */
	private void weiboBind(ServerTask task) {
		if (task.getState() != ServerTask.STATE_RUNNING)
			return;

		String openId = task.getStringArg();

		String httpURL = SnsUrlBuilder.weiboBindUrl(openId);
		Logger.log("HttpManager", "weiboBindEx url=" + httpURL);
		ConnectionHolder conn = httpGetDefault(httpURL, task.getType());

		if (task.getState() != ServerTask.STATE_RUNNING || conn == null) {
			return;
		}

		TagCodeParser tagCode = new TagCodeParser();
		long rc = UserMedalParser.parse(conn.getStream(), tagCode);
		EventBus.getInstance().post(new NetEvent(task.getType(), rc, -1, task.getStringArg(), null, null));
		tagCode.clear();

		if (conn.getConnection() != null)
			conn.getConnection().disconnect();
		try {
			if (conn.getStream() != null)
				conn.getStream().close();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Binds the open id in the string arg to the user id in the int arg and echoes both in the
	 * event.
	 */
	private void bindAccountAll(ServerTask task) {
		if (task.getState() != ServerTask.STATE_RUNNING)
			return;

		int userId = task.getIntArg();
		String openId = task.getStringArg();

		String httpUrl = SnsUrlBuilder.bindAccountUrl(openId,
				userId);

		Logger.log("HttpManager", "bindAccountAll url = " + httpUrl);

		ConnectionHolder conn = httpGetDefault(
				httpUrl, task.getType());
		if (task.getState() != ServerTask.STATE_RUNNING || conn == null) {
			return;
		}

		TagCodeParser tagCode = new TagCodeParser();
		long rc = UserMedalParser.parse(conn.getStream(), tagCode);
		EventBus.getInstance().post(
				new NetEvent(task.getType(), rc, task.getIntArg(), task.getStringArg(), null,
						null));
		tagCode.clear();

		if (conn.getConnection() != null)
			conn.getConnection().disconnect();
		try {
			if (conn.getStream() != null)
				conn.getStream().close();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unbinds the account for the user id in the int arg, which is echoed in the event.
	 */
	private void unbindAccountAll(ServerTask task) {
		if (task.getState() != ServerTask.STATE_RUNNING)
			return;

		int userId = task.getIntArg();

		String httpUrl = SnsUrlBuilder.unbindAccountUrl(
				userId);

		Logger.log("HttpManager", "unBindAccountAll url = " + httpUrl);

		ConnectionHolder conn = httpGetDefault(
				httpUrl, task.getType());
		if (task.getState() != ServerTask.STATE_RUNNING || conn == null) {
			return;
		}

		TagCodeParser tagCode = new TagCodeParser();
		long rc = UserMedalParser.parse(conn.getStream(), tagCode);
		EventBus.getInstance().post(
				new NetEvent(task.getType(), rc, task.getIntArg(), null, null,
						null));
		tagCode.clear();

		if (conn.getConnection() != null)
			conn.getConnection().disconnect();
		try {
			if (conn.getStream() != null)
				conn.getStream().close();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the stored binding flags from the server's map. On success every flag is first set
	 * to false, and each key present turns its own flag on: 1, 2 and 20 set the matching bound
	 * flag and name, and -4 stores a special account name when its value is not null. Example:
	 * keys {1, 20} leave type 2 unbound. The connection is closed before the flags change, and the
	 * event carries only the result code.
	 */
	@SuppressLint("UseSparseArrays")
	private void getBindAccount(ServerTask task) {
		if (task.getState() != ServerTask.STATE_RUNNING)
			return;

		String httpURL = SnsUrlBuilder.bindAccountListUrl();
		Logger.log("HttpManager", "getBindAccountEx url=" + httpURL);
		ConnectionHolder conn = httpGetDefault(httpURL, task.getType());

		if (task.getState() != ServerTask.STATE_RUNNING || conn == null) {
			return;
		}

		BoundAccountParser boundParser = new BoundAccountParser();
		long rc = UserMedalParser.parse(conn.getStream(), boundParser);
		SparseArray<String> map = boundParser.accountMap;
		Logger.log("HttpManager", "getBindAccountEx map = " + map.toString());

		if (conn.getConnection() != null)
			conn.getConnection().disconnect();
		try {
			if (conn.getStream() != null)
				conn.getStream().close();

		} catch (IOException e) {
			e.printStackTrace();
		}

		if (rc == 0) {
			AppSettings.getInstance().setOtherAccountBound(false);
			AppSettings.getInstance().setType1Bound(false);
			AppSettings.getInstance().setType2Bound(false);
			AppSettings.getInstance().setType20Bound(false);
			// keys of the map are the bound account types
			for (int i = 0; i < map.size(); i++) {
				int id = map.keyAt(i);
				if (id == 1) {
					AppSettings.getInstance().setType1Bound(true);
					AppSettings.getInstance().setType1Name(map.get(1));
				}
				if (id == 20) {
					AppSettings.getInstance().setType20Bound(true);
					AppSettings.getInstance().setType20Name(map.get(20));
				}
				if (id == 2) {
					AppSettings.getInstance().setType2Bound(true);
					AppSettings.getInstance().setType2Name(map.get(2));
				}
				if (id == -4 && map.get(id) != null) {
					AppSettings.getInstance().setSpecialAccountName(
							map.get(-4));
				}
			}

		}

		EventBus.getInstance().post(new NetEvent(task.getType(), rc, -1, null, null, null));
		boundParser.clear();
	}

	/**
	 * The string arg and second string arg go to the bind URL; the first is echoed in the event.
	 */
	private void bindOtherAccount(ServerTask task) {
		if (task.getState() != ServerTask.STATE_RUNNING)
			return;

		String sBigKey = task.getStringArg();
		String openId = task.getSecondStringArg();
		ConnectionHolder conn = httpGetDefault(
				SnsUrlBuilder.bindOtherAccountUrl(sBigKey, openId), task.getType());

		if (task.getState() != ServerTask.STATE_RUNNING || conn == null) {
			return;
		}

		TagCodeParser tagCode = new TagCodeParser();
		long rc = UserMedalParser.parse(conn.getStream(), tagCode);
		EventBus.getInstance().post(new NetEvent(task.getType(), rc, -1, task.getStringArg(), null, null));
		tagCode.clear();

		if (conn.getConnection() != null)
			conn.getConnection().disconnect();
		try {
			if (conn.getStream() != null)
				conn.getStream().close();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * On success the local bound key named by the string arg is removed as well.
	 */
	private void unbindOtherAccount(ServerTask task) {
		if (task.getState() != ServerTask.STATE_RUNNING)
			return;

		String sBigKey = task.getStringArg();
		String openId = task.getSecondStringArg();

		ConnectionHolder conn = httpGetDefault(
				SnsUrlBuilder.unbindOtherAccountUrl(sBigKey, openId), task.getType());

		if (task.getState() != ServerTask.STATE_RUNNING || conn == null) {
			return;
		}

		TagCodeParser tagCode = new TagCodeParser();
		long rc = UserMedalParser.parse(conn.getStream(), tagCode);
		EventBus.getInstance().post(new NetEvent(task.getType(), rc, -1, task.getStringArg(), null, null));
		tagCode.clear();

		if (rc == 0) {
			AppSettings.getInstance().removeBoundKey(task.getStringArg());
		}

		if (conn.getConnection() != null)
			conn.getConnection().disconnect();
		try {
			if (conn.getStream() != null)
				conn.getStream().close();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The string arg is the full URL to fetch. The balance is stored only when the code is 0 and
	 * the balance is above zero, so a zero balance never overwrites a stored one.
	 */
	private void queryAccountBalance(ServerTask task) {
		if (task.getState() != ServerTask.STATE_RUNNING)
			return;

		String mUrl = task.getStringArg();
		ConnectionHolder conn = httpGetDefault(mUrl,
				task.getType());
		if (task.getState() != ServerTask.STATE_RUNNING || conn == null) {
			return;
		}

		ShowMoneyParser mParser = new ShowMoneyParser();
		long rc = UserMedalParser.parse(conn.getStream(), mParser);

		if (rc == 0 && mParser.showMoney > 0)
			AppSettings.getInstance().setShowMoney(mParser.showMoney);
		mParser.release();
		EventBus.getInstance().post(new NetEvent(task.getType(), rc, mParser.maxAmount, null, null, null));

		if (conn.getConnection() != null)
			conn.getConnection().disconnect();
		try {
			if (conn.getStream() != null)
				conn.getStream().close();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The data must be a DeviceInfo. Success records that device info was sent and stores its key;
	 * no event is posted either way.
	 */
	private void sendDevicesInfo(ServerTask task) {
		if (task.getState() != ServerTask.STATE_RUNNING) {
			return;
		}

		DeviceInfo device = (DeviceInfo) task.getData();

		String httpURL;
		httpURL = SnsUrlBuilder.devicesInfoUrl(device);

		Logger.log("HttpManager", "send devices info url=" + httpURL);
		ConnectionHolder conn = httpGetDefault(httpURL, task.getType());
		if (task.getState() != ServerTask.STATE_RUNNING || conn == null) {
			Logger.d("HttpManager", "sendDevicesInfoEx failed");
			return;
		}

		TagCodeParser tagCode = new TagCodeParser();
		long rc = UserMedalParser.parse(conn.getStream(), tagCode);

		if (rc == 0) {
			Logger.log("HttpManager", "sendDevicesInfoEx success,rc=" + rc);
			AppSettings.getInstance().setDevicesInfoSent(true);
			AppSettings.getInstance().setDeviceKey(device.deviceKey);
		} else
			Logger.d("HttpManager", "sendDevicesInfoEx failed,rc=" + rc);

		if (conn.getConnection() != null)
			conn.getConnection().disconnect();
		try {
			if (conn.getStream() != null)
				conn.getStream().close();

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * The event's payload is the UploadResultData, and the photo is removed from local settings
	 * only on success.
	 */
	private void deletePhoto(ServerTask task) {
		if (task.getState() != ServerTask.STATE_RUNNING) {
			return;
		}

		UploadResultData mDate = (UploadResultData) task.getData();
		String httpURL = SnsUrlBuilder.deletePhotoUrl(mDate.fileId,
				mDate.fileUrl);
		Logger.log("HttpManager", "delete photo url=" + httpURL);
		ConnectionHolder conn = httpGetDefault(httpURL, task.getType());

		if (task.getState() != ServerTask.STATE_RUNNING || conn == null) {
			return;
		}

		TagCodeParser tagCode = new TagCodeParser();
		long rc = UserMedalParser.parse(conn.getStream(), tagCode);
		EventBus.getInstance().post(new NetEvent(task.getType(), rc, -1, null, null, mDate));

		if (rc == 0) {
			AppSettings.getInstance().removePhoto(mDate);
		}

		tagCode.clear();

		if (conn.getConnection() != null)
			conn.getConnection().disconnect();
		try {
			if (conn.getStream() != null)
				conn.getStream().close();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The event returns the phone, the new password and the user id, so listeners can update their
	 * fields.
	 */
	private void resetPassword(ServerTask task) {
		if (task.getState() != ServerTask.STATE_RUNNING) {
			return;
		}
		String NioumalPhone = task.getStringArg();
		String newpw = task.getSecondStringArg();

		String httpURL = SnsUrlBuilder.resetPasswordUrl(newpw,
				NioumalPhone);
		// the url carries the new password, so it is not logged
		Logger.log("HttpManager", "reset psw request");
		ConnectionHolder conn = httpGetDefault(httpURL, task.getType());

		if (task.getState() != ServerTask.STATE_RUNNING || conn == null) {
			return;
		}

		TagCodeParser tagCode = new TagCodeParser();
		long rc = UserMedalParser.parse(conn.getStream(), tagCode);
		EventBus.getInstance().post(
				new NetEvent(task.getType(), rc, -1, NioumalPhone,
						newpw, Long.valueOf(AppSettings.getInstance().getUserId())));

		tagCode.clear();

		if (conn.getConnection() != null)
			conn.getConnection().disconnect();
		try {
			if (conn.getStream() != null)
				conn.getStream().close();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The event echoes the password as its first text.
	 */
	private void setPassword(ServerTask task) {
		if (task.getState() != ServerTask.STATE_RUNNING) {
			return;
		}
		String password = task.getStringArg();

		String httpURL = SnsUrlBuilder
				.setPasswordUrl(password);
		// the url carries the password, so it is not logged
		Logger.log("HttpManager", "set psw request");
		ConnectionHolder conn = httpGetDefault(httpURL, task.getType());

		if (task.getState() != ServerTask.STATE_RUNNING || conn == null) {
			return;
		}

		TagCodeParser tagCode = new TagCodeParser();
		long rc = UserMedalParser.parse(conn.getStream(), tagCode);
		EventBus.getInstance().post(
				new NetEvent(task.getType(), rc, -1, password, null, null));

		tagCode.clear();

		if (conn.getConnection() != null)
			conn.getConnection().disconnect();
		try {
			if (conn.getStream() != null)
				conn.getStream().close();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

    /**
     * Sends the label, the detail, the code and the FeedbackInfo payload to the feedback URL.
     */
    private void sendFeedback(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String url = SnsUrlBuilder.feedbackUrl(task.getLabel(), task.getDetail(), task.getCode(), (FeedbackInfo) task.getPayload());

            Logger.info("HttpManager", "feedback url=" + url);

            ConnectionHolder holder = httpGetDefault(url, task.getOperation());
            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                TagCodeParser parser = new TagCodeParser();
                long code = UserMedalParser.parse(holder.getStream(), parser);

                EventBus.getInstance().post(new NetEvent(task.getOperation(), code, -1, null, null, null));

                parser.clear();
                if (holder.getConnection() != null) {
                    holder.getConnection().disconnect();
                }

                try {
                    if (holder.getStream() != null) {
                        holder.getStream().close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Uses 30-second connect and 60-second read timeouts. The payload must be a ReportInfo.
     */
    private void reportUser(ServerTask task) {

        if (task.getState() == ServerTask.STATE_RUNNING) {
            String url = SnsUrlBuilder.reportUrl((ReportInfo) task.getPayload());
            Logger.info("HttpManager", "reportEx url==" + url);

            ConnectionHolder holder = httpGet(url, task.getOperation(), null, 30 * 1000, 60 * 1000);
            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                TagCodeParser parser = new TagCodeParser();
                long code = UserMedalParser.parse(holder.getStream(), parser);
                parser.clear();
                EventBus.getInstance().post(new NetEvent(task.getOperation(), code, -1, null, null, null));

                if (holder.getConnection() != null) {
                    holder.getConnection().disconnect();
                }

                try {
                    if (holder.getStream() != null) {
                        holder.getStream().close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Types 4 and 5 use the rich rank URL and all others the general one; for example type 5 page
     * 2 goes to richRankListUrl(5, 2). The type is also the error tag.
     */
    private void getRankList(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            int typeId = task.getCode();
            int page = task.getProgress();
            String url;
            if (typeId == 5 || typeId == 4) {
                url = SnsUrlBuilder.richRankListUrl(typeId, page);
            } else {
                url = SnsUrlBuilder.rankListUrl(typeId, page);
            }

            Logger.info("HttpManager", "getRankListEx url=" + url);

            ConnectionHolder holder = httpGetWithTag(url, task.getOperation(), typeId + "");
            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                RoomListParser2 parser = new RoomListParser2();
                long code = UserMedalParser.parse(holder.getStream(), parser);
                ArrayList list = new ArrayList();
                list.addAll(parser.getRooms());
                EventBus.getInstance().post(new NetEvent(task.getOperation(), code, page, typeId + "", null, list));

                parser.release();
                if (holder.getConnection() != null) {
                    holder.getConnection().disconnect();
                }
                try {
                    if (holder.getStream() != null) {
                        holder.getStream().close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The event carries the total, the tag, and the progress as text, with a copy of the rooms as
     * the payload.
     */
    private void getLiveRoom(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String tag = task.getLabel();
            String url = SnsUrlBuilder.liveRoomUrl(task.getLabel(), task.getCode(), task.getProgress());

            Logger.info("HttpManager", "get liveroom url=" + url);
            ConnectionHolder holder = httpGetWithTag(url, task.getOperation(), tag);
            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                LiveRoomParser parser = new LiveRoomParser();
                long code = UserMedalParser.parse(holder.getStream(), parser);
                ArrayList list = new ArrayList(parser.rooms);
                EventBus.getInstance()
                        .post(
                                new NetEvent(task.getOperation(), code, parser.total, tag, String.valueOf(task
                                        .getProgress()), list));
                parser.release();
                if (holder.getConnection() != null) {
                    holder.getConnection().disconnect();
                }
                try {
                    if (holder.getStream() != null) {
                        holder.getStream().close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The phone is echoed as text, so listeners can tell which number the reply is for.
     */
    private void sendSms(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String phoneNum = task.getLabel();
            String url = SnsUrlBuilder.sendSmsUrl(phoneNum, task.getCode(), 0);
            Logger.info("HttpManager", "sendSMSEx url=" + url);
            ConnectionHolder holder = httpGetDefault(url, task.getOperation());

            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                TagCodeParser parser = new TagCodeParser();
                long code = UserMedalParser.parse(holder.getStream(), parser);
                parser.clear();

                EventBus.getInstance().post(new NetEvent(task.getOperation(), code, 0, phoneNum, null, null));
                if (holder.getConnection() != null) {
                    holder.getConnection().disconnect();
                }
                try {
                    if (holder.getStream() != null) {
                        holder.getStream().close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * On success the phone is stored both in AppSettings and through CommonUtils.savePhoneNumber.
     */
    private void bindPhone(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {

            String phoneNum = task.getLabel();
            String url = SnsUrlBuilder.bindPhoneUrl(phoneNum, task.getDetail());
            Logger.info("HttpManager", "bindPhoneEx url=" + url);
            ConnectionHolder holder = httpGetDefault(url, task.getOperation());

            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                TagCodeParser parser = new TagCodeParser();
                long code = UserMedalParser.parse(holder.getStream(), parser);
                parser.clear();

                if (code == 0) {
                    AppSettings.getInstance().setBindPhone(phoneNum);
                    CommonUtils.savePhoneNumber(phoneNum);
                }
                EventBus.getInstance().post(new NetEvent(task.getOperation(), code, 0, phoneNum, null, null));

                if (holder.getConnection() != null) {
                    holder.getConnection().disconnect();
                }
                try {
                    if (holder.getStream() != null) {
                        holder.getStream().close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Verifies a login code. On success the steps run in this order: store the profile and the
     * session token, set login type -3, request the money balance, send the flagged request, store the user id as the login
     * account, then send a heartbeat. The user id is read after the profile has been stored, so
     * the id comes from the new profile.
     */
    private void verifyCode(ServerTask task) {
        // Label and detail go to the code-check URL.
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String url = SnsUrlBuilder.verifyCodeUrl(task.getLabel(), task.getDetail());
            Logger.info("HttpManager", "verifyCodeEx url=" + url);
            ConnectionHolder holder = httpGetDefault(url, task.getOperation());
            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                VerifyCodeParser parser = new VerifyCodeParser();
                long code = UserMedalParser.parse(holder.getStream(), parser);
                if (code == 0) {
                    AppSettings.getInstance().setUserProfile(parser.getProfile());
                    AppSettings.getInstance().setSessionToken(parser.token);
                    AppSettings.getInstance().setLoginType(-3);
                    getInstance().createMoneyRequest();
                    requestFlagged(false);
                    AppSettings.getInstance().setLoginAccount(String.valueOf(AppSettings.getInstance().getUserId()));
                    sendHeartbeat();

                }
                // Dispatched for every reply, success or not, before the event.
                CallbackManager.getInstance().dispatch(new Command() {
                    @Override
                    public int getType() {
                        return -65495;
                    }

                });
                EventBus.getInstance().post(new NetEvent(task.getOperation(), code, 0, parser.userId + "", parser.message, null));
                if (parser.banned) {
                    EventBus.getInstance().post(new NetEvent(2011, 0, 0, null, null, null));
                }
                parser.release();
                if (holder.getConnection() != null) {
                    holder.getConnection().disconnect();
                }
                try {
                    if (holder.getStream() != null) {
                        holder.getStream().close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Checks a registration code for the phone in the label. On success it stores the phone as
     * login account, the profile, the token and type -4, sends a heartbeat, dispatches -65495 and
     * posts the rooms with the invite flag; a login delegate may then take over, and otherwise
     * -65501 follows. A failure posts -1.
     */
    private void verifyRegisterCode(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            final String phoneNum = task.getLabel();
            String url = SnsUrlBuilder.verifyRegisterCodeUrl(phoneNum, task.getDetail());
            Logger.info("HttpManager", "verifyRegisterCode url=" + url);
            ConnectionHolder holder = httpGetDefault(url, task.getOperation());

            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                LoginRecommendParser parser = new LoginRecommendParser();
                long code = UserMedalParser.parse(holder.getStream(), parser);
                if (code == 0) {
                    AppSettings.getInstance().setLoginAccount(phoneNum);
                    AppSettings.getInstance().setPhoneRegistered(true);
                    AppSettings.getInstance().setUserProfile(parser.profile);
                    ArrayList list = new ArrayList(parser.rooms);
                    AppSettings.getInstance().setToken(parser.tokenStr);
                    CommonUtils.savePhoneNumber(phoneNum);
                    AppSettings.getInstance().setLoginType(-4);
                    sendHeartbeat();

                    CallbackManager.getInstance().dispatch(new Command() {
                        @Override
                        public int getType() {
                            return -65495;
                        }

                    });
                    EventBus.getInstance().post(
                            new NetEvent(task.getOperation(), code, parser.canInvite, parser.udpd, phoneNum,
                                    list));
                    Analytics.setUser(AppSettings.getInstance().getUserId(), true);
                    Analytics.onEvent((Context) null, "25", "2410");

                    if (SnsLoginController.getInstance().getDelegate().handleLoginResult((code == 0))) {
                        return;
                    }

                    CallbackManager.getInstance().dispatch(new Command() {
                        @Override
                        public int getType() {

                            return -65501;
                        }

                    });
                } else {
                    EventBus.getInstance().post(new NetEvent(task.getOperation(), code, -1, null, null, null));
                }
                parser.reset();
                if (holder.getConnection() != null) {
                    holder.getConnection().disconnect();
                }

                try {
                    if (holder.getStream() != null) {
                        holder.getStream().close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                Logger.error("HttpManager", "getRoomCategory stream null");
            }
        }
    }

    /**
     * The event carries the user id and the status as text and the parser data as the payload; a
     * banned flag posts 2011 as well.
     */
    private void getMobileGuestUser(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String url = SnsUrlBuilder.mobileGuestUserUrl();
            Logger.info("HttpManager", "getMobileGuestUser url=" + url);
            ConnectionHolder holder = httpGetDefault(url, task.getOperation());
            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                MobileGuestParser parser = new MobileGuestParser();
                long code = UserMedalParser.parse(holder.getStream(), parser);
                if (code == 0) {
                    Analytics.setUser(parser.userId, true);
                    Analytics.onEvent((Context) null, "1", "01");
                }

                EventBus.getInstance().post(
                        new NetEvent(task.getOperation(), code, 0, parser.userId + "", String.valueOf(parser.status),
                                parser.data));

                if (parser.banned) {
                    EventBus.getInstance().post(new NetEvent(2011, 0, 0, null, null, null));
                }

                parser.release();
                if (holder.getConnection() != null) {
                    holder.getConnection().disconnect();
                }
                try {
                    if (holder.getStream() != null) {
                        holder.getStream().close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The event's payload is a copy of the parsed guards.
     */
    private void getGuardInfos(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String url = SnsUrlBuilder.guardInfosUrl();

            Logger.info("HttpManager", "getGuardInfos url=" + url);
            ConnectionHolder holder = httpGetDefault(url, task.getOperation());
            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                GuardListParser parser = new GuardListParser();
                long code = UserMedalParser.parse(holder.getStream(), parser);
                EventBus.getInstance()
                        .post(new NetEvent(task.getOperation(), code, 0, null, null,
                                new ArrayList(parser.guards)));
                parser.reset();
                if (holder.getConnection() != null) {
                    holder.getConnection().disconnect();
                }
                try {
                    if (holder.getStream() != null) {
                        holder.getStream().close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The event's payload is the parsed show money.
     */
    private void purchaseGuard(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String url = SnsUrlBuilder.purchaseGuardUrl(task.getStartTime(), task.getCode(), task.getProgress());
            Logger.info("HttpManager", "purchaseGuard url=" + url);
            ConnectionHolder holder = httpGetDefault(url, task.getOperation());

            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                ShowMoneyParser parser = new ShowMoneyParser();
                long code = UserMedalParser.parse(holder.getStream(), parser);

                EventBus.getInstance()
                        .post(new NetEvent(task.getOperation(), code, 0, null, null, parser.showMoney));
                parser.release();
                if (holder.getConnection() != null) {
                    holder.getConnection().disconnect();
                }
                try {
                    if (holder.getStream() != null) {
                        holder.getStream().close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Exchanges the authorization code in the label for an access token at the open platform's
     * OAuth token endpoint, with a fixed absolute URL. The token is the event payload, and the log
     * line leaves the URL out.
     */
    private void weChatLogin(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid="+ "YOUR_WECHAT_APP_ID"+"&secret="+"YOUR_WECHAT_APP_SECRET"+"&code="+task.getLabel()
                    + "&grant_type=authorization_code";
            Logger.info("HttpManager", "===051818 weChatLogin");
            ConnectionHolder holder = httpGetDefault(url, task.getOperation());
            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                WeChatTokenParser parser = new WeChatTokenParser();
                long code = UserMedalParser.parse(holder.getStream(), parser);

                EventBus.getInstance().post(new NetEvent(task.getOperation(), code, 0, null, null, parser.accessToken));
                parser.release();
                if (holder.getConnection() != null) {
                    holder.getConnection().disconnect();
                }
                try {
                    if (holder.getStream() != null) {
                        holder.getStream().close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * The label is the access token and the detail the open id; the user info is the event
     * payload.
     */
    private void getWeChatUserInfo(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String url = "https://api.weixin.qq.com/sns/userinfo?access_token="+ task.getLabel()+"&openid="+task.getDetail();
            Logger.info("HttpManager", "weChatUserinfo");
            ConnectionHolder holder = httpGetDefault(url, task.getOperation());
            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                WeChatUserParser parser = new WeChatUserParser();
                long code = UserMedalParser.parse(holder.getStream(), parser);

                EventBus.getInstance().post(new NetEvent(task.getOperation(), code, 0, null, null, parser.userInfo));
                parser.release();
                if (holder.getConnection() != null) {
                    holder.getConnection().disconnect();
                }
                try {
                    if (holder.getStream() != null) {
                        holder.getStream().close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }


    /** 用户动态相关 **/
    private void getUserDynamic(ServerTask task) {
        // The payload must be a Boolean: true asks for counts (operate 1) and false for a page of
        // dynamics (operate 0). The page comes from the end time and the page id from the start
        // time, both cast to int, and the label must be a numeric user id. The count branch posts
        // result 0 without reading the parse result.
        if (task.getState() == ServerTask.STATE_RUNNING) {
            int dynamicType = task.getProgress();
            int page = (int) task.getEndTime();
            long userId = Long.parseLong(task.getLabel());
            boolean getUserCount = (Boolean) task.getPayload();
            int operate = getUserCount ? 1 : 0;
            int pageId = (int) task.getStartTime();
            String url = SnsUrlBuilder.userDynamicUrl(pageId, userId, dynamicType, page, operate);
            Logger.info("HttpManager", "getUserDynamic url==" + url);
            ConnectionHolder holder = httpGetDefault(url, task.getOperation());
            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                if (operate == 0) {
                    DynamicListParser parser = new DynamicListParser();
                    long code = UserMedalParser.parse(holder.getStream(), parser);
                    EventBus.getInstance()
                            .post(
                                    new NetEvent(task.getOperation(), code, parser.total, String.valueOf(operate), null,
                                            new ArrayList(parser.dynamics)));
                    parser.release();
                }else{
                    DynamicCountParser countParser = new DynamicCountParser();
                    UserMedalParser.parse(holder.getStream(), countParser);
                    EventBus.getInstance()
                            .post(
                                    new NetEvent(task.getOperation(), 0, 0, String.valueOf(operate), null,
                                            countParser.getCounts()));
                    countParser.release();
                }
                if (holder.getConnection() != null) {
                    holder.getConnection().disconnect();
                }
                try {
                    if (holder.getStream() != null) {
                        holder.getStream().close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void getUserDynamicById(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String url = SnsUrlBuilder.userDynamicByIdUrl(task.getStartTime(), task.getProgress(), task.getLabel(),
                    task.getDetail());
            Logger.info("HttpManager", "getUserDynamicById url=" + url);
            ConnectionHolder holder = httpGetDefault(url, task.getOperation());
            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                UserDynamicDetailParser parser = new UserDynamicDetailParser();
                long code = UserMedalParser.parse(holder.getStream(), parser);
                UserDynamic dynamic = parser.dynamic;
                EventBus.getInstance().post(new NetEvent(task.getOperation(), code, 0, null, null, dynamic));
                parser.release();
                if (holder.getConnection() != null) {
                    holder.getConnection().disconnect();
                }
                try {
                    if (holder.getStream() != null) {
                        holder.getStream().close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void userDynamicNews(ServerTask task) {
        // infos[3] falls back to 0 when it is not a number. The event is handed to
        // RoomModeManager.onEvent first and then posted on EventBus.
        if (task.getState() == ServerTask.STATE_RUNNING) {
            int dynamicType = task.getCode();
            int PageId = task.getProgress();
            long userId = task.getStartTime();
            String[] infos = (String[]) task.getPayload();
            long lastId = 0;
            try {
                lastId = Long.valueOf(infos[3]);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                lastId = 0;
            }
            String url = SnsUrlBuilder.userDynamicNewsUrl(dynamicType, PageId, userId, infos);
            Logger.info("HttpManager", "userDynamicNews url==" + url);
            ConnectionHolder holder = httpGetDefault(url, task.getOperation());
            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                DynamicNewsParser parser = new DynamicNewsParser(lastId);
                long code = UserMedalParser.parse(holder.getStream(), parser);
                NetEvent event = new NetEvent(task.getOperation(), code, parser.count, String.valueOf(parser.latestId), null, null);
                RoomModeManager.getInstance().onEvent(event);
                EventBus.getInstance().post(event);
                parser.release();
                if (holder.getConnection() != null) {
                    holder.getConnection().disconnect();
                }
                try {
                    if (holder.getStream() != null) {
                        holder.getStream().close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void userMessageBox(ServerTask task) {
        // The user id comes from the end time and the page id from the start time cast to int. The
        // since id is parsed from the detail, with 0 when it is not a number, and the label is
        // echoed.
        if (task.getState() == ServerTask.STATE_RUNNING) {
            long userId = task.getEndTime();
            int newsType = task.getCode();
            int PageId = (int) task.getStartTime();
            int sinceId = 0;
            try {
                sinceId = Integer.valueOf(task.getDetail());
            } catch (NumberFormatException e) {
                e.printStackTrace();
                sinceId = 0;
            }
            String url = SnsUrlBuilder.userMessageBoxUrl(userId, newsType, sinceId, PageId);
            Logger.info("HttpManager", "userMessageBox url==" + url);
            ConnectionHolder holder = httpGetDefault(url, task.getOperation());
            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                MessageBoxParser parser = new MessageBoxParser();
                long code = UserMedalParser.parse(holder.getStream(), parser);
                EventBus.getInstance()
                        .post(
                                new NetEvent(task.getOperation(), code, parser.total, task.getLabel(), null, new ArrayList(
                                        parser.messages)));
                parser.release();
                if (holder.getConnection() != null) {
                    holder.getConnection().disconnect();
                }
                try {
                    if (holder.getStream() != null) {
                        holder.getStream().close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void userMessageBoxDetailed(ServerTask task) {
        // The since id is parsed from the detail with 0 as the fallback. The event carries the
        // parser's message type and user id as text.
        if (task.getState() == ServerTask.STATE_RUNNING) {
            int newsType = task.getCode();
            int PageId = task.getProgress();
            int sinceId = 0;
            try {
                sinceId = Integer.valueOf(task.getDetail());
            } catch (NumberFormatException e) {
                e.printStackTrace();
                sinceId = 0;
            }
            ArrayList payload = (ArrayList) task.getPayload();
            long userId = (Long) payload.get(0);
            String url = SnsUrlBuilder.userMessageBoxDetailedUrl(userId, sinceId, PageId, newsType, (Long) payload.get(1),
                    (Long) payload.get(2));
            Logger.info("HttpManager", "userMessageBoxDetailed url==" + url);
            ConnectionHolder holder = httpGetDefault(url, task.getOperation());
            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                MessageDetailParser parser = new MessageDetailParser(userId, newsType);
                long code = UserMedalParser.parse(holder.getStream(), parser);
                EventBus.getInstance()
                        .post(
                                new NetEvent(task.getOperation(), code, parser.total, Integer.toString(parser.msgType),
                                        Long.toString(parser.userId), new ArrayList(parser.messages)));
                parser.release();
                if (holder.getConnection() != null) {
                    holder.getConnection().disconnect();
                }
                try {
                    if (holder.getStream() != null) {
                        holder.getStream().close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

	/**
	 * The arguments come from the worker switch for 10006103; the event's integer echoes the room
	 * id.
	 */
	private void deleteRoomMessage(ServerTask task, int roomId, long baseMessageId, int type) {
		if (task.getState() != ServerTask.STATE_RUNNING)
			return;
		
		String url = SnsUrlBuilder.getDeleteRoomMessageUrl(roomId, baseMessageId, type);
		Logger.log("HttpManager", "deleteRoomMessageEx url=" + url);
		ConnectionHolder conn = httpGetDefault(url, task.getOperation()); 
		if (task.getState() != ServerTask.STATE_RUNNING || conn == null)
			return;
		
		TagCodeParser parser = new TagCodeParser();
		long code = UserMedalParser.parse(conn.getStream(), parser);
		EventBus.getInstance().post(new NetEvent(task.getOperation(), code, roomId, null, null, null));
		parser.clear();
		
		if (conn.getConnection() != null) {
			conn.getConnection().disconnect();
		}
		try {
			if (conn.getStream() != null)
				conn.getStream().close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The name card is stored only on success and only when it is the current user's own.
	 */
	private void viewNameCard(ServerTask task) {
		if (task.getState() != ServerTask.STATE_RUNNING)
			return;

		long userId = task.getEndTime();
		Logger.log("HttpManager", "ViewNameCardEx->" + userId);
		String url = SnsUrlBuilder.getViewNameCardUrl(userId);
		Logger.log("HttpManager", "getViewNameCardUrl url=" + url);
		ConnectionHolder conn = httpGetDefault(url, task.getOperation());
		if (task.getState() != ServerTask.STATE_RUNNING || conn == null)
			return;

		NameCardParser parser = new NameCardParser(false);
		long code = UserMedalParser.parse(conn.getStream(), parser);
		NameCard nmc = parser.result.getNameCard();
		if(code == 0 && AppSettings.getInstance().isSelf(nmc.getUserId())) {
			AppSettings.getInstance().setNameCard(nmc);
		}
		EventBus.getInstance().post(new NetEvent(task.getOperation(), code, 0, null, null, nmc));
		parser.release();
		if (conn.getConnection() != null) {
			conn.getConnection().disconnect();
		}
		try {
			if (conn.getStream() != null)
				conn.getStream().close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the room id and change id from the ShowInfo payload and returns the same ShowInfo in
	 * the event.
	 */
	private void changeLuckId(ServerTask task) {
		if (task.getState() != ServerTask.STATE_RUNNING)
			return;

		ShowInfo showInfo = (ShowInfo) task.getPayload();
		int roomId = showInfo.roomId;
		int changeId = showInfo.changeId;
		
		Logger.log("HttpManager", "changeLuckId->" + roomId);
		String url = SnsUrlBuilder.getChangeLuckIdUrl(roomId, changeId);
		Logger.log("HttpManager", "changeLuckId url=" + url);
		ConnectionHolder conn = httpGetDefault(url, task.getOperation());
		if (task.getState() != ServerTask.STATE_RUNNING || conn == null)
			return;

		TagCodeParser parser = new TagCodeParser();
		long code = UserMedalParser.parse(conn.getStream(), parser);
		EventBus.getInstance().post(new NetEvent(task.getOperation(), code, 0, null, null, showInfo));
		parser.clear();
		if (conn.getConnection() != null) {
			conn.getConnection().disconnect();
		}
		try {
			if (conn.getStream() != null)
				conn.getStream().close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The room id in the end time is echoed as text.
	 */
	private void changeCarIn(ServerTask task) {
		if (task.getState() != ServerTask.STATE_RUNNING)
			return;

		long roomId = task.getEndTime();
		Logger.log("HttpManager", "changeCarIn->" + roomId);
		String url = SnsUrlBuilder.getChangeCarInUrl(roomId);
		Logger.log("HttpManager", "changeCarIn url=" + url);
		ConnectionHolder conn = httpGetDefault(url, task.getOperation());
		if (task.getState() != ServerTask.STATE_RUNNING || conn == null)
			return;

		TagCodeParser parser = new TagCodeParser();
		long code = UserMedalParser.parse(conn.getStream(), parser);
		EventBus.getInstance().post(new NetEvent(task.getOperation(), code, 0, String.valueOf(roomId), null, null));
		parser.clear();
		if (conn.getConnection() != null) {
			conn.getConnection().disconnect();
		}
		try {
			if (conn.getStream() != null)
				conn.getStream().close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The end time is the condition, echoed as text; the event's integer is the room total.
	 */
	private void getHallPartRoomList(ServerTask task) {
		if (task.getState() != ServerTask.STATE_RUNNING)
			return;

		long condition = task.getEndTime();
		String url = SnsUrlBuilder.getHallPartRoomListUrl(condition, task.getCode(), task.getProgress());

		Logger.log("HttpManager", "getHallPartRoomListEx url=" + url);
		ConnectionHolder conn = httpGetDefault(url, task.getOperation());
		if (task.getState() != ServerTask.STATE_RUNNING || conn == null)
			return;

		RoomListParser parser = new RoomListParser();
		long code = UserMedalParser.parse(conn.getStream(), parser);
		EventBus.getInstance().post(new NetEvent(task.getOperation(), code, parser.roomTotal, condition + "", null, new ArrayList<>(parser.rooms)));
		parser.reset();
		if (conn.getConnection() != null) {
			conn.getConnection().disconnect();
		}
		try {
			if (conn.getStream() != null)
				conn.getStream().close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs only for the logged-in user's own id in the end time; other ids return without a
	 * request or an event.
	 */
	private void getUserGuardList(ServerTask task) {
		if (task.getState() != ServerTask.STATE_RUNNING || task.getEndTime() != AppSettings.getInstance().getUserId())
			return;

		String url = SnsUrlBuilder.getUserGuardListUrl(task.getCode(), task.getProgress());

		Logger.log("HttpManager", "getUserGuardListEx url=" + url);
		ConnectionHolder conn = httpGetDefault(url, task.getOperation());
		if (task.getState() != ServerTask.STATE_RUNNING || conn == null) {
			return;
		}

		RoomListParser2 parser = new RoomListParser2();
		long code = UserMedalParser.parse(conn.getStream(), parser);
		int pageTotal = parser.getPageTotal();
		EventBus.getInstance().post(new NetEvent(task.getOperation(), code, pageTotal, null, null, new ArrayList<>(parser.getRooms())));
		parser.release();
		if (conn.getConnection() != null)
			conn.getConnection().disconnect();

		try {
			if (conn.getStream() != null)
				conn.getStream().close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The end time is echoed in the event's integer slot, cast to int.
	 */
	private void setGuardCar(ServerTask task) {
		if (task.getState() != ServerTask.STATE_RUNNING)
			return;

		long condition = task.getEndTime();
		String url = SnsUrlBuilder.getSetGuardCarUrl(condition, task.getCode());

		Logger.log("HttpManager", "setGuardCarEx url=" + url);
		ConnectionHolder conn = httpGetDefault(url, task.getOperation());
		if (task.getState() != ServerTask.STATE_RUNNING || conn == null)
			return;

		TagCodeParser parser = new TagCodeParser();
		long code = UserMedalParser.parse(conn.getStream(), parser);
		EventBus.getInstance().post(new NetEvent(task.getOperation(), code, (int)condition, null, null, null));
		parser.clear();
		if (conn.getConnection() != null) {
			conn.getConnection().disconnect();
		}
		try {
			if (conn.getStream() != null)
				conn.getStream().close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs only for the logged-in user's own id, as getUserGuardList does.
	 */
	private void getUserManageRoomList(ServerTask task) {
		if (task.getState() != ServerTask.STATE_RUNNING || task.getEndTime() != AppSettings.getInstance().getUserId()) {
			return;
		}

		String url = SnsUrlBuilder.getUserManageRoomListUrl(task.getCode());

		Logger.log("HttpManager", "getUserManageRoomListEx url=" + url);
		ConnectionHolder conn = httpGetDefault(url, task.getOperation());
		if (task.getState() != ServerTask.STATE_RUNNING || conn == null) {
			return;
		}

		RoomListParser2 parser = new RoomListParser2();
		long code = UserMedalParser.parse(conn.getStream(), parser);
		int pageTotal = parser.getPageTotal();
		EventBus.getInstance().post(new NetEvent(task.getOperation(), code, pageTotal, null, null, new ArrayList<>(parser.getRooms())));
		parser.release();
		if (conn.getConnection() != null) {
			conn.getConnection().disconnect();
		}
		try {
			if (conn.getStream() != null)
				conn.getStream().close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs only for the own id. On success the package list is stored in AppConfig; the event
	 * carries only the result code.
	 */
	private void getUserPackageList(ServerTask task) {
		if (task.getState() != ServerTask.STATE_RUNNING
				|| task.getEndTime() != AppSettings.getInstance().getUserId()) {
			return;
		}

		String url = SnsUrlBuilder.getUserPackageListUrl();

		Logger.log("HttpManager", "getUserPackageListEx url=" + url);
		ConnectionHolder conn = httpGetDefault(url, task.getOperation());
		if (task.getState() != ServerTask.STATE_RUNNING || conn == null)
			return;

		UserPackageInfoParser parser = new UserPackageInfoParser();
		long code = UserMedalParser.parse(conn.getStream(), parser);
		if (code == 0) {
			AppConfig.getInstance().setPackageList(parser.packageList);
		}
		EventBus.getInstance().post(new NetEvent(task.getOperation(), code, 0, null, null, null));
		parser.release();
		if (conn.getConnection() != null) {
			conn.getConnection().disconnect();
		}
		try {
			if (conn.getStream() != null)
				conn.getStream().close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The label goes into the URL; the payload is a copy of the rooms.
	 */
	private void getUserViewedRoomList(ServerTask task) {
		if (task.getState() != ServerTask.STATE_RUNNING)
			return;

		String url = SnsUrlBuilder.getUserViewedRoomListUrl(task.getLabel());

		Logger.log("HttpManager", "getUserViewedRoomListEx url=" + url);
		ConnectionHolder conn = httpGetDefault(url, task.getOperation());
		if (task.getState() != ServerTask.STATE_RUNNING || conn == null)
			return;

		RoomListParser parser = new RoomListParser();
		long code = UserMedalParser.parse(conn.getStream(), parser);
		EventBus.getInstance().post(new NetEvent(task.getOperation(), code, 0, null, null, new ArrayList<>(parser.rooms)));
		parser.reset();
		if (conn.getConnection() != null) {
			conn.getConnection().disconnect();
		}
		try {
			if (conn.getStream() != null)
				conn.getStream().close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The event's integer slot is fixed at 1 and its payload a copy of the columns.
	 */
	private void getColumnComposition(ServerTask task) {
		if (task.getState() != ServerTask.STATE_RUNNING)
			return;

		String url = SnsUrlBuilder.getColumnCompositionUrl();

		Logger.log("HttpManager", "get getColumnComposition url=" + url);
		ConnectionHolder conn = httpGetDefault(url, task.getOperation());
		if (task.getState() != ServerTask.STATE_RUNNING || conn == null) {
			Logger.warn("HttpManager", "getRoomCategory stream null");
			return;
		}

		ColumnCompositionParser parser = new ColumnCompositionParser();
		long code = UserMedalParser.parse(conn.getStream(), parser);
		EventBus.getInstance().post(new NetEvent(task.getOperation(), code, 1, null, null, new ArrayList<>(parser.columns)));
		parser.release();
		if (conn.getConnection() != null) {
			conn.getConnection().disconnect();
		}
		try {
			if (conn.getStream() != null)
				conn.getStream().close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike most handlers, a missing connection or a cancelled task still posts an event, with
	 * result -1, the catalogue id and the detail as its label. A non-numeric label gives room user
	 * 0, and a non-zero flag sets hasMoreData.
	 */
	private void getCatalogueData(ServerTask task) {
		if (task.getState() != ServerTask.STATE_RUNNING)
			return;

		int catalogueId = task.getCode();
		int pageIndex = task.getProgress();
		int roomUserId = 0;
		try {
			roomUserId = Integer.valueOf(task.getLabel());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		String label = task.getDetail();
		boolean hasMoreData = task.getFlag() != 0;
		ColumnComposition.PayInfo payInfo = (ColumnComposition.PayInfo) task.getPayload();
		String url = SnsUrlBuilder.getCatalogueDataUrl(catalogueId, pageIndex, roomUserId, payInfo, hasMoreData);
		Logger.log("HttpManager", "get getCatalogueData url=" + url);
		ConnectionHolder conn = httpGetDefault(url, task.getOperation());
		if (task.getState() != ServerTask.STATE_RUNNING || conn == null) {
			EventBus.getInstance().post(new NetEvent(task.getOperation(), -1, task.getCode(), label, null, null));
			return;
		}

		CatalogueDataParser parser = new CatalogueDataParser();
		CatalogueData column = parser.data;
		long code = UserMedalParser.parse(conn.getStream(), parser);
		EventBus.getInstance().post(new NetEvent(task.getOperation(), code, task.getCode(), label, null, column));
		parser.release();
		if (conn.getConnection() != null) {
			conn.getConnection().disconnect();
		}
		try {
			if (conn.getStream() != null)
				conn.getStream().close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The event carries the title as text and a copy of the items.
	 */
	private void getCatalogueComposition(ServerTask task) {
		if (task.getState() != ServerTask.STATE_RUNNING)
			return;

		int catalogueId = task.getCode();
		String url = SnsUrlBuilder.getCatalogueCompositionUrl(catalogueId);

		Logger.log("HttpManager", "get getCatalogueComposition url=" + url);
		ConnectionHolder conn = httpGetDefault(url, task.getOperation());
		if (task.getState() != ServerTask.STATE_RUNNING || conn == null) {
			Logger.warn("HttpManager", "getCatalogueComposition stream null");
			return;
		}

		CatalogueCompositionParser parser = new CatalogueCompositionParser();
		long code = UserMedalParser.parse(conn.getStream(), parser);
		EventBus.getInstance().post(new NetEvent(task.getOperation(), code, 1, parser.title, null, new ArrayList<>(parser.items)));
		parser.release();
		if (conn.getConnection() != null) {
			conn.getConnection().disconnect();
		}
		try {
			if (conn.getStream() != null)
				conn.getStream().close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The province id and page index are echoed as text.
	 */
	private void getProvinceNewActors(ServerTask task) {
		if (task.getState() != ServerTask.STATE_RUNNING)
			return;

		int provinceId = task.getCode();
		int pageIndex = task.getProgress();
		
		String url = SnsUrlBuilder.getProvinceNewActorsUrl(provinceId, pageIndex);
		Logger.log("HttpManager", "getProvinceNewActorsEx url=" + url);
		ConnectionHolder conn = httpGetDefault(url, task.getOperation());
		if (task.getState() != ServerTask.STATE_RUNNING || conn == null)
			return;
		
		NewActorsParser parser = new NewActorsParser();
		long code = UserMedalParser.parse(conn.getStream(), parser);
		EventBus.getInstance().post(new NetEvent(task.getOperation(), code, 0, String.valueOf(provinceId), String.valueOf(pageIndex), new ArrayList<>(parser.actors)));
		parser.release();
		if (conn.getConnection() != null) {
			conn.getConnection().disconnect();
		}
		try {
			if (conn.getStream() != null)
				conn.getStream().close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The province id comes from the end time, and 0 is passed as the second URL argument.
	 */
	private void getProvinceRoomList(ServerTask task) {
		if (task.getState() != ServerTask.STATE_RUNNING)
			return;
		
		long proviceId = task.getEndTime();
		String url = SnsUrlBuilder.getProvinceRoomListUrl(proviceId, 0, task.getCode(), task.getProgress());
		
		Logger.log("HttpManager", "getProvinceRoomListEx url=" + url);
		ConnectionHolder conn = httpGetDefault(url, task.getOperation());
		if (task.getState() != ServerTask.STATE_RUNNING || conn == null)
			return;
		
		RoomListParser parser = new RoomListParser();
		long code = UserMedalParser.parse(conn.getStream(), parser);
		EventBus.getInstance().post(new NetEvent(task.getOperation(), code, parser.roomTotal, proviceId +"" , null, new ArrayList<>(parser.rooms)));
		parser.reset();
		if (conn.getConnection() != null) {
			conn.getConnection().disconnect();
		}
		try {
			if (conn.getStream() != null)
				conn.getStream().close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Signs with the current Unix time in seconds, and the hash of the signature string goes in
	 * the response parameter. The mob value is stored only on success and only when it is neither
	 * empty nor the text "null".
	 */
	private void getUni3GMob(ServerTask task) {
		if (task.getState() != ServerTask.STATE_RUNNING)
			return;

		long timestamp = System.currentTimeMillis() / 1000;
		// request signature: cp id + timestamp + cp secret
		String sign = "YOUR_CP_ID" + timestamp + "YOUR_CP_SECRET";
		String url = ServerUrl.HTTP_UNI3GNET_URL.getUrl()
				+ "/netNumber.do?cpid=YOUR_CP_ID" + "&timestamp=" + timestamp
				+ "&response=" + CommonUtils.hash(sign) + "&apptype=app";

		Logger.log("HttpManager", "getUni3GMob url=" + url);

		ConnectionHolder conn = httpGetDefault(url, task.getOperation());
		if (task.getState() != ServerTask.STATE_RUNNING || conn == null)
			return;

		MediaAddressParser parser = new MediaAddressParser(17664);
		long code = UserMedalParser.parse(conn.getStream(), parser);
		if (code == 0 && !TextUtils.isEmpty(parser.getMob())
				&& !parser.getMob().equals("null")) {
			AppSettings.getInstance().setMob(parser.getMob());
		}
		EventBus.getInstance().post(new NetEvent(task.getOperation(), code, -1, parser.getMob(), null, null));
		parser.release();
		if (conn.getConnection() != null) {
			conn.getConnection().disconnect();
		}
		try {
			if (conn.getStream() != null)
				conn.getStream().close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The event carries the sync URL, the flow bytes as text and the flow info.
	 */
	private void getUni3GUser(ServerTask task) {
		if (task.getState() != ServerTask.STATE_RUNNING)
			return;

		String userId = task.getLabel();
		String url = SnsUrlBuilder.getUni3GUserUrl(userId);

		Logger.log("HttpManager", "getUni3GUser url=" + url);
		ConnectionHolder conn = httpGetDefault(url, task.getOperation());
		if (task.getState() != ServerTask.STATE_RUNNING || conn == null)
			return;

		MediaAddressParser parser = new MediaAddressParser(17665);
		long code = UserMedalParser.parse(conn.getStream(), parser);
		EventBus.getInstance().post(new NetEvent(task.getOperation(), code, -1, parser.getSpSyncUrl(), "" + parser.getFlowByte(), parser.getFlowInfo()));
		parser.release();
		if (conn.getConnection() != null) {
			conn.getConnection().disconnect();
		}
		try {
			if (conn.getStream() != null)
				conn.getStream().close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The payload JSONObject is given to the parser before parsing, and the parser's address JSON
	 * comes back as the event payload.
	 */
	private void getUni3GVideoUrl(ServerTask task) {
		if (task.getState() != ServerTask.STATE_RUNNING)
			return;

		String userId = task.getLabel();
		String videoId = task.getDetail();
		String videoHostUrl = AppSettings.getInstance().getVideoHostUrl();

		String url = SnsUrlBuilder.getUni3GVideoUrl(task.getEndTime(), userId, videoId, videoHostUrl);

		Logger.log("HttpManager", "getUni3GVideoUrl=" + url);
		ConnectionHolder conn = httpGetDefault(url, task.getOperation());
		if (task.getState() != ServerTask.STATE_RUNNING || conn == null)
			return;

		MediaAddressParser parser = new MediaAddressParser(17666);
		parser.setAddressJson((JSONObject) task.getPayload());
		long code = UserMedalParser.parse(conn.getStream(), parser);
		EventBus.getInstance().post(new NetEvent(task.getOperation(), code, -1, null, "" + parser.getFlowByte(), parser.getAddressJson()));
		parser.release();
		if (conn.getConnection() != null) {
			conn.getConnection().disconnect();
		}
		try {
			if (conn.getStream() != null)
				conn.getStream().close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void getHotMediaList(ServerTask task) {
		if (task.getState() != ServerTask.STATE_RUNNING)
			return;

		// A non-numeric label throws before any request and is caught below, so there is no
		// request and no event.
		try {
			String url = SnsUrlBuilder.getHotMediaListUrl(task.getCode(), task.getProgress(),
					Integer.valueOf(task.getLabel()));
			
			Logger.log("HttpManager", "getHotMediaList url=" + url);
			ConnectionHolder conn = httpGetDefault(url, task.getOperation());
			if (task.getState() != ServerTask.STATE_RUNNING || conn == null)
				return;
			
			HotMediaListParser parser = new HotMediaListParser();
			long code = UserMedalParser.parse(conn.getStream(), parser);
			EventBus.getInstance().post(
					new NetEvent(task.getOperation(), code, task.getCode(),
							task.getLabel(), null, parser.getMediaList()));
			parser.release();
			if (conn.getConnection() != null) {
				conn.getConnection().disconnect();
			}
			try {
				if (conn.getStream() != null)
					conn.getStream().close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The event's payload is the parsed tabs.
	 */
	private void getHotMediaTabs(ServerTask task) {
		if (task.getState() != ServerTask.STATE_RUNNING)
			return;
		
		String url = SnsUrlBuilder.getHotMediaTabsUrl(task.getCode());
		
		Logger.log("HttpManager", "getHotMediaTabs url=" + url);
		ConnectionHolder conn = httpGetDefault(url, task.getOperation());
		if (task.getState() != ServerTask.STATE_RUNNING || conn == null)
			return;
		
		HotMediaTabsParser parser = new HotMediaTabsParser();
		long code = UserMedalParser.parse(conn.getStream(), parser);
		EventBus.getInstance().post(new NetEvent(task.getOperation(), code, -1, null, null, parser.tabs));
		parser.release();
		if (conn.getConnection() != null) {
			conn.getConnection().disconnect();
		}
		try {
			if (conn.getStream() != null)
				conn.getStream().close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

    /**
     * The target id goes into the URL; the total and a copy of the guard list are posted.
     */
    private void requestActorGuardInfos(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String url = SnsUrlBuilder.actorGuardInfos(task.getTargetId());
            Logger.debug("HttpManager", "getActorGuardInfos url=" + url);
            ConnectionHolder holder = httpGetDefault(url, task.getType());
            // the task state is checked again after the request has run
            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                ActorGuardInfosParser parser = new ActorGuardInfosParser();
                long result = UserMedalParser.parse(holder.getStream(), parser);
                ArrayList list = new ArrayList<>();
                int total = parser.total;
                list.addAll(parser.guardList);
                EventBus.getInstance().post(new NetEvent(task.getType(), result, total, null, null, list));
                parser.release();
                if (holder.getConnection() != null) {
                    holder.getConnection().disconnect();
                }
                try {
                    if (holder.getStream() != null) {
                        holder.getStream().close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The int value is both a URL argument and the echoed integer.
     */
    private void requestActorWeekRank(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String url = SnsUrlBuilder.actorWeekRankEx(task.getTargetId(), task.getIntValue());
            Logger.debug("HttpManager", "getActorWeekRankEx url=" + url);
            ConnectionHolder holder = httpGetDefault(url, task.getType());
            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                ActorWeekRankParser parser = new ActorWeekRankParser();
                long result = UserMedalParser.parse(holder.getStream(), parser);
                ArrayList list = new ArrayList<>();
                list.addAll(parser.rankList);
                EventBus.getInstance().post(new NetEvent(task.getType(), result, task.getIntValue(), null, null, list));
                parser.release();
                if (holder.getConnection() != null) {
                    holder.getConnection().disconnect();
                }
                try {
                    if (holder.getStream() != null) {
                        holder.getStream().close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Callback for this manager's CallbackManager registration. Only raw JSON results flagged
     * -65515 are treated as login replies; all others are ignored.
     */
    @Override
    public void onResult(BaseParser parser) {
        if (parser != null && parser instanceof RawJsonParser && parser.getFlag() == -65515) {
            String json = ((RawJsonParser) parser).getJson();
            Logger.info("HttpManager", "=========> jsonStr = " + json);
            handleLoginResponse(json);
        }
    }

    /**
     * Applies a login reply that arrived as JSON instead of through this queue. It follows the
     * queued login's steps, but keeps the stored login type and always reports a first login to
     * analytics. The 10001013 event carries the stored type and a name chosen by its sign: a
     * negative type, such as -3, uses the display name, and otherwise the login account is used.
     * Event 4003 follows.
     */
    private void handleLoginResponse(String json) {
        if (json != null) {
            LoginParser parser = new LoginParser();
            long result = parser.parse(json);
            if (result == 0L) {
                synchronized (lock) {
                    loggedIn = true;
                }
                if (parser.loginInfo.user.getUserId() != AppSettings.getInstance().getUserId()) {
                    AppSettings.getInstance().setSessionValid(false);
                }
                if (TextUtils.isEmpty(parser.savedToken) || !TextUtils.equals(AppSettings.getInstance().getSavedToken(), parser.savedToken)) {
                    createRequestByString(AppSettings.getInstance().getSavedToken());
                }
                AppSettings.getInstance().saveUser(parser.loginInfo.user);
                AppSettings.getInstance().setSessionToken(parser.sessionToken);
                sendHeartbeat();
                getInstance().createMoneyRequest();
                requestFlagged(false);
                createLogoutRequest();
                Analytics.onLogin(AppSettings.getInstance().getUserId(), true);
                AppSettings.getInstance().setRegistering(false);
                Logger.debug("HttpManager", "====loginEx MessageDump");
                String name = AppSettings.getInstance().getLoginType() < 0 ? AppSettings.getInstance().getDisplayName() : AppSettings.getInstance().getLoginAccount();
                EventBus.getInstance().post(new NetEvent(10001013, result, AppSettings.getInstance().getLoginType(), name, null, null));
                EventBus.getInstance().post(new NetEvent(4003, 0L, 0, null, null, null));
                // When the delegate takes the result, no -65501 callback and no notice are sent.
                if (!SnsLoginController.getInstance().getDelegate().handleLoginResult(result == 0L)) {
                    CallbackManager.getInstance().dispatch(new Command() {
                        @Override
                        public int getType() {
                            return -65501;
                        }
                    });
                    if (parser.showNotice) {
                        EventBus.getInstance().post(new NetEvent(2011, 0L, 0, null, null, null));
                    }
                    parser.release();
                }
            }
        }
    }

    /**
     * Routed through dispatchTask to requestLotteryList.
     */
    public ServerTask requestEvent10005036() {
        ServerTask task = new ServerTask(10005036);
        return !enqueueTask(task) ? null : task;
    }

    /**
     * On success with status 1 the lottery notice flag is turned off; the event carries only the
     * result code.
     */
    private void requestLotteryList(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String url = SnsUrlBuilder.lotteryList();
            Logger.debug("HttpManager", "get Lottery list url=" + url);
            ConnectionHolder holder = httpGetDefault(url, task.getType());
            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                LotteryParser parser = new LotteryParser();
                long result = UserMedalParser.parse(holder.getStream(), parser);
                if (result == 0L && parser.status == 1) {
                    AppSettings.getInstance().setLotteryNotice(false);
                }
                EventBus.getInstance().post(new NetEvent(task.getType(), result, 0, null, null, null));
                parser.release();
                if (holder.getConnection() != null) {
                    holder.getConnection().disconnect();
                }
                try {
                    if (holder.getStream() != null) {
                        holder.getStream().close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Worker loop: claim a task, run the handler for its operation, then mark it done and drop it
     * from the queue. After each task the thread may retire, but the pool never shrinks below one.
     */
    class RequestThread extends Thread {

        private boolean stopped = false;

        public void stopThread(boolean waitFinish) {
            stopped = true;
        }

        @Override
        public void run() {
            Logger.debug("HttpManager", "==>HTTP thread start");

            while ((!stopped)) {
                // Set thread priority
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

                // Handle request
                ServerTask task = takeNextTask();
                // A null task comes back when nothing was idle or the wait was interrupted, and
                // the loop simply tries again.
                if (task != null) {
                    // takeNextTask already set RUNNING; handlers check this state before and after
                    // their HTTP call.
                    task.setState(ServerTask.STATE_RUNNING);

                    // Each listed case runs its handler, then sets DONE and removes the task, so
                    // an equal task can be queued later. Operations not listed go to dispatchTask,
                    // which has its own user check and end state.
                    switch (task.getType()) {
                        case 2040:
                            handleNoop(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 2108:
                            weChatLogin(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 2109:
                            getWeChatUserInfo(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10100:
                            handleNoop(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10001002:
                            register(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10001006:
                            openPlatformRegister(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10001008:
                            updateInfo(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10001013:
                            login(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10001018:
                            handleNoop(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10001022:
                            sendSms(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10001036:
                            resetPassword(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10002002:
                            getLiveRoom(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10002003:
                            handleNoop(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10002004:
                            handleNoop(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10002008:
                            fetchHornVolumeNum(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10002032:
                            purchaseGuard(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10002033:
                            handleNoop(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10002036:
                            handleNoop(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10002037:
                            handleNoop(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10002046:
                            refreshMoney(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10003003:
                        case 10003004:
                            handleNoop(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10003012:
                            handleNoop(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10003013:
                            fetchRankList(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10003015:
                            handleNoop(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10003020:
                            cancelUserAdmin(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10004015:
                            checkVersion(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10005001:
                            getRoomActivityInfo(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10005013:
                            handleNoop(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10005019:
                            handleNoop(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10005020:
                            loadTaskList(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10005021:
                            handleNoop(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10005022:
                            handleNoop(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10005025:
                            handleNoop(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10005026:
                            handleNoop(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10005033:
                            handleNoop(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10005035:
                            searchRoom(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10005037:
                            handleNoop(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10005043:
                            handleNoop(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10005044:
                            handleNoop(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10005046:
                            changeLuckId(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10005052:
                            handleNoop(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10006002:
                            userDynamicNews(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10006004:
                            handleNoop(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10006012:
                            getUserDynamicById(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10006017:
                            handleNoop(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10006018:
                            handleNoop(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10006103:
                            // The task's text must be numeric; parseInt throws otherwise.
                            deleteRoomMessage(task, task.getValue(), task.getTargetId(),
                                    Integer.parseInt(task.getText()));
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10006104:
                            userMessageBoxDetailed(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10007002:
                            handleNoop(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10007003:
                            sendDevicesInfo(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10007006:
                            handleGuestLogin(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10008001:
                            handleNoop(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10008002:
                            getFamilyInfoList(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10008003:
                            fetchFamilyRank(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10008004:
                            handleNoop(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10008005:
                            handleNoop(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10008006:
                            loadUserFamily(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10008007:
                            handleNoop(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10008021:
                            handleNoop(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 20000004:
                            handleNoop(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 20000005:
                            handleNoop(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 20000006:
                            handleNoop(task);
                            requestQueue.remove(task);
                            break;
                        case 20000405:
                            handleNoop(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 20010010:
                            handleNoop(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 20010013:
                            fetchFirstRechargePackage(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 20010301:
                            handleNoop(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 20010302:
                            handleNoop(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 20010303:
                            handleNoop(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 20020054:
                            handleNoop(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 20020055:
                            handleNoop(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 20031001:
                            handleNoop(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 20031002:
                            handleNoop(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 20031003:
                            requestActorGuardInfos(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 20031004:
                            requestActorWeekRank(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 20031009:
                            handleNoop(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 20031010:
                            handleNoop(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 40000010:
                            bindPhone(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 40000016:
                            getMobileGuestUser(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        // 40000021 comes from requestAppConfig and from
                        // requestUpdateProfile(String, ...).
                        case 40000021:
                            loginViaPassword(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 40000022:
                            loginViaVerify(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 40001011:
                            verifyCode(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 50005002:
                            handleNoop(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 50006101:
                            handleNoop(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 50006102:
                            handleNoop(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 50010014:
                            handleNoop(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 55000001:
                            queryAccountBalance(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 55000003:
                            handleNoop(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 80001001:
                            fetchUserInfo(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 80001002:
                            handleNoop(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;

                        default:
                            dispatchTask(task);
                            break;
                    }

                    // retire surplus worker threads once the queue is shorter than the pool
                    synchronized (lock2) {
                        // Example: with three workers and one task left after this one, 1 < 3
                        // holds, so this worker stops and two remain; a lone worker always stays.
                        if (listeners.size() > 1
                                && requestQueue.size() < listeners.size()) {
                            stopped = true;
                            listeners.remove(this);
                        }
                    }
                }
            }
        }
    }


    /** Asks the server for a guest user id for this device (operation 40000016); same as requestAccountDetail(). */
    public ServerTask createGuestUser() {
        // Operation 40000016, run by getMobileGuestUser.
        return requestAccountDetail();
    }

    /** Logs the device's guest user in (operation 10007006); same as requestAvatar(). */
    public ServerTask guestLogin() {
        // Operation 10007006, run by handleGuestLogin.
        return requestAvatar();
    }

    /** requestRoomInfo for a room id held as a long (a user's own room has the user's id). */
    public ServerTask requestRoomInfo(long roomId) {
        // Casts to int and delegates, so the room id goes into the progress slot.
        return requestRoomInfo((int) roomId);
    }


    /** The details of the user logged in (operation 80001001); same as createLogoutRequest(). */
    public ServerTask requestUserInfo() {
        // Reads the current user id from AppSettings when called.
        return createLogoutRequest();
    }

    /**
     * The logged-in user's profile; same as requestFlagged(flagged), which the login that the first
     * commit's HttpManager pieces show calls as requestUserProfile(false).
     */
    public ServerTask requestUserProfile(boolean flagged) {
        // Subject to the same visitor, token and loggedIn checks as requestFlagged.
        return requestFlagged(flagged);
    }
}
