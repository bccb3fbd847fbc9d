/*
 * One entity class serves the list, picture, praise and comment tables of the blog feature, so
 * each row fills only the fields its table has and the rest stay null or 0. All ids and the time
 * are strings, and the class does no parsing, so callers convert them when they need numbers or
 * ordering.
 */
package com.icbc.im.datastruct;

/**
 * 博客实体，imbloglist、imblogpicture、imblogpraise、imblogcomment四张表共用
 */
public class ImBlogEntity {
	/**
	 * The only int key; blogId and the other ids are strings, so do not compare them with it
	 * without converting.
	 */
	private int id;
	private String blogId;
	private String userId;
	/**
	 * Stored as text with no format enforced here, so sorting by it is lexical unless the caller
	 * parses it.
	 */
	private String time;
	private String content;
	private String picLink;
	private String linkMsg;
	private String actLink;
	private String shareSource;
	/**
	 * Starts at 0 and changes only through the setter; nothing here keeps it in step with the
	 * praise rows.
	 */
	private int praiseNum;
	private String url;
	private String name;
	/**
	 * Width and height are strings, so parse them before any size arithmetic.
	 */
	private String width;
	private String height;
	private String commentId;
	private String formerUserId;
	private String commentUserId;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getBlogId() {
		return blogId;
	}
	public void setBlogId(String blogId) {
		this.blogId = blogId;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getPicLink() {
		return picLink;
	}
	public void setPicLink(String picLink) {
		this.picLink = picLink;
	}
	public String getLinkMsg() {
		return linkMsg;
	}
	public void setLinkMsg(String linkMsg) {
		this.linkMsg = linkMsg;
	}
	public String getActLink() {
		return actLink;
	}
	public void setActLink(String actLink) {
		this.actLink = actLink;
	}
	public String getShareSource() {
		return shareSource;
	}
	public void setShareSource(String shareSource) {
		this.shareSource = shareSource;
	}
	public int getPraiseNum() {
		return praiseNum;
	}
	public void setPraiseNum(int praiseNum) {
		this.praiseNum = praiseNum;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getWidth() {
		return width;
	}
	public void setWidth(String width) {
		this.width = width;
	}
	public String getHeight() {
		return height;
	}
	public void setHeight(String height) {
		this.height = height;
	}
	public String getCommentId() {
		return commentId;
	}
	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}
	public String getFormerUserId() {
		return formerUserId;
	}
	public void setFormerUserId(String formerUserId) {
		this.formerUserId = formerUserId;
	}
	public String getCommentUserId() {
		return commentUserId;
	}
	public void setCommentUserId(String commentUserId) {
		this.commentUserId = commentUserId;
	}
}
