/*
 * Holds an answer report item's number, description and analysis text views so a bound row can
 * reuse them; the constructor's byte argument is ignored.
 */
package com.jalsaza.qb.adapter;

import android.widget.TextView;

final class AnswerReportItemHolder {
    final AnswerReportAdapter adapter;
    TextView numberText;
    TextView descText;
    TextView analysisText;

    private AnswerReportItemHolder(final AnswerReportAdapter adapter) {
        this.adapter = adapter;
    }

    AnswerReportItemHolder(final AnswerReportAdapter adapter, byte unused) {
        this(adapter);
    }
}
