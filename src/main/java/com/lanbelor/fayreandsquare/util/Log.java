package com.lanbelor.fayreandsquare.util;

/**
 * Logging entry points; the methods currently write nothing.
 */
public class Log {

	/**
	 * String used as a log TAG. Used as block name in log cat
	 */
	public static final String TAG = "LMN";

	/**
	 * Method for verbose level messages. Does nothing.
	 * 
	 * @param variable
	 */
	public static void verbose(Object variable) {
	}

	/**
	 * Method for debug level messages. Does nothing.
	 * 
	 * @param variable
	 */
	public static void debug(Object variable) {
	}

}
