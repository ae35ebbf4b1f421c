/*
 * Hosts one pager-header screen, chosen by the IntentFragmentMethod passed in the "intent" extra.
 * onCreate reads that extra, and fillTopBar maps its getQueue value to a fragment class.
 * showFragment then creates that class by reflection and places it in the single container. A back
 * press first runs the normal back handling and then removes whatever fragment sits in the
 * container.
 */
package com.obtelor.yaoji.pager_header.custom_fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.domain.IntentFragmentMethod;
import com.obtelor.yaoji.fragment_basic.BaseFragmentActivity;

/**
 * 所有Pager_Header的二级子类 fragment,在其基础上进行跳转
 */
public class FragmentBaseHinge extends BaseFragmentActivity {
    Fragment fragmentHinge;
    private IntentFragmentMethod method;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.framnent_basehinge_layout);
        // With no extra, or with a queue value that fillTopBar does not list, the container stays
        // empty.
        method = (IntentFragmentMethod) getIntent().getSerializableExtra("intent");
        if (method != null) {
            fillTopBar(method);
        }
    }

    private void fillTopBar(IntentFragmentMethod method) {
        switch (method.getQueue()) {
            case entrancefound_topic:
                showFragment(EntranceFound_Topic_FragmentContainer.class);
                break;
            case goodsshop:
                showFragment(GoodsShop_Individual_FragmentContainer.class);
                break;
            case user_info:
                showFragment(UserInfo_FragmentContainer.class);
                break;
            case entrancefound_topiccategory_fragment:
                showFragment(EntranceFound_TopicCategory_FragmentContainer.class);
                break;
            case entrancefound_activitycategory_fragment:
                showFragment(EntranceFound_ActivityCategory_FragmentContainer.class);
                break;
            default:
                break;
        }
    }

    /**
     * Creates clzz through its no-arg constructor, so every class shown here needs a public one.
     * The new fragment is added if the container is empty and otherwise replaces the current one,
     * tagged with the class's simple name. Neither transaction goes on the back stack. If
     * instantiation fails, the error is printed and nothing is shown.
     */
    public <T extends Fragment> void showFragment(Class<T> clzz) {
        fragmentHinge = getSupportFragmentManager().findFragmentById(R.id.pager_category_fragment_hinge_container);
        try {
            if (fragmentHinge == null) {
                getSupportFragmentManager().beginTransaction().add(R.id.pager_category_fragment_hinge_container, clzz.newInstance(), clzz.getSimpleName()).commit();
            } else {
                getSupportFragmentManager().beginTransaction().replace(R.id.pager_category_fragment_hinge_container, clzz.newInstance(), clzz.getSimpleName()).commit();
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

    }

    /**
     * super runs first, so the normal back handling happens before the container's fragment is
     * removed.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        removeFragment();
    }


    public void removeFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.pager_category_fragment_hinge_container);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }
    }


    @Override
    protected void onDestroy() {
        if (fragmentHinge != null) {
            fragmentHinge.onDestroy();
        }
        super.onDestroy();
    }
}
