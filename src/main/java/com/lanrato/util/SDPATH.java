/*
 * Shared static flags and path describing external storage; none of them is assigned here.
 */
package com.lanrato.util;

public class SDPATH {
	
	public static boolean sdCardWritable;
	public static boolean sdcardExist;
	public static String SD_PATH;
	
		
}
