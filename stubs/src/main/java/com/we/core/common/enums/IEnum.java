// Stand-in for the maker's framework library (com.we.core): the key/value contract of the enums.
package com.we.core.common.enums;

/**
 * An enum constant with a key (text and number form) and a display value.
 */
public interface IEnum {

    String key();

    String value();

    int intKey();
}
