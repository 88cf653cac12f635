/*
 * Mutable user bean that TorsaTo.huLogin stores and hands to LoginListener.onSuccess; its fields
 * stay null until set.
 */
package com.torsato.bean;

/**
 * the logged-in user
 */
public class UserInfo {
	private String uid;
	private String username;
	private String token;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
