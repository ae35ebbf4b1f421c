/*
 * Shows a level card for the account passed in as account_info above a list of per-level
 * permissions. The header views are inflated and bound to fields in onCreate, filled from that
 * account on every onResume, and the list rows are loaded from the local database on a background
 * task. The title bar's right button opens ExperienceDetails with the same account, its left
 * button closes the screen, and the experience tip opens the web page for ToWebCat.user_get_exp.
 */
package com.obtelor.yaoji.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.adapter.RankRuleAdapter;
import com.obtelor.yaoji.custom_view.view.CircleImageView;
import com.obtelor.yaoji.dao.DbDao;
import com.obtelor.yaoji.domain.AccountInfo;
import com.obtelor.yaoji.domain.Enum.ToWebCat;
import com.obtelor.yaoji.domain.UserLevelLermissions;
import com.obtelor.yaoji.utils.CommonTool;
import com.obtelor.yaoji.utils.UserUtils;
import com.obtelor.yaoji.widget.TopTitleBar;

import java.util.ArrayList;

import me.mivador.core.util.InternetUtil;

public class RankRule extends Base {

    protected TopTitleBar titleBar;
    private ListView listView;

    private ImageView rankRuleBg;
    private CircleImageView rankRuleAvatar;
    private TextView levelName;
    private ProgressBar bar;

    private TextView currentLevel;
    private TextView rankRuleOldExp;
    private TextView rankRuleNextLevel;
    private TextView rankRuleExpTip;

    /**
     * Read once from the launching intent and reused for the header, the list's current level and
     * the ExperienceDetails extra.
     */
    private AccountInfo userInfo;
    private RankRuleAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rank_rule_layout);

        userInfo = (AccountInfo)getIntent().getSerializableExtra("account_info");

        initTopBar();
        listView = (ListView) findViewById(R.id.rank_rule_list);
        // The header is added before setAdapter, which older Android ListView versions require;
        // initHeaderLayout also assigns the header fields that initHeaderView fills later.
        listView.addHeaderView(initHeaderLayout());
        adapter = new RankRuleAdapter(this);
        listView.setAdapter(adapter);

        initData();
    }

    private void initTopBar() {
        titleBar = (TopTitleBar) findViewById(R.id.title_bar_view);
        titleBar.setLeftLayoutClickListener(buttonListener);
        titleBar.setRightLayoutClickListener(buttonListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate on every return to the screen, so the header fields are already
        // bound when this fills them.
        initHeaderView(userInfo);
    }

    private void initHeaderView(AccountInfo myAccount) {
        UserUtils.initDefBg(getImageLoader(), rankRuleBg, myAccount.getBackground(), true);

        CommonTool.initCircleImageView(getImageLoader(), rankRuleAvatar, myAccount.getAvatar(), myAccount.getUid());

        levelName.setText("LV" + myAccount.getLevel() + " " + myAccount.getLevel_name());
        // The account's level_rate is used directly as the bar's progress.
        bar.setProgress(myAccount.getLevel_rate());
        currentLevel.setText("LV" + myAccount.getLevel());
        // level_differ is inserted into the level_to_next_exp format string.
        rankRuleOldExp.setText(String.format(getString(R.string.level_to_next_exp), myAccount.getLevel_differ()));
        // The next level shown is capped at 16: level 5 shows LV6, level 15 shows LV16, and level
        // 20 also shows LV16.
        rankRuleNextLevel.setText("LV" + (myAccount.getLevel() > 15 ? 16 : myAccount.getLevel() + 1));
    }

    private View initHeaderLayout(){
        // Inflated with no parent because the ListView attaches it as a header.
        View view = LayoutInflater.from(this).inflate(R.layout.rank_rule_header,null);
        rankRuleBg = (ImageView)view.findViewById(R.id.rank_rule_bg);
        rankRuleAvatar = (CircleImageView)view.findViewById(R.id.rank_rule_avatar);
        levelName = (TextView)view.findViewById(R.id.rank_rule_level_name);
        bar = (ProgressBar)view.findViewById(R.id.rank_rule_bar);
        currentLevel = (TextView)view.findViewById(R.id.rank_rule_current_level);
        rankRuleOldExp = (TextView)view.findViewById(R.id.rank_rule_old_exp);
        rankRuleNextLevel = (TextView)view.findViewById(R.id.rank_rule_next_level);
        rankRuleExpTip = (TextView)view.findViewById(R.id.rank_rule_exp_tip);
        rankRuleExpTip.setOnClickListener(buttonListener);
        return view;
    }

    private View.OnClickListener buttonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.right_layout:
                    // ExperienceDetails is opened only when an account was passed in.
                    if(userInfo!=null){
                        Intent intent = new Intent(RankRule.this,ExperienceDetails.class);
                        intent.putExtra("account_info",userInfo);
                        startActivity(intent);
                    }
                    break;
                case R.id.left_layout:
                    finish();
                    break;
                case R.id.rank_rule_exp_tip:
                    toWebActivity(ToWebCat.user_get_exp);
                    break;
                default:
                    break;
            }
        }
    };

    public void initData() {
        InternetUtil.startMyTask(new AsyncTask<Object, Object, ArrayList<UserLevelLermissions>>() {
            @Override
            protected void onPreExecute() {
                showProgressDialog(R.string.loading, false, null);
            }

            @Override
            protected ArrayList<UserLevelLermissions> doInBackground(Object... params) {
                // Runs off the main thread; the loading dialog opened in onPreExecute closes in
                // onPostExecute.
                return DbDao.getInstance().initLevelLermissions();
            }

            @Override
            protected void onPostExecute(ArrayList<UserLevelLermissions> result) {
                hideProgressDialog();
                // An empty result leaves the adapter as it was; otherwise the rows are set
                // together with the account's level.
                if (!result.isEmpty()) {
                    adapter.setItems(result,userInfo.getLevel());
                }
            }
        });
    }
}
