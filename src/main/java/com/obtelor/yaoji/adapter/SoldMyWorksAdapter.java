/*
 * Fills a list with sold works. Each row shows the seller's avatar and name, a trading status
 * label resolved against the UserSex given at construction, the item's photo, its subject, and
 * inventory and price lines built with fixed prefixes and a suffix. The detail button carries the
 * row's item in its tag, so the one toDetailListener can tell which row was clicked. Items are
 * emptied by clearItems and appended by addItems; both call notifyDataSetChanged. Rows are
 * recycled through a Holder kept in the view tag.
 */
package com.obtelor.yaoji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.domain.Enum.UserSex;
import com.obtelor.yaoji.domain.SoldPersonalWorksItem;
import com.obtelor.yaoji.utils.CommonTool;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import me.mivador.core.util.StringUtils;

public class SoldMyWorksAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<SoldPersonalWorksItem> items;
    private UserSex userSex;
    private ImageLoader imageLoader;
    /**
     * Attached only when a row is first inflated, so it must be set before the list lays out rows.
     */
    private View.OnClickListener toDetailListener;

    public SoldMyWorksAdapter(Context context, ImageLoader imageLoader, UserSex userSex) {
        this.context = context;
        this.items = new ArrayList<>();
        this.imageLoader = imageLoader;
        // userSex is read only to resolve each item's trading status.
        this.userSex = userSex;
    }

    public void setToDetailListener(View.OnClickListener toDetailListener) {
        this.toDetailListener = toDetailListener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A row is inflated only when no recycled view is given. Later binds take the child views
        // from the Holder in the tag.
        if (convertView == null) {
            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.sold_my_works_item, null);

            holder = new Holder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.sold_my_works_item_avatar);
            holder.name = (TextView) convertView.findViewById(R.id.sold_my_works_item_name);
            holder.status = (TextView) convertView.findViewById(R.id.sold_my_works_item_status);
            holder.picture = (ImageView) convertView.findViewById(R.id.sold_my_works_item_picture);
            holder.title = (TextView) convertView.findViewById(R.id.sold_my_works_item_title);
            holder.content = (TextView) convertView.findViewById(R.id.sold_my_works_item_content);
            holder.price = (TextView) convertView.findViewById(R.id.sold_my_works_item_price);
            holder.to_detail = (TextView) convertView.findViewById(R.id.sold_my_works_item_to_detail);
            if (toDetailListener != null) {
                holder.to_detail.setOnClickListener(toDetailListener);
            }

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        SoldPersonalWorksItem item = items.get(position);

        // Only the seller id is passed, with no avatar URL.
        CommonTool.roundPicture(imageLoader, holder.avatar, null, item.getSeller_id());
        initItemContent(holder.name, item.getSeller());

        // The label is set only when the status string is non-empty and a trading status resolves.
        // Otherwise the label is cleared.
        if (!StringUtils.isEmpty(item.getStatus()) && item.getTradingStatus(userSex) != null) {
            holder.status.setText(item.getTradingStatus(userSex).getTitle());
        } else {
            holder.status.setText("");
        }

        if (!StringUtils.isEmpty(item.getPhoto())) {
            holder.picture.setImageResource(R.drawable.transparent);
            imageLoader.displayImage(item.getPhoto(), holder.picture);
        } else {
            // Cancelling a pending load keeps an earlier request for this recycled view from
            // landing after the transparent image is set.
            imageLoader.cancelDisplayTask(holder.picture);
            holder.picture.setImageResource(R.drawable.transparent);
        }

        initItemContent(holder.title, item.getSubject());
        // Each line wraps the item's value in a fixed prefix, and the price also in a fixed
        // suffix, so a price of "100" shows prefix, "100", suffix.
        initItemContent(holder.content, "私品清单: ", item.getInventory(), "");
        initItemContent(holder.price, "价格: ", item.getPrice(), " 金币");

        // The tag is reset on every bind, so a recycled row passes its current item to the
        // listener.
        holder.to_detail.setTag(item);

        return convertView;
    }

    /**
     * Null or empty content leaves the view's current text untouched.
     */
    private void initItemContent(TextView textView, String content) {
        if (!StringUtils.isEmpty(content)) {
            textView.setText(content);
        }
    }

    /**
     * Sets title + content + end only when content is non-empty. Otherwise the view is left as it
     * was, label included.
     */
    private void initItemContent(TextView textView, String title, String content, String end) {
        if (!StringUtils.isEmpty(content)) {
            textView.setText(title + content + end);
        }
    }

    public void clearItems() {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * itemAll must be non-null, and new items go after the existing ones.
     */
    public void addItems(ArrayList<SoldPersonalWorksItem> itemAll) {
        if (items == null) {
            items = new ArrayList<>();
        }

        this.items.addAll(itemAll);
        notifyDataSetChanged();
    }

    private class Holder {
        private ImageView avatar;
        private TextView name;
        private TextView status;
        private ImageView picture;
        private TextView title;
        private TextView content;
        private TextView price;
        private TextView to_detail;
    }
}
