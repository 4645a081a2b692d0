package com.lorvibex.photofromvideo.beans;

/**
 * One extracted frame: its file path and the file's last modified time.
 */
public class Paste {

	private String url;
	private Long modifiedDate;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Long getModifiedDate() {
		return modifiedDate;
	}

	public void setModifiedDate(long modifiedDate) {
		this.modifiedDate = modifiedDate;
	}
}
