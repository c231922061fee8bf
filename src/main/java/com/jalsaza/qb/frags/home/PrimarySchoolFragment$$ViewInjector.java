/*
 * Binds the four view fields of PrimarySchoolFragment: inject looks up each id in source, casts
 * the view to the field's type and assigns it, and reset clears the same fields.
 */
package com.jalsaza.qb.frags.home;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import com.jalsaza.qb.R;

public class PrimarySchoolFragment$$ViewInjector<T extends com.jalsaza.qb.frags.home.PrimarySchoolFragment> implements Injector<T> {
    @Override public void inject(Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails if source lacks the id, and the quoted text names the field in
        // that error.
        view = finder.findRequiredView(source, R.id.no_network_fragment, "field 'mNoNetWorkFrameLayout'");
        target.mNoNetWorkFrameLayout = finder.castView(view, R.id.no_network_fragment, "field 'mNoNetWorkFrameLayout'");
        view = finder.findRequiredView(source, R.id.refresh_again, "field 'mRefreshBtn'");
        target.mRefreshBtn = finder.castView(view, R.id.refresh_again, "field 'mRefreshBtn'");
        view = finder.findRequiredView(source, R.id.CurrentLoading, "field 'mCurrentLoadingLayout'");
        target.mCurrentLoadingLayout = finder.castView(view, R.id.CurrentLoading, "field 'mCurrentLoadingLayout'");
        view = finder.findRequiredView(source, R.id.PrimaryListView, "field 'mListView'");
        target.mListView = finder.castView(view, R.id.PrimaryListView, "field 'mListView'");
    }

    /**
     * Nulling the fields lets the fragment drop references to views it no longer shows.
     */
    @Override public void reset(T target) {
        target.mNoNetWorkFrameLayout = null;
        target.mRefreshBtn = null;
        target.mCurrentLoadingLayout = null;
        target.mListView = null;
    }
}
