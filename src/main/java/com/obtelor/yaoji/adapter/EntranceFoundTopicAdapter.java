/*
 * Backs a list of topic categories held in `cats`. Every method that changes the list ends with
 * `notifyDataSetChanged` so the attached list redraws. `getView` inflates a row only when no
 * recycled view is offered and caches its child views in a `Holder` kept in the row's tag. Each
 * row shows the icon, name and description, and a follow button only for topics not yet followed.
 * The `ThemeCat` given at construction decides how `updateItem` reacts to a follow change: it
 * either flips the flag on an existing entry or adds and removes entries.
 */
package com.obtelor.yaoji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.custom_view.view.RoundedImageView;
import com.obtelor.yaoji.domain.Enum.ThemeCat;
import com.obtelor.yaoji.domain.TopicCat;
import com.obtelor.yaoji.utils.CommonTool;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class EntranceFoundTopicAdapter extends BaseAdapter {

    private ArrayList<TopicCat> cats;
    private Context context;
    
    /**
     * Chosen once in the constructor and read only by `updateItem`, where it selects between
     * flipping the follow flag and adding or removing the entry.
     */
    private ThemeCat method;
    private ImageLoader imageLoader;
    
    /**
     * Shared by every row's follow button. The handler finds the clicked topic through the
     * `TopicCat` stored in the button's tag.
     */
    private View.OnClickListener concernsListener;
    
    public EntranceFoundTopicAdapter(Context context, 
            ThemeCat method,
            ImageLoader imageLoader) {
        this.context = context;
        this.method = method;
        this.imageLoader = imageLoader;
        cats = new ArrayList<TopicCat>();
    }
    
    /**
     * Rows already on screen pick the listener up only when they are next bound, because setting
     * it does not notify the list.
     */
    public void setConcernsListener(View.OnClickListener concernsListener) {
        this.concernsListener = concernsListener;
    }

    
    public void clearItems() {
        if (cats == null) {
            cats = new ArrayList<TopicCat>();
        }
        cats.clear();
        notifyDataSetChanged();
    }
    
    /**
     * Appends after the current entries without removing equal ones, so loading a second page
     * extends the list. `data` must not be null, since `addAll` throws on null.
     */
    public void addItems(ArrayList<TopicCat> data) {
        if (cats == null) {
            cats = new ArrayList<TopicCat>();
        }
        cats.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cats.size();
    }

    @Override
    public Object getItem(int position) {
        return cats.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the topic's `hashCode`, so two topics with equal hashes share an id.
        return getItem(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.entrance_found_topic_item, null);
            holder = new Holder(convertView);
        } else {
            // A recycled row already carries the `Holder` its constructor stored in the tag, so no
            // lookups are repeated.
            holder = (Holder) convertView.getTag();
        }
        // init data
        TopicCat item = cats.get(position);
        CommonTool.initRoundedImageView(imageLoader, holder.icon, item.getFicon());
        holder.title.setText(item.getFname());
        holder.content.setText(item.getFdesc());
        // `INVISIBLE` rather than `GONE` keeps the button's space, so followed and unfollowed rows
        // line up alike.
        holder.concerns.setVisibility(item.isFollow() ? 
                View.INVISIBLE : View.VISIBLE);
        // The tag lets the one shared listener tell which topic's button was tapped.
        holder.concerns.setTag(item);
        if (null != concernsListener) {
            holder.concerns.setOnClickListener(concernsListener);
        }
        return convertView;
    }

    
    /**
     * `contains` and `indexOf` match by `TopicCat.equals`, so `item` may be a different instance
     * describing the same topic. For example, in `all` mode, unfollowing a listed topic keeps its
     * row and only makes its follow button visible again.
     */
    public void updateItem(TopicCat item, boolean concerns) {
        if (cats == null) {
            cats = new ArrayList<TopicCat>();
        }
        switch (method) {
        case all:
            if (cats.contains(item)) {
                cats.get(cats.indexOf(item)).setFollow(concerns);
            }
            break;
        case follow:
            // In `follow` mode the list shows only followed topics, so following appends the topic
            // and unfollowing removes its row.
            if (concerns) {
                cats.add(item);
            } else {
                if (cats.contains(item)) {
                    cats.remove(item);
                }
            }
            break;
        // Any other mode leaves the list unchanged, yet the list is still told to redraw.
        default:
            break;
        }
        notifyDataSetChanged();
    }
    
    /**
     * Skips a topic already present by `equals`, so calling it twice with the same topic leaves
     * one row.
     */
    public void addItem(TopicCat item) {
        if (cats == null) {
            cats = new ArrayList<TopicCat>();
        }
        if (!cats.contains(item)) {
            cats.add(item);
        }
        notifyDataSetChanged();
    }
    
    public void removeItem(TopicCat item) {
        if (cats == null) {
            cats = new ArrayList<TopicCat>();
        }
        if (cats.contains(item)) {
            cats.remove(item);
        }
        notifyDataSetChanged();
    }
    
    /**
     * Looks up the row's child views once and stores itself in the row's tag for reuse.
     */
    private class Holder {
        
        RoundedImageView icon;
        TextView title;
        TextView content;
        TextView concerns;
        
        public Holder(View view) {
            icon = (RoundedImageView) view
                    .findViewById(R.id.entrance_found_dynamic_topics_item_icon);
            title = (TextView) view
                    .findViewById(R.id.entrance_found_dynamic_topics_item_title);
            content = (TextView) view
                    .findViewById(R.id.entrance_found_dynamic_topics_item_content);
            concerns = (TextView) view
                    .findViewById(R.id.entrance_found_dynamic_topics_item_concerns);
            
            /**
             * Save a reference to the holder in convert view tag
             */
            view.setTag(this);
        }
        
    }

}
