/*
 * Holds the attachments of one record, parsed from a JSON object: string arrays for urls, mentions
 * and states, a trends string, audio and video entities, and a list of cook entries. Both parsing
 * constructors call constructJson, which reads each key only when it is present and non-empty, so
 * absent keys leave their fields null (or cookList empty). The recordid field is never read from
 * JSON; a caller sets it afterwards, as GrowthNewCommentZanMessageEntity does with its nid.
 * getOnlyOneImage and getPicNum both read urlArr, which may come from either the url key or the
 * pics key.
 */
package net.calririo.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.calririo.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpandEntity implements Serializable {
    /**
     * Filled from the url key, then replaced by the pics key when that key is also present;
     * getOnlyOneImage and getPicNum read it.
     */
    public String[] urlArr;
    public String[] mentionArr;
    public String[] stateArr;
    public String trends;//话题
    /**
     * Not part of the JSON; stays 0 until setRecordid is called.
     */
    private int recordid;
    /**
     * constructJson never assigns this array; only setPicArr does, so after parsing it is null
     * even when pics is present.
     */
    public String[] picArr;//图片
    public AudioEntity audioEntity;
    public VideoAttachoEntity videoEntity;
    public CookEntity cookEntity;
    /**
     * Starts as an empty list and is only appended to by constructJson, so getCookList returns
     * null only if setCookList was given null.
     */
    private List<CookEntity> cookList = new ArrayList<CookEntity>();

    public ExpandEntity() {
        super();
    }

    /**
     * Throws if the text is not a JSON object; a JSONException while reading an individual key is
     * caught inside constructJson.
     */
    public ExpandEntity(String str) throws Exception {
        JSONObject obj = new JSONObject(str);
        constructJson(obj);
    }

    public ExpandEntity(JSONObject obj) throws Exception {
        constructJson(obj);
    }

    /**
     * Returns the first entry of urlArr, or null when the array is missing or empty.
     */
    public String getOnlyOneImage() {
        if (urlArr != null && urlArr.length > 0) {
            return urlArr[0];
        }
        return null;
    }

    /**
     * Counts urlArr, not picArr; for a pics array of three strings this returns 3, and 0 when
     * neither url nor pics was parsed.
     */
    public int getPicNum() {
        if (urlArr != null) {
            return urlArr.length;
        }
        return 0;
    }

    /**
     * Keys are read in a fixed order, and the order matters: audio takes its picture from urlArr
     * before pics can overwrite it. The local len is reused by every array loop.
     */
    private void constructJson(JSONObject obj) throws Exception {
        try {
            int len = 0;
            // The same guard applies to every key: the value must be non-null and
            // Utils.isEmptyString must reject it before it is read as an array or a string.
            if (!obj.isNull("url") && !Utils.isEmptyString(obj.getString("url"))) {
                JSONArray urlJsonArr = obj.getJSONArray("url");
                urlArr = new String[urlJsonArr.length()];
                if (urlJsonArr != null && urlJsonArr.length() > 0) {
                    len = urlJsonArr.length();
                    for (int i = 0; i < len; i++) {
                        urlArr[i] = urlJsonArr.getString(i);
                    }
                }
            }
            if (!obj.isNull("mention") && !Utils.isEmptyString(obj.getString("mention"))) {
                JSONArray metionJsonArr = obj.getJSONArray("mention");
                mentionArr = new String[metionJsonArr.length()];
                if (metionJsonArr != null && metionJsonArr.length() > 0) {
                    len = metionJsonArr.length();
                    for (int i = 0; i < len; i++) {
                        mentionArr[i] = metionJsonArr.getString(i);
                    }
                }
            }
            if (!obj.isNull("state") && !Utils.isEmptyString(obj.getString("state"))) {
                JSONArray stateJsonArr = obj.getJSONArray("state");
                stateArr = new String[stateJsonArr.length()];
                if (stateJsonArr != null && stateJsonArr.length() > 0) {
                    len = stateJsonArr.length();
                    for (int i = 0; i < len; i++) {
                        stateArr[i] = stateJsonArr.getString(i);
                    }
                }
            }
            if (!obj.isNull("audio") && !Utils.isEmptyString(obj.getString("audio"))) {
                audioEntity = new AudioEntity(obj.getString("audio"));
                // The audio picture is the first entry from the url key, because pics has not been
                // read yet at this point.
                if (urlArr != null && urlArr.length > 0) {
                    audioEntity.audio_pic = urlArr[0];
                }
            }
            if (!obj.isNull("video") && !Utils.isEmptyString(obj.getString("video"))) {
                videoEntity = new VideoAttachoEntity(obj.getString("video"));
            }
            if (!obj.isNull("trends") && !Utils.isEmptyString(obj.getString("trends"))) {
                trends = obj.getString("trends");
            }
            // Each element must be a JSON object; a non-object element throws JSONException, which
            // stops parsing of the remaining keys.
            if (!obj.isNull("cook") && !Utils.isEmptyString(obj.getString("cook"))) {
                JSONArray cookArr = obj.getJSONArray("cook");
                len = cookArr.length();
                for (int i = 0; i < len; i++) {
                    CookEntity entity = new CookEntity(cookArr.getJSONObject(i));
                    cookList.add(entity);
                }
            }
            // When present, pics replaces whatever url put into urlArr; for example, url with 2
            // entries and pics with 3 gives getPicNum() = 3.
            if (!obj.isNull("pics") && !Utils.isEmptyString(obj.getString("pics"))) {
                JSONArray picsJsonArr = obj.getJSONArray("pics");
                urlArr = new String[picsJsonArr.length()];
                if (picsJsonArr != null && picsJsonArr.length() > 0) {
                    len = picsJsonArr.length();
                    for (int i = 0; i < len; i++) {
                        urlArr[i] = picsJsonArr.getString(i);
                    }
                }
            }
        } catch (JSONException e) {
            // Only JSONException is caught here: fields parsed before the failing key stay set,
            // and later ones keep their defaults. Exceptions of other types propagate, since
            // constructJson is declared to throw Exception.
            e.printStackTrace();
        }
    }

    /**
     * @return the urlArr
     */
    public String[] getUrlArr() {
        return urlArr;
    }

    /**
     * @param urlArr the urlArr to set
     */
    public void setUrlArr(String[] urlArr) {
        this.urlArr = urlArr;
    }

    /**
     * @return the mentionArr
     */
    public String[] getMentionArr() {
        return mentionArr;
    }

    /**
     * @param mentionArr the mentionArr to set
     */
    public void setMentionArr(String[] mentionArr) {
        this.mentionArr = mentionArr;
    }

    /**
     * @return the stateArr
     */
    public String[] getStateArr() {
        return stateArr;
    }

    /**
     * @param stateArr the stateArr to set
     */
    public void setStateArr(String[] stateArr) {
        this.stateArr = stateArr;
    }

    /**
     * @return the trends
     */
    public String getTrends() {
        return trends;
    }

    /**
     * @param trends the trends to set
     */
    public void setTrends(String trends) {
        this.trends = trends;
    }

    /**
     * @return the recordid
     */
    public int getRecordid() {
        return recordid;
    }

    /**
     * @param recordid the recordid to set
     */
    public void setRecordid(int recordid) {
        this.recordid = recordid;
    }

    /**
     * @return the picArr
     */
    public String[] getPicArr() {
        return picArr;
    }

    /**
     * @param picArr the picArr to set
     */
    public void setPicArr(String[] picArr) {
        this.picArr = picArr;
    }


    /**
     * @return the cookEntity
     */
    public CookEntity getCookEntity() {
        return cookEntity;
    }

    /**
     * @param cookEntity the cookEntity to set
     */
    public void setCookEntity(CookEntity cookEntity) {
        this.cookEntity = cookEntity;
    }

    /**
     * @return the cookList
     */
    public List<CookEntity> getCookList() {
        // Returns the live list, not a copy, so a caller's changes affect this entity.
        return cookList;
    }

    /**
     * @param cookList the cookList to set
     */
    public void setCookList(List<CookEntity> cookList) {
        this.cookList = cookList;
    }

    @Override
    public String toString() {
        // Arrays are rendered with Arrays.toString, so a null array prints as "null"; the nested
        // entities rely on their own toString.
        return "ExpandEntity [recordid=" + recordid + ", urlArr=" + Arrays.toString(urlArr) + ", mentionArr=" + Arrays.toString(mentionArr) + ", stateArr=" + Arrays.toString(stateArr) + ", trends=" + trends + ", picArr=" + Arrays.toString(picArr) + ", audioEntity=" + audioEntity + ", videoEntity=" + videoEntity + ", cookEntity=" + cookEntity + ", cookList=" + cookList + "]";
    }


}
