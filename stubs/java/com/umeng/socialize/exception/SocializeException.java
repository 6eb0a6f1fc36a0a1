// Stand-in for Umeng social's SocializeException: the error a sign-in listener is given.
package com.umeng.socialize.exception;

/**
 * This exception has no message or error code, whereas Umeng's exception carries both.
 */
public class SocializeException extends RuntimeException {
	private static final long serialVersionUID = 1L;
}
