/*
 * Describes one attachment: the record it belongs to, its file type, name, suffix and path, and
 * its page and order numbers.
 */
package net.weltato.work.form.wrong;

import com.we.base.common.param.BaseParam;

import lombok.Data;

/**
 * 错题附件（订正、讲解等）：id 不大于 0 时新增
 */
@Data
public class EnclosureForm extends BaseParam {

    /**
     * A primitive long, so an id that is never set reads as 0.
     */
    private long id;

    private long fromId;

    private int fromType;

    private int fileType;

    private String name;

    private String suffix;

    private String path;

    private int pageNumber;

    private int orderNumber;

    private long createrId;
}
