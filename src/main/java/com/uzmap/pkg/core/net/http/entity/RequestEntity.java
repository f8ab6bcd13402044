package com.uzmap.pkg.core.net.http.entity;

/**
 * The body a request sends: its bytes and content type.
 */
public class RequestEntity {
	private final byte[] content;
	private final String contentType;

	public RequestEntity(byte[] content, String contentType) {
		this.content = content;
		this.contentType = contentType;
	}

	public byte[] getContent() {
		return content;
	}

	public String getContentType() {
		return contentType;
	}
}
