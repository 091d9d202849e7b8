// Stand-in for the maker's framework library (com.we.core): the result codes of the JSON answers.
package com.we.core.web.util;

import com.we.core.common.enums.IEnum;

public class JsonResultUtil {

    public enum StatusCode implements IEnum {
        SUCCESS(200, "成功"),
        FAILURE(400, "失败");

        private final int key;
        private final String value;

        StatusCode(int key, String value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public String key() {
            return String.valueOf(key);
        }

        @Override
        public String value() {
            return value;
        }

        @Override
        public int intKey() {
            return key;
        }
    }
}
