package com.we.biz.answers.service;

import com.we.base.release.dto.ReleaseTaskDto;
import com.we.base.user.dto.UserDetailDto;
import com.we.biz.answers.dto.AnswersDetailBizDto;
import com.we.biz.release.service.IReleaseBizService;
import com.we.core.common.util.Util;
import com.we.service.UserCacheService;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import net.weltato.business.matching.dto.QuestionRelateDto;
import net.weltato.business.matching.service.IQuestionRelateBaseService;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 答题记录的公共查询：发布任务、作业小题、班级学生
 */
public abstract class AbstractAnswersBizService {

    @Autowired
    private IReleaseBizService releaseBizService;

    @Autowired
    private IQuestionRelateBaseService questionRelateBaseService;

    @Autowired
    private UserCacheService userCacheService;

    /**
     * The tasks of the release keyed by student id. Collectors.toMap throws if a student has two
     * tasks in one release.
     */
    public Map<Long, ReleaseTaskDto> getReleaseTaskMap(long releaseId) {
        List<ReleaseTaskDto> taskDtos = releaseBizService.getReleaseTaskList(releaseId);
        return taskDtos.stream().collect(Collectors.toMap(ReleaseTaskDto::getUserId, Function.identity()));
    }

    /**
     * The small questions of the work: rows with order number 0 and rows that are another row's
     * parent (compound questions) are left out.
     */
    public List<QuestionRelateDto> getQuestionRelateDtosExceptParentByWorkId(long workId) {
        List<QuestionRelateDto> list = questionRelateBaseService.getAllQuestionRelateDtosByWorkId(workId);
        if (Util.isEmpty(list)) {
            return Collections.emptyList();
        }
        List<Long> parentIds = list.stream().map(QuestionRelateDto::getParentQuestionId).collect(Collectors.toList());
        return list.stream()
                .filter(p -> p.getOrderNumber() != 0)
                .filter(p -> !parentIds.contains(p.getQuestionId()))
                .collect(Collectors.toList());
    }

    /**
     * The students of the class keyed by user id.
     */
    public Map<Long, UserDetailDto> getUserDetailDtosMap(long classId) {
        Map<Long, UserDetailDto> map = new HashMap<>();
        List<UserDetailDto> students = userCacheService.list4ClassStudentDtos(classId);
        if (!Util.isEmpty(students)) {
            for (UserDetailDto student : students) {
                map.put(student.getUserId(), student);
            }
        }
        return map;
    }

    /**
     * Completes each answer with its student's name and avatar and with the order number of its
     * question in the work. Answers of students outside the map keep no name.
     */
    public void getAnswerBuildDtos(List<AnswersDetailBizDto> answerDtos, List<QuestionRelateDto> questionRelateList,
            Map<Long, UserDetailDto> userDetailDtosMap) {
        if (Util.isEmpty(answerDtos)) {
            return;
        }
        Map<Long, QuestionRelateDto> questionMap = new HashMap<>();
        if (!Util.isEmpty(questionRelateList)) {
            for (QuestionRelateDto questionRelateDto : questionRelateList) {
                questionMap.put(questionRelateDto.getQuestionId(), questionRelateDto);
            }
        }
        for (AnswersDetailBizDto answer : answerDtos) {
            UserDetailDto student = userDetailDtosMap == null ? null : userDetailDtosMap.get(answer.getCreaterId());
            if (student != null) {
                answer.setStudentName(student.getFullName());
                answer.setStudentAvatar(student.getAvatar());
            }
            QuestionRelateDto questionRelateDto = questionMap.get(answer.getQuestionId());
            if (questionRelateDto != null) {
                answer.setOrderNumber(questionRelateDto.getOrderNumber());
            }
        }
    }
}
