/*
 * Builds a signed request URL from a parameter map.
 */
package com.norbeza.adeecar.utils;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

public class EncryptUtils {

	/**
	 * 参数按名排序拼到url后，再加上sign（未编码的参数串的MD5）
	 */
	public static String getMd5Url(String url, Map<String, String> params) {
		StringBuilder query = new StringBuilder();
		StringBuilder raw = new StringBuilder();
		try {
			// TreeMap sorts keys in natural String order, so the same parameters give the same
			// sign whatever the map's order. For example, {b=2, a=1} yields "a=1&b=2".
			for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
				// raw and query grow in step, so checking raw's length is enough to place the
				// separators.
				if (raw.length() > 0) {
					query.append("&");
					raw.append("&");
				}
				query.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue(), "UTF-8"));
				raw.append(entry.getKey()).append("=").append(entry.getValue());
			}
			// The sign is the lowercase hex MD5 of the UTF-8 bytes of raw, 32 characters long.
			byte[] digest = MessageDigest.getInstance("MD5").digest(raw.toString().getBytes("UTF-8"));
			StringBuilder sign = new StringBuilder();
			for (byte b : digest) {
				sign.append(String.format("%02x", b & 0xff));
			}
			return url + "&" + query + "&sign=" + sign;
		} catch (Exception e) {
			// A null value makes URLEncoder throw, and that or any other checked failure comes out
			// as a RuntimeException.
			throw new RuntimeException(e);
		}
	}
}
