/*
 * Stand-in for the posts' (dynamics', 新鲜事) part of the app's API server and for the upload
 * servers (see ApiServer). It serves the "dynamic" part of api-data.json (the posts of different
 * users with their comments and zans) and keeps what requests change in its own memory, so a later
 * list reads the change:
 *  51070102 of list type 1603: the posts tab's grid, a tile a post (its author and cover), paged by
 *           start and count (other list types are HomeApi's)
 *  20006002 a page (start, num) of the posts, newest first; 20006012 one post (newsId)
 *  20006007 a page (start, num) of a post's comments, newest first; 20006005 a comment of the
 *           signed-in user (6190001, with the comment, when they made the same one before)
 *  20006026, 20006027 the signed-in user zans a post, takes the zan back
 *  20006040 an upload token for the signed-in user (FuncTag not known from the code), as
 *           UploadConfigParser reads it: {"config": {"upToken", "bucket", "domain"}}
 * Uploads (a POST of a multipart form, which ApiServer hands on with its bytes):
 *  to "/": the qiniu SDK's form upload (token, key, file), where the server setting points the
 *          SDK's upload host. The token must be one this server gave, else the upload is refused
 *          (HTTP 400). The bytes are kept under the key (their SHA-1 when none is given), and they
 *          become a post of the token's user, a picture (PNG or JPEG bytes) or a video, which the
 *          lists above show first; the reply is {"key", "hash"}.
 *  to "/meShow/entrance" (UploadClient's AppConfig.uploadUrl): the part "file" is kept under its
 *          SHA-1, the reply is {"TagCode": "0", "key"}.
 * A GET of /files/KEY gets the bytes kept under the key.
 * Requests for the signed-in user must carry a live session (ApiServer.session).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class DynamicApi implements ApiServer.Area {
    /** The list type of the posts tab's grid. */
    static final int GRID_TYPE = 1603;
    /** The user made this comment on this post before (AddCommentRequest.CODE_EXISTS). */
    static final String COMMENT_EXISTS = "6190001";

    private final ApiServer server;
    /** The posts as requests left them, newest first (copied from the data file). */
    private final JsonArray posts;
    private final String cover;
    /** Upload tokens given, to the user each was given to. */
    private final Map<String, Long> tokens = new ConcurrentHashMap<>();
    /** Uploaded bytes by key. */
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final AtomicLong nextId = new AtomicLong(90001);

    DynamicApi(ApiServer server) {
        this.server = server;
        JsonObject data = server.data("dynamic");
        posts = data.has("posts") ? data.getAsJsonArray("posts").deepCopy() : new JsonArray();
        cover = data.has("cover") ? data.get("cover").getAsString() : "";
    }

    @Override
    public synchronized JsonObject answer(int funcTag, JsonObject params) {
        switch (funcTag) {
            case 51070102:
                return number(params, "type") == GRID_TYPE ? grid(params) : null;
            case 20006002:
                return newsList(params);
            case 20006012: {
                JsonObject post = post(params);
                return post == null ? ApiServer.code(ApiServer.NO_ACCOUNT) : withPrefix("news", news(post, server.session(params)));
            }
            case 20006007:
                return comments(params);
            case 20006005: case 20006026: case 20006027: case 20006040:
                long userId = server.session(params);
                return userId < 0 ? ApiServer.code(ApiServer.BAD_TOKEN) : mine(funcTag, userId, params);
            default:
                return null;
        }
    }

    /** The signed-in user's requests. */
    private JsonObject mine(int funcTag, long userId, JsonObject params) {
        if (funcTag == 20006040) {
            return uploadToken(userId);
        }
        JsonObject post = post(params);
        if (post == null) {
            return ApiServer.code(ApiServer.NO_ACCOUNT);
        }
        if (funcTag == 20006005) {
            return comment(post, userId, ApiServer.text(params, "content"));
        }
        JsonArray praise = post.getAsJsonArray("praise");
        praise.remove(new JsonPrimitive(userId));
        if (funcTag == 20006026) {
            praise.add(userId);
        }
        return ApiServer.code("0");
    }

    /** The grid's tiles: a post's author as the tile's actor, its cover as the poster. */
    private JsonObject grid(JsonObject params) {
        JsonArray tiles = new JsonArray();
        for (JsonElement e : posts) {
            JsonObject post = e.getAsJsonObject();
            JsonObject tile = new JsonObject();
            tile.add("userId", post.get("userId"));
            tile.add("nickname", post.get("nickname"));
            tile.add("portrait_path_128", post.get("portrait"));
            tile.add("poster_path_256", post.get("image"));
            tile.addProperty("liveType", 0);
            tiles.add(tile);
        }
        JsonObject reply = withPrefix("roomList", page(tiles, number(params, "start"), number(params, "count")));
        reply.addProperty("roomTotal", tiles.size());
        return reply;
    }

    private JsonObject newsList(JsonObject params) {
        long viewer = server.session(params);
        JsonArray news = new JsonArray();
        for (JsonElement e : page(posts, number(params, "start"), number(params, "num"))) {
            news.add(news(e.getAsJsonObject(), viewer));
        }
        return withPrefix("newsList", news);
    }

    private JsonObject comments(JsonObject params) {
        JsonObject post = post(params);
        if (post == null) {
            return ApiServer.code(ApiServer.NO_ACCOUNT);
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : page(post.getAsJsonArray("comments"), number(params, "start"), number(params, "num"))) {
            list.add(comment(post, e.getAsJsonObject()));
        }
        return withPrefix("commentList", list);
    }

    /** A new comment of the user, first of the post's; the same one made before is not made again. */
    private JsonObject comment(JsonObject post, long userId, String content) {
        JsonArray comments = post.getAsJsonArray("comments");
        for (JsonElement e : comments) {
            JsonObject made = e.getAsJsonObject();
            if (made.get("userId").getAsLong() == userId && made.get("content").getAsString().equals(content)) {
                JsonObject reply = withPrefix("comment", comment(post, made));
                reply.addProperty("TagCode", COMMENT_EXISTS);
                return reply;
            }
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("commentId", nextId.getAndIncrement());
        comment.addProperty("userId", userId);
        comment.add("nickName", server.profile(userId).get("nickname"));
        comment.addProperty("content", content);
        comment.addProperty("commentTime", System.currentTimeMillis());
        comments.asList().add(0, comment);
        return withPrefix("comment", comment(post, comment));
    }

    private JsonObject uploadToken(long userId) {
        JsonObject policy = new JsonObject();
        policy.addProperty("scope", "dynamic");
        policy.addProperty("deadline", System.currentTimeMillis() / 1000 + 3600);
        String token = "standin:" + UUID.randomUUID() + ":"
                + Base64.getUrlEncoder().encodeToString(policy.toString().getBytes(StandardCharsets.UTF_8));
        tokens.put(token, userId);
        JsonObject config = new JsonObject();
        config.addProperty("upToken", token);
        config.addProperty("bucket", "dynamic");
        config.addProperty("domain", server.address() + "/files/");
        JsonObject reply = ApiServer.code("0");
        reply.add("config", config);
        return reply;
    }

    @Override
    public synchronized JsonObject post(String path, String contentType, byte[] body) {
        if (!contentType.startsWith("multipart/form-data") || !(path.equals("/") || path.equals("/meShow/entrance"))) {
            return null;
        }
        Map<String, byte[]> form = form(contentType, body);
        byte[] file = form.get("file");
        if (file == null) {
            throw new IllegalArgumentException("no file");
        }
        String hash = sha1(file);
        if (path.equals("/meShow/entrance")) {
            files.put(hash, file);
            JsonObject reply = ApiServer.code("0");
            reply.addProperty("key", hash);
            return reply;
        }
        // The token only has to be one this server gave; the policy's deadline is never checked,
        // unlike the qiniu upload service, which refuses a token once its deadline has passed.
        Long userId = form.containsKey("token") ? tokens.get(new String(form.get("token"), StandardCharsets.UTF_8)) : null;
        if (userId == null) {
            throw new IllegalArgumentException("bad token");
        }
        String key = form.containsKey("key") ? new String(form.get("key"), StandardCharsets.UTF_8) : hash;
        files.put(key, file);
        boolean picture = (file.length > 3 && file[1] == 'P' && file[2] == 'N' && file[3] == 'G')
                || (file.length > 2 && (file[0] & 0xff) == 0xff && (file[1] & 0xff) == 0xd8);
        JsonObject post = new JsonObject();
        post.addProperty("newsId", nextId.getAndIncrement());
        post.addProperty("userId", userId);
        post.add("nickname", server.profile(userId).get("nickname"));
        post.addProperty("portrait", "avatar.png");
        post.addProperty("mediaType", picture ? 1 : 3);
        post.addProperty("content", "");
        String url = server.address() + "/files/" + key;
        post.addProperty("image", picture ? url : cover);
        if (!picture) {
            post.addProperty("video", url);
        }
        post.addProperty("time", System.currentTimeMillis());
        post.add("praise", new JsonArray());
        post.add("comments", new JsonArray());
        posts.asList().add(0, post);
        JsonObject reply = new JsonObject();
        reply.addProperty("key", key);
        reply.addProperty("hash", hash);
        return reply;
    }

    @Override
    public byte[] file(String path) {
        return path.startsWith("/files/") ? files.get(path.substring(7)) : null;
    }

    /** A post as the news parsers read it, with the viewer's zan. */
    private JsonObject news(JsonObject post, long viewer) {
        JsonObject news = new JsonObject();
        news.add("newsId", post.get("newsId"));
        news.add("userId", post.get("userId"));
        news.add("nickname", post.get("nickname"));
        news.add("portrait_path", post.get("portrait"));
        news.add("content", post.get("content"));
        news.add("mediaType", post.get("mediaType"));
        news.add("publishedTime", post.get("time"));
        news.addProperty("commentCount", post.getAsJsonArray("comments").size());
        JsonArray praise = post.getAsJsonArray("praise");
        news.addProperty("praiseNum", praise.size());
        news.addProperty("isPraise", praise.contains(new JsonPrimitive(viewer)) ? 1 : 0);
        JsonObject media = new JsonObject();
        media.add("imageUrl", post.get("image"));
        if (post.has("video")) {
            media.add("mediaUrl", post.get("video"));
        }
        news.add("mediaSource", media);
        return news;
    }

    /** A comment as CommentListParser reads it. */
    private JsonObject comment(JsonObject post, JsonObject comment) {
        JsonObject reply = comment.deepCopy();
        reply.add("newsId", post.get("newsId"));
        reply.addProperty("portrait_path", "avatar.png");
        return reply;
    }

    private JsonObject post(JsonObject params) {
        long newsId = number(params, "newsId");
        for (JsonElement e : posts) {
            if (e.getAsJsonObject().get("newsId").getAsLong() == newsId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The reply with the list (or object) under the key, and the prefix of its image paths. */
    private JsonObject withPrefix(String key, JsonElement value) {
        JsonObject reply = ApiServer.code("0");
        reply.addProperty("pathPrefix", server.address() + "/images/");
        reply.add(key, value.deepCopy());
        return reply;
    }

    private static JsonArray page(JsonArray list, int start, int count) {
        JsonArray page = new JsonArray();
        for (int i = Math.max(start, 0); i < list.size() && page.size() < count; i++) {
            page.add(list.get(i));
        }
        return page;
    }

    private static int number(JsonObject params, String key) {
        String value = ApiServer.text(params, key);
        return value == null ? 0 : (int) Long.parseLong(value);
    }

    /** The parts of a multipart form by name (their bytes as sent). */
    private static Map<String, byte[]> form(String contentType, byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        // ISO-8859-1 keeps each byte a char, so the text splits where the bytes do
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote(boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (headersEnd < 0 || nameAt < 0 || nameAt > headersEnd) {
                continue;
            }
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            String value = part.substring(headersEnd + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            parts.put(name, value.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    private static String sha1(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
