package net.weltato.appoverview.vo;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 微资源制作累积情况
 */
@Data
public class MicroResouceAccumulateVo implements Serializable {
    /** 微资源总数 */
    private int totalCount;
    /** 各学科占比 */
    private List<SubjectMicroResource> subjectMicroResources;
}
