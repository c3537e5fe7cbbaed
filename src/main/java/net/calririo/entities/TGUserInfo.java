/*
 * Plain holder for a tgaccount and tgpwd pair, the ip and port to connect to, and stime and etime
 * strings; isCanDoLogin checks that the connection fields are usable.
 */
package net.calririo.entities;

public class TGUserInfo
{
	private String etime;
	private String ip;
	private String port;
	private String stime;
	private String tgaccount;
	private String tgpwd;
	
	public boolean isCanDoLogin()
	{
		// True only when both ip and port are non-null and non-empty; whitespace-only values still
		// pass.
		return null != ip && !"".equals(ip) && null != port && !"".equals(port);
	}
	
	public String getIp()
	{
		// A null or empty ip yields null; otherwise the trimmed text is returned.
		return null != ip && !"".equals(ip)? ip.trim() : null;
	}
	public void setIp(String ip)
	{
		this.ip = ip;
	}
	public String getPort()
	{
		return port.trim();
	}
	public void setPort(String port)
	{
		this.port = port;
	}
	public String getEtime()
	{
		return etime;
	}
	public void setEtime(String etime)
	{
		this.etime = etime;
	}
	public String getStime()
	{
		return stime;
	}
	public void setStime(String stime)
	{
		this.stime = stime;
	}
	public String getTgaccount()
	{
		return tgaccount;
	}
	public void setTgaccount(String tgaccount)
	{
		this.tgaccount = tgaccount;
	}
	public String getTgpwd()
	{
		return tgpwd;
	}
	public void setTgpwd(String tgpwd)
	{
		this.tgpwd = tgpwd;
	}
	@Override
	public String toString()
	{
		// tgpwd is masked as *** when set, so the password text is never part of this string.
		return "TGUserInfo [etime=" + etime + ", stime=" + stime
				+ ", tgaccount=" + tgaccount + ", tgpwd=" + (tgpwd == null ? null : "***")
				+ ", ip=" + ip + ", port=" + port + "]";
	}
}
