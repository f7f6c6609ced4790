package com.evvevik.stream.constant;

/**
 * Header and footer of the socket.
 */
public class FrameMarkers {
	
	public static final byte[] header = new byte[] {-7, -6};
	public static final byte[] footer = new byte[] {-5, -3};
	
	/**
	 * Lengths follow the arrays, so editing a marker keeps them in step.
	 */
	public static final int headerLength = header.length;
	public static final int footerLength = footer.length;

} // End of Class FrameMarkers
