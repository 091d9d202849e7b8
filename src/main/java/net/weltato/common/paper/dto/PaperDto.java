/*
 * Carries a paper outward: name, navigation code, term, subject, source type, use count, suggested
 * time, creator and creation time.
 */
package net.weltato.common.paper.dto;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * 试卷
 */
@Data
public class PaperDto implements Serializable {

    private long id;

    private String name;

    private String navigationCode;

    private long termId;

    private long subjectId;

    private int thirdpartyType;

    /**
     * Raised one at a time by incrementPaperUseNumber and used as the first sort key of queryAll.
     */
    private int useNumber;

    /**
     * 0 means unset; updateZeroSuggestTime fills such zeros with a rounded group average.
     */
    private int suggestTime;

    private long createrId;

    private String createrName;

    private Date createTime;
}
