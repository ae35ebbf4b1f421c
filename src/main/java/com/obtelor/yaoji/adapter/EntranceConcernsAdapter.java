/*
 * Backs a feed list of posts. Each row shows the subject, the message with smileys, a row of three
 * picture slots, the author name, a round avatar, the time and the reply count. Picture slot size
 * is computed once from the screen width. Whether a picture is shown clear or through a blurred
 * URL depends on the current login and the post's status. addItems appends items and clearItems
 * removes them, each refreshing the list.
 */
package com.obtelor.yaoji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.domain.HomeForumItemInfo;
import com.obtelor.yaoji.domain.PictureItem;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.utils.CommonTool;
import com.obtelor.yaoji.utils.SmileUtils;
import com.obtelor.yaoji.utils.UserUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import me.mivador.core.util.StringUtils;
import me.mivador.core.util.TimeUtil;

public class EntranceConcernsAdapter extends BaseAdapter {
  private ArrayList<HomeForumItemInfo> infos;
  private Context context;
  private ImageLoader imageLoader;
  private int pictureWidth;
  private int pictureHeight;

  public EntranceConcernsAdapter(Context context, ImageLoader imageLoader,
      int screenWidth) {
    this.context = context;
    infos = new ArrayList<HomeForumItemInfo>();
    this.imageLoader = imageLoader;
    // Three pictures share the screen width minus 20 pixels, at a 4:3 ratio. A 1080-wide screen
    // gives 1060/3 = 353 wide and 353*3/4 = 264 high, with integer division rounding down.
    pictureWidth = (screenWidth - 20) / 3;
    pictureHeight = pictureWidth * 3 / 4;
  }

  @Override
  public int getCount() {
    return infos.size();
  }

  @Override
  public Object getItem(int position) {
    return infos.get(position);
  }

  @Override
  public long getItemId(int position) {
    return getItem(position).hashCode();
  }

  private class Holder {
    TextView release;
    TextView releaseDetail;
    LinearLayout pictureView;
    ImageView avatar;
    TextView name;
    TextView time;
    TextView comment_count;
  }

  @Override
  public View getView(int position, View view, ViewGroup parent) {
    Holder holder;
    if (view == null) {
      LayoutInflater layoutInflater = (LayoutInflater) context
          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      view = layoutInflater.inflate(R.layout.entrance_concerns_list_item, null);
      holder = new Holder();
      holder.release =
          (TextView) view.findViewById(R.id.entrance_concerns_release);
      holder.releaseDetail =
          (TextView) view.findViewById(R.id.entrance_concerns_release_detail);
      holder.pictureView =
          (LinearLayout) view
              .findViewById(R.id.entrance_concerns_picture_view);
      holder.avatar =
          (ImageView) view.findViewById(R.id.entrance_concerns_avatar);
      holder.name = (TextView) view.findViewById(R.id.entrance_concerns_name);
      holder.time = (TextView) view.findViewById(R.id.entrance_concerns_time);
      holder.comment_count =
          (TextView) view.findViewById(R.id.entrance_concerns_comment_count);
      view.setTag(holder);
    } else {
      holder = (Holder) view.getTag();
    }

    HomeForumItemInfo item = infos.get(position);
    if (!StringUtils.isEmpty(item.getSubject())) {
      holder.release.setText(item.getSubject());
    } else {
      holder.release.setText("");
    }

    if (!StringUtils.isEmpty(item.getMessage())) {
      holder.releaseDetail.setText(SmileUtils.getSmiledText(context,
          item.getMessage()));
    } else {
      holder.releaseDetail.setText("");
    }

    // Old pictures are removed first because reused rows still hold the previous item's images.
    holder.pictureView.removeAllViews();
    if (item.getPhotos() != null && !item.getPhotos().isEmpty()) {
      ArrayList<PictureItem> photos = item.getPhotos();
      // When photos exist, exactly three slots are added so the weighted row keeps the same
      // spacing. With two photos, slots 0 and 1 show them, and slot 2 reuses photo 0 but is
      // hidden. With no photos the row stays empty.
      for (int i = 0; i < 3; i++) {
        int size = photos.size();
        if (i < size) {
          holder.pictureView.addView(initPictureItem(photos.get(i).getImg(),
              true, item));
        } else {
          holder.pictureView.addView(initPictureItem(photos.get(0).getImg(),
              false, item));
        }
      }
    }
    holder.name.setText(item.getAuthor_name());
    // Dateline is seconds as text, turned into milliseconds; a non-numeric value throws.
    holder.time.setText(TimeUtil.timeLongToStr(1000L * Integer.valueOf(item
        .getDateline())));
    holder.comment_count.setText(item.getReply_count());
    CommonTool.roundPicture(imageLoader, holder.avatar,
        item.getAuthor_avatar(), item.getAuthorid());
    return view;
  }

  /**
   * Builds one fixed-size, center-cropped slot with a loading background. Passing visible as false
   * hides the slot only when the url is non-empty.
   */
  private ImageView initPictureItem(String url, boolean visible,
      HomeForumItemInfo info) {
    ImageView view = new ImageView(context);
    view.setScaleType(ImageView.ScaleType.CENTER_CROP);
    view.setBackgroundResource(R.drawable.pic_loading);
    LinearLayout.LayoutParams params =
        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT, 1);
    params.width = pictureWidth;
    params.height = pictureHeight;
    params.setMargins(3, 0, 3, 0);
    view.setLayoutParams(params);
    // Empty urls leave only the loading background.
    if (!StringUtils.isEmpty(url)) {
    	if(show(info)) {
    		imageLoader.displayImage(url, view);
    	} else {
    		imageLoader.displayImage(NetAccess.getBlurImageUrl(url), view);
    	}
      if (!visible) {
        view.setVisibility(View.INVISIBLE);
      }
    }
    return view;
  }

  /**
   * Returns true when the logged-in user wrote the post, when the post is decrypted, or, failing
   * both, when its status is anything but "1"; when it returns false the caller loads a blurred
   * version. For a post by someone else with decrypt false and status "1", the result is false.
   */
  private boolean show(HomeForumItemInfo info) {
	  String accountId = UserUtils.loginUserId();
	  
	  boolean isAuthor = accountId.equals(info.getAuthorid());
	  boolean canView = info.isDecrypt() ? info.isDecrypt() : !"1".equals(info.getStatus());
	  
	  return isAuthor || canView;
  }

  public void clearItems() {
    if (infos == null) {
      infos = new ArrayList<HomeForumItemInfo>();
    }
    infos.clear();
    notifyDataSetChanged();
  }

  public void addItems(ArrayList<HomeForumItemInfo> items) {
    if (infos == null) {
      infos = new ArrayList<HomeForumItemInfo>();
    }
    infos.addAll(items);
    notifyDataSetChanged();
  }

}
