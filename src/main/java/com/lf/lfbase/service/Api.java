package com.lf.lfbase.service;

/**
 * Switches the beans' debug output: with "1" they print their SQL and results.
 */
public class Api {
	/**
	 * Public and static, so one setting holds for every bean in the JVM at once.
	 */
	public static String debug = "0";
}
