/*
 * Holds the inner-type ids, as one-element arrays, that mark video (1) and audio (2) resources.
 */
package com.we.base.common.constant;

/**
 * 资源中心资源的内部类型（innerType）。
 */
public class ResourceInnerTypeConstant {

    public static final Integer[] VIDEO_TYPE = {1};

    public static final Integer[] RADIO_TYPE = {2};

    private ResourceInnerTypeConstant() {
    }
}
