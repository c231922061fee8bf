/*
 * Shows a popup image for an ActivityInfo passed in the launching intent and routes the user
 * onward on tap. Tapping the image opens its URL in WebSiteActivity; tapping the close view opens
 * MainActivity instead. Either way this screen finishes.
 */
package com.jalsaza.qb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.jalsaza.util.CommonUtils;
import com.jalsaza.qb.R;
import com.jalsaza.qb.activity.base.BaseActivity;
import com.jalsaza.qb.entity.ActivityInfo;
import com.squareup.picasso.Picasso;

/**
 * 运营页面
 */
public class OperationalActivity extends BaseActivity implements
		View.OnClickListener {
	
	private ImageView contentImage;
	private ImageView closeImage;
	private ActivityInfo activityInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getIntent()!=null) {
			// The "info" extra is optional. When it is missing, activityInfo stays null, no image
			// is loaded and tapping the content does nothing.
			activityInfo = getIntent().getParcelableExtra("info");
		}
		setContentView(R.layout.activity_operational);
		contentImage = (ImageView) findViewById(R.id.operational_content);
		closeImage = (ImageView) findViewById(R.id.operational_close);
		contentImage.setOnClickListener(this);
		closeImage.setOnClickListener(this);
		if (activityInfo != null) {
			// The image is scaled to 250 x 332 dp in pixels, and the default drawable shows until
			// loading completes.
			Picasso.with(this)
					.load(activityInfo.getImage())
					.resize(CommonUtils.dpToPx(this, 250.0F), CommonUtils.dpToPx(this, 332.0F))
					.placeholder(R.drawable.activity_popup_default)
					.into(contentImage,null);
		}

	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.operational_content:
			//网络干预加载
            if (activityInfo!=null && !TextUtils.isEmpty(activityInfo.getUrl())) {

                // Only an item with a non-empty URL leads anywhere. Its share flag and fixed
                // markers travel as extras for WebSiteActivity to read.
                Intent intents = new Intent(OperationalActivity.this,
                        WebSiteActivity.class);
                intents.putExtra("url", activityInfo.getUrl());
				intents.putExtra("share", activityInfo.getShow());
                intents.putExtra("whereFrom", 1);
                intents.putExtra("activityUrl",1);
                intents.putExtra("isExit", true);
                // finish() only marks this screen for removal, so the following startActivity and
                // transition still run from it.
                finish();
                startActivity(intents);
				overridePendingTransition(R.anim.right_enter,
				R.anim.exit_out_left);
            }
			break;
		// Closing never simply returns to the previous screen: it explicitly starts MainActivity
		// before this popup finishes.
		case R.id.operational_close:
			//关闭干预
			Intent intent = new Intent(OperationalActivity.this,
					MainActivity.class);
			finish();
			startActivity(intent);
			overridePendingTransition(R.anim.right_enter,
					R.anim.exit_out_left);
			break;
		default:
			break;
		}
	}
}
