/*
 * Parses a login reply into the session token, account details and the hx credentials nested under
 * uinfo. Both JSON constructors go through constructJson, which reads nothing unless result is 0.
 * getQuery and setQuery are a second name for the token.
 */
package net.calririo.entities;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserLogin implements Serializable {
    private static final long serialVersionUID = 2209966187960629431L;
    private String token;
    private String account;
    private String h5url;

    private long userid;

    public String getH5url() {
        return h5url;
    }

    public void setH5url(String h5url) {
        this.h5url = h5url;
    }

    public String getNname() {
        return nname;
    }

    public void setNname(String nname) {
        this.nname = nname;
    }

    private String nname;
    private String name;
    private int sex;
    private String head;
    private String tp;
    /**
     * Public, and also reachable through getUserinfo and setUserinfo; null when uinfo could not be
     * turned into a Login_User_Info.
     */
    public Login_User_Info userinfo;
    private int usermold;
    private String hx_uuid;
    private String hx_user;
    private String hx_pwd;

    private int hx_role;

    public UserLogin() {

    }

    public UserLogin(JSONObject json) {
        constructJson(json);
    }

    /**
     * Unlike the JSONObject constructor this one never throws: a parse error is printed and every
     * field stays at its default.
     */
    public UserLogin(String json) {
        try {

            JSONObject jsonObject = new JSONObject(json);
            constructJson(jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void constructJson(JSONObject jsonObject) {
        try {
            // optInt yields 0 when result is missing, so a reply without result is parsed as a
            // success.
            int status = jsonObject.optInt("result");

            if (status == 0) {
                // token is required: without it getString throws and the catch skips every later
                // field.
                token = jsonObject.getString("token");
                // The optional fields are read only when their keys exist; absent ones keep null
                // or 0.
                if (jsonObject.has("usermold")) {
                    usermold = jsonObject.optInt("usermold");
                }

                if (jsonObject.has("account")) {
                    account = jsonObject.optString("account");
                }

                if (jsonObject.has("userid")) {
                    userid = jsonObject.optLong("userid");
                }

                if (jsonObject.has("name")) {
                    name = jsonObject.optString("name");
                }

                if (jsonObject.has("nname")) {
                    nname = jsonObject.optString("nname");
                }

                if (jsonObject.has("sex")) {
                    sex = jsonObject.optInt("sex");
                }

                if (jsonObject.has("head")) {
                    head = jsonObject.optString("head");
                }

                if (jsonObject.has("tp")) {
                    tp = jsonObject.optString("tp");
                }

                if (jsonObject.has("h5url")) {
                    h5url = jsonObject.optString("h5url");
                }

                // uinfo is first passed as text to Login_User_Info; a failure there is printed and
                // ignored so the hx fields below are still read.
                String uinfo = jsonObject.optString("uinfo");
                try {
                    userinfo = new Login_User_Info(uinfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // uinfo must be an object holding a non-empty hx array, and only its first entry
                // is used. A missing uinfo, a missing hx or an empty array throws, and the catch
                // leaves the hx fields unset while keeping everything read above.
                JSONObject uinfoObj = jsonObject.getJSONObject("uinfo");
                JSONArray hxinfoArr = uinfoObj.getJSONArray("hx");
                JSONObject hxObj = hxinfoArr.getJSONObject(0);
                hx_role = hxObj.optInt("role");
                hx_uuid = hxObj.optString("uuid");
                hx_user = hxObj.optString("user");
                hx_pwd = hxObj.optString("pwd");

            }
        } catch (JSONException je) {
            je.printStackTrace();
        }
    }

    /**
     * Returns the token, the same value as getToken.
     */
    public String getQuery() {
        return token;
    }

    /**
     * @return the usermold
     */
    public int getUsermold() {
        return usermold;
    }

    /**
     * @param usermold
     *            the usermold to set
     */
    public void setUsermold(int usermold) {
        this.usermold = usermold;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name
     *            the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the sex
     */
    public int getSex() {
        return sex;
    }

    /**
     * @return the head
     */
    public String getHead() {
        return head;
    }

    /**
     * @param head
     *            the head to set
     */
    public void setHead(String head) {
        this.head = head;
    }

    public String getTp() {
        return tp;
    }

    public void setTp(String tp) {
        this.tp = tp;
    }

    public Login_User_Info getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(Login_User_Info userinfo) {
        this.userinfo = userinfo;
    }

    /**
     * Overwrites the token, the same field setToken changes.
     */
    public void setQuery(String query) {
        this.token = query;
    }

    public long getUserid() {
        return userid;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * The four hx getters have no setters; their values come only from constructJson.
     */
    public int getHXRole() {
        return hx_role;
    }

    public String getHXUuid() {
        return hx_uuid;
    }

    public String getHXUser() {
        return hx_user;
    }

    public String getHXPwd() {
        return hx_pwd;
    }
}
