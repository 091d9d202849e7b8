/*
 * Request form extending BaseParam with a work's name, type, subject, term, owner and deadline,
 * plus exam and paper title and explanation texts; Lombok generates its accessors.
 */
package net.weltato.work.form;

import com.we.base.common.param.BaseParam;

import java.util.Date;

import lombok.Data;

@Data
public class WorkBizForm extends BaseParam {

    private String name;
    private String intro;
    private int type;
    private long subjectId;
    private long termId;
    private long userId;
    private int moduleType;
    private Date endTime;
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
     * Boxed, unlike type and moduleType, so an omitted value stays null rather than 0.
     */
    private Integer examPaperType;
}
