/*
 * General result object that parses nothing: parse always returns 0, and callers fill it through
 * setters, the add overloads, or named extras kept by the base class through put and get.
 */
package com.galmeto.kkcommon.parser;

/**
 * <p>
 * 通用结果对象，可动态附加属性
 * </p>
 */
 public class ResultHolder extends BaseParser {
	/**
	 * 数量
	 */
	 private int count;
	 
	 /**
	  * 文本
	  */
	 private String text;
	 
	 /**
	  * 是否可用
	  */
	 private boolean enabled;
	 
	 /**
	  * 数据
	  */
	 private Object data;
	 /**
	  * 时间
	  */
	 private long time;
	 
	
	/*
	 * public property dynamic add
	 * 
	 */
	
	public void put(String name, Object object){
		this.putExtra(name, object);
	}
	
	public Object get(String name){
		return this.getExtra(name);
	}
	
	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public long parse(String json) {
		return 0;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
	
	

	/*
	 * An argument of CallbackManager.dispatchWithArgs goes to the field of its type.
	 */
	public void add(int count) {
		this.count = count;
	}

	public void add(long time) {
		this.time = time;
	}

	public void addString(String text) {
		this.text = text;
	}

	public void add(boolean enabled) {
		this.enabled = enabled;
	}

	public void add(Object data) {
		this.data = data;
	}
}
