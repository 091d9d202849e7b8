package net.weltato.work.form.microlecture;

import lombok.Data;

/**
 * 修改微课作业并（可选）发布
 */
@Data
public class MicroLectureUpdateBizForm extends MicroLectureCommonBizForm {

    /**
     * 作业id
     */
    private long id;
}
