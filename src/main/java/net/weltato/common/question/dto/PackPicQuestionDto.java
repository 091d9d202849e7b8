/*
 * Serializable bean for one question image on a pack page, linked back by the nullable pageId.
 */
package net.weltato.common.question.dto;

import lombok.Data;

import java.io.Serializable;

/**
 * 题目包页面上切出的题目图片
 */
@Data
public class PackPicQuestionDto implements Serializable {

    private long id;

    private Long pageId;

    private Integer orderNumber;

    private String imagePath;

    private String imageUrl;
}
