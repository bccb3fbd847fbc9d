/*
 * Plain holder for one transaction code's encoding settings, read and written only through getters
 * and setters. Nothing is validated, and unset fields keep Java's null and zero defaults.
 */
package com.icbc.im.datastruct;

/**
 * 交易码加密配置，system_trans_code表的一行
 */
public class SystemTransCode {
	private String trans_code;
	/**
	 * The flags are kept as ints, and this class assigns no meaning to their values; it stores
	 * whatever the setter is given.
	 */
	private int is_send_encode;
	private int is_receive_encode;
	private long config_version;

	public String getTrans_code() {
		return trans_code;
	}
	public void setTrans_code(String trans_code) {
		this.trans_code = trans_code;
	}
	public int getIs_send_encode() {
		return is_send_encode;
	}
	public void setIs_send_encode(int is_send_encode) {
		this.is_send_encode = is_send_encode;
	}
	public int getIs_receive_encode() {
		return is_receive_encode;
	}
	public void setIs_receive_encode(int is_receive_encode) {
		this.is_receive_encode = is_receive_encode;
	}
	public long getConfig_version() {
		return config_version;
	}
	public void setConfig_version(long config_version) {
		this.config_version = config_version;
	}
}
