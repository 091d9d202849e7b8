/*
 * Holds the work fields shared by the form types that extend it, with Lombok @Data generating
 * accessors; the primitive ints default to 0 when a request omits them.
 */
package net.weltato.work.param.base;

import com.we.base.common.param.BaseParam;

import lombok.Data;

@Data
public class WorkBaseForm extends BaseParam{

	//作业名称
    private String name;
    //作业简介
    private String intro;
    //作业类型
    private int type;
    private String extend1;
    private String extend2;
    //创建者id
    private long createrId;
    //所属模块
    private int moduleType;
    //是否已经布置
    private int releaseMark;
}
