// Stand-in for the camera SDK's request bean for a login: server, account and the message callback that receives the answers (not served): carries what the caller sets to TGClientSDK.
package com.zentalix.yuanjian.family.Utils.req;

import com.zentalix.yuanjian.family.Utils.TGClientSDK;

public class LoginRequest extends BaseRequest {
	private String serverIP;
	private short serverPort;
	private String user;
	private String pwd;
	private int nodeID;
	private TGClientSDK.MsgCallBack callback;
	private int loginType;

	public String getServerIP() {
		return serverIP;
	}

	public void setServerIP(String serverIP) {
		this.serverIP = serverIP;
	}

	public short getServerPort() {
		return serverPort;
	}

	public void setServerPort(short serverPort) {
		this.serverPort = serverPort;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public int getNodeID() {
		return nodeID;
	}

	public void setNodeID(int nodeID) {
		this.nodeID = nodeID;
	}

	public TGClientSDK.MsgCallBack getCallback() {
		return callback;
	}

	public void setCallback(TGClientSDK.MsgCallBack callback) {
		this.callback = callback;
	}

	public int getLoginType() {
		return loginType;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}
}
