package net.weltato.work.microlecture.dto;

import lombok.Data;

/**
 * 资源的学习人数统计
 */
@Data
public class ResouceStudyDto extends ResouceInfoDto {
    /**
     *学习人数
     */
    public int studyNumer;
    /**
     *未学习人数
     */
    public int unStudyNumer;
}
