/*
 * Computes MD5 digests and passes them to HexDump.toHex. Inputs are a UTF-8 string, a byte array,
 * or a file read in 4096-byte chunks. The string version returns null for blank input and the file
 * version returns null on any failure. The byte-array version wraps any error in a
 * RuntimeException.
 */
package com.oblatix.ulinkhand.utils;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class MD5 {

	/**
	 * 字符串(UTF-8)的md5值，空或全空白时返回null
	 */
	public static String getStringMD5(String s) {
		// Blankness is tested on the trimmed text, but the untrimmed text is hashed. So "a " and
		// "a" give different digests, while "  " returns null.
		if (s != null && s.trim().length() >= 1) {
			return getMD5(s.getBytes(StandardCharsets.UTF_8));
		}

		return null;
	}

	/**
	 * 字节数组转换为md5数据摘要
	 */
	public static String getMD5(byte[] bytes) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digests = md.digest(bytes);
			return HexDump.toHex(digests);
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * 获取文件的md5 值，出错时返回null
	 */
	public static String getStreamMD5(String fileName) {
		String md5 = null;
		byte[] buffer = new byte[4096];
		int len = -1;
		MessageDigest digest;
		BufferedInputStream in = null;
		try {
			digest = MessageDigest.getInstance("MD5");
			in = new BufferedInputStream(new FileInputStream(fileName));
			// read returns -1 at end of file, which ends the loop. Only the len bytes actually
			// read are fed to the digest.
			while ((len = in.read(buffer)) > 0) {
				digest.update(buffer, 0, len);

			}
			in.close();
			md5 = HexDump.toHex(digest.digest());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return md5;
	}

}
