/*
 * Drives a two-level expandable list of post comments: each group is a top-level ForumCommentItem
 * and its children are that item's getSub_reply entries. Group and child rows are recycled through
 * holder objects stored in the view tag. Each bind puts the current comment into the tags of
 * clickable views, and the click listeners read it back to open a profile, a report screen or a
 * reply. Anonymous display depends on setAnonymousUser and setTopicUserId being called before rows
 * bind. Binding records the result on each item with setAnonymousSet, which the avatar and
 * name-span listeners check before opening a profile.
 */
package com.obtelor.yaoji.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtelor.yaoji.AnimationsUtils.AnimationAlpha;
import com.obtelor.yaoji.Application;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.activity.Base;
import com.obtelor.yaoji.activity.ReportActivity;
import com.obtelor.yaoji.custom_view.TextViewSelectClick.PostContentSpan;
import com.obtelor.yaoji.custom_view.view.CircleImageView;
import com.obtelor.yaoji.domain.Enum.ActivityFragmentEnum;
import com.obtelor.yaoji.domain.Enum.UserSex;
import com.obtelor.yaoji.domain.ForumCommentItem;
import com.obtelor.yaoji.domain.IntentFragmentMethod;
import com.obtelor.yaoji.pager_header.custom_fragment.FragmentBaseHinge;
import com.obtelor.yaoji.utils.CommonTool;
import com.obtelor.yaoji.utils.SmileUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import me.mivador.core.util.ImageUtil;
import me.mivador.core.util.StringUtils;
import me.mivador.core.util.TimeUtil;

public class PostCommentsReplyAdapter extends BaseExpandableListAdapter {
	private Base context;
	private ArrayList<ForumCommentItem> commentItems;
	private boolean isAnonymousUser;//判断评论用户是不是匿名该用户
	private String topicUserId;//判断子评论，是不是回复用户是不是该用户的id
	/**
	 * One floor number shared by every group row: zero hides the floor label, and any other value
	 * is shown identically on all groups.
	 */
	private int groupIndex;
	private OnClickListener replyListener;   //回复
	private OnClickListener groupCommentListener;//第一层评论、
	private OnClickListener childCommentItemListener;//子评论点击
	private ImageLoader imageLoader;
	public PostCommentsReplyAdapter(Base context,ImageLoader imageLoader ) {
		this.context = context;
		commentItems = new ArrayList<ForumCommentItem>();
		this.imageLoader = imageLoader;
	}
	public void setAnonymousUser(boolean isAnonymousUser) {
		this.isAnonymousUser = isAnonymousUser;
	}
	public void setTopicUserId(String topicUserId) {
		this.topicUserId = topicUserId;
	}
	/**
	 * This constructor leaves imageLoader null; groupView checks for that before cancelling a
	 * pending avatar load.
	 */
	public PostCommentsReplyAdapter(Base context ) {
		this.context = context;
		commentItems = new ArrayList<ForumCommentItem>();
	}
	public void setGroupIndex(int groupIndex) {
		this.groupIndex = groupIndex;
	}
	//回复
	public void setGroupReplyListener(OnClickListener reply) {
		this.replyListener = reply;
	}
	//点击第一层的效果
	public void setGroupCommentListener(OnClickListener listener){
		this.groupCommentListener = listener;
	}
	//点击回复的第二层的效果
	public void setChildCommentItemListener(OnClickListener commentItemListener) {
		this.childCommentItemListener = commentItemListener;
	}
	@Override
	public int getGroupCount() {
		return commentItems.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every group item must return a non-null sub-reply list, since the count is read from it
		// directly.
		return commentItems.get(groupPosition).getSub_reply().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return commentItems.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return commentItems.get(groupPosition).getSub_reply().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are the items' hash codes, and hasStableIds returns false, so they are declared
		// unstable across data changes.
		return getGroup(groupPosition).hashCode();
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return getChild(groupPosition, childPosition).hashCode();
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View view, ViewGroup parent) {
		return groupView(view, groupPosition);
	}
	/**
	 * Styles a level badge by sex and writes its text, e.g. level 5 with level name N gives "LV 5
	 * N". Only WOMAN and MALE change background and color, so any other value keeps the style a
	 * reused view already had. A null sex throws NullPointerException from the switch. The return
	 * value is always an empty string.
	 */
	private String initNickname(TextView textView,UserSex sex,int level,String level_name){
		//等级昵称
		switch (sex) {
		case WOMAN:
			textView.setBackgroundResource(R.drawable.rank_nickname_background_female);
			textView.setTextColor(context.getResources().getColor(R.color.yj_pink_b));
			break;
		case MALE:
			textView.setBackgroundResource(R.drawable.rank_nickname_background_male);
			textView.setTextColor(context.getResources().getColor(R.color.yj_blue3));
			break;
		}
		textView.setText("LV "+level+" "+level_name);
		return "";
	}
	/**
	 * Binds one top-level comment. The author counts as the poster when getAuthorid equals
	 * getReply_authorid, so getAuthorid must not be null.
	 */
	private View groupView(View view,int groupPosition){
		GroupHolder groupHolder;
		if (view==null) {
			view = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.post_detail_comment_group_item, null);
			groupHolder = new GroupHolder(view);
		}else{
			groupHolder = (GroupHolder) view.getTag();
		}
		ForumCommentItem groupItem = (ForumCommentItem) getGroup(groupPosition);
		// Tagging the whole comment area lets groupCommentListener read back which comment was
		// tapped.
		groupHolder.groupComment.setTag(groupItem);
		//回复人是否是楼主
		boolean isFloorlord = groupItem.getAuthorid().equals(groupItem.getReply_authorid());
		if (groupCommentListener!=null) {
			groupHolder.groupComment.setOnClickListener(groupCommentListener);
		}
		groupHolder.groupAvatar.setTag(groupItem);
		// Anonymity needs both the poster match and the adapter-wide flag; the flag stored on the
		// item is what avatarClickListener later checks.
		if (isFloorlord&&isAnonymousUser) {//楼主并且设置的是匿名模式
			groupItem.setAnonymousSet(true);//设置成匿名模式
			// Anonymous rows round the layout's default image instead of loading the
			// author's avatar.
			if (imageLoader!=null) {
				// Cancelling any pending load on this reused ImageView stops an earlier avatar
				// request from replacing the default image once it is shown.
				imageLoader.cancelDisplayTask(groupHolder.groupAvatar);
			}
			// defaultAvatar was captured when the holder was built, before anything was loaded
			// into the view, so it is the layout's own drawable.
			groupHolder.groupAvatar.setImageDrawable(groupHolder.defaultAvatar);
			initRoundAvatar(groupHolder.groupAvatar);
			groupHolder.groupAvatar.setOnClickListener(avatarClickListener);

			//昵称
			netTextData(groupHolder.name, "匿名");
		}else{
			groupItem.setAnonymousSet(false);//设置未匿名模式
			CommonTool.initCircleImageView(imageLoader, groupHolder.groupAvatar, groupItem.getAuthor_avatar(), groupItem.getAuthorid());
			groupHolder.groupAvatar.setOnClickListener(avatarClickListener);
			//设置 昵称
			netTextData(groupHolder.name, groupItem.getAuthor_name());
		}
		//是否认证
		groupHolder.groupVerify.setVisibility(groupItem.isAuthor_verify()?View.VISIBLE:View.INVISIBLE);
		//是否显示楼主
		groupHolder.marking.setVisibility(isFloorlord?View.VISIBLE:View.INVISIBLE);
		// For non-posters netTextData skips the empty string, so the old text stays in the view,
		// but the view is invisible.
		netTextData(groupHolder.marking, isFloorlord?"楼主":"");
		
		
		// Posters show the 楼主 marker in place of the level badge; the badge text is still
		// rewritten on every bind so a reused view that turns into a non-poster row shows current
		// data.
		groupHolder.groupRankNickname.setVisibility(isFloorlord?View.GONE:View.VISIBLE);
		initNickname(groupHolder.groupRankNickname, groupItem.isSex(), groupItem.getAuthor_level(), groupItem.getAuthor_level_name());
		
		//是否显示楼层
		if (groupIndex==0) {
			groupHolder.mark.setVisibility(View.INVISIBLE);
		}else{
			groupHolder.mark.setVisibility(View.VISIBLE);
			// The label is groupIndex converted by StringUtils.intToStr followed by 楼, e.g. 3
			// gives the third floor.
			netTextData(groupHolder.mark, StringUtils.intToStr(groupIndex)+"楼");
		}
		//时间
		groupHolder.time.setText(TimeUtil.formatTime(Integer.valueOf(groupItem.getDateline())*1000L));
		Spannable span = SmileUtils.getSmiledText(context, groupItem.getMessage());//设置表情设置
		groupHolder.comment.setText(span);
		groupHolder.comment.setTag(groupItem);
		groupHolder.reply.setTag(groupItem);
		groupHolder.report.setTag(groupItem);
		// The reply listener is attached only if one was set; it reads the comment from the reply
		// view's tag.
		if (replyListener!=null) {//回复
			groupHolder.reply.setOnClickListener(replyListener);
		}
		// A new listener is made on each bind and captures this bind's groupItem, so the report
		// screen receives the author id and message of the comment the row shows now.
		groupHolder.report.setOnClickListener(new OnClickListener() {//举报
			@Override
			public void onClick(View view) {
				//动画效果
				new AnimationAlpha(view);
				Intent intent = new Intent(context,ReportActivity.class);
				intent.putExtra("author_id", groupItem.getAuthorid());
				intent.putExtra("msg", groupItem.getMessage());
				context.startActivity(intent);
				
			}
		});
		return view;
	}
	/**
	 * 设置圆角头像
	 * @param circleImageView
	 */
	private void initRoundAvatar(ImageView circleImageView){
		Bitmap normalBitmap = null;
		Drawable drawable = circleImageView.getDrawable();
		// The view's current drawable must be a BitmapDrawable or this cast throws
		// ClassCastException; a rounded copy of its bitmap then replaces it.
		normalBitmap = ((BitmapDrawable)drawable).getBitmap();
		//圆角的头像
		Bitmap roundBitmap = ImageUtil.toRoundBitmap(normalBitmap);
		circleImageView.setImageBitmap(roundBitmap);
	}
	/**
	 * 内容不为空时才设置文本
	 * @param text
	 * @param content
	 */
	private void netTextData(TextView text,String content){
		// When content is empty the view keeps the text it already had, which on a reused row is
		// the previous comment's text.
		if (!StringUtils.isEmpty(content)) {
			text.setText(content);
		}
	}
	/**
	 * Binds one reply under a group. It records the group position on the group item with
	 * setCommentSort, and takes poster status from the group item rather than the reply, so every
	 * child of one group gets the same isFloorlord value.
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View view, ViewGroup parent) {
		ChildHolder childHolder;
		if (view==null) {
			view = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.post_comments_child_view, null);
			childHolder = new ChildHolder(view);
		}else{
			childHolder = (ChildHolder) view.getTag();
		}
		ForumCommentItem commentItem = (ForumCommentItem) getGroup(groupPosition);
		commentItem.setCommentSort(groupPosition);//设置当前的父类 等级为 groupPosition
		ForumCommentItem item = (ForumCommentItem) getChild(groupPosition, childPosition);
		//判断子类回复是否是楼主 , 主贴人
		boolean isFloorlord = commentItem.getAuthorid().equals(commentItem.getReply_authorid());
		childHolder.itemCommentView.setTag(item);
		
		if (childCommentItemListener!=null) {
			childHolder.itemCommentView.setOnClickListener(childCommentItemListener);
		}
		childHolder.childAvatar.setTag(item);
		// In anonymous mode the child avatar keeps whatever image the view already holds and is
		// only rounded; the name is shown as 匿名.
		if (isFloorlord&&isAnonymousUser) {
			initRoundAvatar(childHolder.childAvatar);
			childHolder.childAvatar.setOnClickListener(avatarClickListener);
			//昵称
			netTextData(childHolder.name, "匿名");
		}else{
			CommonTool.initCircleImageView(imageLoader, childHolder.childAvatar, item.getAuthor_avatar(), item.getAuthorid());
			childHolder.childAvatar.setOnClickListener(avatarClickListener);
			//昵称
			netTextData(childHolder.name, item.getAuthor_name());
		}
		// This visibility and the one two lines below are both overwritten by the branches that
		// follow, whose result is what shows.
		childHolder.childRankNickname.setVisibility(isFloorlord?View.GONE:View.VISIBLE);//判断是否显示等级昵称
		//是否楼主
		childHolder.mark.setText(isFloorlord?"楼主":"");
		childHolder.childRankNickname.setVisibility(isFloorlord?View.GONE:View.VISIBLE);
		initNickname(childHolder.childRankNickname, item.isSex(), item.getAuthor_level(), item.getAuthor_level_name());
		
		// Avatar, verify mark and badge are shown only when isRepeatReplies is true, the group
		// author is not the poster, and the reply's author differs from the group's author. Every
		// other case hides the avatar and verify mark with INVISIBLE, which keeps their space, and
		// removes the badge with GONE.
		boolean repeatReplies = commentItem.isRepeatReplies(item, childPosition);
		if (repeatReplies&&!isFloorlord) {//判断这条评论是有有其他评论没有，并且 不等于楼主
			boolean isEquals = TextUtils.equals(commentItem.getAuthorid(), item.getAuthorid());
			if (!isFloorlord&&!isEquals&&repeatReplies) {
				childHolder.childAvatar.setVisibility(View.VISIBLE);
				childHolder.childVerify.setVisibility(item.isAuthor_verify()?View.VISIBLE:View.INVISIBLE);
				childHolder.childRankNickname.setVisibility(View.VISIBLE);
			}else{
				childHolder.childAvatar.setVisibility(View.INVISIBLE);
				childHolder.childVerify.setVisibility(View.INVISIBLE);
				childHolder.childRankNickname.setVisibility(View.GONE);
			}
		}else{
			childHolder.childAvatar.setVisibility(View.INVISIBLE);
			childHolder.childVerify.setVisibility(View.INVISIBLE);
			childHolder.childRankNickname.setVisibility(View.GONE);
		}
		
		
		//再次判断楼主是否匿名
		boolean isAnonymous = item.getReply_authorid().equals(topicUserId)&&isAnonymousUser;
		// A reply counts as anonymous when its reply author equals topicUserId and anonymous mode
		// is on; getReply_authorid must be non-null. The flag is stored before any click, so
		// avatarClickListener and contentSpanListener both see it.
		item.setAnonymousSet(isAnonymous);//设置保存数据的匿名状态
		
		
		
		
		//时间
		netTextData(childHolder.date, TimeUtil.formatTime(Integer.valueOf(item.getDateline())*1000L));
		//评论
		netTextData(childHolder.text, item.getMessage());
		// contentSpanListener reads a ForumCommentItem from the clicked view's tag, so whatever
		// view it is attached to must carry one.
		new PostContentSpan(context,childHolder.text,item,contentSpanListener);
		
		return view;
	}
	/**
	 * Opens the profile of the user this reply answers. Nothing happens when the reply author id
	 * is empty. The own-id check comes first, against the id saved under "user_id" with an empty
	 * default. Anonymous replies are then refused with a toast.
	 */
	private OnClickListener contentSpanListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			new AnimationAlpha(view);
			ForumCommentItem childItem = (ForumCommentItem) view.getTag();
			if (!StringUtils.isEmpty(childItem.getReply_authorid())) {
				String  userId = Application.getSpString("user_id", "");
				if (userId.equals(childItem.getReply_authorid())) {
					context.showToast("这是你自己哟!");
				}else if (childItem.isAnonymousSet()) {//匿名的则取消吊起个人信息
					context.showToast("亲!匿名用户的信息无法获取！");
				}else {
					Intent intent = new Intent(context, FragmentBaseHinge.class);
					IntentFragmentMethod<String> method = new IntentFragmentMethod<String>(ActivityFragmentEnum.user_info,String.valueOf(childItem.getReply_authorid()));
					intent.putExtra("intent", method);
					context.startActivity(intent);
				}
			}
		}
	};
	/**
	 * Opens the author's profile from the avatar's tagged item unless setAnonymousSet marked it
	 * anonymous; group and child rows share this one instance.
	 */
	private OnClickListener avatarClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {//获取Tag数据
			ForumCommentItem reply = (ForumCommentItem) view.getTag();
			if (reply.isAnonymousSet()) {
				context.showToast("亲!匿名用户的信息无法查看！");
			}else{
				Intent intent = new Intent(context, FragmentBaseHinge.class);
				IntentFragmentMethod<String> method = new IntentFragmentMethod<String>(ActivityFragmentEnum.user_info,reply.getAuthorid());
				intent.putExtra("intent", method);
				context.startActivity(intent);
			}
		}
	};
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
	public void clearItems(){
		if (commentItems==null) {
			commentItems = new ArrayList<ForumCommentItem>();
		}
		commentItems.clear();
		notifyDataSetChanged();
	}
	public void addItems(ArrayList<ForumCommentItem> items){
		if (commentItems==null) {
			commentItems = new ArrayList<ForumCommentItem>();
		}
		commentItems.addAll(items);
		notifyDataSetChanged();
	}
	
	public void addItem(ForumCommentItem items){
		if (commentItems==null) {
			commentItems = new ArrayList<ForumCommentItem>();
		}
		commentItems.add(items);
		notifyDataSetChanged();
	}
	//替换列表中相同的评论，返回其位置
	public int upload(ForumCommentItem forumCommentItem){
		int index = 0;
		if (commentItems==null) {
			commentItems = new ArrayList<ForumCommentItem>();
		}
		if (commentItems.contains(forumCommentItem)) {
			index = commentItems.indexOf(forumCommentItem);
			commentItems.set(index, forumCommentItem);
			notifyDataSetChanged();
		}
		return index;
	}
	/**
	 * Looks up each child-row view once and stores itself in the row tag, so reused rows skip
	 * findViewById.
	 */
	private class ChildHolder{
		TextView text; //评论
		LinearLayout itemCommentView;//格式 重复点击  
		CircleImageView childAvatar; //头像
		ImageView  childVerify; //荣誉
		TextView name;   //昵称
		TextView childRankNickname;//小类的等级昵称  
		TextView date;//时间 
		TextView mark;//楼主 
		ImageView moreCommentLine; //更多视图线 
		TextView moreCommentButton; //更多视图 
		public ChildHolder(View view) {
			itemCommentView = (LinearLayout) view.findViewById(R.id.child_comment_view);
			childAvatar = (CircleImageView) view.findViewById(R.id.comments_reply_avatar);
			childVerify = (ImageView) view.findViewById(R.id.comments_reply_verify); 
			name = (TextView) view.findViewById(R.id.comments_reply_name); 
			childRankNickname = (TextView) view.findViewById(R.id.comment_child_rank_nickname); 
			date = (TextView) view.findViewById(R.id.comments_reply_date); 
			mark = (TextView) view.findViewById(R.id.comments_reply_mark); 
			text = (TextView) view.findViewById(R.id.comments_reply_text); 
			moreCommentButton = (TextView) view.findViewById(R.id.more_comment_button); 
			moreCommentLine = (ImageView) view.findViewById(R.id.more_comment_line);
			view.setTag(this);
		}
	}
	/**
	 * Caches group-row views and stores itself in the tag; defaultAvatar is read right after
	 * lookup, so it holds the layout's initial drawable that anonymous rows restore.
	 */
	private class GroupHolder{
		LinearLayout groupComment; //整个评论 可以重复点击
		CircleImageView groupAvatar;//第一层头像 
		Drawable defaultAvatar;
		ImageView  groupVerify; //荣誉
		TextView name;   //昵称
		TextView groupRankNickname;//等级昵称 
		TextView marking; //标记楼主  回复谁 在这里
		TextView reply;  //回复
		TextView report;//举报 
		TextView mark;  //标记 楼层
		TextView time;  //回复时间 
		TextView comment; //评论
		public GroupHolder(View view) {
			groupComment = (LinearLayout) view.findViewById(R.id.group_comment_view);
			groupAvatar = (CircleImageView) view.findViewById(R.id.comment_group_item_avatar);
			defaultAvatar = groupAvatar.getDrawable();
			groupVerify = (ImageView) view.findViewById(R.id.comment_group_item_verify); 
			name = (TextView) view.findViewById(R.id.comment_group_item_name); 
			groupRankNickname = (TextView) view.findViewById(R.id.comment_group_rank_nickname);
			marking = (TextView) view.findViewById(R.id.comment_group_item_marking);
			reply = (TextView) view.findViewById(R.id.comment_group_item_reply); 
			report = (TextView) view.findViewById(R.id.comment_group_item_report);
			mark = (TextView) view.findViewById(R.id.comment_group_item_mark); 
			time = (TextView) view.findViewById(R.id.comment_group_item_time); 
			comment = (TextView) view.findViewById(R.id.comment_group_item_comment); 
			view.setTag(this);
		}
	}
}
