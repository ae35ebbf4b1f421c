/*
 * Holds one forum reply as three kinds of fields. There are thread, reply and author fields, and
 * nested sub-replies held as a list of the same type. There are also client-side fields: floor
 * number, selection, post type and an anonymous flag. Equality uses pid, message and dateline
 * together. isRepeatReplies searches sub_reply by author, while isSex and isActivity turn the int
 * codes author_sex and is_activity into a UserSex value and a boolean.
 */
package com.obtelor.yaoji.domain;

import android.text.TextUtils;

import com.obtelor.yaoji.domain.Enum.PostType;
import com.obtelor.yaoji.domain.Enum.UserSex;

import java.util.ArrayList;

import me.mivador.core.dao.domain.DomainObject;
import me.mivador.core.json.support.Json;

public class ForumCommentItem extends DomainObject implements Json {
    private String tid;           //主题ID
    private String pid;           //回复ID
    private String aid;           //图片ID
    private String active;        //可见状态,0未明,1审核通过,2等待审核中，-1未审核

    private String reply_id;      //回复中的被回复的子楼ID
    private String reply_subid;   //回复中的楼中楼ID
    private String reply_authorid; //被回复的发布者ID
    private String reply_authorname; //被回复的发布者名称

    private String message;       //回复内容
    private String dateline;      //回复时间
    private String authorid;      //发布者ID
    private String author_name;   //发布者名称
    private String author_avatar; //作者的头像(小)
    /**
     * Read by isSex, which only tells 1 apart from every other value.
     */
    private int author_sex;     //int[作者的性别0保密,1为美女,2为帅哥]
    private boolean is_read;      //客户端字段,是否已读
    private boolean is_at;        //是否@该认证用户
    private boolean author_verify;//作者是认证用户
    private int author_level;   //int[作者等级]
    private String author_level_name;//作者等级名称
    private int sub_reply_total; //int[子楼总数]
    /**
     * Must be set before isRepeatReplies is called, since that method calls size() on it directly.
     */
    private ArrayList<ForumCommentItem> sub_reply;   //子楼集合
    private ThemeDetailInfo detail;//帖子信息

    /**
     * Client-side floor number set through setCommentSort; equals and hashCode ignore it.
     */
    private int commentSort;//自定义楼层数(类似9楼，10楼)
    private boolean select;//自定义选中
    private PostType postType;//自定义Type
    private boolean anonymousSet;
    /**
     * Another ForumCommentItem held by reference; nothing here links it to sub_reply or reply_id.
     */
    private ForumCommentItem reply;
    private String subject;       //原帖标题
    private String order_dateline; //排序时间
    /**
     * Read by isActivity, where only the exact value 1 counts.
     */
    private int is_activity;      //1 为活动帖子的评论

    /**
     * Sets only detail; every other field keeps its default, so strings are null, ints are 0 and
     * sub_reply is null.
     */
    public ForumCommentItem(ThemeDetailInfo detail) {
        this.detail = detail;
    }

    public ThemeDetailInfo getDetail() {
        return detail;
    }

    public void setDetail(ThemeDetailInfo detail) {
        this.detail = detail;
    }

    /**
     * Compares dateline, message and pid, and ignores author, floor number and selection. Example:
     * two items with pid "9" and the same dateline are unequal if their messages are "hi" and
     * "hi!".
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ForumCommentItem)) return false;

        ForumCommentItem that = (ForumCommentItem) o;

        if (dateline != null ? !dateline.equals(that.dateline) : that.dateline != null) return false;
        if (message != null ? !message.equals(that.message) : that.message != null) return false;
        if (pid != null ? !pid.equals(that.pid) : that.pid != null) return false;

        return true;
    }

    /**
     * Combines the same three fields as equals, each null counting as 0, so equal replies share a
     * hash.
     */
    @Override
    public int hashCode() {
        int result = pid != null ? pid.hashCode() : 0;
        result = 31 * result + (message != null ? message.hashCode() : 0);
        result = 31 * result + (dateline != null ? dateline.hashCode() : 0);
        return result;
    }

    /**
     * Leaves detail null along with every other field.
     */
    public ForumCommentItem() {
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public String getReply_id() {
        return reply_id;
    }

    public void setReply_id(String reply_id) {
        this.reply_id = reply_id;
    }

    public String getReply_subid() {
        return reply_subid;
    }

    public void setReply_subid(String reply_subid) {
        this.reply_subid = reply_subid;
    }

    public String getReply_authorid() {
        return reply_authorid;
    }

    public void setReply_authorid(String reply_authorid) {
        this.reply_authorid = reply_authorid;
    }

    public String getReply_authorname() {
        return reply_authorname;
    }

    public void setReply_authorname(String reply_authorname) {
        this.reply_authorname = reply_authorname;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDateline() {
        return dateline;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public String getAuthorid() {
        return authorid;
    }

    public void setAuthorid(String authorid) {
        this.authorid = authorid;
    }

    public String getAuthor_name() {
        return author_name;
    }

    public void setAuthor_name(String author_name) {
        this.author_name = author_name;
    }

    public String getAuthor_avatar() {
        return author_avatar;
    }

    public void setAuthor_avatar(String author_avatar) {
        this.author_avatar = author_avatar;
    }

    public int getAuthor_sex() {
        return author_sex;
    }

    public void setAuthor_sex(int author_sex) {
        this.author_sex = author_sex;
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

    public boolean isAuthor_verify() {
        return author_verify;
    }

    public void setAuthor_verify(boolean author_verify) {
        this.author_verify = author_verify;
    }

    public int getAuthor_level() {
        return author_level;
    }

    public void setAuthor_level(int author_level) {
        this.author_level = author_level;
    }

    public String getAuthor_level_name() {
        return author_level_name;
    }

    public void setAuthor_level_name(String author_level_name) {
        this.author_level_name = author_level_name;
    }

    public int getSub_reply_total() {
        return sub_reply_total;
    }

    public void setSub_reply_total(int sub_reply_total) {
        this.sub_reply_total = sub_reply_total;
    }

    public ArrayList<ForumCommentItem> getSub_reply() {
        return sub_reply;
    }

    public void setSub_reply(ArrayList<ForumCommentItem> sub_reply) {
        this.sub_reply = sub_reply;
    }

    public int getCommentSort() {
        return commentSort;
    }

    public void setCommentSort(int commentSort) {
        this.commentSort = commentSort;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    /**
     * Returns postType despite the is-prefix; null until setPostType is called.
     */
    public PostType isType() {
        return postType;
    }

    public void setPostType(PostType postType) {
        this.postType = postType;
    }

    public boolean isAnonymousSet() {
        return anonymousSet;
    }

    public void setAnonymousSet(boolean anonymousSet) {
        this.anonymousSet = anonymousSet;
    }

    public ForumCommentItem getReply() {
        return reply;
    }

    public void setReply(ForumCommentItem reply) {
        this.reply = reply;
    }

    /**
     * Finds the first sub-reply whose author ID equals the given comment's author ID, then stops;
     * TextUtils.equals treats two nulls as equal. Returns true only if that first match sits at
     * index position. Example: authors [A, B, A] and a comment by A give true for position 0 but
     * false for position 2, since the search stops at index 0. No match at all gives false.
     */
    public boolean isRepeatReplies(ForumCommentItem comment, int position) {
        final int size = sub_reply.size();
        for (int i = 0; i < size; i++) {
            final String default_id = sub_reply.get(i).getAuthorid();
            final String main_id = comment.getAuthorid();
            if (TextUtils.equals(default_id, main_id)) {
                if (i == position) {
                    return true;//还是在我之前加评论
                }
                // Stops at the first matching author even when i differs from position, so later
                // entries by the same author are never checked.
                break;
            }
        }
        return false;//当前加评论
    }

    /**
     * Starts from MALE, and only author_sex 1 changes the result to WOMAN. 2 reassigns MALE, and 0
     * or any other code falls through to MALE too.
     */
    public UserSex isSex() {
        UserSex mUserSex = UserSex.MALE;
        if (author_sex == 1) {
            mUserSex = UserSex.WOMAN;
        } else if (author_sex == 2) {
            mUserSex = UserSex.MALE;
        }
        return mUserSex;
    }

    public String getSubject() {
        return subject;
    }

    /**
     * order_dateline is a separate string from dateline and plays no part in equals.
     */
    public String getOrder_dateline() {
        return order_dateline;
    }

    public int getIs_activity() {
        return is_activity;
    }

    /**
     * True only for is_activity 1; 0, 2 or any other value gives false.
     */
    public boolean isActivity() {
        return is_activity == 1;
    }
}
