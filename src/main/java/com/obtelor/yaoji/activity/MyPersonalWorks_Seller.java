/*
 * Shows the user's own works on two SalesMyWorksPager tabs built from one layout: for sale and
 * sold. Tab taps and page swipes both go through titleChildSelect, which highlights the tab, sets
 * the top title from the pager's name and calls its show(). The top-right button checks the
 * account passed in the launch intent. A verified account opens SaleMyWorks for a result; any
 * other account gets a dialog that can lead to UserLegalizeAct. A result of 754 for request 753
 * shows a success tip.
 */
package com.obtelor.yaoji.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.domain.AccountInfo;
import com.obtelor.yaoji.homePager.BasePager;
import com.obtelor.yaoji.homePager.SalesMyWorksPager;
import com.obtelor.yaoji.utils.DialogUtil;

import java.util.ArrayList;

import me.mivador.core.Callback;

/**
 * 作者的个人作品页面
 */
public class MyPersonalWorks_Seller extends Base {
    private ViewPager mPager;
    private LayoutInflater mInflater;
    private PagerAdapter mPagerAdapter;
    private LinearLayout catTitle;
    private ArrayList<BasePager> pagers;
    private AccountInfo myAccount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_personal_works);
        // The click handler reads this account's verification state, so callers must supply a
        // "myAccount" extra when they launch this screen.
        myAccount = (AccountInfo) getIntent().getSerializableExtra("myAccount");
        setTopBack(buttonListener);
        setTopTitle(R.string.my_personal_works);
        // 右上角
        setTopRight(R.string.sale, buttonListener);
        // 获取分类栏容器
        catTitle = (LinearLayout) findViewById(R.id.my_personal_works_cat_title);

        // 获取页面容器
        mPager = (ViewPager) findViewById(R.id.my_personal_works_pager);
        mInflater = getLayoutInflater();
        pagers = new ArrayList<BasePager>();
        initPageView();
        titleChildSelect(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private View.OnClickListener buttonListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.top_back_view:
                finish();
                break;
            case R.id.top_right_view:
                // The sale screen opens only when the verification status is true. Otherwise the
                // same account is forwarded to the real-name verification screen.
                if(myAccount.isVerify().isStatus()){
                    Intent intent = new Intent(MyPersonalWorks_Seller.this, SaleMyWorks.class);
                    intent.putExtra("myAccount", myAccount);
                    // Request code 753 is matched in onActivityResult together with result code
                    // 754.
                    startActivityForResult(intent, 753);
                }else{
                    DialogUtil.tipsDialog(getThis(), R.string.tips, R.string.topic_release_tips, R.string.legalize,
                            R.string.cancel, new Callback<Boolean>() {

                                @Override
                                public void call(Boolean... values) {
                                    // Only a false first value opens the verification screen; a
                                    // true value does nothing.
                                    if (!values[0]) {
                                        // 进入到实名认证页面
                                        Intent mIntent = new Intent(getThis(), UserLegalizeAct.class);
                                        mIntent.putExtra("myAccount", myAccount);
                                        startActivity(mIntent);
                                    }
                                }
                            });
                }
                break;
            }
        }
    };

    /**
     * Like the tab builders on the other screens, but it takes ready text instead of a resource
     * id, uses size 15, and adds a larger bottom padding of 10 px.
     */
    private TextView initTitleItem(String titleText) {
        TextView titleView = new TextView(this);
        titleView.setTextColor(getResources().getColor(R.color.yj_gray3));
        titleView.setTextSize(15);
        titleView.setSingleLine(true);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(0, 5, 0, 10);
        titleView.setMaxEms(5);
        titleView.setMinEms(5);
        titleView.setBackgroundResource(R.drawable.select_transparent_purple_selector);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(10, 10, 0, 10);
        titleView.setLayoutParams(lp);
        titleView.setText(titleText);
        return titleView;
    }

    /**
     * 分页按钮切换
     *
     * @param cutIndex
     *            当前显示
     */
    private void titleChildSelect(int cutIndex) {
        // The loop clears every tab before one is selected, so only one tab stays highlighted.
        // cutIndex must be valid for both the tab row and the pagers list.
        int childCount = catTitle.getChildCount();
        for (int i = 0; i < childCount; i++) {
            catTitle.getChildAt(i).setSelected(false);
            ((TextView) catTitle.getChildAt(i)).setTextColor(getResources().getColor(R.color.yj_gray3));
        }
        catTitle.getChildAt(cutIndex).setSelected(true);
        ((TextView) catTitle.getChildAt(cutIndex)).setTextColor(getResources().getColor(R.color.white));
        // 设置标题
        setTopTitle(pagers.get(cutIndex).getTitleName());
        // show() runs on every selection, including a second call when a tap also moves the
        // ViewPager.
        pagers.get(cutIndex).show();
    }

    private void initPageView() {
        pagers = new ArrayList<BasePager>();

        // Each pager gets its title text, a boolean (true for the first page, false for the
        // second) and the screen width from initScreenW.
        pagers.add(new SalesMyWorksPager(this, mInflater.inflate(R.layout.sales_my_works_pager_item, null),
                getString(R.string.for_sale), true, initScreenW()));
        pagers.add(new SalesMyWorksPager(this, mInflater.inflate(R.layout.sales_my_works_pager_item, null),
                getString(R.string.sold), false, initScreenW()));
        mPagerAdapter = new MainPagerAdapter();
        mPager.setAdapter(mPagerAdapter);
        // ViewPager raises a limit below 1 to 1, so the adjacent page is still retained.
        mPager.setOffscreenPageLimit(0);
        mPager.setOnPageChangeListener(pageChangeListener);

        int size = pagers.size();
        // Tab i is child i and maps to pager i; the click listener and titleChildSelect depend on
        // this same index.
        for (int i = 0; i < size; i++) {
            TextView titleView = initTitleItem(pagers.get(i).getTitleName());
            catTitle.addView(titleView);
            catTitle.getChildAt(i).setOnClickListener(new TopTitleOnClickListener(i));
        }
    }

    private class TopTitleOnClickListener implements View.OnClickListener {
        private int index = 0;

        private TopTitleOnClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            MyPersonalWorks_Seller.this.titleChildSelect(index);
            // If the index differs from the current page, this triggers onPageSelected, which
            // repeats titleChildSelect for the same index.
            mPager.setCurrentItem(index);
        }
    }

    final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Swipes update the highlighted tab and the title the same way a tap does.
            MyPersonalWorks_Seller.this.titleChildSelect(position);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    /**
     * Pages are the pagers' own container views; isViewFromObject compares the view itself with
     * the returned key.
     */
    class MainPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pagers.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; the pager keeps it for the next instantiateItem.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = pagers.get(position).getContainer();
            container.addView(view);
            return view;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes ViewPager rebuild every page on notifyDataSetChanged.
            return POSITION_NONE;
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code or result code, such as a cancelled sale screen, shows nothing.
        if (requestCode == 753 && resultCode == 754) {
            // The callback is empty, so the dialog only informs and the result is ignored.
            DialogUtil.tipsDialog(this, R.string.personal_works_upload_success_tips, R.string.yj_sure, new Callback<Boolean>() {

                @Override
                public void call(Boolean... values) {

                }
            });
        }
    }
}
