/*
 * Gson type token that lets getReportAnswer parse the host's report JSON as a CommitAnswer.
 */
package com.jalsaza.qb.frags.option;

import com.google.gson.reflect.TypeToken;
import com.jalsaza.qb.entity.CommitAnswer;

final class CommitAnswerTypeToken extends TypeToken<CommitAnswer> {
	final SingleOptionFragment fragment;

	CommitAnswerTypeToken(final SingleOptionFragment fragment) {
		this.fragment = fragment;
	}
}
