/*
 * Extends the library strip so that tab texts follow a colour state list and the current page's
 * tab is in the selected state. Before every draw it walks the tab container and gives each
 * TextView tab the list. It marks only the tab at the pager's current item as selected, which is
 * what picks the list's selected colour.
 */
package app.theme.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The tab strip with its tab sizes set in one call and tab texts coloured by a state list, the
 * current tab selected.
 */
public class PagerSlidingTabStrip extends com.astuetz.PagerSlidingTabStrip {

    private ColorStateList textColors;
    /**
     * Kept from setViewPager; while it is null, no tab is selected.
     */
    private ViewPager pager;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabDimensions(int tabPadding, int dividerPadding, int indicatorHeight) {
        setTabPaddingLeftRight(tabPadding);
        setDividerPadding(dividerPadding);
        setIndicatorHeight(indicatorHeight);
    }

    public void setTextColorStateList(int colorRes) {
        // Only stored here; it takes effect on the next draw.
        textColors = getResources().getColorStateList(colorRes);
    }

    @Override
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        super.setViewPager(pager);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The cast relies on the strip's first child being the ViewGroup that holds the tabs.
        ViewGroup tabs = (ViewGroup) getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View tab = tabs.getChildAt(i);
            if (textColors != null && tab instanceof TextView) {
                ((TextView) tab).setTextColor(textColors);
            }
            tab.setSelected(pager != null && pager.getCurrentItem() == i);
        }
        super.onDraw(canvas);
    }
}
