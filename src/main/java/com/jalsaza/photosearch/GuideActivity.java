/*
 * Entry screen: it runs AppInitializer when created, shows its title, and opens CameraActivity
 * from the photograph button. The title-bar back button and the system back both finish it with a
 * slide-out animation.
 */
package com.jalsaza.photosearch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalsaza.photosearch.util.AppInitializer;

public class GuideActivity extends Activity
{
	private View titleBackButton = null;
	private TextView titleText = null;
	
	private View photographButton = null;
	
	@Override
	public void onBackPressed()
	{
		finish();
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Constructed for its side effects on creation; the instance itself is not kept.
		new AppInitializer(GuideActivity.this);
		setContentView(R.layout.guide);
		
		titleBackButton = findViewById(R.id.TitleBar_Back);
		titleText = (TextView)findViewById(R.id.TitleBar_Title);		
		
		photographButton = findViewById(R.id.Guide_Photograph);
		
		titleText.setText("拍照搜题");
		
		View.OnClickListener OnClickListener = new View.OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				int id = v.getId();
				if(id == R.id.Guide_Photograph)
				{
					Intent intent = new Intent();
					intent.setClass(GuideActivity.this, CameraActivity.class);
					// This screen stays open underneath, so finishing the camera flow returns
					// here.
					startActivity(intent);
				}
				else if(id == R.id.TitleBar_Back)
				{
					finish();
				}
			}
		};
		
		titleBackButton.setOnClickListener(OnClickListener);
		photographButton.setOnClickListener(OnClickListener);
	}
	
	@Override
    public void finish()
    {
        super.finish();
        // Played on every finish, so both exit paths share the same slide-out to the right.
        overridePendingTransition(R.anim.motionless, R.anim.out_to_right);
    }

	@Override
	protected void onPause()
	{		  
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}
}
