/*
 * Private totals, today and yesterday counts, correct rates and two integer series, with no
 * accessors.
 */
package com.jalsaza.qb.entity;

import java.util.List;

public class UserChartsInfo {

    private int allTopicNum;
    private int todayTopicNum;
    private int yestodayTopicNum;
    private int avgCorrectRate;
    private int todayCorrectRate;
    private List<Integer> topicNumList;
    private List<Integer> correctRateList;

}
