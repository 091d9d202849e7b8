package net.weltato.business.exercise.util;

import java.io.Serializable;

import lombok.Data;

/**
 * 外部服务返回的 JSON 结果
 */
@Data
public class ResultJSON implements Serializable {
    /** 结果码，"200"为成功 */
    private String code;
    /** 说明 */
    private String message;
    /** 数据 */
    private Object data;
}
