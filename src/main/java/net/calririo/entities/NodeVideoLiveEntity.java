/*
 * Holds the address and state of a live-video node: ip, port, and the islive and isonline strings.
 * The JSON constructors read these from the "query" object only when the reply's "result" is 0.
 * Any other result leaves every field at its default. Parsing never sets vid; only its setter
 * does.
 */
package net.calririo.entities;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class NodeVideoLiveEntity implements Serializable{
	
	private String vid;
	private String ip;
	private int port;
	private String islive;
	private String isonline;
	
	
	public String getVid() {
		return vid;
	}


	public void setVid(String vid) {
		this.vid = vid;
	}


	public String getIp() {
		return ip;
	}


	public void setIp(String ip) {
		this.ip = ip;
	}


	public int getPort() {
		return port;
	}


	public void setPort(int port) {
		this.port = port;
	}


	public String getIslive() {
		return islive;
	}


	public void setIslive(String islive) {
		this.islive = islive;
	}


	public String getIsonline() {
		return isonline;
	}


	public void setIsonline(String isonline) {
		this.isonline = isonline;
	}


	public NodeVideoLiveEntity() {
		
	}

	public NodeVideoLiveEntity(JSONObject json) throws Exception {
		constructJson(json);
	}

	public NodeVideoLiveEntity(String json) throws Exception {
		JSONObject jsonObject = new JSONObject(json);
		constructJson(jsonObject);
	}

	
	
	private void constructJson(JSONObject jsonObject) {
		
		try {
			// A missing "result" or "query" throws a JSONException, which is printed and leaves
			// the object empty. A non-zero result also leaves it empty, without an exception.
			int status = jsonObject.getInt("result");
			if (status == 0) {
				JSONObject obj = jsonObject.getJSONObject("query");
				// Each key is read only when it is present and not JSON null. An absent port stays
				// 0 and absent strings stay null.
				if(!obj.isNull("ip")){
					ip=obj.getString("ip");
				}
				if(!obj.isNull("port")){
					port=obj.getInt("port");
				}
				if(!obj.isNull("islive")){
					islive=obj.getString("islive");
				}
				if(!obj.isNull("isonline")){
					isonline=obj.getString("isonline");
				}
				
			}
		} catch (JSONException je) {
			je.printStackTrace();
		}
	}

	
	
	
}
