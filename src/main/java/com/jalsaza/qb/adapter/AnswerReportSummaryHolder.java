package com.jalsaza.qb.adapter;

import android.widget.TextView;

/**
 * Same fields as AnswerReportItemHolder, kept as a separate type for summary rows.
 */
final class AnswerReportSummaryHolder {
    final AnswerReportAdapter adapter;
    TextView titleText;
    TextView timeText;
    TextView scoreText;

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
