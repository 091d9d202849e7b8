package net.weltato.work.dto;

import com.we.base.release.dto.ReleaseDto;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
* 模块任务DTO
*/
@Data
public class WorkDto implements Serializable {
	private long id;//	bigint(20) UNSIGNED NOT NULL COMMENT '主键'
	private String name;//	varchar(255) NOT NULL COMMENT '名称'
	private String intro; //varchar(255) NULL COMMENT '简介'
	/**
	 * Like the other primitive fields, this cannot hold null, so a value never set reads as 0.
	 */
	private int type;//	int(1) NULL COMMENT '任务类型，1学段 2. 学科3. 任务 4. 区域任务5.单次学习任务 【 可以为每一个区域下的每一次学习启动同一组课程】 6.活动'
	/**
	 * Timestamps are kept as plain strings, and this class does no parsing or format checks.
	 */
	private String createTime;//	timestamp NULL COMMENT '创建时间'
	private String updateTime;//	timestamp  NULL COMMENT '更新时间'
	private String extend1;//	varchar(255) NULL COMMENT '扩展字段 1'
	private String extend2;//	varchar(255) NULL COMMENT '扩展字段 2'
	private long createrId;//	bigint(15) NULL  COMMENT '创建者id'
	private long appId;//	bigint(15) NULL COMMENT '应用id，哪里创建的'
	private int moduleType;//	int(1) NULL  DEFAULT 0 COMMENT '0:精准教学，所有学科组都能看到；1:教研员;2:学（培）训活动'
	private int releaseMark;//	int(1) NULL  DEFAULT 0 COMMENT '发布标识，0:不发布；1:发布'
	/**
	 * 以下字段暂时为线上考试独有
	 */
	private String examTitle;
	private String examInfo;
	private String examineeInfo;
	private String attention;
	private String firstPaperTitle;
	private String firstPaperExplain;
	private String secondPaperTitle;
	private String secondPaperExplain;
	private String encryption;
	/**
	 * Each ReleaseDto in this list must itself be serializable, or serializing the whole DTO
	 * fails.
	 */
	private List<ReleaseDto> releaseDtos;
	/**
	 * 线上考试分卷方式  1 一卷
     *                 2 两卷
	 */
	private Integer examPaperType;

}
