/*
 * Shows the single guide page: the factory returns a fragment with no arguments, and the view is
 * inflated without attaching it to the container, which the fragment system does itself.
 */
package com.jalsaza.qb.frags.guide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalsaza.qb.R;
import com.jalsaza.qb.frags.base.BaseFragment;

public final class GuideFragment extends BaseFragment {
    public static GuideFragment newInstance() {
        return new GuideFragment();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_layout_guide_single, container, false);
    }
}
