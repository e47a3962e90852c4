/*
 * Pins the kkcommon basics that requests and settings rest on. It covers HttpTask results and
 * error codes through TaskManager and CallbackManager, the error-UI flag checks, and
 * ConfigDatabase's seeded rows and async writes. It also covers how ServerUrl picks an address
 * from the environment flags and the galmeto.server property, and QR codes read back by ZXing.
 * HTTP tests serve one fixed reply from a local HttpServer. tearDown stops that server and resets
 * the static flags, which are global and would otherwise change later tests.
 */
package com.galmeto.kkcommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.galmeto.kkcommon.cfg.AppEnvironment;
import com.galmeto.kkcommon.cfg.GlobalSettings;
import com.galmeto.kkcommon.db.ConfigDatabase;
import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.kkcommon.parser.TagCodeParser;
import com.galmeto.kkcommon.server.ServerUrl;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.CallbackManager;
import com.galmeto.kkcommon.task.HttpTask;
import com.galmeto.kkcommon.task.TaskManager;
import com.galmeto.kkcommon.util.BackgroundExecutor;
import com.galmeto.kkcommon.util.QrCodeUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The kkcommon rules that every screen's requests and settings rest on. */
@RunWith(RobolectricTestRunner.class)
public class FoundationTest {

    /**
     * Null when a test made no server, or when it stopped the server itself.
     */
    private HttpServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
        AppEnvironment.debugMode = false;
        GlobalSettings.offlineMode = false;
        GlobalSettings.testServer = false;
    }

    /** Serves one reply on this machine: status and body. */
    private String serve(final int status, final String body) throws Exception {
        // Port 0 lets the system pick a free port, which is read back from getAddress to build the
        // URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The content length is the byte count of the UTF-8 body, not its character count.
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // Every path reaches the one context registered on "/", so the path is only what the task
        // asks for.
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/meShow/entrance";
    }

    /** Runs a task through TaskManager and returns what its Callback2 got. */
    private TagCodeParser run(final String url, final int id) throws Exception {
        // CallbackManager is initialised before each task is added.
        CallbackManager.init();
        // A queue of one carries the parsed result from the callback's thread back to the test
        // thread.
        final BlockingQueue<TagCodeParser> results = new ArrayBlockingQueue<TagCodeParser>(1);
        TaskManager.getInstance().addTask(new HttpTask<TagCodeParser>(new Callback2<TagCodeParser>() {
            @Override
            public void onResult(TagCodeParser result) {
                results.add(result);
            }
        }) {
            @Override
            public String getUrl() {
                return url;
            }

            @Override
            public int getId() {
                return id;
            }

            @Override
            public TagCodeParser createResult() {
                return new TagCodeParser();
            }
        });
        // Waits up to 20 seconds; a null result means the callback never came.
        TagCodeParser result = results.poll(20, TimeUnit.SECONDS);
        assertTrue("no callback", result != null);
        return result;
    }

    @Test
    public void httpTaskHandsParsedTagCodeOrErrorToItsCallback() throws Exception {
        // The TagCode of a 200 reply becomes the result code, and the task's id comes back as its
        // flag, 10001015 in and 10001015 out.
        TagCodeParser ok = run(serve(200, "{\"TagCode\":\"30001005\"}"), 10001015);
        assertEquals(30001005L, ok.getCode());
        assertEquals(10001015, ok.getFlag());
        server.stop(0);

        // A 500 reply yields code 103, whatever its body.
        assertEquals(103L, run(serve(500, "busy"), 1).getCode());
        // The port is saved so the next request goes to an address where nothing listens.
        int port = server.getAddress().getPort();
        server.stop(0);
        // Set to null so tearDown does not stop the server a second time.
        server = null;

        // Nothing listens on the port any more: a refused connection is the socket error 90.
        assertEquals(90L, run("http://127.0.0.1:" + port + "/", 2).getCode());
    }

    @Test
    public void httpTaskFlagsDecideTheErrorUi() {
        // Each check takes a flag value as it stands; these cases pin which values allow a
        // callback, a toast, a dialog or a retry.
        assertTrue(HttpTask.Flags.allowsCallback(0));
        assertFalse(HttpTask.Flags.allowsCallback(1));
        assertFalse(HttpTask.Flags.allowsToast(3));
        assertTrue(HttpTask.Flags.allowsDialog(3));
        assertTrue(HttpTask.Flags.allowsDialog(8));
        assertFalse(HttpTask.Flags.allowsDialog(4));
        assertTrue(HttpTask.Flags.allowsRetry(5));
    }

    @Test
    public void configDatabaseStoresAndReadsBackRows() throws Exception {
        ConfigDatabase db = ConfigDatabase.getInstance();
        // onCreate seeds the rich level names from the string array.
        assertEquals("一富", db.getValue("rich_lv_name_1"));

        // Two async writes go to the same key, and the later value must win.
        db.saveValueAsync("new_user_guide_page", "42");
        db.saveValueAsync("new_user_guide_page", "43");
        final CountDownLatch written = new CountDownLatch(1);
        // Queued on the same executor after the two saves, the countdown marks the point past
        // which they were taken up, before the read.
        BackgroundExecutor.getInstance().execute(written::countDown);
        assertTrue(written.await(10, TimeUnit.SECONDS));
        assertEquals("43", db.getValue("new_user_guide_page"));
    }

    @Test
    public void serverUrlPicksTheAddressByEnvironment() {
        ServerUrl url = ServerUrl.HTTP_SERVER;
        // The property is cleared so that only the flags decide the address; its earlier value is
        // put back in finally.
        String standIn = System.clearProperty("galmeto.server");
        // With every flag off, the external address is used.
        assertEquals(url.externalUrl, url.getUrl());
        GlobalSettings.testServer = true;
        assertEquals(url.externalBetaUrl, url.getUrl());
        AppEnvironment.debugMode = true;
        // debugMode switches to the internal address, and the beta form on that side comes only
        // when offlineMode is also set.
        assertEquals(url.internalUrl, url.getUrl());
        GlobalSettings.offlineMode = true;
        assertEquals(url.internalBetaUrl, url.getUrl());
        // An address with no beta form falls back to the plain one.
        assertEquals(ServerUrl.HTTP_SERVER_WEB_SHARE.internalUrl, ServerUrl.HTTP_SERVER_WEB_SHARE.getUrl());
        // The galmeto.server setting points every address at one server, path kept.
        System.setProperty("galmeto.server", "http://127.0.0.1:8090");
        try {
            // The property replaces scheme, host and port, and keeps the address's path and query.
            assertEquals("http://127.0.0.1:8090/meShow/entrance?parameter=", url.getUrl());
            assertEquals("http://127.0.0.1:8090", ServerUrl.HTTP_SERVER_WEB_SHARE.getUrl());
        } finally {
            System.setProperty("galmeto.server", standIn);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void qrCodeHoldsTheTextZxingReadsBack() throws Exception {
        // A temporary file that receives the JPEG written by QrCodeUtil.
        File file = File.createTempFile("qrcode", ".jpg");
        assertTrue(QrCodeUtil.createQrCode("http://apk.example/share?roomId=10086", null, file.getPath()));
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The decoded ARGB pixels feed ZXing's luminance source, so the check reads exactly the
        // saved image.
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        assertEquals("http://apk.example/share?roomId=10086",
                new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
        // Empty text yields false.
        assertFalse(QrCodeUtil.createQrCode("", null, file.getPath()));
    }
}
