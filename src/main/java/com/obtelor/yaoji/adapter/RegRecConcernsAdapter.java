/*
 * Shows users with an avatar, a name and a mood, plus an icon that toggles each user's rec flag.
 * The adapter owns its own click handler: each icon carries its item in its tag, and the handler
 * passes that item to updateItem, which flips the flag and redraws so the icon switches between
 * the concerned and add images. Callers read the resulting flags back through getItems, which
 * returns the same list the adapter renders.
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
import com.obtelor.yaoji.custom_view.view.CircleImageView;
import com.obtelor.yaoji.domain.PraiseDetailsItem;
import com.obtelor.yaoji.utils.CommonTool;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class RegRecConcernsAdapter extends BaseAdapter {

    private ArrayList<PraiseDetailsItem> items;

    private Context context;

    private ImageLoader imageLoader;

    /**
     * Created along with the adapter, so every row's icon gets it.
     */
    private View.OnClickListener relationListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            PraiseDetailsItem item = (PraiseDetailsItem) arg0.getTag();
            updateItem(item);
        }
    };

    public RegRecConcernsAdapter(Context context, ImageLoader loader) {
        super();
        this.context = context;
        this.imageLoader = loader;
        this.items = new ArrayList<PraiseDetailsItem>();
    }

    /**
     * Keeps the caller's list itself, so later toggles change that list and getItems returns it;
     * null becomes an empty list.
     */
    public void setItems(ArrayList<PraiseDetailsItem> items) {
        if (items == null) {
            this.items = new ArrayList<PraiseDetailsItem>();
        } else {
            this.items = items;
        }
        notifyDataSetChanged();
    }

    public ArrayList<PraiseDetailsItem> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int index) {
        return items.get(index);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).hashCode();
    }

    @Override
    public View getView(int position, View con, ViewGroup arg2) {
        Holder holder;
        if (con == null) {
            con = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.user_relation_list_item, null);
            holder = new Holder(con);
        } else {
            holder = (Holder) con.getTag();
        }

        PraiseDetailsItem item = items.get(position);
        holder.name.setText(item.getUsername());
        holder.mood.setText(item.getMood());
        // The avatar also carries the item in its tag, alongside the relation icon below.
        holder.avatar.setTag(item);
        holder.relation.setVisibility(View.VISIBLE);
        CommonTool.initCircleImageView(imageLoader, holder.avatar,
                item.getAvatar(), item.getUid());
        // A rec flag of true shows my_concerned_icon; false shows add_concerns.
        holder.relation
                .setImageResource(item.isRec() ? R.drawable.my_concerned_icon
                        : R.drawable.add_concerns);
        holder.relation.setTag(item);
        if (relationListener != null) {
            holder.relation.setOnClickListener(relationListener);
        }

        return con;
    }

    /**
     * Finds the stored entry by equals and flips its rec flag: an item with rec false becomes
     * true, and its icon turns into my_concerned_icon on redraw. If the item is not in the list,
     * indexOf gives -1 and get throws.
     */
    private void updateItem(PraiseDetailsItem item) {
        boolean rec = item.isRec();
        int index = items.indexOf(item);
        PraiseDetailsItem itemTempories = items.get(index);
        itemTempories.setRec(!rec);
        notifyDataSetChanged();
    }

    /**
     * Empties the list in place; when that list came from setItems, the caller's list is emptied
     * too.
     */
    public void clearItems() {
        if (items == null) {
            items = new ArrayList<PraiseDetailsItem>();
        }
        items.clear();
        notifyDataSetChanged();
    }

    private class Holder {
        CircleImageView avatar;
        TextView name;
        TextView mood;
        ImageView relation;

        public Holder(View v) {
            avatar = (CircleImageView) v
                    .findViewById(R.id.user_relation_item_avatar);
            name = (TextView) v.findViewById(R.id.user_relation_item_name);
            mood = (TextView) v.findViewById(R.id.user_relation_item_content);
            relation = (ImageView) v.findViewById(R.id.user_relation_status);
            v.setTag(this);
        }

    }
}
