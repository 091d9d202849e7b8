/*
 * Update input for one self-built wrong-question image, chosen by id; wrongId and delTag are
 * boxed, so they can be null.
 */
package net.weltato.wrong.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 修改自建错题图片
 */
@Data
public class SelfWrongUpdateForm implements Serializable {
    private long id;
    /** 错题id */
    private Long wrongId;
    /** 图片路径 */
    private String filePath;
    /** 是否已掌握 */
    private Boolean delTag;
}
