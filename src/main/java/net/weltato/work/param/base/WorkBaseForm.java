package net.weltato.work.param.base;

import com.we.base.common.param.BaseParam;

import lombok.Data;

/**
 * @Description 作业详情
 */
@Data
public class WorkBaseForm extends BaseParam {

    private String name; // 作业名称
    private String intro; // 介绍
    /**
     * Primitive int fields such as type, moduleType and releaseMark read as 0 when not set.
     */
    private int type; // 作业性质
    private String extend1; // 扩展字段1
    private String extend2; // 扩展字段2
    private long createrId; // 创建人id
    private int moduleType; // 模块
    private int releaseMark; // 新版是否在综合资源中操作何时发布的
    private String examTitle;
    private String examInfo;
    private String examineeInfo;
    private String attention;
    private String firstPaperTitle;// 试卷1标题
    private String firstPaperExplain;// 试卷1说明
    private String secondPaperTitle;// 试卷2标题
    private String secondPaperExplain;// 试卷2说明
    private String encryption;// 标题、考试信息和考生信息加密
    /**
     * Boxed Integer, so unlike the int fields it can be null when unset; its comment lists 0 and
     * 1.
     */
    private Integer examPaperType;// 试卷类型  0 一试卷  1 两试卷

}
