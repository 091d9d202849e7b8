package net.weltato.identify.dto;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 识别记录（切题、拍照采集）
 */
@Data
public class IdentifyTopicDto implements Serializable {
    private long id;
    /** 识别人 */
    private long createrId;
    /** 来源类型（1-整页 2-拍照采集 ...，见 SourceType） */
    private Integer type;
    /** 学科id */
    private Long subjectId;
    /** 学科名称 */
    private String subjectName;
    /** 题目图片 */
    private String imgPath;
    /** 是否未识别出内容（1-是） */
    private int identifyEmpty;
    /** 识别时间 */
    private Date createTime;
}
