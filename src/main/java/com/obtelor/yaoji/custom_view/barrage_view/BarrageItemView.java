/*
 * Inflates a barrage item layout that shows a circular avatar next to a comment line, and provides
 * setters for both. Every constructor reaches init, which inflates custom_barrage_view into this
 * LinearLayout, looks up the avatar and comment views and then applies XML attributes through
 * parseStyle. Callers can later change the avatar by bitmap, drawable or user id, and change the
 * comment's text, color and size.
 */
package com.obtelor.yaoji.custom_view.barrage_view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.custom_view.view.CircleImageView;
import com.obtelor.yaoji.utils.CommonTool;
import com.obtelor.yaoji.utils.SmileUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BarrageItemView extends LinearLayout {

    private CircleImageView avatar;
    private TextView comement;

    public BarrageItemView(Context context) {
        super(context);
        init(context, null);
    }

    public BarrageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public BarrageItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.custom_barrage_view, this);
        avatar = (CircleImageView) findViewById(R.id.avatar);
        comement = (TextView) findViewById(R.id.comment);
        parseStyle(context, attrs);
    }

    private void parseStyle(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // Attributes are read by index 0..3 of this styleable: avatar drawable, default-avatar
            // flag, comment text and comment color.
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BarrageItemView);
            Drawable avatarDrawable = ta.getDrawable(0);
            if (avatarDrawable != null) {
                avatar.setImageDrawable(avatarDrawable);
            }

            boolean logoVisible = ta.getBoolean(1, false);
            // This runs after the drawable step, so when both attributes are set the default
            // avatar wins.
            if (logoVisible) {
                avatar.setImageResource(R.drawable.default_avatar);
            }

            String content = ta.getString(2);
            comement.setText(content);

            // Defaults to white when the attribute is absent.
            int contentColor = ta.getColor(3, Color.WHITE);
            comement.setTextColor(contentColor);

            // A TypedArray must be recycled after reading so that the framework can reuse it.
            ta.recycle();
        }
    }

    /**
     * 设置头像：uid 与 authorid 相同且匿名时显示默认头像，否则加载 uid 的头像
     */
    public void setAvatarShow(String uid, String authorid, boolean anonymous, ImageLoader imageLoader) {
        // TextUtils.equals treats two nulls as equal. For example, uid "5", authorid "5" and
        // anonymous true give the default avatar, while authorid "7" with the same other values
        // loads the avatar for uid 5.
        boolean isAanonymous = TextUtils.equals(uid, authorid) && anonymous;
        if (isAanonymous) {
            avatar.setImageResource(R.drawable.default_avatar);
        } else {
            CommonTool.initCircleImageView(imageLoader, avatar, null, uid);
        }
    }
    
    // 头像
    public void setAvatarBitmap(Bitmap bitmap) {
        avatar.setImageBitmap(bitmap);
    }

    public void setAvatarDrawable(Drawable drawable) {
        avatar.setImageDrawable(drawable);
    }

    // 弹幕内容
    public void setComment(String content) {
        // Emoticon markup is converted through SmileUtils here, whereas initCommentStyle sets the
        // raw string.
        comement.setText(SmileUtils.getSmiledText(getContext(), content));
    }

    public void setCommentColor(int color) {
        comement.setTextColor(color);
    }

    public void setCommentSize(int size) {
        // TextView.setTextSize(float) interprets the value as scaled pixels (sp).
        comement.setTextSize(size);
    }

    public void initCommentStyle(String content, int color, int size) {
        comement.setText(content);
        comement.setTextColor(color);
        comement.setTextSize(size);
    }
    
}
