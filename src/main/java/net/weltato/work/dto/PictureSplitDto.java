/*
 * Returns the work id and the highest question index after questions split from a photo are saved;
 * both are boxed and can be null.
 */
package net.weltato.work.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 拍照拆题保存的结果：作业id 及题目的最大序号
 */
@Data
public class PictureSplitDto implements Serializable {

    private Long workId;

    private Integer maxIndex;
}
