/*
 * Stand-in for the account part of the app's HTTP API server (phone sign-in and password
 * retrieval), an area of ApiServer. It "sends" a verify code by SMS: the code is new and random
 * each time, printed to the log as the SMS would carry it ([sms] ...) and kept in memory for that
 * phone and purpose; it checks codes (a wrong one, or one past its time, is refused with the codes
 * the app handles), signs in by phone and code, and resets a password once the phone's code has
 * been checked, after which sign-in takes the new password and not the old. The accounts and
 * their phone numbers are ApiServer's (api-data.json "accounts"); the "account" part of the data
 * file holds how long a code lives and how many one phone may get.
 *
 * FuncTags: 10001022 send a code (smsType 8 phone sign-in and 2 password retrieval, to an
 * account's phone; 30 to the signed-in user's own phone; others to any phone), 40000010 sign in with phone and code, 10001038 check a retrieval code,
 * 10001036 reset the password of a phone whose retrieval code was checked, 10001023 check the
 * signed-in user's own phone code.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AccountApi implements ApiServer.Area {
    /** Not a phone number (11 digits, the first a 1). */
    static final String BAD_PHONE = "1220005";
    /** The phone has had as many codes as it may get. */
    static final String TOO_MANY_CODES = "1220009";
    /** The phone is not the signed-in user's own. */
    static final String NOT_OWN_PHONE = "1440004";
    /** The code is not the one sent. */
    static final String WRONG_CODE = "1440008";
    /** No code was sent, or it is past its time (also: a reset without a checked code). */
    static final String EXPIRED_CODE = "1440009";

    private final ApiServer server;
    private final SecureRandom random = new SecureRandom();
    /** The last code sent, by phone and SMS type ("13800000001/8"). */
    private final Map<String, Sent> sent = new ConcurrentHashMap<>();
    /** How many codes each phone got. */
    private final Map<String, Integer> counts = new ConcurrentHashMap<>();
    /** Phones whose retrieval code was checked, with the time until which a reset is taken. */
    private final Map<String, Long> resettable = new ConcurrentHashMap<>();
    private volatile String lastCode;

    private static class Sent {
        final String code;
        final long until;

        Sent(String code, long until) {
            this.code = code;
            this.until = until;
        }
    }

    AccountApi(ApiServer server) {
        this.server = server;
    }

    @Override
    public JsonObject answer(int funcTag, JsonObject params) {
        String phone = ApiServer.text(params, "phoneNum");
        switch (funcTag) {
            case 10001022:
                return send(phone, ApiServer.text(params, "smsType"), params);
            case 40000010:
                return signIn(phone, ApiServer.text(params, "verifyCode"));
            case 10001038:
                return checkRetrieval(phone, ApiServer.text(params, "verifyCode"));
            case 10001036:
                return reset(phone, ApiServer.text(params, "password"));
            case 10001023: {
                String wrong = check(phone, "30", ApiServer.text(params, "verifyCode"));
                return ApiServer.code(wrong != null ? wrong : "0");
            }
            default:
                return null;
        }
    }

    /** The code last sent to any phone (as a user reads it off their phone), or null. */
    public String lastCode() {
        return lastCode;
    }

    private JsonObject send(String phone, String smsType, JsonObject params) {
        if (phone == null || !phone.matches("1\\d{10}")) {
            return ApiServer.code(BAD_PHONE);
        }
        JsonObject account = server.accountByPhone(phone);
        if ("30".equals(smsType)) {
            long userId = server.session(params);
            if (userId < 0 || account == null || account.get("userId").getAsLong() != userId) {
                return ApiServer.code(NOT_OWN_PHONE);
            }
        } else if (account == null && ("8".equals(smsType) || "2".equals(smsType))) {
            return ApiServer.code(ApiServer.NO_ACCOUNT);
        }
        int count = counts.merge(phone, 1, Integer::sum);
        if (count > settings("codesPerPhone")) {
            return ApiServer.code(TOO_MANY_CODES);
        }
        String code = String.valueOf(100000 + random.nextInt(900000));
        sent.put(phone + "/" + smsType, new Sent(code, System.currentTimeMillis() + settings("codeSeconds") * 1000L));
        lastCode = code;
        System.out.println("[sms] to " + phone + ": 验证码 " + code);
        return ApiServer.code("0");
    }

    /** Null when the code is the one sent to the phone for that SMS type and still live (it is used up), else the refusal. */
    private String check(String phone, String smsType, String code) {
        Sent kept = sent.get(phone + "/" + smsType);
        if (kept == null || kept.until < System.currentTimeMillis()) {
            return EXPIRED_CODE;
        }
        if (!kept.code.equals(code)) {
            return WRONG_CODE;
        }
        sent.remove(phone + "/" + smsType);
        return null;
    }

    /** Sign-in by phone and code: a new session and the account's profile, as a password sign-in gives. */
    private JsonObject signIn(String phone, String code) {
        String refused = check(phone, "8", code);
        if (refused != null) {
            return ApiServer.code(refused);
        }
        return server.newSession(server.accountByPhone(phone).get("userId").getAsLong());
    }

    private JsonObject checkRetrieval(String phone, String code) {
        String refused = check(phone, "2", code);
        if (refused != null) {
            return ApiServer.code(refused);
        }
        resettable.put(phone, System.currentTimeMillis() + settings("codeSeconds") * 1000L);
        return ApiServer.code("0");
    }

    /** The new password of a phone whose retrieval code was checked lately; taken once. */
    private JsonObject reset(String phone, String password) {
        Long until = phone == null ? null : resettable.get(phone);
        if (until == null || until < System.currentTimeMillis()) {
            return ApiServer.code(EXPIRED_CODE);
        }
        if (password == null || password.isEmpty()) {
            return ApiServer.code(ApiServer.WRONG_PASSWORD);
        }
        resettable.remove(phone);
        server.setPassword(server.accountByPhone(phone).get("userId").getAsLong(), password);
        return ApiServer.code("0");
    }

    private int settings(String name) {
        JsonElement value = server.data("account").get(name);
        return value.getAsInt();
    }
}
