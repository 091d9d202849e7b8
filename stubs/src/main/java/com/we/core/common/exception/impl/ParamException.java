// Stand-in for the maker's framework library (com.we.core): the bad-parameter exception.
package com.we.core.common.exception.impl;

/**
 * Thrown when a request parameter is missing or wrong; the message is shown to the caller as given.
 */
public class ParamException extends RuntimeException {

    public ParamException() {
        super("参数错误");
    }

    public ParamException(String message) {
        super(message);
    }

    public ParamException(String message, Throwable cause) {
        super(message, cause);
    }
}
