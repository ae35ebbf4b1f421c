/*
 * Carries one comment on a post as delivered in a comment list: text, author and post-author
 * details, dates, thumbnails, flags, and a nested sub_reply and reply of the same type. Equality
 * and hashing use only selectId, so two items with the same selectId, or both with a null
 * selectId, are equal regardless of content. selectId is therefore the key for finding an item in
 * collections, while the other fields are plain data passed through getters and setters.
 */
package com.obtelor.yaoji.domain;

import java.util.ArrayList;

import me.mivador.core.dao.domain.DomainObject;
import me.mivador.core.json.support.Json;

public class PostNewCommentItem extends DomainObject implements Json {

	/**
	 * 1	subject	string	回复标题。
	 * 2	message	string	回复内容。
	 * 3	authorid	string	回复者 id。
	 * 5	active	string	是否有效。0：无效，1：有效。
	 * 7	dateline	string	显示在列表页底部的日期格式。
	 * 8	order_dateline	string	排序用的日期数据，才是发出评论的时间。
	 * 9	reply_id	int	回复 id。
	 * 10	pid	string	消息 id。格式：t_消息 id。
	 * 11	post_authorid	string	消息发起者 id。
	 * 13	post_author_name	string	消息发起人昵称或真实姓名。
	 * 14	post_message	string	消息主题。
	 * 16	author_name	string	回复人昵称或真实姓名。
	 * 17	photo	string	缩略图，文字类型无  "photo" 字段。优先，当返回不为空
	 * "" 时，应该显示该缩略图而不是缩略文件夹里面第 0 个图片。
	 * 18	photos	array	缩略文件夹。部分信息置顶缩略图不在缩略文件夹里面，比如文章（Article）。
	 * 19	decrypt	boolean	如果为 true, 表示是需要子评论输入框解密的信息。
	 * 20	status	boolean	只有为true的时候，才需要显示子评论输入框，否则只显示三个子评论。
	 * 21	sub_reply	object	子稀疏，详细内容跟回复稀疏一样。
	 * 23	reply_authorname	string	被回复人的名字
	 * 24	reply_message	string	回复具体内容
	 * 25	reply_avatar	string	回复人头像
	 * 26	is_read	boolean	是否已读：true 否：false
	 * 27	is_at	boolean	是否@我
	 */

	private String subject;
	private String message;
	private String authorid;
	private String active;
	private String dateline;
	private String order_dateline;
	/**
	 * reply_id and pid have the same names and types as the two fields NewCommentCompare compares
	 * on.
	 */
	private int reply_id;
	private String pid;
	private String post_authorid;
	private String post_author_name;
	private String post_message;
	/**
	 * A separate count from sub_reply, which holds a single nested item. This class does not keep
	 * the two in step.
	 */
	private int sub_reply_total;
	private String author_name;
	private String author_sex;
	private String photo;
	/**
	 * photos starts null, so callers check for null before iterating.
	 */
	private ArrayList<PictureItem> photos;
	private boolean decrypt;
	private boolean status;
	/**
	 * Same type as the enclosing item, so comments nest to any depth; null until set.
	 */
	private PostNewCommentItem sub_reply;
	private int commentSort;//格式化评论数据后进行排序用的
    private boolean select;//是否处于编辑状态
    /**
     * An Integer rather than an int, so it can be null; it alone decides equals and hashCode.
     */
    private Integer selectId;
    /**
     * Another nested item of the same type, kept apart from sub_reply; both default to null.
     */
    private PostNewCommentItem reply;
	/**
	 * An int, while authorid and post_authorid are strings, so ids from these fields need
	 * converting before they are compared.
	 */
	private int reply_authorid;
	private String reply_authorname;
	private String reply_message;
	private String reply_avatar;
	private String author_avatar;
	private String author_mobile;
	/**
	 * is_read and is_at default to false until their setters run.
	 */
	private boolean is_read;
	private boolean is_at;
	private int is_activity;

	/**
	 * Compares only selectId, so any two items that both lack a selectId are equal. Every item
	 * placed in a set, or looked up with contains or indexOf, needs its own selectId to be told
	 * apart.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof PostNewCommentItem)) return false;

		PostNewCommentItem that = (PostNewCommentItem) o;

		if (selectId != null ? !selectId.equals(that.selectId) : that.selectId != null) return false;

		return true;
	}

	/**
	 * Agrees with equals by hashing selectId alone and giving 0 for a null selectId, so items with
	 * equal selectId always land in the same bucket.
	 */
	@Override
	public int hashCode() {
		return selectId != null ? selectId.hashCode() : 0;
	}

	public Integer getSelectId() {
		return selectId;
	}

	public void setSelectId(Integer selectId) {
		this.selectId = selectId;
	}

	/**
	 * The only constructor; it leaves every field at its default: null for references, 0 for ints
	 * and false for booleans.
	 */
	public PostNewCommentItem() {

	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public int getReply_id() {
		return reply_id;
	}

	public void setReply_id(int reply_id) {
		this.reply_id = reply_id;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getAuthorid() {
		return authorid;
	}

	public void setAuthorid(String authorid) {
		this.authorid = authorid;
	}

	public String getActive() {
		return active;
	}

	public void setActive(String active) {
		this.active = active;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public String getOrder_dateline() {
		return order_dateline;
	}

	public void setOrder_dateline(String order_dateline) {
		this.order_dateline = order_dateline;
	}

	public String getAuthor_name() {
		return author_name;
	}

	public void setAuthor_name(String author_name) {
		this.author_name = author_name;
	}

	public String getAuthor_sex() {
		return author_sex;
	}

	public void setAuthor_sex(String author_sex) {
		this.author_sex = author_sex;
	}

	public String getReply_message() {
		return reply_message;
	}

	public void setReply_message(String reply_message) {
		this.reply_message = reply_message;
	}

	public String getReply_avatar() {
		return reply_avatar;
	}

	public void setReply_avatar(String reply_avatar) {
		this.reply_avatar = reply_avatar;
	}

	public String getAuthor_avatar() {
		return author_avatar;
	}

	public void setAuthor_avatar(String author_avatar) {
		this.author_avatar = author_avatar;
	}

	public String getAuthor_mobile() {
		return author_mobile;
	}

	public void setAuthor_mobile(String author_mobile) {
		this.author_mobile = author_mobile;
	}

	/**
	 * Reports true only when the raw code is exactly 1. For example, is_activity 1 gives true,
	 * while 0, 2 or any other value gives false.
	 */
	public boolean isActivity() {
		return 1 == is_activity;
	}

	public int getIs_activity() {
		return is_activity;
	}

	public void setIs_activity(int is_activity) {
		this.is_activity = is_activity;
	}

	public String getPost_authorid() {
		return post_authorid;
	}

	public void setPost_authorid(String post_authorid) {
		this.post_authorid = post_authorid;
	}

	public String getPost_author_name() {
		return post_author_name;
	}

	public void setPost_author_name(String post_author_name) {
		this.post_author_name = post_author_name;
	}

	public String getPost_message() {
		return post_message;
	}

	public void setPost_message(String post_message) {
		this.post_message = post_message;
	}

	public int getSub_reply_total() {
		return sub_reply_total;
	}

	public void setSub_reply_total(int sub_reply_total) {
		this.sub_reply_total = sub_reply_total;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public ArrayList<PictureItem> getPhotos() {
		return photos;
	}

	public void setPhotos(ArrayList<PictureItem> photos) {
		this.photos = photos;
	}

	public boolean isDecrypt() {
		return decrypt;
	}

	public void setDecrypt(boolean decrypt) {
		this.decrypt = decrypt;
	}

	public boolean isStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public PostNewCommentItem getSub_reply() {
		return sub_reply;
	}

	public void setSub_reply(PostNewCommentItem sub_reply) {
		this.sub_reply = sub_reply;
	}

	public PostNewCommentItem getReply() {
		return reply;
	}

	public void setReply(PostNewCommentItem reply) {
		this.reply = reply;
	}

	public int getCommentSort() {
		return commentSort;
	}

	public void setCommentSort(int commentSort) {
		this.commentSort = commentSort;
	}

	public int getReply_authorid() {
		return reply_authorid;
	}

	public void setReply_authorid(int reply_authorid) {
		this.reply_authorid = reply_authorid;
	}

	public String getReply_authorname() {
		return reply_authorname;
	}

	public void setReply_authorname(String reply_authorname) {
		this.reply_authorname = reply_authorname;
	}

	public boolean isIs_read() {
		return is_read;
	}

	public void setIs_read(boolean is_read) {
		this.is_read = is_read;
	}

	public boolean isIs_at() {
		return is_at;
	}

	public void setIs_at(boolean is_at) {
		this.is_at = is_at;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
