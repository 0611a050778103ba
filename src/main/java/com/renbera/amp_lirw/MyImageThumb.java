/*
 * Extends ImageThumb with a parent image data string and can copy an existing thumb's fields into
 * a new instance.
 */
package com.renbera.amp_lirw;

import com.renbera.api.ImageThumb;

public class MyImageThumb extends ImageThumb {
	private String parentImgData;

	public String getParentImgData() {
		return parentImgData;
	}

	public void setParentImgData(String parentImgData) {
		this.parentImgData = parentImgData;
	}
	
	public MyImageThumb(){}

	/**
	 * Caption and thumb data are copied only when non-null; both ids are always copied.
	 */
	public MyImageThumb(ImageThumb it)
	{
		if(it.getCaption()!=null)
			this.setCaption(it.getCaption());
		this.setImgParentId(it.getImgParentId());
		if(it.getImgThumbData()!=null)
			this.setImgThumbData(it.getImgThumbData());
		this.setImgThumbId(it.getImgThumbId());
	}
}
