/*
 * A usage label and its count, which defaults to 0.
 */
package net.weltato.report.dto;

import lombok.Data;

import java.io.Serializable;

/**
 * 一项使用次数
 */
@Data
public class UseNumDto implements Serializable {

    private String useName;

    private int useCount;
}
