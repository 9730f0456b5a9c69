/*
 * Holds process-wide login and app state: login and logout flags, session ID, user info, the
 * update and force flags, and the server version. Screens read and write it directly through the
 * single instance that getInstance creates on first call.
 */
package cn.solriren.wicket.home;

import Service.response.LoginResponse;

public class InformationModel {

	private static InformationModel instance = null;
	public String downloadURL;
	public int appModel = 0;
	public LoginResponse.AboutMe info = new LoginResponse().newAboutMe();
	public String sessionID = "";
	public boolean isUpdate = false;
	public boolean isLogin = false;// 当前是否已经登录
	public boolean isLogout = false;// 当前是否已经退出
	public boolean isShowPoint = false;
	public boolean isForce = false;
	/**
	 * HomeActivity.checkVersion parses this as a double, so it must stay numeric text.
	 */
	public String version = "0.0";

	private InformationModel() {
	}

	public static InformationModel getInstance() {
		if (instance == null) {
			instance = new InformationModel();
		}
		return instance;
	}
}
