/*
 * Unchecked exception that carries an int code alongside its message, read back through getCode.
 */
package net.weltato.appoverview.exception;

/**
 * 用于从 lambda 循环中提前跳出
 */
public class LambdaException extends RuntimeException {

    private final int code;

    public LambdaException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
