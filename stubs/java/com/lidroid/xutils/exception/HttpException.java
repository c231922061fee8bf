// Replacement of xUtils 2's HttpException (com.lidroid.xutils.exception), written from its callers: why a request
// failed.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	public HttpException(Throwable cause) {
		super(cause);
	}
}
