/*
 * Runs registered result callbacks for finished HttpTasks. A task built with its own callback
 * ("single" category) reaches only that callback, and any other task is broadcast to every
 * registered callback. dispatch delivers on the calling thread, or through a Handler message for
 * tasks that ask for the main thread. register hands out generated ids, optionally tied to an
 * alias, and dispatchTo uses the alias to target one callback with a command. init() must run
 * before getInstance(); because the Handler is built without a Looper argument, init() must run on
 * a thread that has a Looper.
 */
package com.galmeto.kkcommon.task;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import com.galmeto.kkcommon.exception.MustOverrideException;
import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.kkcommon.parser.ResultHolder;
import com.galmeto.kkcommon.util.Logger;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

/**
 * 回调管理器。
 *
 */
public class CallbackManager {
    /**
     * Set once by init(); until then getInstance() throws MustOverrideException.
     */
    private static CallbackManager instance = null;

    @SuppressWarnings("rawtypes")
    private HashMap<String, Callback2<BaseParser>> callbacks = new HashMap<String, Callback2<BaseParser>>();

    private Object lock = new Object();
    /**
     * Bound to the Looper of the thread that called init(); a message with what 1 carries an
     * HttpTask to route on that thread.
     */
    private Handler handler = new Handler() {
        @SuppressWarnings("rawtypes")
        public void handleMessage(android.os.Message msg) {
            if (msg == null)
                return;
            if (lock == null || callbacks == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    HttpTask task1 = (HttpTask) msg.obj;
                    route(task1);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Alias to generated id; registering again with the same alias points it at the new id, so the
     * older callback stays reachable only by its id.
     */
    HashMap<String, String> aliases = new HashMap<String, String>();

    private CallbackManager() {

    }

    public static void init() {
        if (instance == null) {
            synchronized (CallbackManager.class) {
                if (instance == null) {
                    instance = new CallbackManager();
                }
            }
        }
    }

    public static CallbackManager getInstance() {
        if (instance == null)
            throw new MustOverrideException("init()", CallbackManager.class.getSimpleName());

        return instance;
    }

    /**
     * Delete all callbacks
     */
    public void clear() {
        synchronized (lock) {
            if (callbacks != null) {
                callbacks.clear();
            }
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Register a callback.
     *
     * @param callback
     * @return A String to identify this register.
     */
    @SuppressWarnings("rawtypes")
    public String register(Callback2<BaseParser> callback) {
        synchronized (lock) {
            // Retries until the id is not already a key, so two registrations never share an id.
            String id = generateId();
            while (callbacks.containsKey(id)) {
                id = generateId();
            }
            callbacks.put(id, callback);
            return id;
        }
    }

    /**
     * Register a callback.
     *
     * @param callback
     * @return A String to identify this register.
     */
    @SuppressWarnings("rawtypes")
    public String register(Callback2<BaseParser> callback, String alias) {
        synchronized (lock) {
            String id = generateId();
            while (callbacks.containsKey(id)) {
                id = generateId();
            }
            callbacks.put(id, callback);
            aliases.put(alias, id);
            return id;
        }
    }

    /**
     * Unregister a callback.
     *
     * @param requestOrnication The String which callback returned.
     */
    public void unregister(String requestOrnication) {
        synchronized (lock) {
            if (callbacks != null && callbacks.size() > 0) {
                callbacks.remove(requestOrnication);
                // Removes the first alias pointing at this id and returns at once, because
                // advancing a keySet iterator after a direct map removal throws
                // ConcurrentModificationException.
                if (aliases.containsValue(requestOrnication)) {
                    Iterator<String> iterator = aliases.keySet().iterator();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        if (aliases.get(key).equals(requestOrnication)) {
                            aliases.remove(key);
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Dispatch http task.
     *
     * @param task
     */
    public int dispatch(HttpTask task) {
        // Tasks that ask for the main thread are queued to the handler and routed later on its
        // Looper thread; others are routed right away on the caller's thread, which from
        // HttpTask.run is the executor thread. Returns 0 in every case.
        if (task.runsOnMainThread()) {
            Message msg = handler.obtainMessage(1);
            msg.what = 1;
            msg.obj = task;
            if (handler != null)
                handler.sendMessage(msg);
        } else {
            route(task);
        }
        return 0;
    }

    /**
     * Exceptions from onResult are logged and swallowed, so during a broadcast one failing
     * callback does not stop delivery to the rest.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void deliver(Callback2 callback, HttpTask task) {
        try {
            callback.onResult(task.getResult());
        } catch (Exception ex) {
            String msg = " parent destroy before callback is called ";
            Logger.info("hsw", msg + ex);
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private void route(HttpTask task) {
        try {
            if ("single".equals(task.getCategory())) {
                @SuppressWarnings("rawtypes") Callback2 cb = task.getCallback();
                // Skips a single task whose callback was cleared by HttpTask.isCancelled, or whose
                // getResult gives null.
                if (cb != null && task.getResult() != null) {
                    deliver(cb, task);
                }
            } else {
                synchronized (lock) {
                    // Iterates a copy; Java locks are reentrant, so a callback that calls register
                    // or unregister on this thread does not block, and the copy keeps those
                    // changes out of this loop.
                    for (Map.Entry<String, Callback2<BaseParser>> entry : new HashMap<String, Callback2<BaseParser>>(callbacks).entrySet()) {
                        if (entry.getValue() != null) {
                            deliver(entry.getValue(), task);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void dispatch(final com.galmeto.kkcommon.server.task.command.Command command) {
        dispatch((HttpTask) command);
    }

    /**
     * Wraps the id and arguments in a command built on the spot and dispatches it like any other
     * task.
     */
    public <T> void dispatchWithArgs(final int id, final T... args) {
        dispatch((HttpTask) buildCommand(id, args));
    }

    @NonNull
    private <T> com.galmeto.kkcommon.server.task.command.Command buildCommand(final int id, final T[] args) {
        return new com.galmeto.kkcommon.server.task.command.Command() {
            @Override
            public BaseParser createResult() {
                return createHolder();
            }

            @Override
            public int getId() {
                return id;
            }

            @Override
            public ResultHolder createHolder() {
                ResultHolder holder = new ResultHolder();
                if (args != null) {
                    for (int i = 0; i < args.length; i++) {
                        T arg = args[i];
                        // Integer, Long, String and Boolean go to typed holder methods; anything
                        // else, null included (instanceof is false for null), goes to the last add
                        // call.
                        if (arg instanceof Integer) {
                            holder.add(((Integer) arg).intValue());
                        } else if (arg instanceof Long) {
                            holder.add(((Long) arg).longValue());
                        } else if (arg instanceof String) {
                            holder.addString((String) arg);
                        } else if (arg instanceof Boolean) {
                            holder.add(((Boolean) arg).booleanValue());
                        } else {
                            holder.add(arg);
                        }
                    }
                }
                return holder;
            }
        };
    }

    /**
     * Resolves alias to id to callback. On the main-thread path the lookup happens when the posted
     * Runnable runs, so whatever is registered at that moment counts; the other path delivers only
     * when a callback is found.
     */
    public void dispatchTo(final String alias, final com.galmeto.kkcommon.server.task.command.Command command) {
        if (command.runsOnMainThread()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    @SuppressWarnings("rawtypes") Callback2 cb = callbacks.get(aliases.get(alias));
                    CallbackManager.this.deliver(cb, command);
                }
            });
        } else {
            @SuppressWarnings("rawtypes") Callback2<BaseParser> callback = callbacks.get(aliases.get(alias));
            if (callback != null) {
                deliver(callback, command);
            }
        }
    }

    /** Same as dispatchTo(alias, command). */
    public void dispatch(String alias, com.galmeto.kkcommon.server.task.command.Command command) {
        dispatchTo(alias, command);
    }

    /** Same as dispatchTo(alias, command). */
    public void sendCommand(String alias, com.galmeto.kkcommon.server.task.command.Command command) {
        dispatchTo(alias, command);
    }

    /**
     * Builds 32 hex digits laid out 8-4-4-4-12, with hyphens after indexes 7, 11, 15 and 19; a
     * value of 11 becomes 'b'. A new generator seeded with the current time is made on each call,
     * so two calls in the same millisecond return the same string and register's loop repeats
     * until the clock moves on.
     */
    private String generateId() {
        Random ran = new Random(new Date().getTime());
        String ret = "";
        for (int i = 0; i < 32; ++i) {
            char c = (char) Math.abs(ran.nextInt() % 16);
            c = (char) (c < 10 ? (c + '0') : (c - 10 + 'a'));
            ret += c;
            if (i == 7 || i == 11 || i == 15 || i == 19)
                ret += "-";
        }
        return ret;
    }

    public void unregisterByAlias(String alias) {
        synchronized (lock) {
            // An unknown alias finds no id and removes nothing.
            String id = aliases.get(alias);
            if (id != null) {
                callbacks.remove(id);
            }
        }
    }

    /** Commands kept by name (registerCommand), for code that dispatches them later. */
    private final HashMap<String, com.galmeto.kkcommon.server.task.command.Command> commands =
            new HashMap<String, com.galmeto.kkcommon.server.task.command.Command>();

    /** Keeps the command under the name; a second command of that name replaces the first. */
    public void registerCommand(String name, com.galmeto.kkcommon.server.task.command.Command command) {
        synchronized (lock) {
            commands.put(name, command);
        }
    }

    /** Another name of dispatch(command). */
    public void post(com.galmeto.kkcommon.server.task.command.Command command) {
        dispatch(command);
    }

    /** Dispatches the command unless it is disabled. */
    public void execute(com.galmeto.kkcommon.net.task.command.Command command) {
        if (command != null && command.isEnabled()) {
            dispatch(command);
        }
    }
}
