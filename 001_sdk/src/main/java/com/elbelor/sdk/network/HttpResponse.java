/*
 * Holds the status, headers, raw body bytes and content metadata of one HTTP response, filled in
 * field by field by the HTTP clients. readBody buffers the whole stream in memory, and
 * getBodyAsString and decodeBody turn those bytes into text afterwards.
 */
package com.elbelor.sdk.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Map;

public class HttpResponse {
	int statusCode;
	String statusMessage;
	Map headers;
	/**
	 * Null until readBody is given a non-null stream and reads it to the end.
	 */
	byte[] body;
	AsyncHttpClient task;

	String contentType;
	int contentLength;
	String contentEncoding;

	public byte[] getBody() {
		return body;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	public Map getHeaders() {
		return headers;
	}
	
	/**
	 * Uses the charset that contentType names when present, otherwise UTF-8. Returns null when no
	 * body was read.
	 */
	public String getBodyAsString() throws UnsupportedEncodingException {
		// Example: "text/html; Charset=ISO-8859-1" is lowercased and split into ["text/html; ",
		// "iso-8859-1"], giving "iso-8859-1". Any other split count, as with no charset or two of
		// them, falls back to UTF-8.
		String[] charset = contentType == null ? new String[0] : contentType.toLowerCase().split("charset *=");
		if (charset.length == 2) {
			return decodeBody(charset[1].split(";")[0].trim());
		} else {
			return decodeBody("UTF-8");
		}
	}

	public String getContentType() {
		return contentType;
	}

	public int getContentLength() {
		return contentLength;
	}

	public String getContentEncoding() {
		return contentEncoding;
	}
	
	/**
	 * Reads to end of stream in 8 KB chunks and closes the stream in every case. A null stream
	 * leaves body unchanged, and a read error leaves it unset.
	 */
	public void readBody(InputStream in) throws IOException {
		if (in != null) {
			final int bufferSize = 8192;
			byte[] data = new byte[bufferSize];
			int count;
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				while ((count = in.read(data)) != -1) {
					out.write(data, 0, count);
				}
				this.body = out.toByteArray();
			} finally {
				in.close();
			}
		}
	}

	/**
	 * The argument is a charset name, not a Content-Encoding; with a non-null body, an unsupported
	 * name throws UnsupportedEncodingException.
	 */
	public String decodeBody(String contentEncoding)
			throws UnsupportedEncodingException {
		if (body == null) {
			return null;
		} else {
			return new String(this.body, contentEncoding);
		}
	}

	public AsyncHttpClient getTask() {
		return task;
	}

	public void setTask(AsyncHttpClient task) {
		this.task = task;
	}

}
