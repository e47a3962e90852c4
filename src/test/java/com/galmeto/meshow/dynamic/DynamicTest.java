/*
 * Drives the whole app under Robolectric through AppRunner. Each test signs Ann in from the
 * launcher, scripts taps, typing, scrolls and pushes, and then checks visible texts, adapter
 * counts and toasts. `until` polls the app with a time cap. `top` reads the topmost window that
 * shows text, which is how the post dialog is inspected. `uploadToken` and `upload` turn the app's
 * asynchronous task and uploader callbacks into plain values the asserts can check. The runner is
 * a field and is closed in tearDown, so every test launches its own app.
 */
package com.galmeto.meshow.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.galmeto.kkcommon.parser.UploadConfigParser;
import com.galmeto.kkcommon.task.EntranceTask;
import com.galmeto.kkcommon.task.TaskManager;
import com.galmeto.kkcommon.upload.VideoUploader;
import com.galmeto.meshow.account.UserLogin;
import com.galmeto.meshow.dynamic.adapter.DynamicAdapter;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.pdb.R;
import com.galmeto.start.AppRunner;
import com.galmeto.upload.UploadClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.GZIPInputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The posts tab, a post's dialog and uploads, from the launcher, against the stand-in's posts. */
@RunWith(RobolectricTestRunner.class)
public class DynamicTest {
    /**
     * JUnit creates one instance per test method, so every test gets a fresh runner.
     */
    private final AppRunner runner = new AppRunner();

    @After
    public void tearDown() {
        // @After runs even when an assertion has thrown, so the runner is closed on failure too.
        runner.close();
    }

    private MainActivity signIn() {
        // Waits up to 8 s for the login screen and asserts it appeared before any step is scripted
        // against it.
        runner.launch();
        assertNotNull(runner.runUntil(UserLogin.class, 8000));
        // The step script chooses the account login, types Ann's credentials into the two fields
        // named by their ids, and taps the login button.
        runner.steps("tap:更多登录方式;tap:美秀账号登录;type:@kk_kk_login_account=ann;type:@kk_kk_login_password=ann-secret;tap:登录");
        // The result is returned unchecked, so a missing MainActivity shows up as a null at the
        // caller's first use.
        return runner.runUntil(MainActivity.class, 8000);
    }

    /** Lets the app run until the condition holds, at most 5 s. */
    private void until(BooleanSupplier condition) {
        // Twenty-five rounds of 200 ms give the 5 s cap. The condition is tested before each
        // round, so an already-true condition costs no time. A condition still false after 5 s
        // simply falls through, and the assert that follows fails.
        for (int i = 0; i < 25 && !condition.getAsBoolean(); i++) {
            runner.run(200);
        }
    }

    /** The texts of the window on top (the post's dialog). */
    private static List<String> top() {
        // Walks the windows from the last one back to the first and takes the first that shows any
        // text, so a dialog stacked over the main window wins.
        List<View> windows = AppRunner.windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            List<String> texts = AppRunner.visibleTexts(windows.get(i));
            if (!texts.isEmpty()) {
                return texts;
            }
        }
        // Returns an empty list when no window shows text, so callers' contains checks fail rather
        // than throw.
        return new ArrayList<>();
    }

    @Test
    public void postsTabListsThePostsAndItsEndLoadsTheNextPage() {
        MainActivity main = signIn();
        runner.steps("tab:dis");
        // The posts grid is reached through the adapter of rv_list after the tab switch; the cast
        // requires that adapter to be a DynamicAdapter.
        DynamicAdapter grid = (DynamicAdapter) ((android.support.v7.widget.RecyclerView) main.findViewById(R.id.rv_list)).getAdapter();
        // Waits until the first page has landed in the adapter before counting.
        until(() -> grid.getDataCount() > 0);
        // a page of 20 posts, newest first, each tile its author
        assertEquals(20, grid.getDataCount());
        assertTrue(AppRunner.visibleTexts(main.getWindow().getDecorView()).contains("小美"));
        runner.steps("scroll:end");
        until(() -> grid.getDataCount() > 20);
        // the last 4: a page shorter than 20 is the last
        assertEquals(24, grid.getDataCount());
        // Two more scrolls to the end still leave 24 posts: after the short page, no further page
        // adds posts.
        runner.steps("scroll:end;scroll:end");
        assertEquals(24, grid.getDataCount());
    }

    @Test
    public void pushedPostShowsWithItsCommentsAndTakesANewOneButNotAnEmptyOne() {
        signIn();
        // Opens post 50001 through a push step; its dialog is then read through `top`.
        runner.steps("push:dynamic=50001");
        // The header's count of 2 marks that the post and its comments have loaded.
        until(() -> top().contains("评论(2)"));
        assertTrue(top().toString(), top().contains("今晚八点唱新歌"));
        runner.steps("scroll:end");
        assertTrue(top().toString(), top().contains("期待") && top().contains("好听"));
        // Sending with the input still empty must only raise a toast, so the count stays at 2.
        runner.steps("tap:发送");
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        assertTrue(top().contains("评论(2)"));
        // A non-empty comment is sent; the header count moving to 3 shows it was accepted.
        runner.steps("type:@comment_input=唱得真好;tap:发送");
        until(() -> top().contains("评论(3)"));
        assertTrue(top().toString(), top().contains("唱得真好"));
        // the same comment again is the one made before: the user is asked to zan it instead
        runner.steps("type:@comment_input=唱得真好;tap:发送");
        assertTrue(top().toString(), top().contains("已经有人说过这句话了"));
    }

    /** Ann's upload token, as the stand-in gives it. */
    private String uploadToken(MainActivity main) {
        // A one-element array lets the callback lambda store the token, because a lambda can only
        // capture effectively final locals.
        String[] token = new String[1];
        // The task goes through TaskManager with the activity as its context. Its callback keeps
        // the upload token of the parsed reply.
        TaskManager.getInstance().addTask(new EntranceTask<UploadConfigParser>(main, result -> token[0] = result.getUpToken(), 20006040) {
            @Override
            public UploadConfigParser createResult() {
                // The task fills the parser returned here, and that parser is what the callback
                // receives.
                return new UploadConfigParser();
            }
        });
        // If no reply comes within 5 s, the token stays null and null is returned.
        until(() -> token[0] != null);
        return token[0];
    }

    /** Uploads the bytes through VideoUploader: the progress it reported, then the reply or null on failure. */
    private JSONObject upload(byte[] bytes, String token, List<Integer> progress, boolean[] failed) throws IOException {
        // VideoUploader takes a file path, so the bytes are first written to a temporary file.
        File file = File.createTempFile("clip", ".bin");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        JSONObject[] reply = new JSONObject[1];
        new VideoUploader().upload(file.getPath(), token, "clip", new VideoUploader.UploadCallback() {
            @Override
            public void onProgress(int current, int total) {
                // Progress is kept as a whole percent by integer division: 6 of 12 gives 50, and
                // the final call with current equal to total gives 100.
                progress.add(current * 100 / total);
            }

            @Override
            public void onSuccess(JSONObject response) {
                reply[0] = response;
            }

            @Override
            public void onFailure(JSONObject response) {
                // Only the fact of failure is recorded; the failure response itself is dropped.
                failed[0] = true;
            }
        });
        // Stops waiting at the first of success or failure, or after 5 s.
        until(() -> reply[0] != null || failed[0]);
        // Returns null both on failure and on timeout; callers tell them apart through the flag.
        return reply[0];
    }

    @Test
    public void videoUploadReportsProgressAndItsKeyAndTheListShowsIt() throws Exception {
        MainActivity main = signIn();
        List<Integer> progress = new ArrayList<>();
        boolean[] failed = new boolean[1];
        JSONObject reply = upload("a short clip".getBytes("UTF-8"), uploadToken(main), progress, failed);
        assertFalse(failed[0]);
        // The reply's key is the name given to the upload with ".mp4" appended.
        assertEquals("clip.mp4", reply.getString("key"));
        // The last progress report must be the full 100 percent.
        assertEquals(100, (int) progress.get(progress.size() - 1));
        // the upload is Ann's newest post: the first tile of the posts tab
        runner.steps("tab:dis");
        DynamicAdapter grid = (DynamicAdapter) ((android.support.v7.widget.RecyclerView) main.findViewById(R.id.rv_list)).getAdapter();
        until(() -> grid.getDataCount() > 0);
        List<String> texts = AppRunner.visibleTexts(main.getWindow().getDecorView());
        // The first tile's author text comes right after "我的" in the visible texts, and it must
        // read Ann.
        assertEquals(texts.toString(), "Ann", texts.get(texts.indexOf("我的") + 1));

        // a token the server did not give is refused
        failed[0] = false;
        // A token built by hand in the shape of a real one: a prefix, then URL-safe, unwrapped
        // Base64 of a scope and deadline JSON. The server never issued it, so the upload must end
        // in onFailure.
        String forged = "standin:x:" + android.util.Base64.encodeToString("{\"scope\":\"dynamic\",\"deadline\":4102444800}".getBytes("UTF-8"),
                android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP);
        assertNull(upload(new byte[]{1, 2, 3}, forged, new ArrayList<>(), failed));
        assertTrue(failed[0]);
    }

    @Test
    public void uploadClientSendsTheTextGzippedAndGetsItsKey() throws Exception {
        signIn();
        // Holds the response text, or "failed", which then makes the JSON parse below throw.
        String[] body = new String[1];
        UploadClient.getInstance().upload("[crash] a log line", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                body[0] = "failed";
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                body[0] = response.body().string();
            }
        });
        until(() -> body[0] != null);
        // The server's reply names the key under which it stored the body.
        String key = new JSONObject(body[0]).getString("key");
        // the stand-in keeps the bytes as sent: they unzip to the text
        Response file = new OkHttpClient().newCall(new Request.Builder()
                .url(System.getProperty("galmeto.server") + "/files/" + key).build()).execute();
        // The stored bytes must be a gzip stream; unzipping them has to give back the exact text
        // that was sent.
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(file.body().bytes()));
        assertEquals("[crash] a log line", new String(in.readAllBytes(), "UTF-8"));
    }
}
