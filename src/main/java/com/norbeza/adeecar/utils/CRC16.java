/*
 * Converts hexadecimal text into a byte array, two characters per byte.
 */
package com.norbeza.adeecar.utils;

public class CRC16 {

	/**
	 * 十六进制字符串转字节数组，如 "1f90" 得到 {0x1f, 0x90}
	 */
	public static byte[] strToToHexByte(String hexString) {
		if (hexString.length() % 2 != 0) {
			// An odd length gets a leading zero, so "abc" becomes "0abc" and gives {0x0a, 0xbc}.
			hexString = "0" + hexString;
		}
		byte[] bytes = new byte[hexString.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			// Each pair is parsed in base 16 and narrowed to a byte, so "90" becomes -112. A
			// non-hex character throws NumberFormatException.
			bytes[i] = (byte) Integer.parseInt(hexString.substring(i * 2, i * 2 + 2), 16);
		}
		return bytes;
	}
}
