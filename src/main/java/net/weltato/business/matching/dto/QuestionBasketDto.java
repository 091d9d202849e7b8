/*
 * Serializable record of one question placed in a question basket. It holds the question and its
 * target question, their type and order, the owning app and creator, timestamps, and two maps:
 * free-form question detail and integer prediction results. Lombok builds equals, hashCode and
 * toString from every field, maps and dates included. Accessors store and return references
 * unchanged, so the maps and Dates are shared with whoever set them.
 */
package net.weltato.business.matching.dto;

import lombok.EqualsAndHashCode;
import lombok.ToString;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

@EqualsAndHashCode
@ToString
public class QuestionBasketDto implements Serializable {
    private long id;// 主键
    private long questionId;// 子问题id
    private long targetQuestionId;// 目标问题Id
    private int questionType;// 子问题类型
    /**
     * Primitive, so an unset position reads as 0, indistinguishable from an explicit 0.
     */
    private int orderNumber;
    /**
     * Date is mutable and kept by reference; changing it after the object is placed in a
     * hash-based collection alters its hash code.
     */
    private Date createTime;// 创建时间
    private Date updateTime;// 修改时间
    private long appId;// 应用id
    private long createrId;// 创建人id
    private int basketType;// 篮子类型
    /**
     * Included in equals and hashCode, so two baskets with identical ids but different detail maps
     * are not equal.
     */
    private Map<String, Object> questionDetail;//详细
    private Map<String, Integer> result;//预测结果

    public long getId() {
        return id;
    }

    public long getQuestionId() {
        return questionId;
    }

    public long getTargetQuestionId() {
        return targetQuestionId;
    }

    public int getQuestionType() {
        return questionType;
    }

    public int getOrderNumber() {
        return orderNumber;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public long getAppId() {
        return appId;
    }

    public long getCreaterId() {
        return createrId;
    }

    public int getBasketType() {
        return basketType;
    }

    public Map<String, Object> getQuestionDetail() {
        return questionDetail;
    }

    public Map<String, Integer> getResult() {
        return result;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setQuestionId(long questionId) {
        this.questionId = questionId;
    }

    public void setTargetQuestionId(long targetQuestionId) {
        this.targetQuestionId = targetQuestionId;
    }

    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }

    public void setOrderNumber(int orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public void setCreaterId(long createrId) {
        this.createrId = createrId;
    }

    public void setBasketType(int basketType) {
        this.basketType = basketType;
    }

    /**
     * Keeps the caller's map instance; later edits through either reference are visible through
     * both.
     */
    public void setQuestionDetail(Map<String, Object> questionDetail) {
        this.questionDetail = questionDetail;
    }

    public void setResult(Map<String, Integer> result) {
        this.result = result;
    }
}
