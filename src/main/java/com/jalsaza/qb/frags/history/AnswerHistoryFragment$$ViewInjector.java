/*
 * Binds the three AnswerHistoryFragment fields to views from the inflated layout by id. inject
 * looks each one up as a required view, casting where the field type needs it, and reset sets all
 * three back to null.
 */
package com.jalsaza.qb.frags.history;

import android.view.View;

import butterknife.ButterKnife;

import com.jalsaza.qb.R;

// Generated code from Butter Knife. Do not modify!
public class AnswerHistoryFragment$$ViewInjector<T extends AnswerHistoryFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.historyList, "field 'listView'");
    // castView converts the found view to the declared type of listView. noData is a plain View,
    // so it is assigned without a cast.
    target.listView = finder.castView(view, R.id.historyList, "field 'listView'");
    view = finder.findRequiredView(source, R.id.no_data, "field 'noData'");
    target.noData = view;
    view = finder.findRequiredView(source, R.id.emptyIcon, "field 'emptyIcon'");
    target.emptyIcon = finder.castView(view, R.id.emptyIcon, "field 'emptyIcon'");
  }

  @Override public void reset(T target) {
    target.listView = null;
    target.noData = null;
    target.emptyIcon = null;
  }
}
