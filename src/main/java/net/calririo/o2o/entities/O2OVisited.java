/*
 * Wraps a small JSON reply that Gson fills by reflection, including the private fields that have
 * no setters.
 */
package net.calririo.o2o.entities;

import com.google.gson.Gson;

public class O2OVisited {

    private int is;
    private int store;
    private int cid;
    private String cname;

    public boolean getIs() {
        // Only 1 maps to true; 0, 2 or a missing field, which Gson leaves at 0, give false.
        return this.is == 1 ? true : false;
    }

    public int getCid() {
        return this.cid;
    }

    public String getCname() {
        return this.cname;
    }

    public int getStore() {
        return this.store;
    }

    public void setStore(int store) {
        this.store = store;
    }

    public static O2OVisited json2Bean(String json){
        Gson gson = new Gson();
        return gson.fromJson(json,O2OVisited.class);
    }
}
