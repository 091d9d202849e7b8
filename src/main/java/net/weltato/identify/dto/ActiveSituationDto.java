package net.weltato.identify.dto;

import com.we.base.user.dto.UserDetailDto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * 班级学生识题、错题活跃度
 */
@Data
public class ActiveSituationDto implements Serializable {
    /** 识题次数前五 */
    private List<UsageRankDto> identifyTop = new ArrayList<>();
    /** 错题数前五 */
    private List<UsageRankDto> wrongQuestionTop = new ArrayList<>();
    /** 未识题的学生 */
    private List<UserDetailDto> noIdentify = new ArrayList<>();
    /** 未识题人数 */
    private int countNoIdentify;
    /** 无错题人数 */
    private int countNoError;
    /** 识题数增量 */
    private int identifyIncr;
    /** 微课数增量 */
    private int microCourseIncr;
    /** 错题数增量 */
    private int wrongIncr;
}
