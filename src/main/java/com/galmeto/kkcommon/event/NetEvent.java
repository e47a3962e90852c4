/*
 * Immutable event value with six fields set once in the constructor. The many getters are aliases
 * that each return one of the same fields under another name, so every name for a field reads the
 * same value.
 */
package com.galmeto.kkcommon.event;

/**
 * An event posted on the EventBus: what happened (tag), its result code, a number and two texts
 * that go with it, and any object.
 */
public class NetEvent {
	/**
	 * getTag, getType and getMsgType all return this.
	 */
	private final int tag;
	/**
	 * A long, unlike tag and arg; getResultCode, getRc, getErrorCode and getCode all return it.
	 */
	private final long resultCode;
	/**
	 * getArg, getValue, getIntValue and getArg1 all return this.
	 */
	private final int arg;
	/**
	 * getStringValue, getText and getMessage return this; extraString goes out through
	 * getExtraString, getExtraText and getContent.
	 */
	private final String stringValue;
	private final String extraString;
	private final Object data;

	public NetEvent(int tag, long resultCode, int arg, String stringValue, String extraString, Object data) {
		this.tag = tag;
		this.resultCode = resultCode;
		this.arg = arg;
		this.stringValue = stringValue;
		this.extraString = extraString;
		this.data = data;
	}

	public int getTag() {
		return tag;
	}

	public long getResultCode() {
		return resultCode;
	}

	public int getArg() {
		return arg;
	}

	public String getStringValue() {
		return stringValue;
	}

	public String getExtraString() {
		return extraString;
	}

	public Object getData() {
		return data;
	}

	/** Same as getStringValue(). */
	public String getText() {
		return stringValue;
	}

	/** Same as getExtraString(). */
	public String getExtraText() {
		return extraString;
	}

	/** Same as getArg(). */
	public int getValue() {
		return arg;
	}

	/** Same as getTag(). */
	public int getType() {
		return tag;
	}

	/** Same as getResultCode(). */
	public long getRc() {
		return resultCode;
	}

	/** Same as getArg(). */
	public int getIntValue() {
		return arg;
	}

	/** Same as getData(). */
	public Object getObject() {
		return data;
	}

	/** Same as getStringValue(). */
	public String getMessage() {
		return stringValue;
	}

	/** Same as getExtraString(): the reply's content that goes with the result. */
	public String getContent() {
		return extraString;
	}

	/** Same as getResultCode(). */
	public long getErrorCode() {
		return resultCode;
	}

	/** Same as getTag(). */
	public int getMsgType() {
		return tag;
	}

	/** Same as getArg(). */
	public int getArg1() {
		return arg;
	}
	/**
	 * Same as getResultCode().
	 */
	public long getCode() {
		return resultCode;
	}
}
