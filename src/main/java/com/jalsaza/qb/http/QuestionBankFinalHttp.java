/*
 * Adds fixed app and empty token headers, plus a timestamp in whole seconds taken once when the
 * object is built.
 */
package com.jalsaza.qb.http;

import net.tsz.afinal.FinalHttp;

public class QuestionBankFinalHttp extends FinalHttp{

	public QuestionBankFinalHttp(){
		String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
		addHeader("app", "QuesionBank");
		addHeader("timestamp", timestamp);
		addHeader("token", "");
	}
}
