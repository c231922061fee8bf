/*
 * Shows the third page of the guide. onCreate fetches the application singleton and its
 * preferences helper into protected fields. onCreateView inflates the static third-guide layout
 * without attaching it, so the parent container attaches it.
 */
package com.jalsaza.qb.frags.guide;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalsaza.util.AppPreferences;
import com.jalsaza.qb.QBApplication;
import com.jalsaza.qb.R;

public class ThirdGuideFrag extends Fragment {
    protected QBApplication mApplication;
    protected AppPreferences mSpUtil;

    public ThirdGuideFrag() {
    }

    /**
     * Takes no arguments, so the fragment carries no Bundle and only the empty constructor runs.
     */
    public static ThirdGuideFrag newInstance() {
        ThirdGuideFrag fragment = new ThirdGuideFrag();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApplication = QBApplication.getInstance();
        mSpUtil = mApplication.getSpUtil();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup
            container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_layout_guide_third,
                container, false);
        return view;
    }

}
