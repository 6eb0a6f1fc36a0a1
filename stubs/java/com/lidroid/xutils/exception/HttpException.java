// Stand-in for xUtils 2's HttpException: the error a download reports, its message says what went wrong.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * This is the only constructor, and there is no exception code, unlike xUtils's
	 * getExceptionCode().
	 */
	public HttpException(String detailMessage) {
		super(detailMessage);
	}
}
