package net.weltato.work.dto.statistic;

import com.we.base.common.dto.StudentTopDto;

import lombok.Data;

/**
 * 学生排行的中间结果，排序后转为 StudentTopDto
 */
@Data
public class StudentTopDto2 extends StudentTopDto {
}
