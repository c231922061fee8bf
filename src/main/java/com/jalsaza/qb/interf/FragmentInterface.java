/*
 * Contract a host activity implements so its fragments can switch pages, report answers, read
 * shared data and a string cache, reset the title, start timing and ask for more exercise.
 */
package com.jalsaza.qb.interf;

import java.util.Map;

public interface FragmentInterface {
	
	/**
	 * 点击Item切换Fragement
	 * @param limit  跳转的Fragement限制数
	 * @param mark 	item标记
	 */
	void changeFragement(int limit, String mark);
	
	/**
	 * Fragement向Activity事件传递
	 */
	void collectAnswer(int position, String answer);
	
	/**
	 * Activity向Fragement数据传递
	 */
	Object getData();

    Object getOtherData();

    /**
     * 重新设置标题
     */
    void setTitle();

    void startTime();

    void exerciseMore();

    Map<String, String> getCacheMap();

    int getShowType();
}
