/*
 * Hosts a two-button bar, monthly and total, above a container that holds one
 * EntranceFound_Ranking_FragmentContainer at a time. onCreate finds the buttons and selects
 * monthly. barListener maps a tapped view id to a group or to closing the screen. indexRanking
 * rebuilds the container fragment only when the group actually changes, handing the group over
 * under the "ranking_cat" argument.
 */
package com.obtelor.yaoji.pager_header.custom_fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.domain.Enum.RankingGroupCategory;
import com.obtelor.yaoji.fragment_basic.BaseFragmentActivity;

public class EntranceFound_RankingFragmentHinge extends BaseFragmentActivity {

    /**
     * Last group chosen through barListener.
     */
    private RankingGroupCategory groupCategory = RankingGroupCategory.monthly;
    /**
     * Null at start, so the first indexRanking call always builds a page.
     */
    private RankingGroupCategory oldGroupCategory;
    private LinearLayout monthlyButton, totalButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.entrance_found_ranking_fragment_hinge_yout);

        monthlyButton = (LinearLayout) findViewById(R.id.entrance_found_monthly_ranking);
        totalButton = (LinearLayout) findViewById(R.id.entrance_found_total_ranking);


        // The buttons must be found before this call, since indexRanking sets their selected
        // state.
        indexRanking(RankingGroupCategory.monthly);
    }

    /**
     * Builds the fragment by reflection, so clzz needs an accessible no-argument constructor; if
     * that fails the error is printed and the container is left as it was.
     */
    public <T extends Fragment> void showFragment(Class<T> clzz, RankingGroupCategory groupCategory){

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.entrance_found_ranking_hinge_container);

        try {
            T container = clzz.newInstance();
            Bundle bundle = new Bundle();
            bundle.putSerializable("ranking_cat", groupCategory);
            container.setArguments(bundle);


            // Add when the container is empty, otherwise replace, so it never holds more than one
            // page.
            if(fragment == null) {

                getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.entrance_found_ranking_hinge_container, container, clzz.getSimpleName())
                        .commit();
            }else {

                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.entrance_found_ranking_hinge_container, container, clzz.getSimpleName())
                        .commit();
            }


        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling and removes whatever page the container still
        // holds.
        removeFragment();
    }

    public void removeFragment(){

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.entrance_found_ranking_hinge_container);

        if(fragment != null){
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }
    }

    public void barListener(View view){
        switch (view.getId()){
            case R.id.entrance_found_monthly_ranking :
                groupCategory = RankingGroupCategory.monthly;
                indexRanking(groupCategory);
                break;
            case R.id.entrance_found_total_ranking :
                groupCategory = RankingGroupCategory.total;
                indexRanking(groupCategory);
                break;

            // The back arrow closes the activity.
            case R.id.left_layout :
                this.finish();


                break;
            default: break;
        }


    }

    private void indexRanking(RankingGroupCategory timego){

        // Tapping monthly twice does nothing the second time: oldGroupCategory already equals
        // monthly, so the page is not rebuilt.
        if(oldGroupCategory != timego){
            oldGroupCategory = timego;
            // Exactly one button is marked selected: group code 1 lights monthly and 2 lights
            // total.
            monthlyButton.setSelected(timego.getGroup() == 1);
            totalButton.setSelected(timego.getGroup() == 2);
            showFragment(EntranceFound_Ranking_FragmentContainer.class, timego);
        }
    }

}
