/*
 * Shows preview images in a pager with a title, an apply button and a prompt view, and tracks
 * whether the home package is applied. ThemeActivity pushes the config title and link in through
 * updateLabels. onCreateView and onResume re-run ThemeUtils.isApplied to set the applied flag, and
 * onClick reads that flag to choose what the apply button does.
 */
package app.theme.ui;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.theme.R;
import app.theme.a.child.with.brown.hair.cherryblossomgirlsecond.ThemeActivity;

import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

public class ThemePreviewFragment extends Fragment implements View.OnClickListener {
	
	private ViewPager previewPager;
	private TextView titleView;
	private TextView needHomeView;
	private Button applyButton;
	private ArrayList previewList;
	private String themeUrl;
	/**
	 * Reset on every onCreateView and onResume from ThemeUtils.isApplied. The field initializer
	 * only matters before the first view is created.
	 */
	private boolean applied = false;
	
	/**
	 * Does nothing while getActivity() is null. Empty values leave the current text; a non-empty viewUrl
	 * also becomes themeUrl, which onClick passes to loadTheme.
	 */
	public void updateLabels(String viewUrl,  String title){
		if(getActivity() != null){
			if (!TextUtils.isEmpty(title)) {
				titleView.setText(title);
			}
			if(!TextUtils.isEmpty(viewUrl)){
				themeUrl = viewUrl;
				applyButton.setText(viewUrl);
			}
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Default link used until updateLabels supplies one.
		themeUrl = getString(R.string.default_text);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.apply_fragment, container, false);
		initViews(v);
		// getActivity() is cast to ThemeActivity, so any other host activity makes this throw
		// ClassCastException.
		String homePkg = ((ThemeActivity) getActivity()).getHomePkg();
		if(!ThemeUtils.isApplied(getActivity(), homePkg)){
			this.applied = false;
			needHomeView.setVisibility(View.VISIBLE);
		}else{
			// Only the applied branch changes the button label. The other branch keeps the text
			// already set, either from the layout or from updateLabels.
			applyButton.setText(getString(R.string.setter_theme));
			this.applied = true;
			needHomeView.setVisibility(View.GONE);
		}
		return v;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		String homePkg = ((ThemeActivity) getActivity()).getHomePkg();
		if(ThemeUtils.isApplied(getActivity(), homePkg)){
			applyButton.setText(getString(R.string.setter_theme));
			this.applied = true;
			needHomeView.setVisibility(View.GONE);
		}else{
			this.applied = false;
			needHomeView.setVisibility(View.VISIBLE);
		}
	}
	
	private void initViews(View v) {
		// This must run first, because the adapter is built from previewList and the offscreen
		// limit uses its count.
		loadPreviews();
		ThemePagerAdapter adapter = new ThemePagerAdapter(previewList);
		previewPager = (ViewPager) v.findViewById(R.id.apply_viewpager);
		// Keeps every page except the visible one alive offscreen. With three previews the limit
		// is 2, so all three pages stay created.
		previewPager.setOffscreenPageLimit(adapter.getCount() - 1);
		// clipChildren is turned off so neighbouring pages can draw outside the pager's bounds
		// within the margin.
		previewPager.setPageMargin(DimensionUtils.toPx(20.0F));
		previewPager.setClipChildren(false);
		previewPager.setAdapter(adapter);
		titleView = (TextView) v.findViewById(R.id.apply_title);
		applyButton = (Button) v.findViewById(R.id.apply_setter_theme);
		applyButton.setOnClickListener(this);
		needHomeView = (TextView) v.findViewById(R.id.apply_need_home);
		needHomeView.setOnClickListener(this);
		CirclePageIndicator indicator = (CirclePageIndicator) v.findViewById(R.id.apply_indicator);
		indicator.setViewPager(previewPager);
		// Hides the indicator when there are fewer than two pages. loadPreviews always adds three,
		// so it stays visible.
		if(previewList.size() <= 1){
			indicator.setVisibility(View.GONE);
		}
	}

	private void loadPreviews() {
		previewList = new ArrayList();
		addPreview(R.drawable.preview);
		addPreview(R.drawable.preview01);
		addPreview(R.drawable.preview02);
	}

	private void addPreview(int resource) {
		Drawable[] layerL = new Drawable[2];
		// A half-transparent white layer sits under the image (ARGB alpha 0x80).
		layerL[0] = new PaintDrawable(0x80FFFFFF);
		layerL[1] = getResources().getDrawable(resource);
		LayerDrawable layerDrawable = new LayerDrawable(layerL);
		// Layer 1 is inset by 3 pixels on each side, which leaves a 3-pixel rim of the white layer
		// around the image as a frame.
		layerDrawable.setLayerInset(1, 3, 3, 3, 3);
		ImageView item = new ImageView(getActivity());
		item.setImageDrawable(layerDrawable);
		// Preview images also reach onClick, but a new ImageView has no id that matches either
		// branch, so clicking one does nothing.
		item.setOnClickListener(this);
		previewList.add(item);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Both buttons apply the home package and load themeUrl, except that once applied the
		// setter button applies the theme instead.
		if(id == R.id.apply_need_home){
			((ThemeActivity) getActivity()).applyHomePackage();
			// Loads themeUrl, which is the default text from onCreate unless updateLabels has
			// replaced it with a non-empty link.
			ThemeLoader.getInstance(getActivity()).loadTheme(themeUrl);
			EventLogger.logEvent(getActivity(), "ck_need", themeUrl);
		}else if(id == R.id.apply_setter_theme){
			if(applied){
				((ThemeActivity) getActivity()).applyThemeAndFinish();
				EventLogger.logEvent(getActivity(), "apply");
			}else{
				((ThemeActivity) getActivity()).applyHomePackage();
				ThemeLoader.getInstance(getActivity()).loadTheme(themeUrl);
				EventLogger.logEvent(getActivity(), "ck_need", themeUrl);
			}
		}
	}

}
