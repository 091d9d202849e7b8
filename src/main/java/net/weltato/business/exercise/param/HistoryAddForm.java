/*
 * Input naming the navigation code to store as a user's recent one for a term and subject.
 */
package net.weltato.business.exercise.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 记录用户最近的导航
 */
@Data
public class HistoryAddForm implements Serializable {
    private long userId;
    private long termId;
    private long subjectId;
    private String navigationCode;
}
