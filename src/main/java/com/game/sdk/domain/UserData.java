package com.game.sdk.domain;

/**
 * One saved account in upsdk.db: a = account, b = password, c = label of the app it was last used
 * in, p = phone.
 */
public class UserData {
	/**
	 * Plain strings with no checks; any of them may be null until its setter is called.
	 */
	private String a;
	private String b;
	private String c;
	private String p;

	public String getA() {
		return a;
	}

	public void setA(String a) {
		this.a = a;
	}

	public String getB() {
		return b;
	}

	public void setB(String b) {
		this.b = b;
	}

	public String getC() {
		return c;
	}

	public void setC(String c) {
		this.c = c;
	}

	public String getP() {
		return p;
	}

	public void setP(String p) {
		this.p = p;
	}
}
