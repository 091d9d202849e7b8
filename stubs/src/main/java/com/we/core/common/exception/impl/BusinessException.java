// Stand-in for the maker's framework library (com.we.core): the business-rule exception.
package com.we.core.common.exception.impl;

/**
 * Thrown when a business rule fails; the message is shown to the caller as given.
 */
public class BusinessException extends RuntimeException {

    public BusinessException(String message) {
        super(message);
    }

    public BusinessException(String message, Throwable cause) {
        super(message, cause);
    }
}
