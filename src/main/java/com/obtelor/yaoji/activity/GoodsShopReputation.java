/*
 * Shows a seller's reputation page. Four score rows get fixed star counts and score labels, and
 * the grading row is filled with badge icons derived from the "info" extra's sales figure through
 * AppInitConfig.initScoresGroupMark.
 */
package com.obtelor.yaoji.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.domain.GoodsShop_IndividualInfo;
import com.obtelor.yaoji.domain.ScoresGroup;
import com.obtelor.yaoji.utils.AppInitConfig;
import com.obtelor.yaoji.widget.TopTitleBar;

public class GoodsShopReputation extends Base {

    private TopTitleBar topBar;
    
    private TextView sellerName;
    private LinearLayout sellerGrading;
    private TextView open_time;
    private LinearLayout sellerDescribe;
    private TextView sellerDescribeScore;
    private LinearLayout sellerService;
    private TextView sellerServiceScore;
    private LinearLayout sellerSurface;
    private TextView sellerSurfaceScore;
    private LinearLayout sellerLogistics;
    private TextView sellerLogisticsScore;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goodsshop_reputation_layout);

        
        
     // 初始化界面数据 初始化数据
        topBar = (TopTitleBar)findViewById(R.id.title_bar_view);
        sellerName = (TextView)findViewById(R.id.reputation_seller_name);
        sellerGrading = (LinearLayout)findViewById(R.id.reputation_seller_grading);
        open_time = (TextView)findViewById(R.id.reputation_seller_opentime);
        sellerDescribe = (LinearLayout)findViewById(R.id.reputation_seller_describe);
        sellerDescribeScore = (TextView)findViewById(R.id.reputation_seller_describe_score);
        sellerService = (LinearLayout)findViewById(R.id.reputation_seller_service);
        sellerServiceScore = (TextView)findViewById(R.id.reputation_seller_service_score);
        sellerSurface = (LinearLayout)findViewById(R.id.reputation_seller_surface);
        sellerSurfaceScore = (TextView)findViewById(R.id.reputation_seller_surface_score); 
        sellerLogistics = (LinearLayout)findViewById(R.id.reputation_seller_logistics);
        sellerLogisticsScore = (TextView)findViewById(R.id.reputation_seller_logistics_score);
        
        // Fixed values: describe 3, service 2, surface 4, logistics 5; each row must hold at least
        // that many child views.
        strSetting(sellerDescribe, 3 , sellerDescribeScore);
        strSetting(sellerService, 2 , sellerServiceScore);
        strSetting(sellerSurface, 4 , sellerSurfaceScore);
        strSetting(sellerLogistics, 5 , sellerLogisticsScore);
        GoodsShop_IndividualInfo info = (GoodsShop_IndividualInfo) getIntent().getSerializableExtra("info");
        initStarSetting(AppInitConfig.initScoresGroupMark(info.getSales()));
    }
    
    /**
     * Disables the first starCount children of the row and labels it with the count; for example,
     * 3 gives 3 disabled children and the text 3分. A row with fewer children than starCount makes
     * getChildAt return null and the loop fail.
     */
    private void strSetting(LinearLayout sellerString , int starCount , TextView score) {
        for(int i = 0;i < starCount;i++) {
        sellerString.getChildAt(i).setEnabled(false);
        }
        score.setText(String.valueOf(starCount) + "分");
    }
    
    /**
     * A null ScoresGroup leaves the grading row as the layout defines it. Otherwise the row is
     * cleared and getChild() + 1 identical icons are added, because the loop bound is inclusive;
     * for example, getChild() of 2 gives 3 icons.
     */
    private void initStarSetting(ScoresGroup scores) {
        if(null != scores) {
            
            
            sellerGrading.removeAllViews();
            
            for (int i = 0; i <= scores.getChild() ; i++) {
                sellerGrading.addView(starBarView(scores));
            }
        }
    }
    
    
    /**
     * Inflates one badge view with no parent and picks its drawable from initStarBar(); a value
     * that none of the four cases match keeps the layout's own image.
     */
    private View starBarView(ScoresGroup scores) {
           View inflate = LayoutInflater.from(getThis()).inflate(R.layout.user_level_star_view, null);
           ImageView starBarItem = (ImageView)inflate.findViewById(R.id.star_bar_item);

          switch (scores.initStarBar()) {
          case redheart:
              starBarItem.setImageResource(R.drawable.bar_redheart);
              break;
          case bluediamond:
              starBarItem.setImageResource(R.drawable.bar_bluediamond);
              break;
          case bluecrown:
              starBarItem.setImageResource(R.drawable.bar_bluecrown);
              break;
          case ancrown:
              starBarItem.setImageResource(R.drawable.bar_ancrown);
              break;
          }
          
          return inflate;
      }
    
}
