/*
 * Stand-in for the JDK-internal com.sun.image.codec.jpeg API, which was removed from Java: the
 * encoding parameters, of which only the quality is kept.
 */
package com.sun.image.codec.jpeg;

public class JPEGEncodeParam {
	private float quality = 0.75f;

	/**
	 * forceBaseline is ignored, unlike the JDK class.
	 */
	public void setQuality(float quality, boolean forceBaseline) {
		this.quality = quality;
	}

	public float getQuality() {
		return quality;
	}
}
