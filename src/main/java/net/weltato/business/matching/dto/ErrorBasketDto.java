/*
 * Serializable transfer shape of one question in an error basket. It carries the stored columns of
 * ErrorBasketEntity plus questionDetail and a per-question-type count map, neither of which the
 * entity persists.
 */
package net.weltato.business.matching.dto;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

import lombok.Data;

/**
 * 错题篮中的一道题
 */
@Data
public class ErrorBasketDto implements Serializable {
    private long id;
    /** 试题id */
    private long questionId;
    /** 试题来源 */
    private int questionType;
    /** 顺序号 */
    private int orderNumber;
    /**
     * Owner of the basket entry; the entity records createrId as the user the basket belongs to.
     */
    private long createrId;
    /** 类型 */
    private int basketType;
    /** 试题详情 */
    private Map<String, Object> questionDetail;
    /** 按题型统计 */
    private Map<String, Integer> result;
    private Date createTime;
    private Date updateTime;
    private boolean deleteMark;
    private long appId;
}
