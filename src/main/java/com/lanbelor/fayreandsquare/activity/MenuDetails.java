/*
 * Shows one menu, looked up by the intent's menuId, as a swipeable pager with one action-bar tab
 * per section. Swiping a page selects the matching tab, and tapping a tab moves the pager, so both
 * stay on the same index. The info action button lays a MenuInfoFragment over the pager.
 * getContentFragment reports whichever is on top: the info screen or the current section page.
 */
package com.lanbelor.fayreandsquare.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.View;

import com.lanbelor.fayreandsquare.R;
import com.lanbelor.fayreandsquare.SpiritApplication;
import com.lanbelor.fayreandsquare.base.activity.BaseContentActivity;
import com.lanbelor.fayreandsquare.base.view.BaseContentFragment;
import com.lanbelor.fayreandsquare.model.Menu;
import com.lanbelor.fayreandsquare.model.MenuSection;
import com.lanbelor.fayreandsquare.model.helper.MenuHelper;
import com.lanbelor.fayreandsquare.view.menu.MenuInfoFragment;
import com.lanbelor.fayreandsquare.view.menu.MenuSectionFragment;

public class MenuDetails extends BaseContentActivity implements View.OnClickListener {

	private String venueId;
	private String menuId;
	private String menuName;

	/**
	 * Stays 0 when the menu is not found, so the adapter then offers no pages.
	 */
	private int sectionsCount = 0;
	private ViewPager viewPager;
	private ActionBar actionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionBar = getSupportActionBar();
		ActionBar.TabListener tabListener;
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		menuId = getIntent().getStringExtra("menuId");
		menuName = getIntent().getStringExtra("menuName");
		venueId = getIntent().getStringExtra("venueId");
		// The screen path carries the venue and menu ids, for example "/venue/menu/show/12/34".
		SpiritApplication.trackScreen(String.format("/venue/menu/show/%s/%s", venueId, menuId), getBaseActivity());
		Menu menu = MenuHelper.getMenu(getSpiritApplication(), menuId);
		if (menu != null) {
			sectionsCount = menu.getSections().size();
			viewPager = (ViewPager) findViewById(R.id.menu_details_pager);
			MenuSectionPagerAdapter adapter = new MenuSectionPagerAdapter(getSupportFragmentManager());

			viewPager.setAdapter(adapter);
			viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					// Keeps the tab bar in step with swipes.
					actionBar.setSelectedNavigationItem(position);
				}
			});

			tabListener = new ActionBar.TabListener() {

				@Override
				public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
				}

				@Override
				public void onTabSelected(final ActionBar.Tab tab, FragmentTransaction ft) {
					// Posted so the pager changes after the tab event has finished. The position
					// check stops a tab selection that came from a swipe from setting the same
					// page again.
					viewPager.post(new Runnable() {
						public void run() {
							if (tab.getPosition() != viewPager.getCurrentItem()) {
								viewPager.setCurrentItem(tab.getPosition());
							}
						}
					});
				}

				@Override
				public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
				}
			};
			if (menu.getSections() != null) {
				// Tabs are added in section order, so each tab's position equals its page index in
				// the adapter.
				for (MenuSection menuSection : menu.getSections()) {
					ActionBar.Tab tab = actionBar.newTab().setText(menuSection.getName()).setTabListener(tabListener);
					actionBar.addTab(tab);
				}
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		getMenuInflater().inflate(R.menu.menu_menu, menu);
		// The info button sits inside a custom action view, so its click goes to this activity's
		// onClick rather than to onOptionsItemSelected.
		View menuActionView = MenuItemCompat.getActionView(menu.findItem(R.id.menu_info_button));
		if (menuActionView != null) {
			View infoButton = menuActionView.findViewById(R.id.action_bar_info);
			infoButton.setOnClickListener(this);
		}
		return true;
	}

	@Override
	public BaseContentFragment getContentFragment() {
		BaseContentFragment contentFragment = super.getContentFragment();
		// Without the info screen on top, the content is the current section page.
		if (contentFragment == null && viewPager != null) {
			// FragmentPagerAdapter tags each fragment it adds with "android:switcher:" plus the
			// pager id and the item position, so this lookup finds the page now shown.
			contentFragment = (BaseContentFragment) getSupportFragmentManager()
					.findFragmentByTag("android:switcher:" + R.id.menu_details_pager + ":" + viewPager.getCurrentItem());
		}
		return contentFragment;
	}

	@Override
	protected int mainLayout() {
		return R.layout.menu_details;
	}

	private class MenuSectionPagerAdapter extends FragmentPagerAdapter {

		public MenuSectionPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int index) {
			// Called only when the pager has no fragment for that index yet; each page receives
			// its section index along with the menu id, menu name and venue id.
			return MenuSectionFragment.newInstance(menuId, index, menuName, venueId);
		}

		@Override
		public int getCount() {
			return sectionsCount;
		}

	}

	@Override
	public void onClick(View v) {
		Fragment currentFragment = getContentFragment();
		// Ignores another tap while the info screen is already on top.
		if (!(currentFragment instanceof MenuInfoFragment)) {
			SpiritApplication.trackScreen(String.format("/venue/menu/info/%s/%s", venueId, menuId), getBaseActivity());
			// Standard navigation mode hides the section tabs while the info screen covers the
			// pager.
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
			// Added rather than replaced, so the pager stays underneath; the back stack entry lets
			// Back remove the info screen.
			getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fade_in, R.anim.fade_out).addToBackStack(null)
					.add(R.id.content_container, MenuInfoFragment.newInstance()).commit();
		}
	}

}
