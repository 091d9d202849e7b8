/*
 * Serializable bean for one page of question results: the paging counters plus the
 * QuestionDetailDto list, with Lombok accessors.
 */
package net.weltato.common.question.dto;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * 题目分页结果
 */
@Data
public class PageQueryDto implements Serializable {

    private int currentPage;

    private int pageSize;

    private int totalLine;

    private int totalPage;

    private List<QuestionDetailDto> questions;
}
