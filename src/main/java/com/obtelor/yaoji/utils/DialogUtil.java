/*
 * Builds and shows the app's custom dialogs: yes/no tips, a level-limit notice, a gift quantity
 * form, a bottom list of options, a topic-category grid and a birthday date picker. Most entry
 * points inflate a layout through generateDialog, size it with transparentDialog, call show(),
 * then look up views and wire listeners that report the user's choice through a Callback. The
 * latest dialog of each kind is kept in a public static field. The tip and level-limit dialogs
 * test that field and ignore a call while their earlier dialog is still showing; the others
 * replace the field on every call. The level-limit dialog has no callback and instead starts other
 * activities itself.
 */
package com.obtelor.yaoji.utils;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.activity.Base;
import com.obtelor.yaoji.activity.UserTaskActivity;
import com.obtelor.yaoji.activity.WebActivity;
import com.obtelor.yaoji.adapter.DialogMoreButtonsAdapter;
import com.obtelor.yaoji.adapter.TopicCatAdapter;
import com.obtelor.yaoji.custom_view.TextViewSelectClick.TextSelectOnClick;
import com.obtelor.yaoji.domain.DialogButtonItem;
import com.obtelor.yaoji.domain.Enum.GradeLimitType;
import com.obtelor.yaoji.domain.Enum.ToWebCat;
import com.obtelor.yaoji.domain.GiftItemInfo;
import com.obtelor.yaoji.domain.TopicCategory;
import com.obtelor.yaoji.domain.UserLevelLermissions;
import com.obtelor.yaoji.domain.WebUrlItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;

import me.mivador.core.Callback;
import me.mivador.core.util.StringUtils;

/**
 * 分离出的对话框组件
 */
public class DialogUtil {

    /**
     * Shared by every caller: each holds the most recently created dialog of its kind, and
     * listeners or later calls read it to test isShowing() or to dismiss.
     */
    public static Dialog tipsDialog;
    /**
     * Written only by the Context-and-String tipsDialog overload, whose guard still tests
     * tipsDialog rather than this field.
     */
    public static Dialog tipsDialoga;
    public static Dialog giftTipsDialog;
    public static Dialog dialogMoreButtons;
    public static Dialog uploadTopicCat;
    public static Dialog updateBirthday;
    public static Dialog gradeLimitDialog;

    /**
     * 简单的提示框
     */
    public static void tipsDialog(Context activity, int tipsTitle, int tipsDetail, int tipsNo, int tipsYes, final Callback<Boolean> callback) {
        // activity is typed as Context, so only the Context-and-String overload applies; the
        // detail is centred and touching outside does not close the dialog.
        tipsDialog(activity, activity.getString(tipsTitle), activity.getString(tipsDetail), activity.getString(tipsNo)
                , activity.getString(tipsYes), false, true, callback);
    }


    /**
     * 简单的提示框
     */
    public static void tipsDialog(Activity activity, int tipsTitle, int tipsDetail, int tipsNo, int tipsYes, final Callback<Boolean> callback) {
        // With an Activity argument, the more specific Activity-and-String overload is chosen over
        // the Context one.
        tipsDialog(activity, activity.getString(tipsTitle), activity.getString(tipsDetail), activity.getString(tipsNo)
                , activity.getString(tipsYes), false, true, callback);
    }

    /**
     * 简单的提示框
     */
    public static void tipsDialog(Activity activity, int tipsTitle, int tipsDetail, int tipsNo, int tipsYes, boolean isCenter, final Callback<Boolean> callback) {
        // Same as above, but the caller picks whether the detail text is centred or left-aligned.
        tipsDialog(activity, activity.getString(tipsTitle), activity.getString(tipsDetail), activity.getString(tipsNo)
                , activity.getString(tipsYes), false, isCenter, callback);
    }


    /**
     * 简单的提示框
     */
    public static void tipsDialog(final Base activity, int tipsTitle, int tipsDetail, int tipsYes, final Callback<Boolean> callback) {
        // Passes null for the negative text, so only the positive button is filled in and wired to
        // report true.
        tipsDialog(activity, activity.getString(tipsTitle), activity.getString(tipsDetail), null
                , activity.getString(tipsYes), false, true, callback);
    }

    /**
     * 简单的提示框
     */
    public static void tipsDialog(Activity activity, int tipsTitle, int tipsNo, int tipsYes, boolean canceledOnTouchOutside, final Callback<Boolean> callback) {
        // No detail text; the caller decides whether a touch outside the window may close it.
        tipsDialog(activity, activity.getString(tipsTitle), null, activity.getString(tipsNo)
                , activity.getString(tipsYes), canceledOnTouchOutside, true, callback);
    }

    /**
     * 简单的提示框
     */
    public static void tipsDialog(Activity activity, int tipsTitle, int tipsNo, int tipsYes, final Callback<Boolean> callback) {
        // Title and two buttons only, with no detail text and no closing on outside touch.
        tipsDialog(activity, activity.getString(tipsTitle), null, activity.getString(tipsNo)
                , activity.getString(tipsYes), false, true, callback);
    }

    /**
     * 简单的提示框
     */
    public static void tipsDialog(final Base activity, int tipsTitle, int tipsYes, final Callback<Boolean> callback) {
        // Title and a single positive button: the simplest acknowledgement prompt.
        tipsDialog(activity, activity.getString(tipsTitle), null, null
                , activity.getString(tipsYes), false, true, callback);
    }

    /**
     * 简单的提示框
     */
    public static void tipsDialog(Activity activity, String tipsTitle, String tipsDetail, String tipsNo,
                                  String tipsYes, boolean canceledOnTouchOutside, boolean isCenter, final Callback<Boolean> callback) {
        // While the previous tip dialog is on screen, the call is dropped: nothing new appears and
        // this callback is never invoked.
        if (null != tipsDialog && tipsDialog.isShowing()) {
        } else {
            System.out.println("TokenError------------------tipsDialog");
            // A fresh dialog is built and stored in the shared field, so the click listener and
            // later guard checks see it; 0.9 gives 90% of the screen width.
            tipsDialog = DialogUtil.generateDialog(activity, R.layout.dialog_tips, null);
            transparentDialog(tipsDialog, 0.9f);
            tipsDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            tipsDialog.show();
            final TextView title = (TextView) tipsDialog.findViewById(R.id.dialog_title);
            final TextView detail = (TextView) tipsDialog.findViewById(R.id.dialog_detail);
            final ImageView line = (ImageView) tipsDialog.findViewById(R.id.dialog_line);
            TextView no = (TextView) tipsDialog.findViewById(R.id.dialog_no);
            TextView yes = (TextView) tipsDialog.findViewById(R.id.dialog_yes);
            title.setText(tipsTitle);
            detail.setGravity(isCenter ? Gravity.CENTER : Gravity.LEFT);
            // With an empty title the detail view is hidden. The next check makes it visible again
            // whenever tipsDetail has text, so it stays hidden only when both are empty.
            if (StringUtils.isEmpty(tipsTitle)) {
                detail.setVisibility(View.GONE);
            }
            if (!StringUtils.isEmpty(tipsDetail)) {
                detail.setText(tipsDetail);
                detail.setVisibility(View.VISIBLE);
            }

            // The negative button and its divider are shown only for non-empty tipsNo; otherwise
            // they keep the visibility the layout gives them.
            if (!StringUtils.isEmpty(tipsNo)) {
                no.setText(tipsNo);
                no.setVisibility(View.VISIBLE);
                line.setVisibility(View.VISIBLE);
            }
            yes.setText(tipsYes);
            View.OnClickListener buttonListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing before the callback means a callback that opens another tip
                    // dialog passes the isShowing guard instead of being dropped.
                    if (null != tipsDialog) {
                        tipsDialog.dismiss();
                    }
                    // Clicks from any other view id only close the dialog.
                    switch (v.getId()) {
                        case R.id.dialog_yes:
                            callback.call(true);
                            break;
                        case R.id.dialog_no:
                            callback.call(false);
                            break;
                    }
                }
            };
            no.setOnClickListener(buttonListener);
            yes.setOnClickListener(buttonListener);
        }

    }



    /**
     * 等级不足提示框
     */
    public static void gradeLimitTips(final Context activity, GradeLimitType limitType, UserLevelLermissions lermissions) {
        // Only one level-limit notice at a time; repeated calls while it shows do nothing.
        if (null != gradeLimitDialog && gradeLimitDialog.isShowing()) {
        } else {
            gradeLimitDialog = DialogUtil.generateDialog(activity, R.layout.dialog_grade_limit_tips, null);
            transparentDialog(gradeLimitDialog, 0.9f);
            gradeLimitDialog.setCanceledOnTouchOutside(false);
            gradeLimitDialog.show();
            TextView title = (TextView) gradeLimitDialog.findViewById(R.id.dialog_title);
            TextView detail = (TextView) gradeLimitDialog.findViewById(R.id.dialog_detail);
            TextView buttonLeft = (TextView) gradeLimitDialog.findViewById(R.id.dialog_button_left);
            TextView buttonRight = (TextView) gradeLimitDialog.findViewById(R.id.dialog_button_right);
            View.OnClickListener buttonListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != gradeLimitDialog) {
                        gradeLimitDialog.dismiss();
                    }
                    // The left button only closes the notice; the right one closes it and then
                    // opens the user task screen.
                    switch (v.getId()) {
                        case R.id.dialog_button_left:
                            break;
                        case R.id.dialog_button_right:
                            activity.startActivity(new Intent(activity, UserTaskActivity.class));
                            break;
                    }
                }
            };

            // The message depends on limitType: function_limit speaks of using a feature,
            // rating_limit of viewing content; both insert the required level and the permission
            // title.
            String format = null;
            String toWebText = " 查看如何快速升级?";
            switch (limitType) {
                case function_limit:
                    format = String.format("主人,会员等级达到 %d级才能使用 %s功能哦! 您暂时木有权限啦!", lermissions.getLevel(), lermissions.getTitle());
                    break;
                case rating_limit:
                    format = String.format("主人,会员等级达到 %d级才能查看 %s哟! 您暂时木有权限啦!", lermissions.getLevel(), lermissions.getTitle());
                    break;
            }
            // The link text is appended last, so its range is the tail of content. For example, a
            // 40-character message plus the 10-character toWebText gives offsets 40 to 50.
            String content = format + toWebText;
            new TextSelectOnClick(activity, detail, null, content, content.length() - toWebText.length(), content.length(), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, WebActivity.class);
                    // Opens the web page for ToWebCat.user_get_exp, titled from its string
                    // resource, with the updateAccount flag set.
                    intent.putExtra("webItem", new WebUrlItem(activity.getString(ToWebCat.user_get_exp.getTitle()), ToWebCat.user_get_exp.getWebUrl()));
                    intent.putExtra("updateAccount", true);
                    activity.startActivity(intent);
                }
            });

            buttonRight.setOnClickListener(buttonListener);
            buttonLeft.setOnClickListener(buttonListener);
        }
    }


    /**
     * 简单的提示框
     */
    public static void tipsDialog(Context activity, String tipsTitle, String tipsDetail, String tipsNo,
                                  String tipsYes, boolean canceledOnTouchOutside, boolean isCenter, final Callback<Boolean> callback) {
        // The guard reads tipsDialog while the new dialog goes into tipsDialoga. A tip already
        // showing from the Activity overload therefore blocks this call, but one shown by this
        // overload does not.
        if (null != tipsDialog && tipsDialog.isShowing()) {
        } else {
            tipsDialoga = DialogUtil.generateDialog(activity, R.layout.dialog_tips, null);
            // Captured as a final local, so each listener closes its own dialog even if
            // tipsDialoga is later replaced.
            final Dialog dialog = tipsDialoga;
            transparentDialog(tipsDialoga, 0.9f);
            tipsDialoga.setCanceledOnTouchOutside(canceledOnTouchOutside);
            tipsDialoga.show();
            final TextView title = (TextView) tipsDialoga.findViewById(R.id.dialog_title);
            final TextView detail = (TextView) tipsDialoga.findViewById(R.id.dialog_detail);
            final ImageView line = (ImageView) tipsDialoga.findViewById(R.id.dialog_line);
            TextView no = (TextView) tipsDialoga.findViewById(R.id.dialog_no);
            TextView yes = (TextView) tipsDialoga.findViewById(R.id.dialog_yes);
            title.setText(tipsTitle);
            detail.setGravity(isCenter ? Gravity.CENTER : Gravity.LEFT);
            if (StringUtils.isEmpty(tipsTitle)) {
                detail.setVisibility(View.GONE);
            }
            if (!StringUtils.isEmpty(tipsDetail)) {
                detail.setText(tipsDetail);
                detail.setVisibility(View.VISIBLE);
            }

            if (!StringUtils.isEmpty(tipsNo)) {
                no.setText(tipsNo);
                no.setVisibility(View.VISIBLE);
                line.setVisibility(View.VISIBLE);
            }
            yes.setText(tipsYes);
            View.OnClickListener buttonListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the Activity overload, the callback runs first and the dialog is
                    // dismissed afterwards, using the captured local.
                    switch (v.getId()) {
                        case R.id.dialog_yes:
                            callback.call(true);
                            break;
                        case R.id.dialog_no:
                            callback.call(false);
                            break;
                    }
                    if (null != dialog) {
                        dialog.dismiss();
                    }
                }
            };
            no.setOnClickListener(buttonListener);
            yes.setOnClickListener(buttonListener);
        }
    }


    /**
     * 选礼物提示框
     */
    public static void giftTipsDialog(final Activity activity, ImageLoader imageLoader, final GiftItemInfo item, final Callback<String> callback) {
        // This has no isShowing guard. Every call shows a new dialog and replaces the field; the
        // listener dismisses its own dialog.
        giftTipsDialog = DialogUtil.generateDialog(activity, R.layout.dialog_gift_item, null);
        // Final copy for the listener, so it dismisses its own dialog even after a later call
        // replaces giftTipsDialog.
        final Dialog dialog = giftTipsDialog;
        // 85% of screen width, slightly narrower than the tip dialogs.
        transparentDialog(giftTipsDialog, 0.85f);
        giftTipsDialog.setCanceledOnTouchOutside(false);
        giftTipsDialog.show();
        TextView name = (TextView) giftTipsDialog.findViewById(R.id.dialog_gift_item_name);
        ImageView close = (ImageView) giftTipsDialog.findViewById(R.id.dialog_gift_item_close);
        ImageView picture = (ImageView) giftTipsDialog.findViewById(R.id.dialog_gift_item_picture);
        final TextView gold = (TextView) giftTipsDialog.findViewById(R.id.dialog_gift_item_gold);
        final TextView expvalue = (TextView) giftTipsDialog.findViewById(R.id.dialog_gift_item_expvalue);
        final EditText count = (EditText) giftTipsDialog.findViewById(R.id.dialog_gift_item_count);
        TextView button = (TextView) giftTipsDialog.findViewById(R.id.dialog_gift_item_button);

        count.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String k = editable.toString();
                // An emptied count field is priced as a count of one, but the field itself is left
                // empty here.
                if (1 > k.length()) {
                    k = "1";
                }
                // Both totals are recomputed on every edit. Price "20" with count "3" shows "60";
                // unparsable input makes giftResult return null.
                gold.setText(giftResult(item.getPrice(), k));
                expvalue.setText(giftResult(item.getExpvalue(), k));
            }
        });
        name.setText(item.getName());
        if (item.getImg() != null) {
            imageLoader.displayImage(item.getImg(), picture);
        }
        // The initial figures are the raw per-item values, which match a count of one; this writes
        // to gold and expvalue, not to count, so the watcher does not fire.
        gold.setText(item.getPrice());
        expvalue.setText(item.getExpvalue());

        View.OnClickListener buttonListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the confirm button reports a count; the close icon falls through to the
                // dismissal with no callback.
                switch (v.getId()) {
                    case R.id.dialog_gift_item_button:
                        String s = count.getText().toString();
                        // Empty input is replaced by "1" before reporting, so the callback never
                        // receives an empty string; this setText also fires the watcher, which
                        // refreshes the totals.
                        if (StringUtils.isEmpty(s)) {
                            count.setText("1");
                        }
                        callback.call(count.getText().toString());
                        break;
                }
                if (null != dialog) {
                    dialog.dismiss();
                }
            }
        };
        close.setOnClickListener(buttonListener);
        button.setOnClickListener(buttonListener);
    }

    /**
     * Multiplies a per-item value by the count after parsing both as integers, e.g. "15" and "4"
     * give "60". An empty or null value is returned unchanged.
     */
    private static String giftResult(String k, String count) {
        if (!StringUtils.isEmpty(k)) {
            try {
                // Any parse failure, in either the value or the count, is caught and turns the
                // result into null.
                Integer key = Integer.valueOf(k);
                Integer kCount = Integer.valueOf(count);
                int i = key * kCount;
                k = String.valueOf(i);
            } catch (Exception e) {
                e.printStackTrace();
                k = null;
            }
        }
        return k;
    }

    /**
     * 多个选项对话框
     *
     * @param items 要生成的选项列表
     */
    public static void dialogMoreButtons(Activity activity, ArrayList<DialogButtonItem> items, final Callback<DialogButtonItem> callback) {
        // Same list dialog without a title; a null title hides the title view.
        DialogUtil.dialogMoreButtons(activity, null, items, callback);
    }

    /**
     * @param title 设置标题
     */
    public static void dialogMoreButtons(Activity activity, String title, ArrayList<DialogButtonItem> items, final Callback<DialogButtonItem> callback) {
        // No isShowing guard: each call builds a new dialog and overwrites the shared field.
        dialogMoreButtons = DialogUtil.generateDialog(activity, R.layout.dialog_more_buttons, null);
        // Full screen width, anchored to the bottom of the screen.
        transparentDialog(dialogMoreButtons, 1f, true);
        // In Android, setCanceledOnTouchOutside(true) also makes the dialog cancelable again,
        // undoing the setCancelable(false) from generateDialog.
        dialogMoreButtons.setCanceledOnTouchOutside(true);
        dialogMoreButtons.show();
        final TextView titleView = (TextView) dialogMoreButtons.findViewById(R.id.dialog_button_title);
        final ListView listView = (ListView) dialogMoreButtons.findViewById(R.id.dialog_button_list);
        if (StringUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
        final DialogMoreButtonsAdapter buttonsAdapter = new DialogMoreButtonsAdapter(activity, items);
        listView.setAdapter(buttonsAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Reads the static field, which points at the newest list dialog at the time of
                // the click.
                if (null != dialogMoreButtons) {
                    dialogMoreButtons.dismiss();
                }
                // The clicked position indexes the adapter directly, since the list has no header
                // rows.
                DialogButtonItem item = (DialogButtonItem) buttonsAdapter.getItem(i);
                callback.call(item);
            }
        });
    }


    /**
     * 多个选项对话框
     *
     * @param items 要生成的选项列表
     */
    public static void uploadShowDialogMoreCat(final Base activity, ArrayList<TopicCategory> items, final Callback<String> callback) {
        // Built like the option list: a new dialog per call, full width at the bottom, closable by
        // an outside touch.
        uploadTopicCat = DialogUtil.generateDialog(activity, R.layout.upload_topic_cat_layout, null);
        transparentDialog(uploadTopicCat, 1f, true);
        uploadTopicCat.setCanceledOnTouchOutside(true);
        uploadTopicCat.show();
        final TextView title = (TextView) uploadTopicCat.findViewById(R.id.dialog_button_title);
        final GridView listView = (GridView) uploadTopicCat.findViewById(R.id.dialog_button_grid);
        TextView submit = (TextView) uploadTopicCat.findViewById(R.id.items_submit);

        final TopicCatAdapter catAdapter = new TopicCatAdapter(activity, items);
        listView.setAdapter(catAdapter);
        // The hint states a limit of three tags; this method only enforces a minimum of one, via
        // the submit check.
        title.setText("主人，最多只能选择3个标签唷！");
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                TopicCategory item = (TopicCategory) catAdapter.getItem(i);
                // Each tap passes the tapped category to the adapter, which keeps track of the
                // selection.
                catAdapter.setSelectItem(item);
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With nothing selected, the user gets a toast and the dialog stays open.
                if (catAdapter.getSelectItems() < 1) {
                    activity.showToast("亲!请选择至少一项类型!!!");
                } else {
                    if (null != callback) {
                        // Submitting does not dismiss the dialog, so it stays open until it is
                        // cancelled or dismissed through uploadTopicCat. A null callback just
                        // makes submit do nothing.
                        callback.call(catAdapter.selectItems());
                    }
                }
            }
        });

    }

    /**
     * 弹出日期选择对话框  设置用户生日时间
     */
    public static void updateBirthday(final Base activity, Calendar calendar, final Callback<Calendar> callback) {
        // Month values are zero-based in both Calendar and DatePicker, so they pass through
        // unchanged in both directions; March arrives as month 2.
        DialogUtil.updateBirthday = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                // Starts from the current instant and replaces only year, month and day, so the
                // returned Calendar keeps the present time of day.
                Calendar birthdayCalendar = Calendar.getInstance();
                birthdayCalendar.set(Calendar.YEAR, year);
                birthdayCalendar.set(Calendar.MONTH, month);
                birthdayCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                callback.call(birthdayCalendar);
                // Dismisses through the shared field, which refers to the newest birthday picker.
                if (null != updateBirthday) {
                    updateBirthday.dismiss();
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Lets a touch outside close the picker; no callback fires in that case.
        updateBirthday.setCanceledOnTouchOutside(true);
        updateBirthday.show();

    }


    /**
     * Keeps the default centred position and only sets width and background.
     */
    public static void transparentDialog(Dialog dialog, float scale) {
        transparentDialog(dialog, scale, false);
    }

    public static void transparentDialog(Dialog dialog, float scale, boolean bottom) {
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        Window dialogWindow = dialog.getWindow();
        WindowManager w = dialog.getWindow().getWindowManager();
        Display d = w.getDefaultDisplay();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        if (bottom) {
            dialogWindow.setGravity(Gravity.BOTTOM);
        }
        // Width is a fraction of the display width, e.g. 1080 px with scale 0.9 gives 972 px;
        // height is left as the window already has it.
        p.width = (int) (d.getWidth() * scale);
        dialog.getWindow().setAttributes(p);
    }

    /**
     * Chosen for Activity arguments; identical to the Context overload below. The result is
     * neither shown nor sized yet; callers do that.
     */
    public static Dialog generateDialog(Activity activity, int layout, DialogInterface.OnCancelListener cancelListener) {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(layout);
        // Back press cannot close it by default; callers that call setCanceledOnTouchOutside(true)
        // afterwards make it cancelable again.
        dialog.setCancelable(false);
        if (cancelListener != null) {
            dialog.setOnCancelListener(cancelListener);
        }
        return dialog;
    }

    /**
     * Same construction as the Activity version, used when callers hold only a Context, such as
     * the Context-typed tip and level-limit dialogs.
     */
    public static Dialog generateDialog(Context activity, int layout, DialogInterface.OnCancelListener cancelListener) {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(layout);
        dialog.setCancelable(false);
        if (cancelListener != null) {
            dialog.setOnCancelListener(cancelListener);
        }
        return dialog;
    }
}
