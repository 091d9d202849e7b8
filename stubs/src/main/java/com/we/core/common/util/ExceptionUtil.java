// Stand-in for the maker's framework library (com.we.core): builds and raises the framework exceptions.
package com.we.core.common.util;

import com.we.core.common.exception.impl.BusinessException;
import com.we.core.common.exception.impl.ParamException;

public class ExceptionUtil {

    /**
     * A business exception with the message as given (not thrown here). A Throwable among the args
     * becomes its cause; other args are context for the caller and do not change the message.
     */
    public static BusinessException bEx(String message, Object... args) {
        return new BusinessException(message, cause(args));
    }

    /** A parameter exception with the message as given (not thrown here); see bEx for args. */
    public static ParamException pEx(String message, Object... args) {
        return new ParamException(message, cause(args));
    }

    /** Throws a parameter exception with the message when the value is empty (see Util.isEmpty). */
    public static void checkEmpty(Object value, String message, Object... args) {
        if (Util.isEmpty(value)) {
            throw pEx(message, args);
        }
    }

    /** Throws a parameter exception with the message when the value is null. */
    public static void checkNull(Object value, String message, Object... args) {
        if (value == null) {
            throw pEx(message, args);
        }
    }

    private static Throwable cause(Object[] args) {
        if (args != null) {
            for (Object arg : args) {
                if (arg instanceof Throwable) {
                    return (Throwable) arg;
                }
            }
        }
        return null;
    }
}
