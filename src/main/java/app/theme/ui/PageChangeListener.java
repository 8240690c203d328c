package app.theme.ui;

import android.support.v4.view.ViewPager;

import app.theme.a.child.with.brown.hair.cherryblossomgirlsecond.ThemeActivity;

public class PageChangeListener implements ViewPager.OnPageChangeListener {
	
	final ThemeActivity activity;
	
    public PageChangeListener(ThemeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Pauses theme loading while a page is dragged and resumes once the pager settles or, when
		// released on a page, goes idle.
		if (state == ViewPager.SCROLL_STATE_DRAGGING) {
			ThemeLoader.getInstance(activity.getApplicationContext()).pause();
        } else {
        	ThemeLoader.getInstance(activity.getApplicationContext()).resume();
        }
	}

	@Override
	public void onPageSelected(int position) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

}
