/*
 * Checks signed third-party requests. checkSign rejects, in this order, a missing sign, a
 * different appId, a timestamp outside the window and a wrong sign, each with its own parameter
 * exception. getSign builds the expected sign by reading any bean's readable properties at
 * runtime, so a subclass's extra fields are signed too. md5 turns the joined text into lowercase
 * hex.
 */
package com.we.base.common.util;

import com.we.base.common.param.ThirdAppSignParam;
import com.we.core.common.util.ExceptionUtil;

import java.beans.PropertyDescriptor;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;

/**
 * 第三方应用签名校验。
 * 签名 = MD5（小写十六进制）of "k1=v1&k2=v2...&key=appKey"：参数按名字排序，不含 sign，
 * 未设置的参数（null、空串、数值 0）不参与；时间戳与服务器时间相差不得超过 10 分钟。
 */
public class ThirdAppSignUtil {

    /** 时间戳允许的偏差（毫秒） */
    public static final long TIMESTAMP_WINDOW = 10 * 60 * 1000L;

    private ThirdAppSignUtil() {
    }

    /**
     * Throws a parameter exception unless the request names this app, is recent and carries the
     * right sign.
     */
    public static void checkSign(ThirdAppSignParam param, String appId, String appKey) {
        // This runs first, so a request without a sign fails before the appId or the clock is
        // looked at.
        if (param == null || param.getSign() == null || param.getSign().isEmpty()) {
            throw ExceptionUtil.pEx("签名不能为空");
        }
        // The appId is compared as decimal text with the configured string, so a configured "0012"
        // never matches 12.
        if (!String.valueOf(param.getAppId()).equals(appId)) {
            throw ExceptionUtil.pEx("第三方平台的appId无效");
        }
        // Both directions count: a timestamp 11 minutes ahead of the server is rejected just like
        // one 11 minutes old.
        if (Math.abs(System.currentTimeMillis() - param.getTimestamp()) > TIMESTAMP_WINDOW) {
            throw ExceptionUtil.pEx("签名已过期");
        }
        // A null appKey fails at once. The compare ignores case, so an uppercase hex sign still
        // matches.
        if (appKey == null || !getSign(param, appKey).equalsIgnoreCase(param.getSign())) {
            throw ExceptionUtil.pEx("签名错误");
        }
    }

    /**
     * The sign of the request's set parameters with this key.
     */
    public static String getSign(Object param, String appKey) {
        // The TreeMap sorts names in String order, so the joined text is the same whatever order
        // the properties are found in.
        Map<String, String> values = new TreeMap<>();
        BeanWrapper wrapper = new BeanWrapperImpl(param);
        for (PropertyDescriptor pd : wrapper.getPropertyDescriptors()) {
            String name = pd.getName();
            // Skips properties with no getter, getClass() and the sign, which cannot be part of
            // its own input.
            if (pd.getReadMethod() == null || "class".equals(name) || "sign".equals(name)) {
                continue;
            }
            Object value = wrapper.getPropertyValue(name);
            // Zero numbers are dropped like null and "", so appId 0 leaves "appId" out. A Double
            // 0.0 is dropped too, while boolean false is kept.
            if (value == null || "".equals(value) || (value instanceof Number && ((Number) value).doubleValue() == 0)) {
                continue;
            }
            // Each value goes in as String.valueOf text, so a long 42 becomes "42".
            values.put(name, String.valueOf(value));
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : values.entrySet()) {
            // Each pair ends with '&', so the last pair runs straight into the key. For example,
            // appId 5 and timestamp 9 give "appId=5&timestamp=9&key=K".
            text.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        text.append("key=").append(appKey);
        return md5(text.toString());
    }

    private static String md5(String text) {
        try {
            // Encoding as UTF-8 fixes the bytes of non-ASCII values, so the sign does not depend
            // on the platform charset.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x pads each byte to two lowercase hex digits, which gives 32 characters for
                // the 16-byte digest.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so the checked exception is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }
}
