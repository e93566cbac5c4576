/*
 * Holds an update's download url, explanation and version string. version has a setter but no
 * getter, so only url and explain can be read back.
 */
package com.jallerix.dailyparenting.models;

/**
 * The server's answer to an update check.
 */
public class Version {
	private String url;
	private String explain;
	private String version;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getExplain() {
		return explain;
	}

	public void setExplain(String explain) {
		this.explain = explain;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
