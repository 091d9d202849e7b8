/*
 * Serializable holder for one release's counting key: a release id, a subject id, a state and
 * object and module type codes, each with a plain getter and setter. Lombok generates toString,
 * equals and hashCode from all five fields, so two instances holding the same values compare equal
 * and hash alike.
 */
package com.we.base.release.dto;

import lombok.EqualsAndHashCode;
import lombok.ToString;

import java.io.Serializable;

@ToString
@EqualsAndHashCode
public class ReleaseCountDto implements Serializable {
    private String subjectId;
    /**
     * Boxed types here and below let an unset value stay null rather than default to zero, so
     * readers must null-check before unboxing.
     */
    private Integer state;
    private Long releaseId;
    private Integer objectType;
    private Integer moduleType;

    public String getSubjectId() {
        return this.subjectId;
    }

    public Integer getState() {
        return this.state;
    }

    public Long getReleaseId() {
        return this.releaseId;
    }

    public Integer getObjectType() {
        return this.objectType;
    }

    public Integer getModuleType() {
        return this.moduleType;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public void setReleaseId(Long releaseId) {
        this.releaseId = releaseId;
    }

    public void setObjectType(Integer objectType) {
        this.objectType = objectType;
    }

    public void setModuleType(Integer moduleType) {
        this.moduleType = moduleType;
    }

}
