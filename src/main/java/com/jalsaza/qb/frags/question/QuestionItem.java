/*
 * Pairs a Question with a position, tied to the MaterialFragment given at construction.
 */
package com.jalsaza.qb.frags.question;

import com.jalsaza.qb.entity.Question;

final class QuestionItem {
    final MaterialFragment fragment;
    int position;
    Question question;

    QuestionItem(MaterialFragment fragment) {
        this.fragment = fragment;
    }
}
