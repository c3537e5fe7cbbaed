/*
 * Serializable holder of a name, a Drawable icon, and the pName and cName strings.
 */
package net.calririo.entities;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class ShareEntity implements Serializable {
	public String name;
	public Drawable ico;
	public String pName;
	public String cName;
}
