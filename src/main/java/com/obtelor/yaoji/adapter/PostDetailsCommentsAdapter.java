/*
 * Binds a post-detail screen to an Android expandable list: group 0 can be a header for the post
 * itself (author, body, photos, praises), the other groups are top-level comments, and each
 * group's children are its loaded replies. Data comes in through setHeaderInfo (header row plus
 * the topicUserId, isAnonymousUser and postType fields used while binding) and the
 * add/clear/upload methods, each of which calls notifyDataSetChanged. Binding runs through
 * getGroupView, which picks headerView or groupView, and getChildView. Each of these inflates a
 * layout on first use and recovers its holder from the recycled view's tag. Click handling comes
 * from optional listeners injected through setters, and the adapter falls back to its own profile,
 * report and picture handlers where no setter replaces them.
 */
package com.obtelor.yaoji.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtelor.yaoji.AnimationsUtils.AnimationAlpha;
import com.obtelor.yaoji.Application;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.activity.Base;
import com.obtelor.yaoji.activity.Login;
import com.obtelor.yaoji.activity.PictureSlideActivity;
import com.obtelor.yaoji.activity.ReportActivity;
import com.obtelor.yaoji.activity.SimilarLabelPostActivity;
import com.obtelor.yaoji.activity.ThemePraiseListActivity;
import com.obtelor.yaoji.activity.listener.Receipt;
import com.obtelor.yaoji.custom_view.TextViewSelectClick.PostContentSpan;
import com.obtelor.yaoji.custom_view.view.CircleImageView;
import com.obtelor.yaoji.domain.ConcernsListItem;
import com.obtelor.yaoji.domain.Enum.ActivityFragmentEnum;
import com.obtelor.yaoji.domain.Enum.PostType;
import com.obtelor.yaoji.domain.Enum.UserSex;
import com.obtelor.yaoji.domain.ForumCommentItem;
import com.obtelor.yaoji.domain.IntentFragmentMethod;
import com.obtelor.yaoji.domain.PictureItem;
import com.obtelor.yaoji.domain.PostLabel;
import com.obtelor.yaoji.domain.ThemeDetailInfo;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.pager_header.custom_fragment.FragmentBaseHinge;
import com.obtelor.yaoji.utils.CommonTool;
import com.obtelor.yaoji.utils.DialogUtil;
import com.obtelor.yaoji.utils.SmileUtils;
import com.obtelor.yaoji.utils.UserUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import me.mivador.core.Callback;
import me.mivador.core.util.ImageUtil;
import me.mivador.core.util.StringUtils;
import me.mivador.core.util.TimeUtil;

/**
 * Holds the post as an optional first group and the comments as the other groups; view recycling
 * relies on getGroupType keeping header and comment rows apart.
 */
public class PostDetailsCommentsAdapter extends BaseExpandableListAdapter {

	/**
	 * The hosting screen, used to inflate layouts, show toasts and start activities.
	 */
	private Base context;
	/**
	 * Set only by the four-argument constructor; initPraiseLayout uses density and screenWidth to
	 * work out how many praise avatars fit in one row.
	 */
	private float density;
	private int screenWidth;
	private ImageLoader imageLoader;
	/**
	 * Group list. When a header is present it sits at index 0, and updateConcerns and
	 * addPraiseItem read the post details from there.
	 */
	private ArrayList<ForumCommentItem> commentItems;

	/**
	 * Filled by setHeaderInfo. Comment and reply rows written by the post's author are shown as
	 * anonymous only when this flag is true.
	 */
	private boolean isAnonymousUser;
	/**
	 * Author id of the post; rows whose author matches it get the topic-author mark in place of
	 * the rank badge.
	 */
	private String topicUserId;
	/**
	 * Chooses how header photos are locked in initPhotoView, and is copied onto each group item as
	 * its children are bound.
	 */
	private PostType postType;

	/**
	 * Called with the post details when the user confirms the unlock dialog in
	 * pictureItemListener; it must be set before an encrypted picture can be tapped.
	 */
	private Receipt unLock;
	/**
	 * Each optional listener below is attached only when non-null. Otherwise a recycled row keeps
	 * whatever listener it had before, or the adapter's own default.
	 */
	private View.OnClickListener moreCommentListener;
	private View.OnClickListener replyListener;
	private View.OnClickListener groupCommentListener;
	private View.OnClickListener childCommentItemListener;
	private View.OnClickListener concernsListener;
	private View.OnClickListener toChatListener;
	private View.OnClickListener praiseButtonListener;
	private View.OnClickListener groupAvatarListener;
	private View.OnClickListener reportListener;


	/**
	 * Attached to the "more comments" button in getChildView; the button's tag holds the parent
	 * group item.
	 */
	public void setMoreCommentListener(View.OnClickListener moreCommentListener) {
		this.moreCommentListener = moreCommentListener;
	}

	/**
	 * Leaves imageLoader null, and screenWidth and density at zero, so this form only suits
	 * binding that avoids avatars and the praise row.
	 */
	public PostDetailsCommentsAdapter(Base context) {
		this.context = context;
		commentItems = new ArrayList<ForumCommentItem>();
	}

	/** 头部作者信息到个人信息*/
	private OnClickListener toUserDetailListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag is the ThemeDetailInfo set in headerView; only non-anonymous headers get
			// this listener.
			ThemeDetailInfo detailInfo = (ThemeDetailInfo) v.getTag();
			new AnimationAlpha(v);
			Intent intent = new Intent(context, FragmentBaseHinge.class);
			IntentFragmentMethod<String> intentFragmentMethod = new IntentFragmentMethod<String>(ActivityFragmentEnum.user_info,detailInfo.getAuthorid());
			intent.putExtra("intent", intentFragmentMethod);
			context.startActivity(intent);
		}
	};

	/** 跳转到个人详情*/
	private View.OnClickListener contentSpanListener = new View.OnClickListener() {
		// The tag is a reply item; the listener acts only when the reply has a target author. It
		// compares that author with the stored user_id so people are not sent to their own
		// profile, and it blocks anonymous targets using the flag set in getChildView.
		@Override
		public void onClick(View v) {
			new AnimationAlpha(v);
			final ForumCommentItem childItem = (ForumCommentItem) v.getTag();
			if (!StringUtils.isEmpty(childItem.getReply_authorid())) {
				String uid = Application.getSpString("user_id", "");
				if (uid.equals(childItem.getReply_authorid())) {
					context.showToast("这是你自己哟!");
				} else {
					if (childItem.isAnonymousSet()) {
						context.showToast("亲!匿名用户的信息无法获取！");
					} else {
						Intent intent = new Intent(context,	FragmentBaseHinge.class);
						IntentFragmentMethod<String> intentFragmentMethod = new IntentFragmentMethod<String>(ActivityFragmentEnum.user_info,
								String.valueOf(childItem.getReply_authorid()));
						intent.putExtra("intent", intentFragmentMethod);
						context.startActivity(intent);
					}
				}
			}
		}
	};

	/**
	 * Shared by comment and reply avatars. getAnonymousSet is decided in groupView for groups; for
	 * replies it is decided in getChildView from the reply target, not from the reply's own
	 * author.
	 */
	private View.OnClickListener avatarClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			new AnimationAlpha(view);
			final ForumCommentItem commentItem = (ForumCommentItem) view.getTag();
			if (commentItem.isAnonymousSet()) {
				context.showToast("亲!匿名用户的信息无法获取！");
			} else {
				Intent intent = new Intent(context, FragmentBaseHinge.class);
				IntentFragmentMethod<String> intentFragmentMethod = new IntentFragmentMethod<String>(ActivityFragmentEnum.user_info,
						commentItem.getAuthorid());
				intent.putExtra("intent", intentFragmentMethod);
				context.startActivity(intent);
			}
		}
	};


	/**
	 * Must be called before a logged-in user can confirm an unlock, because the dialog callback
	 * calls unLock without a null check.
	 */
	public void setUnLock(Receipt unLock) {
		this.unLock = unLock;
	}

	/**
	 * Writes the same field as setReplyListener, so whichever of the two is called last wins.
	 */
	public void setGroupReplyListener(View.OnClickListener replyListener) {
		this.replyListener = replyListener;
	}

	public void setReplyListener(View.OnClickListener replyListener) {
		this.replyListener = replyListener;
	}

	public void setGroupAvatarListener(View.OnClickListener groupAvatarListener) {
		this.groupAvatarListener = groupAvatarListener;
	}

	public void setReportListener(View.OnClickListener reportListener) {
		this.reportListener = reportListener;
	}

	/** Replaces the default reply-name span listener, which opens the replied user's profile. */
	public void setTextSelectListener(View.OnClickListener textSelectListener) {
		// Replaces the field, so PostContentSpan in every later child bind gets the new listener.
		this.contentSpanListener = textSelectListener;
	}

	public void setTopicUserId(String topicUserId) {
		this.topicUserId = topicUserId;
	}

	public void setGroupCommentListener(View.OnClickListener groupCommentListener) {
		this.groupCommentListener = groupCommentListener;
	}

	public void setChildCommentItemListener(View.OnClickListener childCommentItemListener) {
		this.childCommentItemListener = childCommentItemListener;
	}

	public void setConcernsListener(View.OnClickListener concernsListener) {
		this.concernsListener = concernsListener;
	}

	public void setToChatListener(View.OnClickListener toChatListener) {
		this.toChatListener = toChatListener;
	}

	public void setPraiseButtonListener(View.OnClickListener praiseButtonListener) {
		this.praiseButtonListener = praiseButtonListener;
	}

	/**
	 * The only constructor that sets the image loader and screen metrics needed for avatars,
	 * photos and the praise row.
	 */
	public PostDetailsCommentsAdapter(Base context, ImageLoader imageLoader,int width, float density) {
		this.context = context;
		this.screenWidth = width;
		this.density = density;
		commentItems = new ArrayList<ForumCommentItem>();
		this.imageLoader = imageLoader;
	}

	@Override
	public int getGroupCount() {
		// One group per item, including the header row when setHeaderInfo has put one at index 0.
		return commentItems.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The child count is the number of replies loaded into the item, not the server total
		// (getSub_reply_total), which is why getChildView can offer a "more" button.
		return commentItems.get(groupPosition).getSub_reply().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return commentItems.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return commentItems.get(groupPosition).getSub_reply().get(
				childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids come from hashCode and hasStableIds returns false, so the list does not treat these
		// ids as lasting across data changes.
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
	
	/**
	 * Returns 0 only for a group at position 0 that carries post details, and 1 for all other
	 * groups; for example group 0 with details gives 0, and group 0 without details or group 3
	 * gives 1. This keeps a header view from being recycled into a comment row.
	 */
	@Override
	public int getGroupType(int groupPosition) {
		return groupPosition > 0 || ((ForumCommentItem) getGroup(groupPosition)).getDetail() == null ? 1 : 0;
	}
	
	@Override
	public int getGroupTypeCount() {
		// Must match the two values getGroupType can return.
		return 2;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Uses the same test as getGroupType; the two must stay in step or a recycled view would
		// be cast to the wrong holder type.
		if (groupPosition > 0 || ((ForumCommentItem) getGroup(groupPosition)).getDetail() == null) {
			convertView = groupView(convertView, groupPosition);
		} else {
			convertView = headerView(convertView, groupPosition);
		}
		return convertView;
	}

	/**
	 * Fills the post header. The author block varies with anonymity, then the follow state,
	 * verification badge, time, body, photos and praises are bound in that order.
	 */
	@SuppressWarnings("deprecation")
	private View headerView(View convertView, int groupPosition) {
		HeaderHolder headerHolder;
		// A new view gets a HeaderHolder that stores itself in the view's tag; a recycled view
		// hands the same holder back.
		if (convertView == null) {
			LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflate.inflate(R.layout.topic_detail_header, null);
			headerHolder = new HeaderHolder(convertView);
		} else {
			headerHolder = (HeaderHolder) convertView.getTag();
		}
		final ForumCommentItem commentItem = (ForumCommentItem) this.getGroup(groupPosition);
		final ThemeDetailInfo detail = commentItem.getDetail();

		/**用户信息*/
		if (detail.isAnonymous()) {
			// For anonymous posts the avatar is not loaded; instead the bitmap already in the view
			// is redrawn as a round image, and the follow and chat controls and the title click
			// are removed.
			initHeadAvatar(headerHolder);
			headerHolder.userName.setText(R.string.anonymous);
			headerHolder.rankNickname.setVisibility(View.GONE);
			headerHolder.concerns.setVisibility(View.GONE);
			headerHolder.toChat.setVisibility(View.GONE);
			headerHolder.userTitle.setOnClickListener(null);
		} else {
			headerHolder.userTitle.setTag(detail);
			headerHolder.userTitle.setOnClickListener(toUserDetailListener);
			CommonTool.initCircleImageView(imageLoader, headerHolder.topicUserAvatar, detail.getAuthor_avatar(),detail.getAuthorid());
			headerHolder.userName.setText(detail.getAuthor_name());
			initNickname(headerHolder.rankNickname,detail.isSex(), detail.getAuthor_level(),detail.getAuthor_level_name());
			initConcerns(headerHolder.concerns,headerHolder.toChat, detail);
		}
		//自己的文章，状态隐藏
		String uid = Application.getSpString("user_id", "");
		// Runs after initConcerns so that, on the viewer's own post, the follow button is hidden
		// even though initConcerns made it visible. INVISIBLE keeps its space in the layout.
		if (uid.equals(detail.getAuthorid())) {
			headerHolder.concerns.setVisibility(View.INVISIBLE);
		}
		//认证
		headerHolder.hotMark.setVisibility(detail.isAuthor_verify()  && !detail.isAnonymous() ? View.VISIBLE :  View.GONE);
		//发布时间
		headerHolder.releaseTime.setText(TimeUtil.formatTime(1000L * Integer.valueOf(detail.getDateline())));
		//贴文内容解析
		initPostContent(headerHolder.topicMsg, detail);
		//图片
		initPhotoView(headerHolder, detail);
		//点赞
		initPraiseView(headerHolder, detail);
		return convertView;
	}

	/** 设置关注状态*/
	private void initConcerns(TextView concerns, TextView chat,ThemeDetailInfo info) {

		// Mutual followers see only the chat button; all others see the follow button. Both views
		// carry the post details as their tag for the injected listeners.
		if (info.isMutual()) {
			concerns.setVisibility(View.GONE);
			concerns.setText(R.string.has_concerns);
			concerns.setBackgroundResource(R.drawable.background_gray_fillet_3);
			chat.setVisibility(View.VISIBLE);
		} else {
			concerns.setVisibility(View.VISIBLE);
			concerns.setText(R.string.main_concerns);
			concerns.setBackgroundResource(R.drawable.background_green_fillet_3);
			chat.setVisibility(View.GONE);
		}
		concerns.setTag(info);
		chat.setTag(info);
		if (concernsListener != null) {
			concerns.setOnClickListener(concernsListener);
		}
		if (toChatListener != null) {
			chat.setOnClickListener(toChatListener);
		}
	}

	/**
	 * Assumes group 0 is the header with non-null details. It flips the stored follow state and
	 * redraws, so initConcerns runs again with the new value.
	 */
	public void updateConcerns(boolean isMutual) {
		final ForumCommentItem commentItem = (ForumCommentItem) this.getGroup(0);
		final ThemeDetailInfo detail = commentItem.getDetail();
		detail.setMutual(isMutual);
		notifyDataSetChanged();
	}

	/**
	 * Requires the avatar to currently hold a BitmapDrawable, because the cast is unchecked.
	 */
	@SuppressWarnings("deprecation")
	private void initHeadAvatar(HeaderHolder headerHolder) {
		Bitmap bm = ((BitmapDrawable) headerHolder.topicUserAvatar.getDrawable()).getBitmap();
		Bitmap bitmap = ImageUtil.toRoundBitmap(bm);
		headerHolder.topicUserAvatar.setImageBitmap(bitmap);
	}

	/**
	 * Hides the praise button when the logged-in user wrote the post, and disables it after a
	 * praise. The "N people praised" row and the avatar strip appear only when the count is
	 * non-zero.
	 */
	private void initPraiseView(HeaderHolder headerHolder, ThemeDetailInfo detail) {
		String accountID = UserUtils.loginUserId();
		boolean showPraiseButton = accountID.equals(String.valueOf(detail.getAuthorid()));
		headerHolder.topicPraiseButton.setTag(detail);
		headerHolder.topicPraiseButton.setVisibility(showPraiseButton ? View.GONE :View.VISIBLE);
		headerHolder.topicPraiseButton.setEnabled(!detail.hasPraise());
		headerHolder.praiseStatus.setText( detail.hasPraise() ? R.string.praise_old : R.string.praise);
		if (praiseButtonListener != null) {
			headerHolder.topicPraiseButton.setOnClickListener(praiseButtonListener);
		}	
		
		if (detail.getPraise_count() == 0) {
			headerHolder.praiseCountView.setVisibility(View.GONE);
			headerHolder.topicPraiseView.setVisibility(View.GONE);
		} else {
			headerHolder.praiseCountView.setVisibility(View.VISIBLE);
			headerHolder.topicPraiseView.setVisibility(View.VISIBLE);
			headerHolder.praiseCount.setText(" " + detail.getPraise_count() + "人点赞 ");
			initPraiseLayout(headerHolder, detail);
		}
	}

	/**
	 * Updates the header in place, ahead of any server reload: it marks the post as praised, puts
	 * the new praiser first, and adds one to the count. This requires group 0 to be the header and
	 * its praise list to be non-null.
	 */
	public void addPraiseItem(ConcernsListItem item) {
		((ForumCommentItem)getGroup(0)).getDetail().setHas_praise(true);
		((ForumCommentItem)getGroup(0)).getDetail().getPraises().add(0,item);
		int praiseCount = ((ForumCommentItem)getGroup(0)).getDetail().getPraise_count();
		((ForumCommentItem)getGroup(0)).getDetail().setPraise_count(praiseCount + 1);
		notifyDataSetChanged();
	}

	/**
	 * Rebuilds the avatar strip from scratch on each bind, because removeAllViews runs first.
	 */
	private void initPraiseLayout(HeaderHolder headerHolder, ThemeDetailInfo detail) {
		headerHolder.topicPraiseView.removeAllViews();
		ArrayList<ConcernsListItem> praises = detail.getPraises();
		// Number of slots in one row. For example, screenWidth 1080 and density 3 give (1080 - 60)
		// / 120 = 8.5, which truncates to 8.
		int praiseCount = (int) ((screenWidth - 20 * density) / (40 * density));
		if (praises == null || praises.isEmpty()) {
			headerHolder.topicPraiseView.setVisibility(View.GONE);
		} else {
			int praisesTotal = praises.size();
			for (int index = 0; index < praiseCount && index < praisesTotal; index++) {
				// Uses the 8 slots from above. With 12 praisers, indices 0 to 6 become avatars and
				// index 7 becomes the "more" view. With exactly 8 or fewer, every praiser gets an
				// avatar and no "more" view is added.
				if (praisesTotal > praiseCount && (index + 1) == praiseCount) {
					headerHolder.topicPraiseView.addView(praiseMoreView(detail));
				} else {
					headerHolder.topicPraiseView.addView(praiseItemView(praises.get(index)));
				}
			}
		}
	}

	/** 顶部点赞人*/
	private View praiseItemView(final ConcernsListItem praise) {
		// Each avatar opens the praiser's profile by id. The whole item view is clickable, not
		// only the circle image.
		LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View praiseItemView = inflate.inflate(R.layout.post_detail_praise_item, null);
		final CircleImageView praiseItem = (CircleImageView) praiseItemView.findViewById(R.id.praise_item);
		praiseItem.setTag(praise);
		praiseItemView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, FragmentBaseHinge.class);
				IntentFragmentMethod<String> intentFragmentMethod = new IntentFragmentMethod<String>(ActivityFragmentEnum.user_info,String.valueOf(praise.getId()));
				intent.putExtra("intent", intentFragmentMethod);
				context.startActivity(intent);
			}
		});
		CommonTool.initCircleImageView(imageLoader, praiseItem, praise.getAvatar(),String.valueOf(praise.getId()));
		return praiseItemView;
	}

	/**
	 * Opens the full praise list for the post, passing the details as an extra.
	 */
	private View praiseMoreView(final ThemeDetailInfo detail) {
		LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View morePraiseView = inflate.inflate(R.layout.post_detail_praise_more, null);
		TextView morePraiseItem = (TextView) morePraiseView.findViewById(R.id.praise_more);
		morePraiseItem.setTag(detail);
		morePraiseView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ThemePraiseListActivity.class);
				intent.putExtra("post", detail);
				context.startActivity(intent);
			}
		});
		return morePraiseView;
	}

	/** 头部图片*/
	private void initPhotoView(HeaderHolder headerHolder, ThemeDetailInfo detail) {
		// Old picture views are removed first, so rebinding a recycled header does not stack
		// duplicates.
		headerHolder.pictureView.removeAllViews();
		ArrayList<PictureItem> photos = detail.getPhotos();
		if (!photos.isEmpty()) {
			// Forum and topic posts leave the first picture clear and lock the others according to
			// show(). Activity posts pass true for both flags, so every picture is shown in full.
			switch (postType) {
			case forum:
			case topics:
				for (int index = 0; index < photos.size(); index++) {
					headerHolder.pictureView.addView(pictureItemView(index == 0 ? true : false, show(detail),index, detail));
				}
				break;
			case activity:
				for (int index = 0; index < photos.size(); index++) {
					headerHolder.pictureView.addView(pictureItemView(true, true, index, detail));
				}
				break;
			}
		} else {
			headerHolder.pictureView.setVisibility(View.GONE);
		}
	}

	/** 解析内容*/
	private void initPostContent(TextView topicMsg , ThemeDetailInfo detail) {
		topicMsg.setText("");
		// The span helper writes the formatted body into topicMsg; the text is cleared just before
		// so recycled content is dropped. Tapping a label opens posts that share that label.
		new PostContentSpan(context, detail,topicMsg, new OnClickListener() {
			@Override
			public void onClick(View view) {
				PostLabel label = (PostLabel) view.getTag();
				Intent intent = new Intent(context,SimilarLabelPostActivity.class);
				intent.putExtra("label", label);
				context.startActivity(intent);
			}
		});
	}

	/** 昵称性别等级*/
	private String initNickname(TextView textView,UserSex isSex, int authorLevel,String authorLevelName) {
		// Only WOMAN and MALE change the background and text colour; any other value keeps the
		// styling the recycled view already had. The returned string is always empty.
		String concatSex = "";
		switch (isSex) {
		case WOMAN:
			textView.setBackgroundResource(R.drawable.rank_nickname_background_female);
			textView.setTextColor(context.getResources().getColor(R.color.yj_pink_b));
			break;
		case MALE:
			textView.setBackgroundResource(R.drawable.rank_nickname_background_male);
			textView.setTextColor(context.getResources().getColor(R.color.yj_blue3));
			break;
		}
		// For example, level 5 with a level name gives "LV 5 " followed by that name.
		textView.setText("LV " + authorLevel + " " + authorLevelName);
		return concatSex;
	}

	/** 图片是否显示*/
	private boolean show(ThemeDetailInfo info) {
		// Decides whether the viewer can see every picture. It returns true for the post's author.
		// Otherwise it returns true when the post is decrypted or its status is false, and false
		// only when the post is not decrypted and its status is true.
		String accountId = UserUtils.loginUserId();
		// 是否是楼主，默认否
		boolean isAuthor = accountId.equals(info.getAuthorid()) ? true : false;
		boolean isUnLock = false;
		// 是否是可解锁贴文 默认否
		// true 解锁过解锁 ，false 无法解锁
		if (info.isDecrypt()) {
			isUnLock = info.isDecrypt();
		} else {
			// 解锁 false 加密 true
			if (!info.isStatus()) {
				isUnLock = true;
			} else {
				isUnLock = false;
			}
		}

		return isAuthor ? true : isUnLock;
	}

	@SuppressWarnings("deprecation")
	private View pictureItemView(boolean isFirstPicture, boolean show,int index, ThemeDetailInfo info) {
		LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View pictureItemView = inflate.inflate(R.layout.post_detail_picture_list_item, null);
		ImageView imageView = (ImageView) pictureItemView.findViewById(R.id.post_detail_picture_item);
		ImageView encryptionLocks = (ImageView) pictureItemView.findViewById(R.id.post_detail_picture_encryption_locks);
		String imageUrl = info.getPhotos().get(index).getImg();
		int width = screenWidth;
		// All cells share one detail object, so after the loop in initPhotoView the photo index
		// holds the last index. The click listener carries its own index for that reason.
		info.setPhotoIndex(index);
		pictureItemView.setTag(info);
		pictureItemView.setOnClickListener(new pictureItemListener(index));
		encryptionLocks.setVisibility(show || isFirstPicture ? View.GONE: View.VISIBLE);
		String url = show || isFirstPicture ? imageUrl: NetAccess.getBlurImageUrl(imageUrl);
		CommonTool.initViewPhoto(imageLoader, imageView, url);
		return pictureItemView;
	}

	/**
	 * Fills a top-level comment row. This covers anonymity of the post author, the badges, the
	 * floor number, the message with smileys, and the reply and report actions.
	 */
	private View groupView(View convertView, int groupPosition) {
		GroupHolder holder = null;
		if (convertView == null) {
			LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflate.inflate(R.layout.post_detail_comment_group_item, null);
			holder = new GroupHolder(convertView);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}
		final ForumCommentItem groupItem = (ForumCommentItem) getGroup(groupPosition);
		holder.groupComment.setTag(groupItem);
		// Also decides anonymity below; a null author id on the comment would throw here.
		boolean isAuthorId = groupItem.getAuthorid().equals(topicUserId);

		// 评论点击事件设置
		if (groupCommentListener != null) {
			holder.groupComment.setOnClickListener(groupCommentListener);
		}

		holder.groupAvatar.setTag(groupItem);
		// 匿名
		if (isAuthorId && isAnonymousUser) {
			// The flag is saved on the item so avatarClickListener shows the anonymous toast in
			// place of opening a profile.
			groupItem.setAnonymousSet(true);
			holder.groupAvatar.setImageResource(R.drawable.default_avatar);
			holder.groupAvatar.setOnClickListener(avatarClickListener);
			netTextData(holder.name, "匿名");
		} else {
			groupItem.setAnonymousSet(false);
			CommonTool.initCircleImageView(imageLoader, holder.groupAvatar, groupItem.getAuthor_avatar(),groupItem.getAuthorid());
			holder.groupAvatar.setOnClickListener(avatarClickListener);
			netTextData(holder.name, groupItem.getAuthor_name());
			// When provided, groupAvatarListener takes the place of the default profile listener
			// set on the line above.
			if (groupAvatarListener != null) {
				holder.groupAvatar.setOnClickListener(groupAvatarListener);
			}
		}
		//认证
		holder.group_verify.setVisibility(groupItem.isAuthor_verify() ? View.VISIBLE:View.INVISIBLE);
		// Topic-author rows show the "楼主" mark and hide the rank badge. netTextData skips the
		// empty string, so non-author rows keep their old text behind an INVISIBLE view.
		holder.marking.setVisibility(isAuthorId ? View.VISIBLE : View.INVISIBLE);
		netTextData(holder.marking, isAuthorId ? "楼主" : "");
		holder.groupRankNickname.setVisibility(isAuthorId  ? View.GONE: View.VISIBLE);
		initNickname(holder.groupRankNickname, groupItem.isSex(),groupItem.getAuthor_level(), groupItem.getAuthor_level_name());
		// The floor label is the group position, so when a header sits at 0 the first comment is
		// floor 1.
		netTextData(holder.mark, StringUtils.intToStr(groupPosition) + "楼");
		// The dateline string is parsed as an int and multiplied by 1000 before formatting; a null
		// or non-numeric value throws NumberFormatException.
		holder.time.setText(TimeUtil.formatTime(1000L * Integer.valueOf(groupItem.getDateline())));
		Spannable span = SmileUtils.getSmiledText(context, groupItem.getMessage());
		holder.comment.setText(span);
		holder.comment.setTag(groupItem);
		holder.reply.setTag(groupItem);
		holder.report.setTag(groupItem);
		if (replyListener != null) {
			holder.reply.setOnClickListener(replyListener);
		}
		// The default report action opens ReportActivity with the author id and message; a
		// non-null reportListener set on the next lines replaces it.
		holder.report.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				new AnimationAlpha(view);
				Intent intent = new Intent(context, ReportActivity.class);
				intent.putExtra("author_id", groupItem.getAuthorid());
				intent.putExtra("msg", groupItem.getMessage());
				context.startActivity(intent);
			}
		});
		if (reportListener != null) {
			holder.report.setOnClickListener(reportListener);
		}
		return convertView;
	}

	@SuppressWarnings("deprecation")
	private void initRoundAvatar(ImageView avatar) {
		Bitmap bm = ((BitmapDrawable) avatar.getDrawable()).getBitmap();
		Bitmap bitmap = ImageUtil.toRoundBitmap(bm);
		avatar.setImageBitmap(bitmap);
	}

	/**
	 * Empty or null text is skipped, so in a recycled row the previous value stays visible.
	 */
	private void netTextData(TextView textView, String authorName) {
		if (!StringUtils.isEmpty(authorName)) {
			textView.setText(authorName);
		}
	}

	/**
	 * Fills a reply row. It sets the reply author, whether the avatar shows, the anonymity flag
	 * for the reply target, the content spans, and the "more" button on the last loaded reply.
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder holder = null;
		if (convertView == null) {
			LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflate.inflate(R.layout.post_comments_child_view, null);
			holder = new ChildHolder(convertView);
		} else {
			holder = (ChildHolder) convertView.getTag();
		}

		
		// Binding writes the post type and the group position onto the parent item, which other
		// code can read later from the item.
		final ForumCommentItem commentItem = (ForumCommentItem) this.getGroup(groupPosition);
		commentItem.setPostType(postType);
		commentItem.setCommentSort(groupPosition);
		final ForumCommentItem childItem = (ForumCommentItem) this.getChild(groupPosition, childPosition);
		// A reply by the post's author shows the author mark and, when the post is anonymous, a
		// default avatar and the anonymous label.
		boolean isAuthorId = childItem.getAuthorid().equals(topicUserId);
		
		holder.itemCommentView.setTag(childItem);
		if (childCommentItemListener != null) {
			holder.itemCommentView.setOnClickListener(childCommentItemListener);
		}

		holder.childAvatar.setTag(childItem);
		// 匿名
		if (isAuthorId && isAnonymousUser) {
			holder.childAvatar.setImageResource(R.drawable.default_avatar);
			holder.childAvatar.setOnClickListener(avatarClickListener);
			netTextData(holder.name, "匿名");
		} else {
			CommonTool.initCircleImageView(imageLoader, holder.childAvatar, childItem.getAuthor_avatar(),childItem.getAuthorid());
			holder.childAvatar.setOnClickListener(avatarClickListener);
			netTextData(holder.name, childItem.getAuthor_name());
		}

		boolean setVisible = isAuthorId ? true : false;
		holder.mark.setVisibility(setVisible ? View.VISIBLE : View.GONE);
		netTextData(holder.mark, setVisible ? "楼主" : "");
		holder.childRankNickname.setVisibility(isAuthorId ? View.GONE : View.VISIBLE);
		initNickname(holder.childRankNickname, childItem.isSex(), childItem.getAuthor_level(),childItem.getAuthor_level_name());

		// The avatar, verify badge and rank badge stay visible only when the reply's author is
		// neither the topic author nor the parent comment's author and isRepeatReplies accepts it.
		// This overrides the rank-badge visibility set a few lines above.
		boolean isAuthor = commentItem.isRepeatReplies(childItem, childPosition);
		boolean isAuthorid = TextUtils.equals(commentItem.getAuthorid(), childItem.getAuthorid());
		if (!isAuthorId && !isAuthorid && isAuthor) {
			holder.childAvatar.setVisibility(View.VISIBLE);
			holder.childVerify.setVisibility(childItem.isAuthor_verify() ? View.VISIBLE:View.INVISIBLE);
			holder.childRankNickname.setVisibility(View.VISIBLE);
		} else {
			holder.childAvatar.setVisibility(View.INVISIBLE);
			holder.childVerify.setVisibility(View.INVISIBLE);
			holder.childRankNickname.setVisibility(View.GONE);
		}

		// Anonymity here follows the reply target, not the reply author. contentSpanListener and
		// avatarClickListener read this flag, and a null reply_authorid throws.
		boolean anonymousSet = childItem.getReply_authorid().equals(topicUserId);
		boolean isAnonymousSet = anonymousSet && isAnonymousUser ? true : false;
		childItem.setAnonymousSet(isAnonymousSet);

		netTextData(holder.date,TimeUtil.formatTime(1000L * Integer.valueOf(childItem.getDateline())));
		new PostContentSpan(context, holder.text,childItem, contentSpanListener);

		// For example, with 3 replies loaded and 10 in total, replyTotalLen is 7 and only
		// childPosition 2 (3 >= 3) shows the button, labelled with the total of 10. Positions 0
		// and 1 hide it, and it is never shown when all replies are loaded.
		int showItem = getChildrenCount(groupPosition);
		int skipLen = showItem;
		int replyTotalLen = commentItem.getSub_reply_total() - skipLen;
		if (replyTotalLen > 0 && (childPosition + 1) >= skipLen) {
			String sub_reply_total = String.format(context.getString(R.string.more_comment),commentItem.getSub_reply_total());
			holder.moreCommentButton.setText(sub_reply_total);
			holder.moreCommentButton.setTag(commentItem);
			holder.moreCommentButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			holder.moreCommentLine.setVisibility(View.VISIBLE);
			holder.moreCommentButton.setVisibility(View.VISIBLE);
		} else {
			holder.moreCommentLine.setVisibility(View.GONE);
			holder.moreCommentButton.setVisibility(View.GONE);
		}

		// The button's tag is the parent comment, so the listener can tell which group to load
		// more for.
		if (moreCommentListener != null) {
			holder.moreCommentButton.setOnClickListener(moreCommentListener);
		}
		return convertView;
	}

	/**
	 * Replies are not selectable list rows; taps reach them only through the listeners set on
	 * their inner views.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
	

	/**
	 * Removes the header as well, since it is stored as group 0.
	 */
	public void clearItems() {
		if (commentItems == null) {
			commentItems = new ArrayList<ForumCommentItem>();
		}
		commentItems.clear();
		notifyDataSetChanged();
	}

	/**
	 * Appends after any existing groups, so call setHeaderInfo first if the header must sit at
	 * index 0.
	 */
	public void addItems(ArrayList<ForumCommentItem> items) {
		if (commentItems == null) {
			commentItems = new ArrayList<ForumCommentItem>();
		}
		commentItems.addAll(items);
		notifyDataSetChanged();
	}

	public void addItem(ForumCommentItem item) {
		if (commentItems == null) {
			commentItems = new ArrayList<ForumCommentItem>();
		}
		commentItems.add(item);
		notifyDataSetChanged();
	}

	/**
	 * Replaces the element that equals the argument, using equals through contains and indexOf,
	 * and returns its index. An absent item returns 0 without a redraw, the same value as a match
	 * at position 0.
	 */
	public int upload(ForumCommentItem forumCommentItem) {
		int index = 0;
		if (commentItems == null) {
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
	 * Must run before comments are bound, because it sets the author id, the anonymity flag and
	 * the post type used by every row. With isUnLock true it replaces slot 0 and keeps the
	 * comments, which requires a non-empty list. Otherwise it clears everything and leaves only
	 * the header.
	 */
	public void setHeaderInfo(ThemeDetailInfo detailInfo, PostType postType,boolean isUnLock) {
		if (commentItems == null) {
			commentItems = new ArrayList<ForumCommentItem>();
		}
		topicUserId = detailInfo.getAuthorid();
		isAnonymousUser = detailInfo.isAnonymous();
		this.postType = postType;
		if (isUnLock) {
			commentItems.set(0, new ForumCommentItem(detailInfo));
		} else {
			commentItems.clear();
			commentItems.add(new ForumCommentItem(detailInfo));
		}
		notifyDataSetChanged();
	}

	/** 点击显示大图或者显示解密弹窗 */
	private class pictureItemListener implements OnClickListener {
		/**
		 * The photo index this listener opens; it is kept apart from the shared photo index on the
		 * detail object.
		 */
		private int index;

		public pictureItemListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View view) {
			// Calls show() again at tap time, so a post unlocked and rebound since the last draw
			// opens its pictures at once.
			final ThemeDetailInfo detail = (ThemeDetailInfo) view.getTag();
			if (!show(detail)) {
				// Logged-out users are offered the login screen. Logged-in users get an unlock
				// prompt with the post's coin cost, and confirming it hands the post to unLock.
				if (!UserUtils.loginStatus()) {
					DialogUtil.tipsDialog(context, R.string.tips, R.string.login_tips, R.string.yj_cancel, R.string.yj_sure, new Callback<Boolean>() {
						@Override
						public void call(Boolean... values) {
							Boolean value = values[0];
							if (value) {
								context.startActivity(new Intent(context,Login.class));
							}
						}
					});
				} else {
					DialogUtil.tipsDialog(context, context.getString(R.string.encryption_title),String.format(context.getString(R.string.encryption_detail),detail.getEncrypt_coins()),context.getString(R.string.cancel),
							context.getString(R.string.unlock),
							true, true,
							new Callback<Boolean>() {
								@Override
								public void call(Boolean... values) {
									boolean b = values[0];
									
									// The dialog passes its choice as the first value; only a
									// positive choice triggers the unlock.
									if (b) {
										unLock.transfer(detail);
									}
								}
							});
				}

			} else {
				// Opens the full-screen viewer at the tapped picture, passing the whole photo
				// list.
				Intent intent = new Intent(context, PictureSlideActivity.class);
				intent.putExtra("photo", detail.getPhotos());
				intent.putExtra("index", index);
				context.startActivity(intent);
			}
		}
	}

	/** 二级评论 */
	private class ChildHolder {
		/**
		 * View references for one reply row, looked up once and reused through the view's tag.
		 */
		LinearLayout itemCommentView;
		CircleImageView childAvatar;
		ImageView childVerify;
		TextView name;
		TextView childRankNickname;
		TextView date;
		TextView mark;
		TextView text;
		TextView moreCommentButton;
		ImageView moreCommentLine;

		public ChildHolder(View convertView) {
			// item 点击事件
			itemCommentView = (LinearLayout) convertView
					.findViewById(R.id.child_comment_view);
			// 头像
			childAvatar = (CircleImageView) convertView
					.findViewById(R.id.comments_reply_avatar);
			// 认证
			childVerify = (ImageView) convertView
					.findViewById(R.id.comments_reply_verify);
			// 昵称 name
			name = (TextView) convertView.findViewById(R.id.comments_reply_name);
			childRankNickname = (TextView) convertView
					.findViewById(R.id.comment_child_rank_nickname);
			// 时间
			date = (TextView) convertView.findViewById(R.id.comments_reply_date);
			// 标记为楼主
			mark = (TextView) convertView.findViewById(R.id.comments_reply_mark);

			// 评论
			text = (TextView) convertView.findViewById(R.id.comments_reply_text);

			// 查看更多评论
			moreCommentButton = (TextView) convertView
					.findViewById(R.id.more_comment_button);
			moreCommentLine = (ImageView) convertView
					.findViewById(R.id.more_comment_line);

			// Storing the holder in the tag is what lets getChildView reuse it for a recycled
			// view.
			convertView.setTag(this);
		}
	}

	/** 一级评论 */
	private class GroupHolder {

		/**
		 * View references for one top-level comment row, found once per inflated layout.
		 */
		LinearLayout groupComment;
		CircleImageView groupAvatar;
		ImageView group_verify;
		TextView name;
		TextView groupRankNickname;
		TextView marking;
		TextView reply;
		TextView report;
		TextView mark;
		TextView time;
		TextView comment;

		public GroupHolder(View convertView) {
			// item 点击事件
			groupComment = (LinearLayout) convertView
					.findViewById(R.id.group_comment_view);
			groupAvatar = (CircleImageView) convertView
					.findViewById(R.id.comment_group_item_avatar);
			group_verify = (ImageView) convertView
					.findViewById(R.id.comment_group_item_verify);
			name = (TextView) convertView
					.findViewById(R.id.comment_group_item_name);
			groupRankNickname = (TextView) convertView
					.findViewById(R.id.comment_group_rank_nickname);
			marking = (TextView) convertView
					.findViewById(R.id.comment_group_item_marking);
			reply = (TextView) convertView
					.findViewById(R.id.comment_group_item_reply);
			report = (TextView) convertView
					.findViewById(R.id.comment_group_item_report);
			mark = (TextView) convertView
					.findViewById(R.id.comment_group_item_mark);
			time = (TextView) convertView
					.findViewById(R.id.comment_group_item_time);
			comment = (TextView) convertView
					.findViewById(R.id.comment_group_item_comment);
			// getGroupView finds this holder through groupView by reading the tag.
			convertView.setTag(this);
		}
	}

	/**
	 * View references for the post header layout. Only headerView creates or reads these holders.
	 */
	private class HeaderHolder {

		CircleImageView topicUserAvatar;
		ImageView hotMark;
		RelativeLayout userTitle;
		TextView userName;
		TextView rankNickname;
		TextView releaseTime;
		TextView concerns;
		TextView toChat;
		TextView topicMsg;
		LinearLayout pictureView;
		LinearLayout topicPraiseButton;
		LinearLayout praiseCountView;
		TextView praiseCount;
		TextView praiseStatus;
		LinearLayout topicPraiseView;

		public HeaderHolder(View convertView) {

			// 头像
			topicUserAvatar = (CircleImageView) convertView
					.findViewById(R.id.contact_person_avatar);
			// 认证
			hotMark = (ImageView) convertView.findViewById(R.id.topic_hot_mark);
			// 名字title, 点击事件
			userTitle = (RelativeLayout) convertView
					.findViewById(R.id.post_detail_user_title);
			// 名字
			userName = (TextView) convertView.findViewById(R.id.topic_user_name);
			// 昵称rank
			rankNickname = (TextView) convertView
					.findViewById(R.id.topic_rank_nickname);
			releaseTime = (TextView) convertView
					.findViewById(R.id.topic_release_time);
			concerns = (TextView) convertView.findViewById(R.id.topic_concerns);
			toChat = (TextView) convertView.findViewById(R.id.topic_to_chat);
			// 主题贴文
			topicMsg = (TextView) convertView.findViewById(R.id.topic_msg);
			// 主题贴文图片列表
			pictureView = (LinearLayout) convertView
					.findViewById(R.id.post_detail_picture_view);
			// 点赞按钮
			topicPraiseButton = (LinearLayout) convertView
					.findViewById(R.id.topic_praise_button);
			// 点赞人数title
			praiseCountView = (LinearLayout) convertView
					.findViewById(R.id.topic_praise_count_view);
			// 点赞数量
			praiseCount = (TextView) convertView
					.findViewById(R.id.topic_praise_count);

			// 点赞Text 点击状态
			praiseStatus = (TextView) convertView
					.findViewById(R.id.topic_praise_button_status);
			// 点赞头像列表
			topicPraiseView = (LinearLayout) convertView
					.findViewById(R.id.topic_praise_account);
			// Lets headerView recover this holder when the list hands back a recycled header view.
			convertView.setTag(this);
		}
	}
}
