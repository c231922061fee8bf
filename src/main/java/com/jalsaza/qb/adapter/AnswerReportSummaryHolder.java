package com.jalsaza.qb.adapter;

import android.widget.TextView;

/**
 * Caches the answer report's summary row views for reuse across binds.
 */
final class AnswerReportSummaryHolder {
    final AnswerReportAdapter adapter;
    TextView headerText;
    TextView timeText;
    TextView infoText;

    private AnswerReportSummaryHolder(final AnswerReportAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * The byte argument is ignored; it only delegates to the private constructor.
     */
    AnswerReportSummaryHolder(final AnswerReportAdapter adapter, byte unused) {
        this(adapter);
    }
}
