/*
 * Serializable bean for one page of a pack, holding the page image fields and a nested list of
 * PackPicQuestionDto; Lombok @Data adds accessors.
 */
package net.weltato.common.question.dto;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * 题目包的页面图片及其上切出的题目
 */
@Data
public class PackPagePicDetailDto implements Serializable {

    private Long id;

    private long packId;

    private String pagePath;

    private String imageUrl;

    private int pageNumber;

    private List<PackPicQuestionDto> packPicQuestionDtoList;
}
