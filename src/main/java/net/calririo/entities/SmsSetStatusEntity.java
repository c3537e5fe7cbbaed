/*
 * Reads three integer settings, empl, inter and menu, from the object under the reply's query key;
 * the no-argument constructor and the setters let callers build one directly.
 */
package net.calririo.entities;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsSetStatusEntity  implements Serializable{

    private int empl;
    private int inter;
    private int menu;

    public SmsSetStatusEntity() {

    }

    public SmsSetStatusEntity(JSONObject json) throws Exception {
        constructJson(json);
    }

    public SmsSetStatusEntity(String json) throws Exception {
        JSONObject jsonObject = new JSONObject(json);
        constructJson(jsonObject);
    }

    private void constructJson(JSONObject json) {
        try {
            // A missing or null query leaves all three values at 0; each inner key is also skipped
            // when absent or null, so its value stays 0.
            if (!json.isNull("query"))
            {
                // If query is not an object, getJSONObject throws and the catch leaves every value
                // at 0.
                JSONObject obj = json.getJSONObject("query");
                if (!obj.isNull("empl")) {
                    empl = obj.getInt("empl");
                }
                if (!obj.isNull("inter")) {
                    inter = obj.getInt("inter");
                }
                if (!obj.isNull("menu")) {
                    menu = obj.getInt("menu");
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getEmpl() {
        return empl;
    }

    public void setEmpl(int empl) {
        this.empl = empl;
    }

    public int getInter() {
        return inter;
    }

    public void setInter(int inter) {
        this.inter = inter;
    }

    public int getMenu() {
        return menu;
    }

    public void setMenu(int menu) {
        this.menu = menu;
    }


}
