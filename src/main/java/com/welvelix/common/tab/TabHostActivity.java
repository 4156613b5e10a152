/*
 * Builds a tabbed screen where each tab hosts an activity and its indicator shows an icon, a title
 * and a marker line. onCreate lets the subclass add tabs through addTab inside initTabs, selects
 * the first tab and paints the indicators before installing the change listener. tabInfos
 * parallels the tab widget's children, so the TabItem at index i describes indicator i. In
 * landscape the tab strip is laid out vertically.
 */
package com.welvelix.common.tab;

import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.welvelix.common.IdRes;
import com.welvelix.common.LayoutRes;

import java.util.ArrayList;
import java.util.List;

/**
 * Show a {@link TabHost} with icons and titles.
 * 
 */
public abstract class TabHostActivity extends TabActivity {
	private TabHost tabHost;

	private TabWidget tabWidget;

	private List<TabItem> tabInfos;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Created before initTabs, because addTab appends to it.
		tabInfos = new ArrayList<TabItem>();

		setContentView(LayoutRes.th_main);

		tabHost = getTabHost();
		tabWidget = tabHost.getTabWidget();

		initTabs();

		// updateTabIcons reads tabInfos at the current index, which fails on an empty list, so
		// initTabs must add at least one tab.
		tabHost.setCurrentTab(0);
		updateTabIcons();
		tabHost.setOnTabChangedListener(new TabChangeListener(this));

		// An explicitly requested orientation wins; otherwise the display size decides, so 800x480
		// counts as landscape and a square display does not.
		int orientation = getRequestedOrientation();
		boolean isLandscape = false;
		if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			isLandscape = true;
		} else if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			isLandscape = false;
		} else {
			Display display = getWindowManager().getDefaultDisplay();
			if (display.getWidth() > display.getHeight()) {
				isLandscape = true;
			}
		}

		if (isLandscape) {
			tabHost.getTabWidget().setOrientation(LinearLayout.VERTICAL);
		}

	}

	protected abstract void initTabs();

	protected final void addTab(String tag, TabItem tabItem, Class activityClass) {
		TabHost.TabSpec tabSpec = tabHost.newTabSpec(tag);
		LinearLayout indicator = (LinearLayout) LayoutInflater.from(this).inflate(LayoutRes.th_tab_indicator,
				tabWidget, false);
		tabSpec.setIndicator(indicator);
		tabSpec.setContent(new Intent().setClass(this, activityClass));
		tabHost.addTab(tabSpec);

		tabInfos.add(tabItem);
	}

	void updateTabIcons() {
		int currentIndex = getTabHost().getCurrentTab();
		TabItem currentTabInfo = tabInfos.get(currentIndex);
		// Every indicator is reset to the unselected look; the current one is then overwritten
		// with its selected icon, a white title and a visible line.
		for (int i = 0; i < tabWidget.getChildCount(); i++) {
			TabItem tabInfo = tabInfos.get(i);
			View view = tabWidget.getChildAt(i);
			((ImageView) view.findViewById(IdRes.th_iv_tab_icon)).setImageResource(tabInfo.getIconResource());
			((TextView) view.findViewById(IdRes.th_tv_tab_title)).setTextColor(Color.LTGRAY);
			((TextView) view.findViewById(IdRes.th_tv_tab_title)).setText(tabInfo.getTitle());
			view.findViewById(IdRes.th_v_line).setVisibility(View.INVISIBLE);
		}
		((ImageView) tabHost.getCurrentTabView().findViewById(IdRes.th_iv_tab_icon)).setImageResource(currentTabInfo
				.getSelectedIconResource());
		((TextView) tabHost.getCurrentTabView().findViewById(IdRes.th_tv_tab_title)).setTextColor(Color.WHITE);
		tabHost.getCurrentTabView().findViewById(IdRes.th_v_line).setVisibility(View.VISIBLE);
	}
}
