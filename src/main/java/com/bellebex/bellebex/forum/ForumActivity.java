/*
 * Hosts a three-page forum screen whose view pager and action-bar tabs are kept in step, and whose
 * tab labels depend on the shared status code in BelleBexService. Both onCreate and onResume build
 * the pager and tabs: onCreate always does, and onResume does so only when the status code has
 * changed since the last build. The back key walks the pages back toward the first one, hiding a
 * showing fragment keyboard first, and finishes the activity only from the first page.
 */
package com.bellebex.bellebex.forum;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellebex.bellebex.R;
import com.bellebex.bellebex.BelleBexService;
import com.bellebex.bellebex.common.AppSettings;
import com.bellebex.bellebex.common.CompletionListener;
import com.bellebex.bellebex.common.TypefaceApplier;
import com.bellebex.bellebex.common.UiHelper;

/**
 * Forum screen with three tabs backed by a view pager.
 */
public class ForumActivity extends android.support.v4.app.FragmentActivity implements

		ActionBar.TabListener, CompletionListener {
	public ViewPager viewPager;
	public ForumPagerAdapter pagerAdapter;
	ActionBar actionBar;
	/**
	 * Holds the status code the current tabs were built for; onCreate sets it, so the first
	 * onResume sees no change and skips the rebuild.
	 */
	private String lastStatusCode = "0";
	MediaPlayer mediaPlayer = null;

	@Override
	public void onComplete() {
		// Closes this screen when the completion callback fires.
		finish();
	}

	public void exitApp(View v) {
		UiHelper.exitApp();
	}

	public void goToTopic(View v) {
		// Index 1 is the middle page, the second of the three tabs.
		viewPager.setCurrentItem(1);
	}

	public void homePressed(View view) {
		UiHelper.openHome(this);
	}

	@Override
	public void onBackPressed() {
		// On page 2 the comments keyboard is closed first; only a second back press returns to
		// page 1.
		if (viewPager != null && viewPager.getCurrentItem() == 2) {
			if (CommentsFragment.keyboard != null
					&& CommentsFragment.keyboard.isShowing())
				CommentsFragment.keyboard.hideKeyboard();
			else
				viewPager.setCurrentItem(1);
		} else if (viewPager != null && viewPager.getCurrentItem() == 1) {
			// ForumFragment's keyboard is checked only on page 0; pages 1 and 2 never reach that
			// branch.
			viewPager.setCurrentItem(0);
		} else if (ForumFragment.keyboard != null
				&& ForumFragment.keyboard.isShowing())
			ForumFragment.keyboard.hideKeyboard();
		else {
			finish();
		}
	}

	public void searchSong(View view) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Records this activity in UiHelper's shared list of active activities.
		UiHelper.activeActivities.add(this);

		super.onCreate(savedInstanceState);

		UiHelper.disablePermanentMenuKey(this);

		setContentView(R.layout.forum_main);

		ActionBar bar = getActionBar();
		bar.setDisplayShowHomeEnabled(false);
		bar.setDisplayShowTitleEnabled(false);
		LayoutInflater inflator = LayoutInflater.from(this);
		View v = inflator
				.inflate(R.layout.actionbar_titletext_layout, null);
		TextView titleTV = (TextView) v.findViewById(R.id.title_text);
		titleTV.setText("اردولنک فورم (" + AppSettings.getUsername() + ")");
		bar.setCustomView(v);
		bar.setDisplayShowCustomEnabled(true);

		// Detaches any existing adapter before a new one is attached to the pager.
		if (viewPager != null) {
			viewPager.setAdapter(null);
		}
		viewPager = (ViewPager) findViewById(R.id.forumpager);
		this.pagerAdapter = new ForumPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);

		// A limit of 3 covers both neighbours of any of the three pages, so every page stays alive
		// while swiping.
		viewPager.setOffscreenPageLimit(3);

		/**
		 * On swiping the viewpager make respective tab selected
		 * */
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				// Mirrors a swipe into the tab bar; onTabSelected does the reverse, so each side
				// follows the other.
				actionBar.setSelectedNavigationItem(position);

			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// On a fresh instance actionBar is still null here, since it is assigned just below.
		if (actionBar != null) {
			actionBar.removeAllTabs();
		}

		actionBar = getActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		// Both branches add exactly three tabs, one for each pager page; only the labels differ
		// with the status code.
		if (BelleBexService.statusCode.startsWith("0")) {
			actionBar.addTab(actionBar.newTab().setText("فہرست")
					.setTabListener(this));
			actionBar.addTab(actionBar.newTab().setText("کتاب")
					.setTabListener(this));
			actionBar.addTab(actionBar.newTab().setText("رائے")
					.setTabListener(this));
		} else {
			actionBar.addTab(actionBar.newTab().setText("فورم")
					.setTabListener(this));
			actionBar.addTab(actionBar.newTab().setText("موضوع")
					.setTabListener(this));
			actionBar.addTab(actionBar.newTab().setText("رائے")
					.setTabListener(this));
		}

		TypefaceApplier.applyTypefaceRecursively(
				(ViewGroup) getWindow().getDecorView(),
				AppSettings.getTypeface());

		// Resets the shared item fields in BelleBexService whenever this screen is created.
		BelleBexService.itemId = "";
		BelleBexService.itemPage = "";
		BelleBexService.itemTitle = "";

		// Saved so onResume can compare it against the current status code.
		lastStatusCode = BelleBexService.statusCode;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		UiHelper.inflateMainMenu(this, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		UiHelper.onMainMenuItemSelected(this, item);

		// The menu action runs through UiHelper first, and the superclass result is then returned.
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// rebuild pager and tabs when the status code changed since they were built
		if (lastStatusCode.compareTo(BelleBexService.statusCode) != 0) {

			// The same steps as in onCreate: the tabs are removed and re-added, so a changed
			// status code changes their labels.
			if (viewPager != null) {
				viewPager.setAdapter(null);
			}
			viewPager = (ViewPager) findViewById(R.id.forumpager);
			this.pagerAdapter = new ForumPagerAdapter(getSupportFragmentManager());
			viewPager.setAdapter(pagerAdapter);

			viewPager.setOffscreenPageLimit(3);

			/**
			 * On swiping the viewpager make respective tab selected
			 * */
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {

					actionBar.setSelectedNavigationItem(position);

				}

				@Override
				public void onPageScrolled(int position, float positionOffset,
						int positionOffsetPixels) {

				}

				@Override
				public void onPageScrollStateChanged(int state) {

				}
			});
			if (actionBar != null) {
				actionBar.removeAllTabs();
			}

			actionBar = getActionBar();
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

			if (BelleBexService.statusCode.startsWith("0")) {
				actionBar.addTab(actionBar.newTab().setText("فہرست")
						.setTabListener(this));
				actionBar.addTab(actionBar.newTab().setText("کتاب")
						.setTabListener(this));
				actionBar.addTab(actionBar.newTab().setText("رائے")
						.setTabListener(this));
			} else {
				actionBar.addTab(actionBar.newTab().setText("فورم")
						.setTabListener(this));
				actionBar.addTab(actionBar.newTab().setText("موضوع")
						.setTabListener(this));
				actionBar.addTab(actionBar.newTab().setText("رائے")
						.setTabListener(this));
			}

			// Updating this prevents a further rebuild until the status code changes again.
			lastStatusCode = BelleBexService.statusCode;
		}
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction transaction) {
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction transaction) {
		// Tab positions map directly to pager indexes 0 to 2.
		viewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction transaction) {
	}

}
