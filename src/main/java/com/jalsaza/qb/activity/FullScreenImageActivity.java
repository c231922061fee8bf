/*
 * Shows the images named in the "images" extra in a swipeable pager, opening at the "index" extra
 * or at the first image. The adapter gets this activity as its TagPauser, so its pauseTag call
 * closes the screen.
 */
package com.jalsaza.qb.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.jalsaza.qb.R;
import com.jalsaza.qb.activity.base.BaseActivity;
import com.jalsaza.qb.adapter.ImagePagerAdapter;
import com.jalsaza.qb.callback.TagPauser;
import com.jalsaza.widget.ExtendedViewPager;

public class FullScreenImageActivity extends BaseActivity implements TagPauser
{
	ExtendedViewPager pager;

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_full_screen_image);
		pager = (ExtendedViewPager) findViewById(R.id.viewPager);

		ImagePagerAdapter adapter = new ImagePagerAdapter(this, getIntent().getStringArrayExtra("images"), this);
		pager.setAdapter(adapter);
		pager.setCurrentItem(getIntent().getIntExtra("index", 0));
	}

	@Override protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override public void onPause()
	{
		super.onPause();
		// Set on every pause, so the scale-and-fade animation also applies when pauseTag finishes
		// the activity.
		overridePendingTransition(0, R.anim.scale_alpha_out);
	}

	@Override public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return super.onKeyDown(keyCode, event);
	}

	@Override public final void pauseTag(Object context)
	{
		finish();
	}
}
