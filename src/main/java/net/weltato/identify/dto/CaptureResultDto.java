package net.weltato.identify.dto;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 拍照采集（作业识别）结果。数值字段为包装类型，未设置的字段在 update 时不会覆盖原值
 */
@Data
public class CaptureResultDto implements Serializable {
    private Long id;
    /** 识别记录id */
    private Long identifyId;
    /** 学生id */
    private Long createrId;
    /** 班级id */
    private Long classId;
    /** 作业名称 */
    private String title;
    /** 第三方识别流水号 */
    private String flowNumber;
    /** 状态（CaptureStatus） */
    private Integer status;
    /** 对应作业id */
    private Long workId;
    /** 学科id */
    private Long subjectId;
    /** 学科名称 */
    private String subjectName;
    /** 学生姓名 */
    private String studentName;
    /** 报告 pdf 路径 */
    private String pdfPath;
    /** 打印次数 */
    private Integer printNumber;
    /** 题目总数 */
    private Integer totalNumber;
    /** 错题数 */
    private Integer wrongNumber;
    /** 采集时间 */
    private Date createTime;
    private Date updateTime;
}
