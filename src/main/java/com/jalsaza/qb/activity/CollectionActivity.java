/*
 * Shows saved questions per subject, one ViewPager page per subject, with a radio toggle between
 * two kinds. Changing the toggle sets the public isShitiType flag and then calls refresh on every
 * fragment the manager holds. The "tag" extra decides the header: "error_book" keeps a title,
 * while any other value hides the title and shows the toggle. The first page shown is the subject
 * whose title matches the stored subject preference.
 */
package com.jalsaza.qb.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalsaza.qb.QBApplication;
import com.jalsaza.qb.R;
import com.jalsaza.qb.activity.base.BaseFragmentActivity;
import com.jalsaza.qb.adapter.CollectionPagerAdapter;
import com.jalsaza.qb.entity.Subject;
import com.jalsaza.qb.frags.collection.CollectionFrag;
import com.jalsaza.widget.CustomViewpagerIndicator;

import java.util.List;

public class CollectionActivity extends BaseFragmentActivity
{
	private static final String TAG = CollectionActivity.class.getSimpleName();
	private RadioGroup typeGroup;
	/**
	 * Holds whichever fragment the refresh loop handled last.
	 */
	Refreshable currentFragment;
	private List<Subject> subjects;
	private TextView titleView;
	private CustomViewpagerIndicator indicator;
	private ViewPager viewPager;
	private CollectionPagerAdapter pagerAdapter;
	private Context context = this;

	public boolean isShitiType = true;

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection);
		subjects = QBApplication.getInstance().getSubjects();

		findViewById(R.id.bar_back).setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				finish();
				overridePendingTransition(0, R.anim.right_exit);
			}
		});


		typeGroup = (RadioGroup) findViewById(R.id.change_type_group);
		typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				// An unknown id leaves the flag as it was, but the refresh below still runs.
				switch (checkedId)
				{
					case R.id.type_shiti:
						isShitiType = true;
						break;

					case R.id.type_daily:
						isShitiType = false;
						break;
				}

				List<Fragment> fragments = getSupportFragmentManager().getFragments();

				// Each held fragment is cast to Refreshable and CollectionFrag, so any other
				// fragment type here throws ClassCastException.
				for (Fragment fragment : fragments)
				{
					currentFragment = (Refreshable) fragment;
					String tag = ((CollectionFrag) fragment).getTag();
					currentFragment.refresh();
				}
			}
		});


		titleView = (TextView) findViewById(R.id.bar_title);
		titleView.setText(R.string.collection_title);
		// The "tag" extra is required; a missing one throws NullPointerException here.
		if (getIntent().getStringExtra("tag").equals("error_book"))
		{
			titleView.setText(R.string.error_book_title);
		} else
		{
			titleView.setVisibility(View.GONE);
			typeGroup.setVisibility(View.VISIBLE);
		}


		indicator = (CustomViewpagerIndicator) findViewById(R.id.collection_viewpager_indicator);
		viewPager = (ViewPager) findViewById(R.id.collection_viewpager);

		pagerAdapter = new CollectionPagerAdapter(getSupportFragmentManager(), subjects);
		viewPager.setAdapter(pagerAdapter);
		// Keeping as many offscreen pages as there are subjects keeps every subject page created,
		// so the refresh loop reaches all of them.
		viewPager.setOffscreenPageLimit(subjects.size());
		indicator.setViewPager(viewPager);

		int index = 0;

		// Picks the page for the stored subject: with titles A, B, C and a stored B, index becomes
		// 1; no match leaves page 0.
		for (int i = 0; i < subjects.size(); i++)
		{
			Subject subject = subjects.get(i);

			if (QBApplication.getInstance().getAppPreferences().getSubject().equals(subject.getTitle()))
			{
				index = i;
				break;
			}
		}

		viewPager.setCurrentItem(index);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
			overridePendingTransition(0, R.anim.right_exit);
		}
		return super.onKeyDown(keyCode, event);
	}

}
