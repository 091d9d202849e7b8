package net.weltato.wrong.param;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 批量新增错题微课
 */
@Data
public class WrongMicrolectureAddForm implements Serializable {
    /** 错题微课 */
    private List<WrongMicrolectureEntity> wrongMicrolectureAddForms;
}
