package com.galmeto.meshow.room.sns;

import android.text.TextUtils;
import com.galmeto.kkcommon.event.EventBus;
import com.galmeto.kkcommon.event.NetEvent;
import com.galmeto.kkcommon.server.ServerTask;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.CallbackManager;
import com.galmeto.kkcommon.server.callback.command.Command;
import com.galmeto.kkcommon.parser.AppVersionParser;
import com.galmeto.kkcommon.parser.RoomListParser2;
import com.galmeto.kkcommon.parser.TagCodeParser;
import com.galmeto.kkcommon.parser.UserMedalParser;
import com.galmeto.kkcommon.struct.LoginCredential;
import com.galmeto.kkcommon.util.Analytics;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.util.Logger;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.sns.httpparser.LoginParser;
import com.galmeto.meshow.room.sns.httpparser.RegisterParser;
import com.galmeto.meshow.room.sns.httpparser.RoomActivityParser;
import com.galmeto.meshow.room.sns.login.SnsLoginController;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

// Queues HTTP request tasks, runs them on worker threads and handles the
// login, registration and account requests.
public class HttpManager implements Callback2
{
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

    private static HttpManager instance = null;
    private Queue<ServerTask> requestQueue = null;
    private List<RequestThread> listeners = null;
    private Object lock2 = new Object();
    final Object lock;
    private final int timeout = 4;
    private String token;
    private Boolean loggedIn = false;
    private final String serverUrl = "HttpManager";
    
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

    public static HttpManager getInstance()
    {
        if(instance == null){
            instance = new HttpManager();
        }
        return instance;
    }
    public void shutdown()
    {
        // Holds lock2 so no worker can take or enqueue a task while the queue is cleared and the
        // worker threads are stopped. Clearing instance last means the next getInstance builds a
        // fresh manager with its own threads and a new callback registration.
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
     * Blocks the calling worker until the queue holds a task. It returns null when the wait is
     * interrupted, or when every queued task is already running or finished and a later notify
     * wakes the thread. Callers must treat null as "nothing to do" and call again.
     */
    private ServerTask takeNextTask()
    {
        ServerTask task = null;
    	synchronized(lock2)
        { 
            // This is a while rather than an if because notifyAll wakes every worker, and another
            // worker may already have emptied the queue before this one gets the lock back.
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
            
            // Only an IDLE task is claimed, and it is marked RUNNING while lock2 is still held.
            // Because of this, two workers can never claim the same task, and a task left in the
            // queue as RUNNING, DONE or FAILED is passed over.
            Iterator<ServerTask> itr = requestQueue.iterator();
            while(itr.hasNext()){
            	task = itr.next();
            	if (task != null && task.getState() == ServerTask.STATE_IDLE) {
            		task.setState(ServerTask.STATE_RUNNING);
            		break;
            	}
            	task = null;
            }
            // Every queued task is busy, so this waits once for the next enqueue or notify and
            // then returns null instead of looping. An interrupt during this wait is only printed,
            // and the result is still null.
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
     * Returns true only when the task was added. A task already in the queue, judged by the
     * queue's contains, is logged and refused, so submitting the same object twice adds it once.
     */
    private boolean enqueueTask(ServerTask task){
    	boolean result = false;
    	synchronized(lock2){
            if(!requestQueue.contains(task))
            {              
            	try {
                    // 记录登录请求
            		if (task.getOperation() == 10001013
            				|| task.getOperation() == 40000002) {
            			Logger.info(serverUrl, "HTTP_LOGIN");
            		}
                    
                	requestQueue.add(task);
                    // Workers grow with demand but are capped at four. For example, with two
                    // workers and a third task queued, a third worker starts. At four workers a
                    // fifth queued task waits for a free thread.
                    if(requestQueue.size() > listeners.size()) {
                    	if (listeners.size() < 4){
                    		addWorkerThread();
                    	}
                    }
                    // Wakes every worker blocked in takeNextTask. Only one will find this IDLE
                    // task to claim, and the rest go back to waiting.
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
     * Marks the task DONE before taking it out of the queue. A handler still running it will see
     * that the state is no longer RUNNING and skip posting its result.
     */
    public void removeTask(ServerTask task){
    	if (task != null){
    		synchronized (lock2) {
        		task.setState(ServerTask.STATE_DONE);
        		requestQueue.remove(task);
			}
    	}
    }

    private void clearQueue()
    {
        synchronized(lock2)
        {
            if (requestQueue != null && !requestQueue.isEmpty())
                requestQueue.clear();
        }
    }
    
    /**
     * The target id travels in the task's start-time field, and the cancel-admin handler reads it
     * back from there. Returns null when the same task object was already queued.
     */
    public ServerTask submitUserTask(long target)
    {
    	ServerTask item = null;
    	item = new ServerTask(10003020);
    	item.setStartTime(target);
        boolean b = enqueueTask(item);
        return b?item:null;
    }
    
 	private void cancelUserAdmin(ServerTask task) {
    		// The state is checked both before the request and again after it returns. A task
    		// removed through removeTask while the blocking HTTP call was running will then post
    		// no event.
    		if(task.getState() == ServerTask.STATE_RUNNING)
    		{
    			long target = task.getStartTime();
    			String urlString = SnsUrlBuilder
    					.buildCancelUserAdminUrl(target);

    			Logger.info("HttpManager", "cancelUserAdminEx url=" + urlString);

    			ConnectionHolder holder = httpGetDefault(urlString,task.getOperation());
    			if(holder != null){
    				if(task.getState() == ServerTask.STATE_RUNNING)
    				{
    	    			TagCodeParser cancelAdminParser = new TagCodeParser();
    					long retCode = UserMedalParser.parseStream(holder.getStream(),
    														cancelAdminParser);
    					
    					// The target id is narrowed to int for the event. Ids above
    					// Integer.MAX_VALUE wrap and come out changed.
    					NetEvent msg = new NetEvent(task.getOperation(), retCode, (int)target, 
								null, // name
								null, // psw
								null
								);
    					EventBus.getInstance().post(msg);
    					cancelAdminParser.clear();
    	    			// The connection is disconnected and the stream closed only on the path
    	    			// that parsed a reply. When the state check fails after the request,
    	    			// neither is released here.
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
 	
    private void dispatchTask(ServerTask item)
    {
        // With no user in AppSettings the task is not dropped. It is put back at the tail as IDLE,
        // so a worker will pick it up again later and retry once a user exists.
        if(AppSettings.getInstance().getUser() != null)
        {
	        switch (item.getOperation()) {
	        case 409:
	        	handleRequest409(item);
	        	break;
	        case 413:
	        	handleRequest413(item);
	        	break;
	        case 415:
	        	handleRequest415(item);
	        	break;
	        case 10001005:
	        	handleRequest10001005(item);
	        	break;
	        case 10001009:
	        	handleRequest10001009(item);
	        	break;
	        case 10001010:
	        	handleRequest10001010(item);
	        	break;
	        case 10001015:
	        	handleRequest10001015(item);
	        	break;
	        case 10001025:
	        	handleRequest10001025(item);
	        	break;
	        case 10001042:
	        	handleRequest10001042(item);
	        	break;
	        case 10001043:
	        	handleRequest10001043(item);
	        	break;
	        case 10004002:
	        	handleRequest10004002(item);
	        	break;
	        case 10005002:
	        	handleRequest10005002(item);
	        	break;
	        case 10005010:
	        	handleRequest10005010(item);
	        	break;
	        case 10005017:
	        	handleRequest10005017(item);
	        	break;
	        case 10005027:
	        	handleRequest10005027(item);
	        	break;
	        case 10005028:
	        // Both operations share one handler.
	        case 10005062:
	        	handleRequest10005028(item);
	        	break;
	        case 10005030:
	        	handleRequest10005030(item);
	        	break;
	        case 10005036:
	        	handleRequest10005036(item);
	        	// The state set here is set again after the switch, so this case ends just like
	        	// the others.
	        	item.setState(ServerTask.STATE_FAILED);
	        	break;
	        case 10005057:
	        	handleRequest10005057(item);
	        	item.setState(ServerTask.STATE_FAILED);
	        	requestQueue.remove(item);
	        	break;
	        case 10005903:
	        	handleRequest10005903(item);
	        	break;
	        case 10006060:
	        	handleRequest10006060(item);
	        	break;
	        case 10007001:
	        	handleRequest10007001(item);
	        	break;
	        case 20000007:
	        	handleRequest20000007(item);
	        	break;
	        case 20000008:
	        	handleRequest20000008(item);
	        	break;
	        case 20000009:
	        	handleRequest20000009(item);
	        	break;
	        case 40000012:
	        	handleRequest40000012(item);
	        	break;
	        case 40000025:
	        	handleRequest40000025(item);
	        	break;
	        default:
	        	break;
	        }
	        
	        // Every dispatched task ends as FAILED and leaves the queue, whatever the handler did.
	        // A task is therefore never run twice, and a retry needs a new enqueue.
	        item.setState(ServerTask.STATE_FAILED);
	        requestQueue.remove(item);
        }
        else
        {
        	// The remove and re-add move the task to the tail, so other queued tasks get a turn
        	// before it is claimed again.
        	requestQueue.remove(item);
        	item.setState(ServerTask.STATE_IDLE);
        	requestQueue.add(item);
        }
    }
    
    private void checkVersion(ServerTask task) {
		if (task.getState() == ServerTask.STATE_RUNNING) {
			String urlString = SnsUrlBuilder.buildCheckVersionUrl(task.getCode(),
					task.getLabel(), task.getProgress());

			Logger.info("HttpManager", "check version url=" + urlString);

			ConnectionHolder holder = httpGetDefault(urlString,task.getOperation());
			// The state is checked after the blocking call, so a task cancelled mid-request posts
			// nothing. The stored version data is replaced only when the reply carries a non-empty
			// update URL.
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

					// The client key is stored only on a zero return code. It is the label joined
					// by an underscore to the current user id, for example label "abc" with user
					// 42 gives "abc_42".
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
					// On a zero return code the account is marked as registering and a heartbeat
					// is sent before the event is posted. Listeners therefore see the new account
					// state already saved.
					if (retCode == 0) {
						AppSettings.getInstance().setRegistering(true);
						AppSettings.getInstance().setAccount(name);
						sendHeartbeat();
					}
					
					// The parser's items are copied into a new list before release() is called on
					// the parser below. This keeps the posted event's list in place afterwards.
					ArrayList alData = new ArrayList(registerParser.getItems());
					NetEvent msg = new NetEvent(task.getOperation(), retCode, 
							registerParser.resultCode,//int
							name, // name
							psw, // psw
							alData//list
							);
					EventBus.getInstance().post(msg);
					if(registerParser.showNotice){
						// Event 2011 is posted in addition to the result event whenever the reply
						// asks for a notice.
						EventBus.getInstance().post(new NetEvent(2011,0,0,null,null,null));
					}
					registerParser.release();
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
    
	private void login(ServerTask task) {
			if (task.getState() == ServerTask.STATE_RUNNING) {
				String name = task.getLabel();
				String psw = task.getDetail();
				String accessToken = task.getTitle();
				int type = task.getProgress();
				// A code of 0 means the account should be saved, and any other value means it
				// should not.
				boolean saveAccount = task.getCode() == 0 ? true : false;

				Logger.info("HttpManager", "loginEx=>" + name
						+ ",type=" + type);
				// Type 20 needs an access token. Without one the saved login info is reset to type
				// -1 and a failure event with return code -1 is posted, and no request is sent.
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
							if (retCode == 0) {
								// loggedIn is written under lock, so other threads reading it
								// under the same lock see the change.
								synchronized (lock) {
									loggedIn = true;
								}

								// The session is marked invalid when the server returns a
								// different user than the one stored. This is checked before
								// saveUser below overwrites the stored id.
								if (loginParser.loginInfo.user.getUserId() != AppSettings
										.getInstance().getUserId())
									AppSettings.getInstance().setSessionValid(
											false);

								// This request is made when the server sends no saved token or one
								// that differs from the stored one. It uses the token already
								// stored, not the one just received.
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
								// Which login details are kept depends on the type. Types 1, 2 and
								// 23 keep the name, type 20 also keeps the access token, and the
								// negative types keep a display name and the account.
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

								// The follow-up requests run only after the user and session token
								// are saved, because they act for the user just stored.
								HttpManager.getInstance().createMoneyRequest();
								requestFlagged(false);
								createLogoutRequest();

								// A start time of 1 marks a first login for the analytics call.
								boolean isFirstTime = task.getStartTime() == 1 ? true
										: false;
								Analytics.onLogin(AppSettings.getInstance()
										.getUserId(), isFirstTime);

								AppSettings.getInstance().setRegistering(false);

							}
							Logger.info("HttpManager", "====loginEx MessageDump");

							// When the login controller's delegate handles the result, no event is
							// posted, no command is dispatched, and the parser is not released.
							// The connection and stream are closed only on the branch below.
							if (!SnsLoginController.getInstance()
									.getDelegate()
									.handleLoginResult(retCode == 0)) {
								NetEvent msg = new NetEvent(
										task.getOperation(), retCode, type,
										name, // name
										psw, // psw
										null);
								EventBus.getInstance().post(msg);
								
								if (retCode == 0){
									// Command -65501 is dispatched only after a successful login
									// has been posted.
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

	private void loginViaPassword(ServerTask task) {
			if (task.getState() == ServerTask.STATE_RUNNING) {
				String name = task.getLabel();
				String psw = task.getDetail();
				int type = task.getProgress();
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
							// Only the negative types are expected here. Any other type is logged
							// as an error, but the login still goes on to the follow-up requests.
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
						// Return code 402101 is treated as an abnormal login. Its credentials and
						// the parser's ticket pair are packed into the event payload so a
						// verify-login task can send them again. For every other code the payload
						// stays null.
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

	private void loginViaVerify(ServerTask task) {
			if (task.getState() == ServerTask.STATE_RUNNING) {
				// The payload must be a LoginCredential, as built for code 402101 in
				// loginViaPassword. Any other payload fails the cast, and a null payload fails
				// when it is used below.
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
							
							// When saveAccount is set, the display name is built from the account
							// and the password. Otherwise the plain account is used.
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
							// Unlike the other login paths, the event carries 0 and no name,
							// password or payload.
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

    private void getUserRelationRooms(ServerTask task) {
		if (task.getState() == ServerTask.STATE_RUNNING) {
 			// Both the code and the progress fields of the task are passed through as query
 			// values.
 			String urlString = SnsUrlBuilder.buildUserRelationRoomsUrl(task.getCode(),task.getProgress());
 			Logger.info("HttpManager", "getUserRelationRooms url=" + urlString);

 			ConnectionHolder holder = httpGetDefault(urlString, task.getOperation());
			if(task.getState() == ServerTask.STATE_RUNNING)
			{
				if(holder != null){
					RoomListParser2 roomListParser = new RoomListParser2();
					long retCode = UserMedalParser.parseStream(holder.getStream(),
							roomListParser);

					// The event's int slot carries the parser's room total, and its list slot
					// carries the parsed rooms.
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
 					
 					// The event refers to parser.data directly, and release() is called right
 					// after posting.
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
}
