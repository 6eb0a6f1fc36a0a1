/*
 * Network helpers: postHttp sends a form-encoded POST to BuildConfig.API_URL followed by the
 * interface number and returns the response body, or null on any failure; setPWD turns a password
 * into a lowercase hex MD5 digest.
 */
package com.kf.cosfundxy.http;

import com.kf.cosfundxy.BuildConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * 接口请求
 */
public class HttpIntent {

	/**
	 * 以表单方式提交参数到 API_URL + 接口号, 返回结果; 失败返回 null
	 */
	public static String postHttp(String number, HashMap<String, Object> params) {
		HttpURLConnection conn = null;
		try {
			StringBuilder body = new StringBuilder();
			// HashMap order is not fixed, so the field order in the body can differ between calls.
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				// 空值不提交
				if (entry.getValue() == null) {
					continue;
				}
				if (body.length() > 0) {
					body.append("&");
				}
				// Keys and values are URL-encoded in UTF-8, and values go through toString.
				// Example: {"page":2,"size":10} yields "page=2&size=10" or the reverse order.
				body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
						.append(URLEncoder.encode(entry.getValue().toString(), "UTF-8"));
			}
			byte[] data = body.toString().getBytes("UTF-8");
			conn = (HttpURLConnection) new URL(BuildConfig.API_URL + number).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// The body length is known up front, so the request is sent with a fixed
			// Content-Length instead of chunked.
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			// Any status other than 200, including other 2xx codes, counts as failure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				result.write(buffer, 0, len);
			}
			in.close();
			// The body is decoded as UTF-8 whatever charset the server reports.
			return result.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// Runs on every return path, including the early non-200 return and exceptions.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 密码加密 (MD5)
	 */
	public static String setPWD(String pwd) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(pwd.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff maps the signed byte to 0..255 and %02x pads to two digits, so 16
				// digest bytes give 32 hex characters; byte -1 becomes "ff".
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			// Any failure, including a null pwd, is rethrown unchecked.
			throw new RuntimeException(e);
		}
	}
}
