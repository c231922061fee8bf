package com.jalsaza.qb.interf;

/**
 * @ClassName: 	ApaterCallback.java
 * @Description:Adapter中的回调，用于将数据返回到Activity中进行处理
 */
public interface ApaterCallback {
	/**
	 * 为回调的方法
	 * @param msg
	 */
	public void dealByActivity(Object msg);
}
