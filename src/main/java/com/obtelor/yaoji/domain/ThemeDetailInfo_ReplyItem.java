/*
 * Adds to ThemeDetailInfo two ForumCommentItem references, reply and sub_reply, stored and
 * returned as is; both stay null until set.
 */
package com.obtelor.yaoji.domain;

public class ThemeDetailInfo_ReplyItem extends ThemeDetailInfo {

	private ForumCommentItem reply;		//回复对象
	private ForumCommentItem sub_reply;	//回复楼主至后面楼的对象
	
	public ForumCommentItem getReply() {
		return reply;
	}
	public void setReply(ForumCommentItem reply) {
		this.reply = reply;
	}
	public ForumCommentItem getSub_reply() {
		return sub_reply;
	}
	public void setSub_reply(ForumCommentItem sub_reply) {
		this.sub_reply = sub_reply;
	}
	
}
