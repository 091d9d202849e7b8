package net.weltato.work.dto.assignment;

import java.io.Serializable;

import lombok.Data;

/**
 * 作业单业务数据（作业单服务的类型参数）
 */
@Data
public class AssignmentBizDto implements Serializable {
}
