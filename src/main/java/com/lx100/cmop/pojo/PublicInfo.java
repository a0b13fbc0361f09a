/*
 * A notice with its id, title, body, author, creation date and type. Every field has a getter and
 * setter, so it can be filled one field at a time. Being Serializable, it can be passed to another
 * screen as an intent extra.
 */
package com.lx100.cmop.pojo;

import java.io.Serializable;

/**
 * A notice from the server, kept in the public_info table.
 */
public class PublicInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private int publicId;
	private String title;
	private String content;
	private String creator;
	/**
	 * The date is kept as text, matching the varchar create_date column of the public_info table.
	 */
	private String createDate;
	private String newsType;
	
	public int getPublicId() {
		return publicId;
	}
	public void setPublicId(int publicId) {
		this.publicId = publicId;
	}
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
	public String getCreator() {
		return creator;
	}
	public void setCreator(String creator) {
		this.creator = creator;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public String getNewsType() {
		return newsType;
	}
	public void setNewsType(String newsType) {
		this.newsType = newsType;
	}
}
