// Stand-in for the CIN IM client SDK's push-token entity (com.allstar.cinclient.service.entity.TokenInfo).
package com.allstar.cinclient.service.entity;

public class TokenInfo {
	private String _name;
	private byte[] _token;

	public void setName(String name) {
		_name = name;
	}

	public String getName() {
		return _name;
	}

	public void setToken(byte[] token) {
		_token = token;
	}

	public byte[] getToken() {
		return _token;
	}
}
