package com.jallerix.dailyparenting.models;

/**
 * Plain article holder filled from the server's article reply.
 */
public class Article {
	private String title;
	private String content;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
