package com.jalsaza.qb.adapter;

import android.widget.TextView;

/**
 * Caches one answer report row's views for reuse across binds.
 */
final class AnswerReportItemHolder {
    final AnswerReportAdapter adapter;
    TextView titleText;
    TextView timeText;
    TextView scoreText;

    private AnswerReportItemHolder(final AnswerReportAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * The byte argument is ignored; it only delegates to the private constructor.
     */
    AnswerReportItemHolder(final AnswerReportAdapter adapter, byte unused) {
        this(adapter);
    }
}
