/*
 * Partial update of an annotation found by id; the wrapper types let null mean "unchanged", while
 * id is primitive and always sent.
 */
package com.we.base.enclosure.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 修改批注：为空的字段不修改
 */
@Data
public class EnclosureMarkingUpdateParam implements Serializable {
    private long id;
    private Integer fileType;
    private String name;
    private String suffix;
    private String path;
    private String region;
    private Integer orderNumber;
}
