/*
 * Serializable wrapper around a list of photo strings; the list starts empty, so callers can add
 * to it at once.
 */
package net.calririo.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CameraPhotoList implements Serializable {

	/**
	 * A fixed serialVersionUID keeps streams written earlier readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	public List<String> photoList = new ArrayList<String>();

}
