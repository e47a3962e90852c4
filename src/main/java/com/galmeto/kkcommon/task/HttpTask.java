/*
 * Performs one GET request on an executor thread, parses the body with a parser the subclass
 * creates, shows failures to the user according to flag bits, and hands the result to
 * CallbackManager. TaskManager runs it through run(), which checks cancellation, opens the
 * connection (openConnection2 records a numeric code for each outcome), parses in handleResponse,
 * dispatches, then removes the task from TaskManager. responseCode, result and state carry data
 * between these steps and into getResult, which stamps the code and id onto the parser that
 * callbacks receive. A click in the retry dialog resubmits the same instance through onClick.
 */
package com.galmeto.kkcommon.task;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;

import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.activity.ActivityTracker;
import com.galmeto.kkcommon.server.ErrorCodes;
import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.util.Logger;
import com.galmeto.kkcommon.util.ResourceUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLDecoder;

/**
 * An common http request task.
 * 
 * @param <T>
 *            parser class.
 */
public abstract class HttpTask<T extends BaseParser>
		implements CommonUtils.OnDialogClick, Runnable {
	/**
	 * Bit tests on getFlags(): bit 1 set turns on the error display in showResult and showError,
	 * bit 2 set turns off toasts, bit 2 or bit 8 allows the error dialog, and bit 4 allows retry.
	 * Example: 3 gives no toast but a dialog, 1 gives a toast, and 0 shows nothing.
	 */
	public static class Flags {
		public static boolean allowsCallback(int flag) {
			return (flag & 1) == 0;
		}

		public static boolean allowsToast(int flag) {
			return (flag & 2) == 0;
		}

		public static boolean allowsDialog(int flag) {
			return !allowsToast(flag) || (flag & 8) == 8;
		}

		public static boolean allowsRetry(int flag) {
			return (flag & 4) == 4;
		}
	}

	public static int STATE_IDLE = 0;
	public static int STATE_RUNNING = 1;
	public static int STATE_CANCELLED = 2;
	public static int STATE_DONE = 3;

	/**
	 * Set by onClick to mark a retry; TaskManager then skips its duplicate check and does not list
	 * the task again. run clears it.
	 */
	public boolean dismissed = false;
	protected T result;
	protected String tag = HttpTask.class.getSimpleName();
	@SuppressWarnings("rawtypes")
	Callback2<T> callback;
	protected int connectTimeout = 20000; // Milliseconds
	protected int readTimeout = 20000; // Milliseconds
	/**
	 * -1 until openConnection2 runs; then 0 for HTTP 200 or a failure code, replaced by parse's
	 * return value once a body is parsed; cancel sets 80.
	 */
	private long responseCode = -1;
	/**
	 * "single" when a constructor receives a callback, so CallbackManager delivers only to it;
	 * left null otherwise, which makes the result go to every registered callback.
	 */
	private String category;
	private int state = STATE_IDLE;
	private Context context;

	public HttpTask() {
		tag = getClass().getSimpleName();
	}

	@SuppressWarnings("unchecked")
	public HttpTask(Callback2<T> callback) {
		this();
		this.category = "single";
		this.callback = callback;
	}

	public HttpTask(Context context, Callback2<T> callback) {
		this(callback);
		this.context = context;
	}

	public HttpTask(Context context) {
		this();
		this.context = context;
	}

	@Override
	public int hashCode() {
		return getId();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		HttpTask<?> other = (HttpTask<?>) obj;
		if (getId() != other.getId())
			return false;
		return true;
	}

	public T getResult() {
		// Creates the parser lazily when no body was parsed, such as after a connection failure,
		// so callbacks still get an object carrying the failure code.
		if (result == null) {
			result = createResult();
		}
		if (result == null) {
			return null;
		}
		result.setFlag(this.getId());
		result.setCode(responseCode);
		return result;
	}

	public String getCategory() {
		return this.category;
	}

	public Callback2<T> getCallback() {
		return this.callback;
	}

	/**
	 * @see #isCancelled()
	 */
	public boolean cancel() {
		// A second cancel returns false, which TaskManager.cancelNext passes on.
		if (state != STATE_CANCELLED) {
			state = STATE_CANCELLED;
			responseCode = 80L;
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Task is cancelled when parent is destroyed or should be cancelled
	 */
	public synchronized boolean isCancelled() {
		// Also cancels when the context wraps an ActivityTracker whose activity is destroyed, and
		// drops callback and context so neither is used afterwards.
		if (context != null && context instanceof ContextWrapper) {
			Context base = ((ContextWrapper) context).getBaseContext();
			if (base != null && base instanceof ActivityTracker) {
				ActivityTracker tracker = (ActivityTracker) base;
				if (tracker.isActivityDestroyed()) {
					state = STATE_CANCELLED;
					callback = null;
					context = null;
					Logger.info("hsw", "task cancel by activity destroy");
				}
			}
		}
		return state == STATE_CANCELLED;
	}

	/**
	 * Returns true to skip dispatching the result through
	 * {@link CallbackManager}. Default is false.
	 */
	public boolean shouldNotifyGlobal() {
		return false;
	}

	/**
	 * Flags that decide whether errors are shown to the user by toast, dialog
	 * or retry dialog, see {@link Flags}.
	 */
	public int getFlags() {
		return 0;
	}

	/**
	 * The Context used for displaying error toasts and dialogs.
	 */
	public Context getContext() {
		return context;
	}

	private void handleResponse(String str) {
		result = createResult();
		// The parser's return value replaces the connection's code, so an HTTP 200 whose body
		// reports an error can still reach showResult.
		responseCode = result.parse(str);
		result.setCode(responseCode);
		Logger.info(tag, "response str = " + str);

		if (isLatestRequest()) {
			showResult(result);
		}
	}

	protected boolean isLatestRequest() {
		// False when responseCode is one of getExemptCodes(); with the default {0}, a parsed code
		// of 0 shows nothing and any other code goes to showResult.
		boolean higherPriority = false;
		for (long code : getExemptCodes()) {
			if (responseCode == code) {
				higherPriority = true;
				break;
			}
		}
		return !higherPriority;
	}

	/**
	 * Additional exemption signs.
	 */
	public long[] getExemptCodes() {
		return new long[] { 0L };
	}

	private void showError() {
		// Runs when no stream was obtained; it only offers the retry dialog, and only when bits 1
		// and 4 are both set. It posts to the main looper because dialogs need the UI thread.
		if (!Flags.allowsCallback(this.getFlags())) {
			if (getContext() == null) {
				return;
			}
			Handler handler = new Handler(getContext().getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						if (Flags.allowsRetry(getFlags())) {
							CommonUtils.showRetryDialog(getContext(), ErrorCodes.getErrorMessage(responseCode), HttpTask.this);
						}
					} catch (Exception ex) {
						Logger.error("hsw", "not a ui context for request=" + getUrl());
					}
				}
			});
		}
	}

	public String errorMessage(T object) {
		return getErrorMessage(object);
	}

	/** The text shown for a failed result: its code's; a task gives its own for some codes. */
	public String getErrorMessage(T object) {
		return ErrorCodes.getErrorMessage(object.getCode());
	}

	protected void showResult(final T object) {
		// Checks run in a fixed order and the first match wins: the two codes with their own
		// handlers, then isTipError, then toast, dialog and retry by flag bits. Example: a code
		// none of the earlier checks match gets a toast under flags 1 and an error dialog under
		// flags 3.
		if (!Flags.allowsCallback(this.getFlags())) {
			if (getContext() == null) {
				return;
			}
			Handler handler = new Handler(getContext().getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						if (responseCode == 20001006L) {
							CommonUtils.onKickOff(getContext());
						} else if (ErrorCodes.isTipError(responseCode, errorMessage(object))) {
							CommonUtils.showErrorTip(getContext(), errorMessage(object), getId());
						} else if (responseCode == 30001005L) {
							CommonUtils.showMessageDialog(getContext(), ResourceUtil.getAppName(),
									getContext().getString(R.string.kk_error_http_invalid_token), false);
						} else if (responseCode == 30001007L) {
							CommonUtils.relogin();
						} else if (Flags.allowsToast(getFlags())) { // common
																	// error
							CommonUtils.showToast(getContext(), errorMessage(object));
						} else if (Flags.allowsDialog(getFlags())) {
							CommonUtils.showErrorDialog(getContext(), errorMessage(object));
						} else if (Flags.allowsRetry(getFlags())){
							CommonUtils.showRetryDialog(getContext(), errorMessage(object), HttpTask.this);
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Resubmits the same instance; dismissed lets TaskManager run it even though an equal task
		// may be listed.
		dismissed = true;
		TaskManager.getInstance().add(this);
	}

	@Override
	public void run() {
		// Once the url is non-empty, every outcome reaches the dispatch step unless
		// shouldNotifyGlobal is true, so callbacks learn of failures through the result's code.
		if (!isCancelled()) {
			state = STATE_RUNNING;
			dismissed = false;
			String url = getUrl();
			if (TextUtils.isEmpty(url)) {
				TaskManager.getInstance().remove(this);
				return;
			}
			try {
				Logger.debug(tag, "=======>httptask connect url==" + url);
				Logger.debug(tag, "=======>httptask connect encode url==" + URLDecoder.decode(url, "UTF-8"));
			} catch (UnsupportedEncodingException | IllegalArgumentException e1) {
				e1.printStackTrace();
			}
			InputStream is = openConnection2(url);
			Logger.debug(tag, "=======>connect rc = " + responseCode);
			// The second check catches cancellation during the connect; such a task is not parsed
			// and goes through showError instead.
			if (is != null && !isCancelled()) {
				try {
					handleResponse(readStream(is));
				} catch (IOException e) {
					e.printStackTrace();
					// A read failure is recorded as 92, and state still becomes DONE.
					responseCode = 92L;
				}
				state = STATE_DONE;
			} else {
				showError();
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (!shouldNotifyGlobal()) {
				CallbackManager.getInstance().dispatch(this);
			}
		}
		// Runs even for cancelled tasks; the early return on an empty url releases its entry too,
		// so the list entry is always released.
		TaskManager.getInstance().remove(this);
	}

	/**
	 * Only HTTP 200 yields a stream, with code 0. Other statuses give 103, SocketException 90,
	 * SocketTimeoutException 91, and other IO errors or any other exception 92. Subclasses can
	 * change the 20000 ms timeouts through the protected fields.
	 */
	private synchronized InputStream openConnection2(String url) {
		InputStream inputString = null;
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			con.setRequestMethod("GET");
			con.setConnectTimeout(connectTimeout);
			con.setReadTimeout(readTimeout);
			con.setRequestProperty("Charset", "utf-8");

			if (getContentType() != null) {
				con.setRequestProperty("Content-Type", getContentType());
			}

			Logger.debug(tag, "connect...");
			long t1 = System.currentTimeMillis();
			con.connect();
			long t2 = System.currentTimeMillis();
			long t = t2 - t1;
			Logger.debug(tag, "connect complete->" + t);
			int rc = con.getResponseCode();
			if (rc == HttpURLConnection.HTTP_OK) {
				inputString = con.getInputStream();
				t = System.currentTimeMillis() - t1;
				Logger.debug(tag, "getInputStream ->" + t);
				responseCode = 0L;
			} else {
				Logger.error(tag, "status error----->" + rc);
				responseCode = 103L;
			}
		} catch (SocketException e) {
			responseCode = 90L;
			e.printStackTrace();
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			responseCode = 91L;
		} catch (IOException e) {
			e.printStackTrace();
			responseCode = 92L;
		} catch (Exception e) {
			e.printStackTrace();
			responseCode = 92L;
		}
		return inputString;
	}

	/**
	 * Return the content type of the task.
	 */
	public String getContentType() {
		return null;
	}

	private String readStream(InputStream is) throws IOException {
		// Lines are joined without their line breaks, so a multi-line body reaches parse as one
		// line; bytes are decoded with the platform default charset.
		BufferedReader in = new BufferedReader(new InputStreamReader(is));
		StringBuffer inputString = new StringBuffer();
		String line = "";
		while ((line = in.readLine()) != null) {
			inputString.append(line);
		}
		return inputString.toString();
	}

	/**
	 * 是否使用单独的线程池处理
	 */
	public boolean usesSerialExecutor() {

		// True sends the task to SmallPoolExecutor's two threads instead of TaskExecutor's five.
		return false;
	}

	public boolean runsOnMainThread() {
		// True makes CallbackManager.dispatch route the result through its Handler instead of on
		// the executor thread.
		return false;
	}

	public abstract String getUrl();

	public abstract int getId();

	public abstract T createResult();

}
