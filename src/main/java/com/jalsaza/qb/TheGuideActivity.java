/*
 * Shows a two-page guide pager, with the enter button visible only while the second page is
 * selected. Tapping enter records that the guide was shown. It then opens WelcomeActivity when no
 * ticket is stored, or HomePageActivity otherwise, and finishes.
 */
package com.jalsaza.qb;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.jalsaza.qb.activity.HomePageActivity;
import com.jalsaza.qb.activity.WelcomeActivity;
import com.jalsaza.qb.activity.base.BaseFragmentActivity;
import com.jalsaza.qb.adapter.HomeViewPagerAdapter;
import com.jalsaza.qb.frags.guide.GuideFragment;
import com.jalsaza.qb.frags.guide.ThirdGuideFrag;

import java.util.ArrayList;
import java.util.List;

/**
 * First-run guide that SpalshActivity opens. The enter button on the last page stores the guide
 * version and goes on as SpalshActivity routes a user who has seen the guide.
 */
public class TheGuideActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener {
	private View enter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_the_guide);
		// The order here fixes the page indexes: GuideFragment is 0 and ThirdGuideFrag is 1.
		List<Fragment> pages = new ArrayList<Fragment>();
		pages.add(GuideFragment.newInstance());
		pages.add(ThirdGuideFrag.newInstance());
		ViewPager pager = (ViewPager) findViewById(R.id.guide_pager);
		pager.setAdapter(new HomeViewPagerAdapter(getSupportFragmentManager(), pages));
		pager.setOnPageChangeListener(this);
		enter = findViewById(R.id.guide_enter);
		enter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stored before leaving, so the next launch sees the guide as shown.
				appPrefs.markGuideShown();
				Intent intent = new Intent(TheGuideActivity.this,
						TextUtils.isEmpty(appPrefs.getTicket()) ? WelcomeActivity.class : HomePageActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.enter_in_right, R.anim.exit_out_left);
				// Finishing removes the guide from the back stack, so pressing back on the next
				// screen does not return here.
				finish();
			}
		});
	}

	@Override
	public void onPageSelected(int position) {
		// Index 1 is the last of the two pages; moving back to page 0 hides the button again.
		enter.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
