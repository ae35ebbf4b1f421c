/*
 * Lets the user pick post labels on one screen. Labels stored in the local database fill the used
 * group, and a network fetch with no term fills the hot group. A fetch with a search term fills a
 * search group, plus a create entry when the term itself is not among the results. Chosen labels
 * live in currentLabelItems and are mirrored as TextView chips in currentLayout, each chip tagged
 * with its PostLabel so it can be found again. After each selection change, contrastUI resets and
 * re-marks each group's select flags against currentLabelItems before the groups go back to the
 * adapter.
 */
package com.obtelor.yaoji.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtelor.yaoji.Constants;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.adapter.LabelExpandableAdapter;
import com.obtelor.yaoji.dao.DbDao;
import com.obtelor.yaoji.domain.Enum.LabelCat;
import com.obtelor.yaoji.domain.LabelTags;
import com.obtelor.yaoji.domain.PostLabel;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.net.Result;
import com.obtelor.yaoji.widget.SearchBar;
import com.obtelor.yaoji.widget.TopTitleBar;

import java.util.ArrayList;

import me.mivador.core.util.InternetUtil;
import me.mivador.core.util.StringUtils;

/**
 * Screen for choosing up to three post labels from the used (local database), hot, search and
 * create groups, shown as chips in currentLayout. Pressing the right title-bar button returns the
 * choice with result code LABEL_TAGS_RESULT under the "currentLabel" extra.
 */
public class LabelActivity extends Base {
    private TopTitleBar topBar;
    private SearchBar searchBar;

    /**
     * currentView wraps the chip row and is shown only while at least one label is chosen;
     * currentLayout holds one chip per entry of currentLabelItems, in the same order they were
     * added.
     */
    private LinearLayout currentView, currentLayout;
    private ExpandableListView expandableListView;
    private LabelExpandableAdapter adapter;

    /**
     * The chosen labels; every add path checks the size first, so the list holds at most three
     * entries.
     */
    private ArrayList<PostLabel> currentLabelItems;

    /**
     * usedLabel comes from the database, hotLabel from the fetch with no term, and searchLabel and
     * createLabel from a term search; any of them stays null until its load has run.
     */
    LabelTags usedLabel, searchLabel, hotLabel, createLabel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.label_select_layout);


        // Start from an empty list so later size and isEmpty calls never see null; a list passed
        // in under "selectLabel" replaces it, and its chips are drawn only after the local load in
        // initLocalLabel finishes.
        currentLabelItems = new ArrayList<>();
        if (null != getIntent().getSerializableExtra("selectLabel")) {
            currentLabelItems = (ArrayList<PostLabel>) getIntent().getSerializableExtra("selectLabel");
        }

        topBar = (TopTitleBar) findViewById(R.id.title_bar_view);
        searchBar = (SearchBar) findViewById(R.id.search_bar_view);
        searchBar.setRemoveVisibility(View.GONE);

        // One listener serves the back button, the confirm button and the search button,
        // dispatching on the clicked view's id.
        topBar.setLeftLayoutClickListener(barListener);
        topBar.setRightLayoutClickListener(barListener);
        searchBar.setToListener(barListener);
        searchBar.setCleanListener(searchBarCleanListener);

        currentView = (LinearLayout) findViewById(R.id.search_label_current_view);
        currentLayout = (LinearLayout) findViewById(R.id.search_label_current_layout);

        expandableListView = (ExpandableListView) findViewById(R.id.search_expandable);

        adapter = new LabelExpandableAdapter(this);
        adapter.setCreateListener(createListener);

        expandableListView.setAdapter(adapter);
        expandableListView.setOnGroupClickListener(groupListener);
        expandableListView.setOnChildClickListener(childListener);


        // Starts the load chain: database labels first, then the hot-label fetch from that task's
        // completion.
        initLocalLabel();
    }

    private View.OnClickListener barListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                case R.id.left_layout:
                    finish();
                    break;
                case R.id.right_layout:
                    // Confirming with nothing chosen only shows a toast and keeps the screen open.
                    if (!currentLabelItems.isEmpty()) {
                        intent = new Intent();
                        LabelTags labelTags = new LabelTags(currentLabelItems);
                        intent.putExtra("currentLabel", labelTags);
                        // The caller must check for result code LABEL_TAGS_RESULT to read the "currentLabel"
                        // extra.
                        setResult(Constants.LABEL_TAGS_RESULT, intent);
                        finish();
                    } else {
                        showToast("还未选择标签");
                    }
                    break;
                case R.id.search_to:
                    if(searchBar.inputIsEmpty()){
                        showToast("请输入您想搜索的标签!");
                        break;
                    }
                    // A search is refused once three labels are chosen (size 3 is greater than 2),
                    // since it would only offer more labels to add.
                    if(currentLabelItems.size() > 2){
                        showToast("最多允许3个标签!");
                        break;
                    }
                    initNetLabel(searchBar.getInputText());
                    break;
            }
        }
    };

    /**
     * Clearing the search rebuilds only the used and hot groups through refreshUI, so any search
     * or create group drops out of the list.
     */
    private SearchBar.CleanListener searchBarCleanListener = new SearchBar.CleanListener() {
        @Override
        public void clear() {
            showToast("clear");
            hideSoftKeyboard();
            refreshUI();
        }
    };

    private View.OnClickListener createListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Same cap as the other add paths: with three labels chosen the create entry is not
            // added.
            if (currentLabelItems.size() > 2) {
                showToast("最多允许3个标签!");
                return;
            }
            // Expects the clicked view's tag to hold the PostLabel for the typed term; it is
            // marked selected and appended both to the list and as a chip.
            PostLabel item = (PostLabel) v.getTag();
            item.setSelect(true);
            currentLabelItems.add(item);
            currentLayout.addView(tagItem(item));
            currentView.setVisibility(currentLabelItems.isEmpty() ? View.GONE : View.VISIBLE);

            refreshUI();
        }
    };

    /**
     * Consuming every group click keeps groups from collapsing on tap, so all groups stay expanded
     * as showListUi leaves them.
     */
    private ExpandableListView.OnGroupClickListener groupListener = new ExpandableListView.OnGroupClickListener() {
        @Override
        public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
            return true;
        }
    };

    private ExpandableListView.OnChildClickListener childListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View view, int group, int child, long id) {

            LabelTags group_label = (LabelTags) adapter.getGroup(group);
            PostLabel child_label = (PostLabel) adapter.getChild(group, child);

            // Only used, hot and search children toggle here; the create entry is handled by
            // createListener.
            switch (group_label.getGroupCat()) {
                case used:
                case hot:
                case search:
                    // Below the cap any child toggles. At the cap a child still toggles if it is
                    // already chosen, so it can be deselected; for example with three chosen,
                    // tapping one of them removes it, while tapping a fourth shows the toast.
                    if(currentLabelItems.size() < 3){
                        selectedLabel(group, child, child_label);
                        break;
                    }
                    if(currentLabelItems.contains(child_label)) {
                        selectedLabel(group, child, child_label);
                        break;
                    }
                    showToast("最多允许3个标签!");

                    break;
            }

            showListUi();
            return false;
        }
    };

    /**
     * Expands every group; called after each rebuild of the adapter's groups.
     */
    private void showListUi() {
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            expandableListView.expandGroup(i);
        }
    }

    /**
     * Rebuilds the list from the used and hot groups only, after re-marking their flags against
     * the current selection.
     */
    private void refreshUI() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.clear();


                // 对比热门参数
                usedLabel = contrastUI(usedLabel);
                hotLabel = contrastUI(hotLabel);

                if (null != usedLabel) {
                    adapter.initLabel(usedLabel);
                }
                if (null != hotLabel) {
                    adapter.initLabel(hotLabel);
                }
                showListUi();
            }
        });

    }

    /**
     * Resets every label in the group to unselected, then sets select on each entry that equals a
     * chosen label. For example, group [A, B, C] with chosen [B] ends as A off, B on, C off. The
     * group is changed in place and the same reference returned; null or an empty group passes
     * through untouched.
     */
    private LabelTags contrastUI(LabelTags usedTags) {
        if (null != usedTags && !usedTags.getLabels().isEmpty()) {
            for (int i = 0; i < usedTags.getLabels().size(); i++) {
                usedTags.getLabels().get(i).setSelect(false);
            }
            for (PostLabel item : currentLabelItems) {
                if (!usedTags.getLabels().isEmpty() && usedTags.getLabels().contains(item)) {
                    usedTags.getLabels().get(usedTags.getLabels().indexOf(item)).setSelect(true);
                }
            }
        }
        return usedTags;
    }

    private void selectedLabel(int groupPosition, int childPositon, PostLabel label) {
        // The state is read before the toggle, so isSelect true means this tap deselects the
        // label.
        boolean isSelect = label.isSelect();
        PostLabel currentItem;
        PostLabel groupChild = (PostLabel) adapter.getChild(groupPosition, childPositon);
        groupChild.setSelect(!isSelect);

        // A new PostLabel carries the new state, with a null or empty tid stored as "" and the
        // same id. Removal below therefore relies on equals matching this copy to the stored entry
        // and to the chip's tag.
        currentItem = new PostLabel(StringUtils.isEmpty(label.getTid()) ? "" : label.getTid(), label.getTname(), !isSelect);
        currentItem.setId(label.getId());
        adapter.notifyDataSetChanged();
        if (isSelect) {
            // Removal happens only when a matching chip exists, keeping the list and the chip row
            // in step.
            if (indexLabelView(currentItem) != null) {
                currentLabelItems.remove(currentItem);
                currentLayout.removeView(indexLabelView(currentItem));
            }
        } else {
            currentLabelItems.add(currentItem);
            currentLayout.addView(tagItem(currentItem));
        }
        currentView.setVisibility(currentLabelItems.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Linear scan of the chips comparing each tag with equals; returns null when no chip matches.
     */
    private View indexLabelView(PostLabel currentItem) {
        int size = currentLayout.getChildCount();
        for (int i = 0; i < size; i++) {
            View view = currentLayout.getChildAt(i);
            PostLabel item = (PostLabel) view.getTag();
            if (currentItem.equals(item)) {
                return view;
            }
        }
        return null;
    }

    /**
     * 网络Label
     */
    private void initNetLabel(final String searchTags) {
        // A null or empty term means a hot-label fetch; anything else is a search.
        final boolean isSearch = StringUtils.isEmpty(searchTags) ? false : true;
        // Stops before any fetch if a chosen label already has exactly this name.
        for(PostLabel label : currentLabelItems){
            if(TextUtils.equals(label.getTname(),searchTags)){
                showToast("您已选中这个标签!");
                return;
            }
        }
        hideSoftKeyboard();
        // The fetch runs in the background behind a progress dialog that is dismissed before the
        // result is handled.
        InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {
            @Override
            protected void onPreExecute() {
                showProgressDialog(R.string.loading,false,null);
            }

            @Override
            protected Result doInBackground(Object... params) {
                return NetAccess.getLabel(searchTags);
            }

            @Override
            protected void onPostExecute(final Result result) {
                hideProgressDialog();
                if (result.isDataSuccess()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Each successful result rebuilds the list from scratch, putting the
                            // re-marked used group first.
                            adapter.clear();
                            usedLabel = contrastUI(usedLabel);
                            if (null != usedLabel) {
                                adapter.initLabel(usedLabel);
                            }

                            final ArrayList<PostLabel> netLable = (ArrayList<PostLabel>) result.getData();
                            if (isSearch) {
                                // No matches for the term yields only a create entry for it.
                                if (netLable.isEmpty()) {
                                    createLabel = new LabelTags(LabelCat.create, new ArrayList<PostLabel>() {{
                                        add(new PostLabel(searchTags));
                                    }});
                                    adapter.initLabel(createLabel);
                                } else {
                                    // 请求出的结果没有包含用户搜索的
                                    if(!netLable.contains(new PostLabel(searchTags))){
                                        createLabel = new LabelTags(LabelCat.create, new ArrayList<PostLabel>() {{
                                            add(new PostLabel(searchTags));
                                        }});
                                        adapter.initLabel(createLabel);
                                    }
                                    searchLabel = new LabelTags(LabelCat.search, netLable);
                                    searchLabel = contrastUI(searchLabel);
                                    if (null != searchLabel) {
                                        adapter.initLabel(searchLabel);
                                    }
                                }
                            } else {
                                // With no term the results become the hot group, marked against
                                // labels already chosen.
                                hotLabel = new LabelTags(LabelCat.hot, netLable);
                                hotLabel = contrastUI(hotLabel);
                                if (null != hotLabel) {
                                    adapter.initLabel(hotLabel);
                                }
                            }
                            showListUi();
                        }
                    });
                } else {
                    // A failed search still offers to create the term; a failed hot fetch only
                    // shows the returned message.
                    if (isSearch) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adapter.clear();
                                usedLabel = contrastUI(usedLabel);
                                if (null != usedLabel) {
                                    adapter.initLabel(usedLabel);
                                }

                                createLabel = new LabelTags(LabelCat.create, new ArrayList<PostLabel>() {{
                                    add(new PostLabel(searchTags));
                                }});
                                adapter.initLabel(createLabel);
                                showListUi();
                            }
                        });
                    } else {
                        showToast(result.getMsg());
                    }
                }
            }
        });
    }

    /**
     *  本地Label
     */
    private void initLocalLabel() {
        // Reads stored labels in the background; usedLabel is set only when the read returns at
        // least one label, so otherwise no used group appears.
        InternetUtil.startMyTask(new AsyncTask<Object, Object, ArrayList<PostLabel>>() {

            @Override
            protected ArrayList<PostLabel> doInBackground(Object... params) {
                return DbDao.getInstance().initLoadLabels();
            }

            @Override
            protected void onPostExecute(ArrayList<PostLabel> objects) {
                if (objects != null && !objects.isEmpty()) {
                    usedLabel = new LabelTags(LabelCat.used, objects);
                }
                if (!currentLabelItems.isEmpty()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Draws chips for labels passed in by the caller, once, after the
                            // database read.
                            for (PostLabel label : currentLabelItems) {
                                currentLayout.addView(tagItem(label));
                            }
                            currentView.setVisibility(currentLabelItems.isEmpty() ? View.GONE : View.VISIBLE);
                        }
                    });
                }
                // Chaining the hot fetch here means usedLabel is already set when the first
                // network result builds the list.
                initNetLabel(null);
            }
        });
    }

    /**
     * 动态标签视图
     */
    private View tagItem(final PostLabel item) {
        TextView tagTitle = new TextView(this);
        // The tag links the chip to its PostLabel so indexLabelView can locate it.
        tagTitle.setTag(item);
        tagTitle.setText(item.getTname());
        tagTitle.setTextSize(16);
        tagTitle.setTextColor(getResources().getColor(R.color.text_color_white_gray));
        tagTitle.setBackgroundResource(R.drawable.bg_purple_fillet_5);
        tagTitle.setGravity(Gravity.CENTER);
        tagTitle.setMinEms(3);
        tagTitle.setSingleLine();
        // setPadding and setMargins take pixels, so chip spacing does not scale with screen
        // density.
        tagTitle.setPadding(18, 10, 18, 10);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(15, 0, 15, 0);
        tagTitle.setLayoutParams(params);

        // Tapping a chip deselects its label. It removes the label and the chip, then re-marks
        // only the used and hot groups and passes them to the adapter again, without clearing the
        // adapter first.
        tagTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentLabelItems.remove(item);
                currentLayout.removeView(view);
                currentView.setVisibility(currentLabelItems.isEmpty() ? View.GONE : View.VISIBLE);
                usedLabel = contrastUI(usedLabel);
                if (null != usedLabel) {
                    adapter.initLabel(usedLabel);
                }
                hotLabel = contrastUI(hotLabel);
                if (null != hotLabel) {
                    adapter.initLabel(hotLabel);
                }
            }
        });
        return tagTitle;
    }
}
