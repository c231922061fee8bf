/*
 * Base class for the home banner pages. onCreate stores the application singleton and its
 * preferences helper for subclasses, and the class serves as the click listener for their views.
 * Subclasses must call super.onCreate before reading mSpUtil or calling getInfo.
 */
package com.jalsaza.qb.frags.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.jalsaza.util.GsonHolder;
import com.jalsaza.util.AppPreferences;
import com.jalsaza.util.Logger;
import com.jalsaza.qb.QBApplication;
import com.jalsaza.qb.entity.RecommendDataType;

public abstract class HomePageBannerFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = HomePageBannerFragment.class.getSimpleName();
    protected  QBApplication mApplication;
    protected  AppPreferences mSpUtil;
    private RecommendDataType info = new RecommendDataType();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApplication = QBApplication.getInstance();
        mSpUtil = mApplication.getSpUtil();
    }

    /**
     * 没有类型时改用缓存中该类型的banner数据
     */
    public RecommendDataType getInfo() {
        return TextUtils.isEmpty(info.getType()) ?
                GsonHolder.gson.fromJson(
                        mSpUtil.getHomeBannerValue(getType()),
                        RecommendDataType.class) : info;
    }

    /**
     * The runtime subclass's simple name, such as "FragmentFast", serves as the preferences key,
     * so each banner page has its own cached copy.
     */
    public String getType() {
        Logger.log(TAG, "----------------" + this.getClass().getSimpleName());
        return this.getClass().getSimpleName();
    }
}
