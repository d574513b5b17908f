/*
 * Layout sizing mode with an int code per constant and a lenient int lookup.
 */
package com.qy.lekan.home.d;

public enum KkViewType {
	INTELLIGENT_MATCH_PARENT(0),
	MATCH_PARENT(1),
	WRAP_CONTENT(2);
	private int mValue;

	private KkViewType(int value) { // 必须是private的，否则编译错误
		mValue = value;
	}

	public int toInt() {
		return mValue;
	}

	/**
	 * Unknown codes such as -1 or 3 map to INTELLIGENT_MATCH_PARENT.
	 */
	public static KkViewType valueOf(int value) {
		switch (value) {
		case 0:
			return INTELLIGENT_MATCH_PARENT;
		case 1:
			return MATCH_PARENT;
		case 2:
			return WRAP_CONTENT;
		default:
			return INTELLIGENT_MATCH_PARENT;
		}
	}
}
