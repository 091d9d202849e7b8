/*
 * Serializable paged query input that filters by navigationCode, a knowledge flag, term, subject,
 * typeCode and diffCode within one thirdpartyType. It also carries the current user, and
 * currentPage with pageSize.
 */
package net.weltato.common.question.param;

import lombok.Data;

import java.io.Serializable;

/**
 * 题目分页查询
 */
@Data
public class ThirdparyPageQueryForm implements Serializable {

    private String navigationCode;

    private boolean knowledge;

    private long termId;

    private long subjectId;

    private String typeCode;

    private String diffCode;

    private int thirdpartyType;

    private long currentUserId;

    private long currentRoleId;

    private String currentUserTrueName;

    private boolean contentFinalFlag;

    private int currentPage;

    private int pageSize;
}
