/*
 * Checks the HTTP layer against a local ApiServer that answers from a JSON data file: the URLs
 * requests build, a reply delivered through HttpManager and the EventBus, and a refused connection
 * turned into a result code. setUp starts the server on a free port and points the galmeto.server
 * property at it before CallbackManager.init; tearDown stops the server and clears the property.
 * Replies are delivered on the main looper, so await runs that looper instead of only sleeping.
 */
package com.galmeto.meshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galmeto.kkcommon.event.EventBus;
import com.galmeto.kkcommon.event.NetEvent;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.CallbackManager;
import com.galmeto.kkcommon.task.TaskManager;
import com.galmeto.meshow.http.GetAppConfigReq;
import com.galmeto.meshow.http.GetUserRoomInfoReq;
import com.galmeto.meshow.http.parser.RedPacketCountParser;
import com.galmeto.meshow.room.sns.HttpManager;
import com.galmeto.meshow.room.sns.SnsUrlBuilder;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import standin.ApiServer;

/** Requests carry their FuncTag and parameters, replies reach their callers parsed, failures as codes. */
@RunWith(RobolectricTestRunner.class)
public class HttpLayerTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = new ApiServer("stubs/standin/api-data.json");
        // start(0) lets the system choose a free port and returns it, so parallel runs cannot
        // clash on a fixed port.
        System.setProperty("galmeto.server", "http://127.0.0.1:" + server.start(0));
        CallbackManager.init();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        System.clearProperty("galmeto.server");
    }

    /**
     * Everything after "parameter=" is parsed as JSON, so the request parameters must appear as
     * plain JSON in the URL.
     */
    private static JSONObject parameter(String url) throws Exception {
        assertTrue(url, url.startsWith(System.getProperty("galmeto.server") + "/meShow/entrance?parameter="));
        return new JSONObject(url.substring(url.indexOf("parameter=") + "parameter=".length()));
    }

    /** Runs the main looper until the value is set or 10 s pass. */
    private static <T> T await(AtomicReference<T> value) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (value.get() == null && System.currentTimeMillis() < end) {
            // idleFor advances the paused main looper by 50 ms so posted callbacks run; the sleep
            // gives the network thread real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        return value.get();
    }

    @Test
    public void requestUrlsCarryFuncTagAndParameters() throws Exception {
        // Building the URL sends nothing; roomType 3 and target 10002 must appear unchanged in the
        // parameters.
        JSONObject roomInfo = parameter(new GetUserRoomInfoReq(RuntimeEnvironment.getApplication(), 3, 10002, null).getUrl());
        assertEquals(52050202, roomInfo.getInt("FuncTag"));
        assertEquals(3, roomInfo.getInt("roomType"));
        assertEquals(10002L, roomInfo.getLong("targetUserId"));

        JSONObject login = parameter(SnsUrlBuilder.buildLoginUrl("", "ann", "ann-secret", -2, true));
        assertEquals(10001013, login.getInt("FuncTag"));
        assertEquals("ann", login.getString("username"));
        assertEquals("ann-secret", login.getString("password"));
        // A negative loginType such as -2 passes through unchanged.
        assertEquals(-2, login.getInt("loginType"));
    }

    @Test
    public void httpManagerReplyReachesItsListenerParsed() throws Exception {
        final AtomicReference<NetEvent> guest = new AtomicReference<>();
        // register returns the key that unregister needs later.
        String key = EventBus.getInstance().register(new EventBus.MessageListener() {
            @Override
            public void onMsg(NetEvent event) {
                // Only events with tag 40000016 are taken; any other event on the bus is ignored.
                if (event.getTag() == 40000016) {
                    guest.set(event);
                }
            }
        });
        HttpManager.getInstance().requestAccountDetail();
        NetEvent event = await(guest);
        // Unregistering before the assertions leaves no listener on the shared bus when an
        // assertion fails.
        EventBus.getInstance().unregister(key);
        assertNotNull("no reply event", event);
        assertEquals(0L, event.getResultCode());
        assertEquals("90000001", event.getStringValue());
    }

    @Test
    public void failedConnectionReachesTheCallerAsAnErrorCode() throws Exception {
        int closedPort;
        // Binding port 0 and then closing the socket leaves a port with nothing listening, so the
        // request's connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // Overrides the address set in setUp; tearDown clears it as before.
        System.setProperty("galmeto.server", "http://127.0.0.1:" + closedPort);
        final AtomicReference<RedPacketCountParser> result = new AtomicReference<>();
        TaskManager.getInstance().addTask(new GetAppConfigReq(RuntimeEnvironment.getApplication(), new Callback2<RedPacketCountParser>() {
            @Override
            public void onResult(RedPacketCountParser parser) {
                result.set(parser);
            }
        }));
        assertNotNull("no callback", await(result));
        // The failure comes back through the normal callback as a parser with code 90 and the
        // request's flag 52050201, not as an exception.
        assertEquals(90L, result.get().getCode());
        assertEquals(52050201, result.get().getFlag());
    }
}
