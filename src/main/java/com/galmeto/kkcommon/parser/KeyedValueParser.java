package com.galmeto.kkcommon.parser;

import org.json.JSONObject;

/**
 * @param <V> the value-type of this parser, the key of the value is defined by
 *            {@link #getValueKey()}, or obtain the value via {@link #getValue()}
 */
public abstract class KeyedValueParser<V> extends BaseParser {
	/**
	 * Package-private so it can be read inside the package without the getter.
	 */
	V value;
	
	/**
	 * @return the key of the target value
	 */
	public abstract String getValueKey();
	
	public V getValue() {
		return value;
	}

	@SuppressWarnings("unchecked")
	@Override
	public long parse(String jsonStr) {
		long code = -1;

		try {
			// This local json shadows the inherited field, which parse never sets.
			JSONObject json = new JSONObject(jsonStr);

			if (json.has("TagCode")) {
				String valStr = json.getString("TagCode");
				if (valStr != null) {
					code = Long.parseLong(valStr);
				}
			}

			// Unchecked cast: a value of the wrong type is stored anyway and fails only where the
			// caller uses it as V.
			value = (V) json.opt(getValueKey());

		} catch (Exception e) {
			e.printStackTrace();
		}
		return code;
	}

	@Override
	public long getCode() {
		return super.getCode();
	}
}
