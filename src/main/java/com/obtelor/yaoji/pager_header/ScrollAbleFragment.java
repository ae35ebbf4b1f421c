/*
 * Abstract base for pager pages that a ScrollableHelper can adopt as its current scrollable
 * container.
 */
package com.obtelor.yaoji.pager_header;

import com.obtelor.yaoji.fragment_basic.FragmentBase;
import com.obtelor.yaoji.pager_header.custom.ScrollableHelper;

public abstract class ScrollAbleFragment extends FragmentBase implements ScrollableHelper.ScrollableContainer {

}
