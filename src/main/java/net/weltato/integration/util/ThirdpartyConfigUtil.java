/*
 * Fills in the thirdpartyType property on any bean-style parameter object from the question-bank
 * config. It works through Spring's BeanWrapper, so the parameter classes need no shared
 * interface.
 */
package net.weltato.integration.util;

import net.weltato.common.question.QuestionThirdpartyConfig;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;

/**
 * 按题库配置补全请求参数
 */
public class ThirdpartyConfigUtil {

    private static final String THIRDPARTY_TYPE = "thirdpartyType";

    /**
     * 参数没有指定题库类型（thirdpartyType 为空或 0）时，填入配置的题库类型。返回传入的参数本身。
     */
    public static <T> T fillThirdpartConfig(T param, QuestionThirdpartyConfig config) {
        if (param == null || config == null || config.getQuestionThirdpartyType() == null) {
            return param;
        }
        BeanWrapper wrapper = new BeanWrapperImpl(param);
        // An object without a readable and writable thirdpartyType is returned unchanged.
        if (!wrapper.isReadableProperty(THIRDPARTY_TYPE) || !wrapper.isWritableProperty(THIRDPARTY_TYPE)) {
            return param;
        }
        Object value = wrapper.getPropertyValue(THIRDPARTY_TYPE);
        // A value already set, for example 2, is kept; only null or 0 is replaced.
        if (value == null || ((Number) value).intValue() == 0) {
            wrapper.setPropertyValue(THIRDPARTY_TYPE, config.getQuestionThirdpartyType());
        }
        return param;
    }
}
