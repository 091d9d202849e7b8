/*
 * One entry of StaticSingleSubject.subItems; unlike its parent, the finish time is a Date, not
 * text.
 */
package net.weltato.work.form;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 一次作业的题量及完成时间
 */
@Data
public class StaticSubjectItem implements Serializable {

    private int assignCount;

    private Date finshDate;
}
