/*
 * Request to set an exercise's attachments: the exercise id, the new attachments, their source
 * type and a fallback file type. Lombok supplies an empty constructor and an all-fields
 * constructor in the order exerciseId, workEnclosure, fromType, fileType.
 */
package net.weltato.work.form;

import com.we.base.enclosure.param.EnclosureAdd;

import java.io.Serializable;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 作业（习题）的附件：替换习题原有的附件
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class EnclosureBizAddForm implements Serializable {

    private long exerciseId;

    private List<EnclosureAdd> workEnclosure;

    /**
     * 附件来源类型（作业类型）
     */
    private int fromType;

    /**
     * 附件没有文件类型时使用的文件类型
     */
    private int fileType;
}
