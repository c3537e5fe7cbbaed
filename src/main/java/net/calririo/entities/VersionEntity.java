/*
 * Reads a version-check reply whose result selects what is read: a positive result carries full
 * release details, 0 only keyver, and -2 raises the application-wide bBadToken flag.
 */
package net.calririo.entities;

import java.io.Serializable;

import net.calririo.AbaobaoApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionEntity implements Serializable {
    
    public int result;
    public String versionName;
    public String versionDesc;
    public String versionLink;
    public String versionUpgrade;
    public int keyver;

    public VersionEntity() {

    }

    public VersionEntity(JSONObject json) throws Exception {
        constructJson(json);
    }

    public VersionEntity(String json) throws Exception {
        JSONObject jsonObject = new JSONObject(json);
        constructJson(jsonObject);
    }

    private void constructJson(JSONObject jsonObject) {
        try {
            result = jsonObject.getInt("result");

            if (result > 0) {
                // All five keys are required here; a missing one, such as upgrade, throws and
                // leaves it and keyver unset, with the error only printed.
                versionName = jsonObject.getString("version");
                versionDesc = jsonObject.getString("desc");
                versionLink = jsonObject.getString("link");
                versionUpgrade = jsonObject.getString("upgrade");
                keyver = jsonObject.getInt("keyver");
            } else if (result == 0) {
                keyver = jsonObject.getInt("keyver");
            } else if (result == -2) {
                AbaobaoApplication.bBadToken = true;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
