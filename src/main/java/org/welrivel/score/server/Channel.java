/*
 * Holds a single mutable static channel value, initially "1", shared process-wide.
 */
package org.welrivel.score.server;

public class Channel {
	
	public static String channel = "1";
}
