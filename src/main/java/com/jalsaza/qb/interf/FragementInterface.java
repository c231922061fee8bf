/*
 * Callbacks a host activity gives its fragments: switching fragments, collecting answers, loading
 * more data, titles, and data and cache access.
 */
package com.jalsaza.qb.interf;

import java.util.Map;

/**
 * Implementers must also supply every FragmentInterface method.
 */
public interface FragementInterface extends FragmentInterface {
    //fragment的类型
    int getShowType();
    //切换fragment
    void changeFragement(int which,String type);
    //添加收藏答案
    void collectAnswer(int which, String sid);
    //加载更多数据
    void exerciseMore();
    //重新设置标题
    void setTitle();
    //获取原始数据
    Object getData();
    //获取缓存内容
    Map<String,String> getCacheMap();
    //获取其他数据
    Object getOtherData();

    void startTime();
}
