/*
 * A message read receipt that Gson parses from JSON whose "NoRead" and "Read" keys hold string
 * arrays.
 */
package net.calririo.entities;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.Arrays;

/**
 * 消息回执实体
 * 
 * 
 */
public class Receipt implements Serializable {
	private String[] NoRead;
	private String[] Read;

	public String[] getNoRead() {
		return NoRead;
	}

	public String[] getRead() {
		return Read;
	}

	/**
	 * Strips the brackets from Arrays.toString, so ["a","b"] gives "a, b". A null array gives
	 * "null".
	 */
	public String getNoReadString() {
		return Arrays.toString(NoRead).replace("[", "").replace("]", "");
	}

	public String getReadString() {
		return Arrays.toString(Read).replace("[", "").replace("]", "");
	}

	public static Receipt json2Bean(String json) {
		Gson gson = new Gson();
		return gson.fromJson(json, Receipt.class);
	}
}
