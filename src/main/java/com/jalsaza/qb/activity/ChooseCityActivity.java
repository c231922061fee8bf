/*
 * Shows a grid of provinces passed in as a JSON string and returns the one tapped. The current
 * choice from preferences is shown on top. Tapping it or the back button ends with
 * RESULT_CANCELED, while a grid tap ends with RESULT_OK and a "province" extra.
 */
package com.jalsaza.qb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.reflect.TypeToken;
import com.jalsaza.qb.R;
import com.jalsaza.qb.activity.base.BaseThemeActivity;
import com.jalsaza.util.GsonHolder;

import java.lang.reflect.Type;
import java.util.List;

public class ChooseCityActivity extends BaseThemeActivity implements View.OnClickListener
{
	@InjectView(R.id.current_area)
	TextView mCurrentArea;

	@InjectView(R.id.grid_area)
	GridView mGridArea;

	@InjectView(R.id.bar_title)
	TextView mTitle;

	@InjectView(R.id.bar_back)
	Button mBack;

	ChooseCityAdapter cityAdapter;
	LayoutInflater inflater;

	private List<String> provinces;

	private Context context = this;

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_choose_city);
		// Must follow setContentView, since the injected views are looked up in the inflated
		// layout.
		ButterKnife.inject(this);
		inflater = LayoutInflater.from(context);

		mBack.setOnClickListener(this);
		mCurrentArea.setOnClickListener(this);

		mTitle.setText("选择地区");

		mCurrentArea.setBackgroundResource(R.drawable.grid_area_item_selector);
		// A null or empty saved region shows a placeholder instead.
		if (TextUtils.isEmpty(appPrefs.getWhere()))
		{
			mCurrentArea.setText("还未选择");
		} else
		{
			mCurrentArea.setText(appPrefs.getWhere());
		}


		// The anonymous TypeToken subclass keeps the List<String> element type that a plain class
		// literal would lose.
		Type type = new TypeToken<List<String>>(){}.getType();
		// Gson returns null for a missing extra, and that null list goes straight to the adapter.
		provinces = GsonHolder.gson.fromJson(getIntent().getStringExtra("list_province"), type);


		cityAdapter = new ChooseCityAdapter(this, provinces);
		mGridArea.setAdapter(cityAdapter);
		mGridArea.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				String province = cityAdapter.getCityName(position);
				Intent intent = new Intent();
				intent.putExtra("province", province);
				setResult(RESULT_OK, intent);
				finish();
				overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
			}
		});
	}


	@Override public void onClick(View v)
	{
		switch (v.getId())
		{
			// There is no break before bar_back: tapping the current region falls through to the
			// cancel path, so the caller keeps its existing value.
			case R.id.current_area:
			case R.id.bar_back:
				setResult(RESULT_CANCELED);
				finish();
				overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
		}
	}

}
