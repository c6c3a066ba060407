/*
 * Design reference resolution that Axis divides by when scaling pixels.
 */
package com.lanrato.config;

public class Config {
	public static int width = 1920;
	public static int height = 1080;
}
