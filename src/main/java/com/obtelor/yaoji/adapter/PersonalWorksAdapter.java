/*
 * Feeds a list with a user's works. Each row shows the item's subject, a picture whose height is
 * fixed at three fifths of the screen height given at construction, and a status label for some
 * statuses. The item list is replaced whole by setItems, or emptied and appended to by clearItems
 * and addItems. Each of these calls notifyDataSetChanged so the list redraws from the new
 * contents. Rows are recycled through a Holder kept in the view's tag.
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
import com.obtelor.yaoji.domain.Enum.PersonalWorksStatus;
import com.obtelor.yaoji.domain.PersonalWorksItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import me.mivador.core.util.StringUtils;

public class PersonalWorksAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<PersonalWorksItem> items;
    protected ImageLoader imageLoader;
    /**
     * Picture height in pixels, computed once in the constructor and applied to every row.
     */
    private int pictureH;

    public PersonalWorksAdapter(Context context, ImageLoader imageLoader, int screenH) {
        this.context = context;
        this.items = new ArrayList<>();
        this.imageLoader = imageLoader;
        // Integer math multiplies first: a screen height of 1920 gives 5760 / 5 = 1152.
        this.pictureH = screenH * 3 / 5;
    }

    /**
     * The given list is kept by reference, not copied. Null becomes an empty list, so getCount and
     * getView never see null.
     */
    public void setItems(ArrayList<PersonalWorksItem> items) {
        if (items == null) {
            items = new ArrayList<>();
        }

        this.items = items;
        notifyDataSetChanged();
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
        // Row ids come from the item's hashCode, not from its position.
        return getItem(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A row is inflated only when there is no recycled view. Otherwise the Holder saved in the
        // tag gives the child views without looking them up again.
        if (convertView == null) {
            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.entrance_events_list_item, null);

            holder = new Holder();
            holder.title = (TextView) convertView.findViewById(R.id.entrance_events_title);
            holder.picture = (ImageView) convertView.findViewById(R.id.entrance_events_picture);
            holder.status = (TextView) convertView.findViewById(R.id.personal_works_status);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        PersonalWorksItem item = items.get(position);

        holder.title.setText(item.getSubject());

        ViewGroup.LayoutParams layoutParams = holder.picture.getLayoutParams();
        // The height is set on every bind, because a recycled row carries the layout params it had
        // before.
        layoutParams.height = pictureH;
        holder.picture.setLayoutParams(layoutParams);

        // The transparent image goes in first, so a recycled row does not show the previous
        // item's picture while the new one loads, or when this item has no photo.
        holder.picture.setImageResource(R.drawable.transparent);
        if (!StringUtils.isEmpty(item.getPhoto())) {
            imageLoader.displayImage(item.getPhoto(), holder.picture);
        } else {
            // Cancelling any pending load stops an earlier request for this recycled view from
            // replacing the transparent image later.
            imageLoader.cancelDisplayTask(holder.picture);
        }
        PersonalWorksStatus status = item.isWorksStatus();
        // A null status skips the switch and leaves the status view as the previous binding set
        // it. Loading and oversell show their title, and trading hides the label.
        if (status != null) {
            switch (status) {
                case loading:
                    holder.status.setVisibility(View.VISIBLE);
                    holder.status.setText(status.getTitle());
                    break;
                case oversell:
                    holder.status.setVisibility(View.VISIBLE);
                    holder.status.setText(status.getTitle());
                    break;
                case trading:
                    holder.status.setVisibility(View.GONE);
                    break;
            }
        }

        return convertView;
    }

    public void clearItems() {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * itemsall must be non-null, since addAll on null throws NullPointerException. New items go
     * after the existing ones.
     */
    public void addItems(ArrayList<PersonalWorksItem> itemsall) {
        if (items == null) {
            items = new ArrayList<>();
        }

        this.items.addAll(itemsall);
        notifyDataSetChanged();
    }

    private class Holder {
        private TextView title;
        private ImageView picture;
        private TextView status;
    }
}
