/*
 * Holds a reply's status code and message, read only through getters. NActivity.doResponseCode
 * treats 0 as success and 1 or 4 as a lost login.
 */
package cn.solriren.wicket.model;

import java.io.Serializable;

/** 接口返回的状态: code为0表示成功 */
public class InitModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private int code;
	private String message;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
