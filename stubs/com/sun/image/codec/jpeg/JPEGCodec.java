/*
 * Stand-in for the JDK-internal com.sun.image.codec.jpeg API, which was removed from Java: only the
 * members that OptSystem.exportPicture calls, handing the encoding to javax.imageio.
 */
package com.sun.image.codec.jpeg;

import java.io.OutputStream;

public class JPEGCodec {
	public static JPEGImageEncoder createJPEGEncoder(OutputStream dest) {
		return new JPEGImageEncoder(dest);
	}
}
