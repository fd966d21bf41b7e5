/*
 * Sends a file with form fields to the voice upload address as one multipart/form-data POST and
 * parses the reply as JSON. uploadFile first builds the whole body in memory with buildMultipart,
 * so its length is known before the connection opens. It then writes the body, checks for status
 * 200 and reads the reply with readAll. buildMultipart and readAll are package-visible: SystemUtil
 * reuses the body builder for feedback and GifView reuses the stream reader for downloads.
 */
package com.ellaza.meldeza.launcher.util;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 微信语音文件上传：以 multipart/form-data 把参数和文件 POST 到语音服务器，回复为 JSON。
 */
public class FileUploader {
	/** 语音上传地址。 */
	public static final String UPLOAD_URL = "https://voice.example/welink/uploadFile";

	/**
	 * 上传 file，params 为表单字段。服务器的 JSON 回复；失败、非 200 或不是 JSON 时为 null。
	 */
	public static JSONObject uploadFile(Map<String, String> params, File file) {
		if (file == null || !file.exists()) {
			return null;
		}
		HttpURLConnection conn = null;
		try {
			// Random boundary, a UUID with its dashes removed, so it is unlikely to occur inside
			// the file bytes; the same value must go into both the body and the Content-Type
			// header.
			String boundary = "----WeLinkBoundary" + UUID.randomUUID().toString().replace("-", "");
			byte[] body = buildMultipart(boundary, params, "file", java.util.Collections.singletonList(file));
			conn = (HttpURLConnection) new URL(UPLOAD_URL).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			// Fixed-length mode sends the exact byte count as Content-Length and streams the
			// prepared body; it has to be set before getOutputStream is called.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			// Any status other than 200, redirects and server errors included, yields null without
			// reading the reply.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			String reply = new String(readAll(conn.getInputStream()), StandardCharsets.UTF_8);
			return new JSONObject(reply);
		} catch (Exception e) {
			AppUtils.writeTxtToFile("FileUploader: " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * multipart/form-data 请求体：先是各字段，再是各文件（同一字段名 fileField）。
	 */
	static byte[] buildMultipart(String boundary, Map<String, String> params, String fileField, List<File> files)
			throws IOException {
		// Each part is a boundary line, its headers, a blank line, the content and CRLF; for
		// params {a=1} and no files the body is --B CRLF, Content-Disposition: form-data; name="a"
		// CRLF CRLF, 1 CRLF, then --B-- CRLF.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				write(out, "--" + boundary + "\r\n");
				write(out, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n");
				// A null value is sent as an empty field rather than skipped; fields appear in the
				// map's iteration order.
				write(out, (entry.getValue() == null ? "" : entry.getValue()) + "\r\n");
			}
		}
		if (files != null) {
			for (File file : files) {
				write(out, "--" + boundary + "\r\n");
				write(out, "Content-Disposition: form-data; name=\"" + fileField + "\"; filename=\"" + file.getName()
						+ "\"\r\n");
				write(out, "Content-Type: application/octet-stream\r\n\r\n");
				InputStream in = new FileInputStream(file);
				try {
					out.write(readAll(in));
				} finally {
					in.close();
				}
				write(out, "\r\n");
			}
		}
		// The closing delimiter ends with an extra "--"; with no params and no files the body is
		// only this line.
		write(out, "--" + boundary + "--\r\n");
		return out.toByteArray();
	}

	private static void write(ByteArrayOutputStream out, String text) throws IOException {
		out.write(text.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Reads to end of stream in 4096-byte chunks and leaves the stream open, so the caller closes
	 * it.
	 */
	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toByteArray();
	}
}
