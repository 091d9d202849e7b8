/*
 * Request body pointing one question id at a new image path string.
 */
package net.weltato.work.form;

import com.we.base.common.param.BaseParam;

import lombok.Data;

/**
 * 更换题目图片
 */
@Data
public class UpdateImageForm extends BaseParam {

    private long questionId;

    private String imagePath;
}
