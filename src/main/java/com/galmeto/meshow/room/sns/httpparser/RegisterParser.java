/*
 * Parses a registration reply for the account and password given at construction. Unlike most
 * readers here, it reads resultCode, defPwd and the suggested names for every TagCode, not only 0,
 * so a refused registration still yields its reason and its suggestions. A missing TagCode returns
 * -1 before anything else is read, and any throw also gives -1.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.parser.BaseParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads a registration reply for the account and password it was made with. resultCode is the
 * server's reason code; when the account name is taken, items holds the names the server
 * suggests instead.
 */
public class RegisterParser extends BaseParser {

	private final String resultCodeKey = "resultCode";
	private final String suggestionsKey = "accountList";
	private final String defPwdKey = "defPwd";

	/** The account and password this reply answers. */
	public final String account;
	public final String password;

	public int resultCode;
	/** The user should be told to change the password. */
	public boolean showNotice;
	private ArrayList<String> items = new ArrayList<String>();

	public RegisterParser(String account, String password) {
		this.account = account;
		this.password = password;
	}

	public ArrayList<String> getItems() {
		return items;
	}

	@Override
	public long parse(String jsonStr) {
		long tagCode = -1;
		try {
			json = new JSONObject(jsonStr);
			if (!json.has("TagCode")) {
				return -1;
			}
			tagCode = Long.parseLong(json.getString("TagCode"));
			resultCode = getInt(resultCodeKey);
			// Only defPwd 1 sets showNotice, and every other value clears it on this parse.
			showNotice = getInt(defPwdKey) == 1;
			JSONArray names = json.optJSONArray(suggestionsKey);
			if (names != null) {
				// Empty names are dropped, and so is the account itself; e.g. account "ab" with
				// ["ab","ab1",""] leaves items as ["ab1"].
				for (int i = 0; i < names.length(); i++) {
					String name = names.optString(i);
					// the name just refused is not suggested again
					if (name.length() > 0 && !name.equals(account)) {
						items.add(name);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			tagCode = -1;
		}
		return tagCode;
	}

	public void release() {
		json = null;
		// clear empties the very list getItems returned, unlike the readers that swap in a new
		// list, so a caller's reference becomes empty too.
		items.clear();
	}
}
