package com.lanbelor.fayreandsquare.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Formatter {

	/**
	 * Format date to defined format
	 * 
	 * @param format
	 * @param data
	 * @return
	 */
	public static String formatDate(String format, Calendar data) {

		// A new SimpleDateFormat is built on each call, because instances of that class hold state
		// and are not thread-safe. Month names follow Defaults.CurrentLocale.
		SimpleDateFormat sdf = new SimpleDateFormat(format, Defaults.CurrentLocale);
		return sdf.format(data.getTime());
	}

	/**
	 * Format date to defined format
	 * 
	 * @param format
	 * @param data
	 * @return
	 */
	public static String formatDate(String format, Date data) {

		// Converts to a Calendar in the default time zone and delegates to the Calendar overload.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(data);
		return formatDate(format, calendar);
	}

	/**
	 * Format date to defined format
	 * 
	 * @param format
	 * @param data
	 * @return
	 */
	public static String formatDate(String format, long data) {

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(data);
		return formatDate(format, calendar);
	}

	/**
	 * Format string to MD5 string
	 * 
	 * @param s
	 * @return
	 */
	public static String formatAsMd5(String s) {
		// Stays an empty string if MD5 is unavailable.
		String md5 = "";

		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");

			// getBytes() uses the platform default charset, so the hash depends on it.
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();

			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++)
				hexString.append(String.format("%02x", 0xFF & messageDigest[i]));
			md5 = hexString.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return md5;
	}

}
