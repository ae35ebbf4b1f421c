/*
 * Builds one welcome page from a WelcomePagerContent: a full-screen background image with image
 * and text views laid over it at fractional screen coordinates. initUI finds the background and
 * overlay container, then initPhoto walks the content items in order. Full-screen items set the
 * background bitmap, and positioned items go through initChildlView to add an ImageView or
 * TextView to guideView. setFrameForAnchor turns each item's position and anchor fractions into
 * top-left margins and a fixed size. Clicks on the background or on overlay images report true to
 * the callback, but only for a page built with isToMain.
 */
package com.obtelor.yaoji.pager;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.activity.Base;
import com.obtelor.yaoji.domain.Enum.WelcomeViewStyle;
import com.obtelor.yaoji.domain.SizeX;
import com.obtelor.yaoji.domain.WelcomePagerContent;
import com.obtelor.yaoji.domain.WelcomePagerItem;
import com.obtelor.yaoji.utils.GuideUtils;

import java.util.ArrayList;

import me.mivador.core.Callback;

public class WelcomeViewPagerItem extends BasePager implements View.OnClickListener
{
    private ImageView        welcome_background;
    private FrameLayout      guideView;
    private ImageView        welcome_guide_msg;

    private WelcomePagerContent content;
    private SizeX            screenSize;

    /**
     * Stays false with the short constructor, which also leaves callback unset, so onClick never
     * reaches a null callback there.
     */
    private boolean			 isToMain = false;
    
    private Callback<Boolean> callback;
    
    public WelcomeViewPagerItem(Base activity, View container, WelcomePagerContent content,
            SizeX screenSize) {
        super(activity, container);
        this.content = content;
        this.screenSize = screenSize;
    }
    
    public WelcomeViewPagerItem(Base activity, View container, WelcomePagerContent content,
            SizeX screenSize, boolean isToMain, Callback<Boolean> callback) {
        super(activity, container);
        this.content = content;
        this.screenSize = screenSize;
        this.isToMain = isToMain;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // The same handler serves the background and every overlay image, so tapping any of them
        // leaves the welcome pages when enabled.
        if (isToMain) {
            callback.call(new Boolean[]{true});
        }
    }
    
    @Override
    public void refresh()
    {

    }

    @Override
    public void onRefresh()
    {

    }

    @Override
    public void onLoadMore()
    {

    }

    @Override
    public void reloadData(Object object)
    {

    }

    @Override
    public void addItem(Object object)
    {

    }

    @Override
    public void remove(Object object)
    {

    }

    @Override
    public void initUI()
    {
        guideView = (FrameLayout) container.findViewById(R.id.guide_view);
        welcome_background = (ImageView) container.findViewById(R.id.welcome_background);
        initPhoto(content);
        setUpView();
    }

    private void initPhoto(WelcomePagerContent content)
    {

        ArrayList<WelcomePagerItem> pagerItems = content.getIntro_objects();
        // Overlays are added in list order, so later items are drawn on top of earlier ones in the
        // FrameLayout.
        for (WelcomePagerItem item : pagerItems) {
            switch (item.isPosType()) {
                case full_screen:
                    // 填满屏幕的全屏图片
                    Bitmap bitmap = GuideUtils.getBitmap(
                            item.getImage_url(), getActivity());
                    if (bitmap != null) {
                        welcome_background.setImageBitmap(bitmap);
                    }
                    // The listener is attached even when no bitmap was loaded, so the background
                    // area stays tappable.
                    welcome_background.setOnClickListener(this);
                    break;
                case pos:
                    // 其他描点的view
                    initChildlView(item);
                    break;
            }
        }
    }

    private void initChildlView(WelcomePagerItem item)
    {
        WelcomeViewStyle viewType = item.isViewType();
        // Items with no view type are skipped, and a type other than image or text adds nothing.
        if(viewType==null)
        {
        	return ;
        }
        switch (viewType) {
            case image:
                guideView.addView(initImageView(item));
                break;
            case text:
                guideView.addView(initTextView(item));
                break;
        }
    }

    private ImageView initImageView(WelcomePagerItem item)
    {
        ImageView imageView = new ImageView(getActivity());
        // 图片
        Bitmap bitmap = GuideUtils.getBitmap(
                item.getImage_url(), getActivity());
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            // The aspect ratio keeps the picture undistorted: for a 200x100 bitmap, rate is 2.0,
            // and a width fraction of "0.5" on a 1080-pixel screen gives 540x270.
            float rate = (float) bitmap.getWidth() / bitmap.getHeight();// 该图片的图片宽高比

            // The width and coordinate strings must parse as floats; otherwise Float.parseFloat
            // throws NumberFormatException.
            float imageWidth = screenSize.getWidth() * Float.parseFloat(item.width);
            float imageHeight = imageWidth / rate;

            setFrameForAnchor(imageView, screenSize, new SizeX(imageWidth,
                    imageHeight),
                    new PointF(Float.parseFloat(item.anchor_x), Float.parseFloat(item.anchor_y)),
                    new PointF(Float.parseFloat(item.pos_x), Float.parseFloat(item.pos_y)));
        }
        // Without a bitmap the view gets no anchored frame but still takes clicks.
        imageView.setOnClickListener(this);
        return imageView;
    }

    private TextView initTextView(WelcomePagerItem item)
    {
        TextView textView = new TextView(getActivity());
        textView.setText(item.getText());
        // setTextSize takes scaled pixels, while getTextSize later reads the size back in pixels.
        textView.setTextSize(Float.parseFloat(item.getFont_size()));
        // The colour string is stored without '#', and the prefix is added here; Color.parseColor
        // throws IllegalArgumentException if the result is not a valid colour.
        textView.setTextColor(Color.parseColor("#" + item.getFont_color()));
        // 测量这个文字需要多大的空间 最终的大小
        float textWidth = screenSize.getWidth() * Float.parseFloat(item.getWidth()); // 如果这个view用25%的屏幕宽，就算25%的宽
        SizeX textSize = getTextSize(textView, item.getText(), textWidth);

        setFrameForAnchor(textView, screenSize, textSize,
                new PointF(Float.parseFloat(item.getAnchor_x()), Float.parseFloat(item
                        .getAnchor_y())),
                // 控件的锚点的位置
                new PointF(Float.parseFloat(item.getPos_x()), Float.parseFloat(item.getPos_y())));

        return textView;
    }

    public static SizeX getTextSize(TextView textView, String str, float width)
    {
        TextPaint paint = textView.getPaint();
        Rect bounds = new Rect();
        // 获得文本的实际宽度高度，注意不是显示宽度，高度（bounds.width()）会略小于显示宽度)。
        paint.getTextBounds(str, 0, str.length(), bounds);
        // Half the text size is added to each dimension as padding: with a 40-pixel text size and
        // 300x30 bounds, the frame is 320x50.
        SizeX textSize = new SizeX(bounds.width() + textView.getTextSize() * 0.5f, bounds.height()
                + textView.getTextSize() * 0.5f);
        return textSize;
    }

    private void setUpView()
    {
    }
    
    @Override
    public void unregisterReceiver()
    {

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        return false;
    }

    @Override
    public Integer getTag()
    {
        return null;
    }

    public View setFrameForAnchor(View view, SizeX screen, SizeX size, PointF anchor, PointF pos)
    {
        // pos is a fraction of the screen, giving the point where the anchor should land, e.g.
        // (0.5, 0.8) on 1080x1920 gives (540, 1536).
        PointF position = new PointF(screen.getWidth() * pos.x, screen.getHeight() * pos.y);
        // The anchor is a fraction of the view's own size: a 400x100 view anchored at (0.5, 0.5)
        // shifts by (200, 50), so its top-left is at (340, 1486).
        PointF anchorPoint = new PointF(position.x - size.getWidth() * anchor.x, position.y
                - size.getHeight() * anchor.y);
        // 设置在view左上角
        FrameLayout.LayoutParams parmas = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
                // Top-left gravity is needed so the margins count from the container's top-left
                // corner.
                parmas.gravity = Gravity.TOP | Gravity.LEFT; //左边与顶部对齐
        parmas.leftMargin = (int) anchorPoint.x;
        parmas.topMargin = (int) anchorPoint.y;
        // The explicit width and height replace the WRAP_CONTENT values given to the constructor,
        // fixing the view to the computed size.
        parmas.width = (int) size.getWidth();
        parmas.height = (int) size.getHeight();
        view.setLayoutParams(parmas);
        return view;
    }
}
