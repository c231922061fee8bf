/*
 * Binds the widget fields of VolumeAnswerReportActivity to their layout views and clears them
 * again. inject looks each id up in the given source through the ButterKnife Finder, casts it to
 * the field's declared type and assigns it directly to the target. This works because the fields
 * are package-private and in the same package. reset nulls the same fourteen fields so the views
 * are not held after the target is done with them.
 */
package com.jalsaza.qb.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Finder;

import com.jalsaza.qb.R;

public class VolumeAnswerReportActivity$$ViewInjector<T extends com.jalsaza.qb.activity.VolumeAnswerReportActivity> implements ButterKnife.Injector<T>{
  /**
   * Every lookup uses findRequiredView, so a layout lacking any of these ids fails during
   * injection rather than leaving a null field. The quoted field name is the description that
   * lookup and cast use when they report such a failure.
   */
  @Override public void inject(final Finder finder, final T target, Object source) {
    // One local is reused for each lookup; it only carries the found view into the cast on the
    // next line.
    View view;
    // For example, the view with id volume_answer_report_bar_back is found and then cast to the
    // type of mTopBarBtn, a Button in the activity.
    view = finder.findRequiredView(source, R.id.volume_answer_report_bar_back, "field 'mTopBarBtn'");
    target.mTopBarBtn = finder.castView(view, R.id.volume_answer_report_bar_back, "field 'mTopBarBtn'");
    view = finder.findRequiredView(source, R.id.refresh_again, "field 'mRefreshBtn'");
    target.mRefreshBtn = finder.castView(view, R.id.refresh_again, "field 'mRefreshBtn'");
    view = finder.findRequiredView(source, R.id.volume_answer_report_score_tv, "field 'mScoreTv'");
    target.mScoreTv = finder.castView(view, R.id.volume_answer_report_score_tv, "field 'mScoreTv'");
    view = finder.findRequiredView(source, R.id.volume_answer_report_score_desc_tv, "field 'mScoreDescTv'");
    target.mScoreDescTv = finder.castView(view, R.id.volume_answer_report_score_desc_tv, "field 'mScoreDescTv'");
    view = finder.findRequiredView(source, R.id.volume_answer_report_time_tv, "field 'mTimeTv'");
    target.mTimeTv = finder.castView(view, R.id.volume_answer_report_time_tv, "field 'mTimeTv'");
    view = finder.findRequiredView(source, R.id.volume_answer_report_percent_tv, "field 'mPercentTv'");
    target.mPercentTv = finder.castView(view, R.id.volume_answer_report_percent_tv, "field 'mPercentTv'");
    view = finder.findRequiredView(source, R.id.volume_answer_report_scrollview, "field 'mScrollView'");
    target.mScrollView = finder.castView(view, R.id.volume_answer_report_scrollview, "field 'mScrollView'");
    view = finder.findRequiredView(source, R.id.volume_answer_report_bottom_bar, "field 'mBottomBar'");
    target.mBottomBar = finder.castView(view, R.id.volume_answer_report_bottom_bar, "field 'mBottomBar'");
    view = finder.findRequiredView(source, R.id.volume_answer_report_statistics, "field 'mStatisticsTv'");
    target.mStatisticsTv = finder.castView(view, R.id.volume_answer_report_statistics, "field 'mStatisticsTv'");
    view = finder.findRequiredView(source, R.id.volume_answer_report_grid, "field 'mGridView'");
    target.mGridView = finder.castView(view, R.id.volume_answer_report_grid, "field 'mGridView'");
    view = finder.findRequiredView(source, R.id.volume_answer_report_foot_analytical_all_btn, "field 'mAnalyticalAllBtn'");
    target.mAnalyticalAllBtn = finder.castView(view, R.id.volume_answer_report_foot_analytical_all_btn, "field 'mAnalyticalAllBtn'");
    view = finder.findRequiredView(source, R.id.volume_answer_report_foot_analytical_error_btn, "field 'mAnalyticalErrorBtn'");
    target.mAnalyticalErrorBtn = finder.castView(view, R.id.volume_answer_report_foot_analytical_error_btn, "field 'mAnalyticalErrorBtn'");
    // The last two ids have no screen-specific prefix, so they are expected from views the layout
    // shares rather than ones named for this report screen.
    view = finder.findRequiredView(source, R.id.no_network_fragment, "field 'mNoNetWorkFrame'");
    target.mNoNetWorkFrame = finder.castView(view, R.id.no_network_fragment, "field 'mNoNetWorkFrame'");
    view = finder.findRequiredView(source, R.id.loading_visible, "field 'mCurrentLoading'");
    target.mCurrentLoading = finder.castView(view, R.id.loading_visible, "field 'mCurrentLoading'");
  }

  /**
   * Must clear exactly the fields inject assigned. A field added to one method but not the other
   * would either stay bound or never be set.
   */
  @Override public void reset(T target) {
    target.mTopBarBtn = null;
    target.mRefreshBtn = null;
    target.mScoreTv = null;
    target.mScoreDescTv = null;
    target.mTimeTv = null;
    target.mPercentTv = null;
    target.mScrollView = null;
    target.mBottomBar = null;
    target.mStatisticsTv = null;
    target.mGridView = null;
    target.mAnalyticalAllBtn = null;
    target.mAnalyticalErrorBtn = null;
    target.mNoNetWorkFrame = null;
    target.mCurrentLoading = null;
  }
}
