/*
 * Keeps a post that is saved locally before upload, with one constructor per post kind. The
 * activity constructor is the common base: the forum and topic constructors delegate to it and
 * then override their own flags. The base also calls initLabels and initFriends, which flatten the
 * chosen labels and friends into the comma-separated strings the upload needs. Nothing changes
 * after construction; the getters return the stored values and arrays as they are.
 */
package com.obtelor.yaoji.domain;

import android.text.TextUtils;

import com.obtelor.yaoji.domain.Enum.EncryptionStatus;
import com.obtelor.yaoji.domain.Enum.PostType;
import com.obtelor.yaoji.domain.Enum.SelectSwitch;

import java.util.ArrayList;

import me.mivador.core.dao.domain.DomainObject;

/**
 * 本地保存的待上传帖子(后台上传, 失败后可重发)
 * sys_labels 为已有标签的 id, create_labels 为新建标签的名称, at_friends 为 @ 的好友 id, 均以逗号分隔
 */
public class LocalTopic extends DomainObject {

	private PostType type;				//帖子类型
	private String category_id;			//板块id
	private String title;				//标题
	private String content;				//内容
	private String[] images;			//原始图片路径
	private String[] compression_photo;	//压缩图片路径
	private ArrayList<PostLabel> labels;	//选中的标签
	private String sys_labels;			//已有标签id
	private String create_labels;		//新建标签名称
	private boolean at_all;				//@所有好友
	private String at_friends;			//@的好友id
	/**
	 * Field initializers run before every constructor body, so a constructor that does not set
	 * these leaves anonymity and encryption off and status at encryption_no.
	 */
	private SelectSwitch anonymous_status = SelectSwitch.remove;	//是否匿名
	private SelectSwitch encryption_status = SelectSwitch.remove;	//是否加密
	private EncryptionStatus status = EncryptionStatus.encryption_no;	//秀的加密状态
	private String coins;				//解密需要的金币
	private String post_dateline;		//发布时间(秒)

	/**
	 * 秀
	 */
	public LocalTopic(String category_id, String title, String content, String[] images, EncryptionStatus status, String coins) {
		// Show posts skip initLabels and initFriends. As a result labels, sys_labels,
		// create_labels and at_friends stay null, at_all stays false, and anonymous_status keeps
		// its default.
		this.type = PostType.forum;
		this.category_id = category_id;
		this.title = title;
		this.content = content;
		this.images = images;
		// Both fields point to the same array, so the show path keeps no separate compressed set.
		this.compression_photo = images;
		this.status = status;
		// The switch is derived from status: encryption gives select, and any other status,
		// including null, gives remove.
		this.encryption_status = status == EncryptionStatus.encryption ? SelectSwitch.select : SelectSwitch.remove;
		this.coins = coins;
	}

	/**
	 * 论坛帖子
	 */
	public LocalTopic(PostType type, String content, String[] images, String[] compression_photo, ArrayList<PostLabel> labels,
			PostFriendsShare friendsShare, SelectSwitch encryption_status, String coins, String post_dateline) {
		// Passes null as category_id, so forum posts carry no board id here; the base constructor
		// still runs the label and friend setup.
		this(type, null, content, images, compression_photo, labels, friendsShare, post_dateline);
		this.encryption_status = encryption_status;
		// After delegation, the two flags are kept in step: select means encryption, and remove or
		// null means encryption_no.
		this.status = encryption_status == SelectSwitch.select ? EncryptionStatus.encryption : EncryptionStatus.encryption_no;
		this.coins = coins;
	}

	/**
	 * 活动帖子
	 */
	public LocalTopic(PostType type, String category_id, String content, String[] images, String[] compression_photo,
			ArrayList<PostLabel> labels, PostFriendsShare friendsShare, String post_dateline) {
		this.type = type;
		this.category_id = category_id;
		this.content = content;
		this.images = images;
		this.compression_photo = compression_photo;
		this.post_dateline = post_dateline;
		// Both helpers read their argument once, so later edits to the label list or friendsShare
		// are not reflected in the joined strings.
		initLabels(labels);
		initFriends(friendsShare);
	}

	/**
	 * 话题帖子(无图片)
	 */
	public LocalTopic(PostType type, String category_id, String content, ArrayList<PostLabel> labels,
			PostFriendsShare friendsShare, SelectSwitch anonymous_status, String post_dateline) {
		// Same as the full topic constructor, with null for both image arrays.
		this(type, category_id, content, null, null, labels, friendsShare, anonymous_status, post_dateline);
	}

	/**
	 * 话题帖子
	 */
	public LocalTopic(PostType type, String category_id, String content, String[] images, String[] compression_photo,
			ArrayList<PostLabel> labels, PostFriendsShare friendsShare, SelectSwitch anonymous_status, String post_dateline) {
		this(type, category_id, content, images, compression_photo, labels, friendsShare, post_dateline);
		// Set after delegation, so it replaces the remove default.
		this.anonymous_status = anonymous_status;
	}

	private void initLabels(ArrayList<PostLabel> labels) {
		this.labels = labels;
		ArrayList<String> sys = new ArrayList<String>();
		ArrayList<String> create = new ArrayList<String>();
		if (labels != null) {
			for (PostLabel label : labels) {
				String tid = label.getTid();
				// 新建的标签没有 id
				if (TextUtils.isEmpty(tid) || "null".equals(tid)) {
					create.add(label.getTname());
				} else {
					sys.add(tid);
				}
			}
		}
		// A null or empty list still yields empty strings rather than null, so both fields are set
		// once this runs.
		this.sys_labels = TextUtils.join(",", sys);
		this.create_labels = TextUtils.join(",", create);
	}

	private void initFriends(PostFriendsShare friendsShare) {
		ArrayList<String> friends = new ArrayList<String>();
		// With no friendsShare, at_all stays false and at_friends becomes an empty string.
		if (friendsShare != null) {
			this.at_all = friendsShare.isAllFriends();
			for (ConcernsListItem item : friendsShare.getConcerns()) {
				// Each concern adds its match id, in list order.
				friends.add(item.getMatch_id());
			}
		}
		this.at_friends = TextUtils.join(",", friends);
	}

	public PostType getType() {
		return type;
	}

	public String getCategory_id() {
		return category_id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String[] getImages() {
		return images;
	}

	public String[] getCompression_photo() {
		return compression_photo;
	}

	public ArrayList<PostLabel> getLabels() {
		return labels;
	}

	public String getSys_labels() {
		return sys_labels;
	}

	public String getCreate_labels() {
		return create_labels;
	}

	public boolean isAt_all() {
		return at_all;
	}

	public String getAt_friends() {
		return at_friends;
	}

	public SelectSwitch getAnonymous_status() {
		return anonymous_status;
	}

	/**
	 * "1" 匿名, "0" 不匿名
	 */
	public String getAnonymous() {
		// Needs anonymous_status to be non-null, which holds unless a topic constructor was given
		// null.
		return String.valueOf(anonymous_status.getMark());
	}

	public SelectSwitch getEncryption_status() {
		return encryption_status;
	}

	public EncryptionStatus getStatus() {
		return status;
	}

	public String getCoins() {
		return coins;
	}

	public String getPost_dateline() {
		return post_dateline;
	}
}
