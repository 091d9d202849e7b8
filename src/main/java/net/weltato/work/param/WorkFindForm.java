package net.weltato.work.param;

import lombok.Data;
import net.weltato.work.dto.WorkDto;

/**
 * 按作业字段查找一个作业
 */
@Data
public class WorkFindForm extends WorkDto {
}
