/*
 * Builds homework statistics for teachers and students from answers, question relations and
 * release records. It covers per-question answer distributions with user details and file URLs,
 * and per-question handwritten enclosure lists sorted by pinyin name. It also builds per-release
 * action summaries with submitter and correct counts, and correct rates for one student, a whole
 * class, or each student across releases. Answers come through IAnswerBizService and question
 * lists through IQuestionRelateBizService, and each method combines them in memory. Every rate is
 * a fraction in 0..1 passed to RateUtil.getHundredRate before it is stored.
 */
package net.weltato.work.service;

import com.weltato.fileserver.service.FilePathService;
import com.we.base.common.enums.question.QuestionBaseTypeEnum;
import com.we.base.release.dto.ReleaseDto;
import com.we.base.release.dto.ReleaseTaskDto;
import com.we.base.release.service.IReleaseBaseService;
import com.we.base.user.dto.UserDetailDto;
import com.we.base.utils.pinyin.PinyinComparator;
import com.we.base.utils.rate.RateUtil;
import com.we.base.utils.stream.LambdaUtil;
import com.we.biz.release.service.IReleaseBizService;
import com.we.core.common.util.CollectionUtil;
import com.we.core.common.util.EnumUtil;
import com.we.core.common.util.Util;
import com.we.core.web.annotation.NotValid;
import com.we.service.UserCacheService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.weltato.business.matching.dto.AnswerDto;
import net.weltato.business.matching.dto.MatchingeResultDto;
import net.weltato.business.matching.dto.QuestionRelateDto;
import net.weltato.business.matching.dto.classroom.ClassroomQuestionDto;
import net.weltato.business.matching.enums.AnswerCorrectEnum;
import net.weltato.business.matching.enums.MatchingExercisesStateEnum;
import net.weltato.business.matching.service.IClassroomQuestionBaseService;
import net.weltato.business.matching.service.IMatchingeResultBaseService;
import net.weltato.work.dto.AnswerDetailBizDto;
import net.weltato.work.dto.AvgCorrectRate4Release;
import net.weltato.work.dto.ReleaseActionInfo;
import net.weltato.work.dto.matching.CommonQuestionAnswerDetailDto;
import net.weltato.work.dto.matching.QuestionAnswerDetailDto;
import net.weltato.work.dto.matching.QuestionTotalAnswerDto;
import net.weltato.work.dto.matching.StudentQuestionAnswerDetail;
import net.weltato.work.dto.question.StudentAnswerEnclosureDto;
import net.weltato.work.service.util.AnswerDistributeUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 作业模块——答案统计服务
 */
@Service
public class AnswerStatisticsService implements IAnswerStatisticsService {

    @Autowired
    private IMatchingStatisticBizService matchingStatisticBizService;

    @Autowired
    private IQuestionRelateBizService questionRelateBizService;
    
    @Autowired
    private IReleaseBizService releaseBizService;

    @Autowired
    private IReleaseBaseService releaseBaseService;
    @Autowired
    private IAnswerBizService answerBizService;
    
    @Autowired
    private IQuestionBizService questionBizService;
    
    @Autowired
    private UserCacheService userCacheService;
    
    @Autowired
    private IMatchingeResultBaseService matchingeResultBaseService;

	@Autowired
	private IClassroomQuestionBaseService classroomQuestionBaseService;

	@Autowired
	private FilePathService filePathService;

    // region 答题详情 answerDetail

    /**
     * 通过releaseid取作业的答题详情
     * 
     * @param releaseId
     * @return
     */
    public List<QuestionAnswerDetailDto> queryAnswerDetail(long releaseId, long workId, List<Long> onlineUserList) {
        // Returns before any lookup when Util.isEmpty treats the release id as empty.
        if (Util.isEmpty(releaseId)) {
            return Collections.EMPTY_LIST;
        }
        // One entry per question of the work, each carrying the question, its order number,
        // reference answer and all collected answers.
        List<QuestionTotalAnswerDto> questionTotalAnswerDtos = queryQuestionTotalAnswers(releaseId,workId);

        List<QuestionAnswerDetailDto> result = new ArrayList<>();
        questionTotalAnswerDtos.stream().forEach(p-> {

            
            QuestionAnswerDetailDto answerDetailDto = new QuestionAnswerDetailDto();
            answerDetailDto.setQuestion(p.getQuestion());
            answerDetailDto.setOrderNumber(p.getOrderNumber());
            // The question id is read back from the question just set, so each total entry must
            // carry a question.
            answerDetailDto.setQuestionId(answerDetailDto.getQuestion().getId());
            // Questions without a reference answer show the placeholder text 未设置.
            answerDetailDto.setAnswer(Util.isEmpty(p.getAnswer())?"未设置":p.getAnswer());
            // Each distribution entry's user list may still hold Long ids at this point;
            // fillUserInfo swaps them for user details afterwards.
            answerDetailDto.setAnswerList(AnswerDistributeUtil.buildDistribute(p.getTotalAnswerList(),onlineUserList,p.getQuestion().getBaseType()));
			// One classroom question lookup per question; a friendly URL is set only when that
			// record exists and has a non-empty path.
			ClassroomQuestionDto classroomQuestionDto = classroomQuestionBaseService.get(answerDetailDto.getQuestion().getId());
			if(!Util.isEmpty(classroomQuestionDto)){
				String path = classroomQuestionDto.getPath();
				if(!Util.isEmpty(path)){
					answerDetailDto.setRelativePath(filePathService.GetFriendlyURLString(classroomQuestionDto.getPath()));
				}
			}

            result.add(answerDetailDto);
        });
        // Resolves user ids and orders the list by question order number.
        return fillUserInfo(result);
    }


    public List<QuestionTotalAnswerDto> queryQuestionTotalAnswers(long releaseId, long workId) {
        return matchingStatisticBizService.queryQuestionTotalAnswers(releaseId, workId);
    }


    /**
     * 查询某道题的手写批阅列表
     *
     * @param questionId 问题标识
     */
    public List<StudentAnswerEnclosureDto> queryQuestionHandwrtingAnswers(long releaseId, long workId, @NotValid long questionId) {

        // A positive questionId narrows the query to that question; otherwise all questions of the
        // release and work are returned.
        List<AnswerDetailBizDto> answerDetailBizDtoList = getAnswerDetailBizDtos(releaseId, workId, questionId);

        List<StudentAnswerEnclosureDto> result = new ArrayList<>();

        // Collects distinct non-empty creator ids so the user cache is queried once for the whole
        // list.
        List<Long> createIds = answerDetailBizDtoList.stream()
                .filter(p -> !Util.isEmpty(p.getCreaterId()))
                .map(p -> p.getCreaterId()).distinct().collect(Collectors.toList());
        List<UserDetailDto> userDetailDtoList = userCacheService.getUserDetailDtos(createIds);
        // Collectors.toMap throws IllegalStateException if two details share a user id.
        Map<Long, UserDetailDto> userDetailDtoMap = userDetailDtoList.stream().collect(Collectors.toMap(p -> p.getUserId(), p -> p));

        //组合人员信息
        answerDetailBizDtoList.stream().forEach(p -> {
            if (null != p && !Util.isEmpty(p)) {
                // Answers whose creator has no cached details are dropped here.
                if (userDetailDtoMap.containsKey(p.getCreaterId())) {
                    UserDetailDto userDetailDto = userDetailDtoMap.get(p.getCreaterId());
                    StudentAnswerEnclosureDto dto = new StudentAnswerEnclosureDto();
                    dto.setUserId(p.getCreaterId());
                    dto.setQuestionId(p.getQuestionId());
                    // A missing full name becomes an empty string, which the final filter then
                    // removes along with entries that have no enclosures.
                    dto.setFullName(Util.isEmpty(userDetailDto.getFullName()) ? "" : userDetailDto.getFullName());
                    dto.setAvatar(userDetailDto.getAvatar());
                    dto.setEnclosureMarkingList(p.getAnswerEnclosures());
                    result.add(dto);
                }
            }
        });
        //按人名顺序排列
        return result.stream().filter(p -> !Util.isEmpty(p) && !Util.isEmpty(p.getFullName()) && !Util.isEmpty(p.getEnclosureMarkingList()))
                .sorted(Comparator.comparing(StudentAnswerEnclosureDto::getFullName, new PinyinComparator()))
                .collect(Collectors.toList());
    }

    /**
     *获取学生答题详情
     * 1、学生成绩 、正确率 、排名
     * 2、每题正确率 、 答案、答话语音
     * 3、全班同学的答题情况
     * @param studentId
     * @param releaseId
     * @return
     */
    public List<StudentQuestionAnswerDetail> queryStudentAnswerDetail(long releaseId, long workId, long studentId) {
        // Delegates to the matching statistics service.
        return matchingStatisticBizService.queryStudentAnswerDetail(releaseId, workId, studentId);
    }


    public AvgCorrectRate4Release queryStudentCorrectRate4Release(List<Long> releaseIdList, @NotValid long studentId) {
        // A null or empty list yields null, unlike the list-returning methods, which yield an
        // empty list.
        if(Util.isEmpty(releaseIdList)){
            return null;
        }

        AvgCorrectRate4Release result =new AvgCorrectRate4Release();
        List<Long> _releaseIdList = releaseIdList;
        // With a positive student id, only releases where that student's task state is above
        // UNLEARNED are kept. If none remain, the result is returned with no fields filled.
        if(!Util.isEmpty(studentId) &&studentId>0) {
            List<ReleaseTaskDto>  taskList = releaseBizService.getReleaseTaskList(releaseIdList,studentId);
            _releaseIdList = LambdaUtil.filterAndMap(taskList, p-> p.getState()> MatchingExercisesStateEnum.UNLEARNED.intKey(),p-> p.getReleaseId());
            if(Util.isEmpty(_releaseIdList)){
                return result;
            }

        }
        // The stored release ids are the filtered ones when a student id was given, otherwise the
        // input list.
        result.setReleaseIdList(_releaseIdList);
        return computerCorrectRate(_releaseIdList, studentId, result);
    }

    /**
     * 作业行为查询,作业结果查询以及详情页面数据查询(将所有信息整合为一个接口)
     *
     * @param releaseIdList
     * @param studentId     不为空:取此学生的作业行为
     * @return
     */
    public List<ReleaseActionInfo> queryStudentReleaseActionInfo(List<Long> releaseIdList, @NotValid long studentId) {
        if (Util.isEmpty(releaseIdList)) {
            return Collections.EMPTY_LIST;
        }
        //作业下所有答案
        List<AnswerDto> answerDtoList = answerBizService.getAllReleaseAnswerDto(releaseIdList);

        if (!Util.isEmpty(studentId) && studentId > 0) {
            // A positive student id keeps only that student's answers, so all counts below become
            // per-student.
            answerDtoList = LambdaUtil.filterList(answerDtoList, p -> p.getCreaterId() == studentId);
        }

        //按releaseid分组
        Map<Long, List<AnswerDto>> releaseAnswerMap = answerDtoList.stream().collect(Collectors.groupingBy((p -> p.getReleaseId())));

        //结果集
        List<ReleaseActionInfo> result = new ArrayList<>();
        //组合数据
        releaseIdList.stream().forEach(p -> {
            //查询作业问题数量等详情
            ReleaseDto releaseDto = releaseBaseService.get(p);
            if (!Util.isEmpty(releaseDto)) {
                //一个作业所有题
                List<QuestionRelateDto> questionRelateDtoList = questionRelateBizService.getQuestionRelateDtosExceptParentByWorkId(releaseDto.getObjectId());
                // A null or empty list here makes correct number, submitter count and correct rate
                // all zero.
                List<AnswerDto> answers = releaseAnswerMap.get(p);
                //计算正确数
                long correctNumber = Util.isEmpty(answers) ? 0
                        : answers.stream().filter(n -> n.getCorrect() == AnswerCorrectEnum.RIFGHT.intKey()).count();
                //作答的学生数
                long subStudentNumber = Util.isEmpty(answers) ? 0
                        : answers.stream().map(m -> m.getCreaterId()).distinct().count();

                //填充行为信息
                ReleaseActionInfo actionInfo = new ReleaseActionInfo();
                actionInfo.setReleaseId(p);
                actionInfo.setSubStudentNumber(subStudentNumber);
                actionInfo.setCorrectNumber(correctNumber);
                // The rate is right answers over all answers for the release. For example, 3 right
                // out of 4 answers passes 0.75 to getHundredRate.
                actionInfo.setCorrectRate(Util.isEmpty(answers) ? 0 : RateUtil.getHundredRate(1D * correctNumber / answers.size()));
                actionInfo.setQuestionNumber(Util.isEmpty(questionRelateDtoList) ? 0L : questionRelateDtoList.size());
                // A release with exactly one question takes its type code and type name from that
                // question.
                if (1 == actionInfo.getQuestionNumber()) {
                    actionInfo.setTypeCode(questionBizService.getQuestionBaseTypeCode(questionRelateDtoList.get(0).getQuestionId(), questionRelateDtoList.get(0).getQuestionType()));
                    actionInfo.setTypeName(EnumUtil.get(QuestionBaseTypeEnum.class, actionInfo.getTypeCode()).value());
                } else if (1 < actionInfo.getQuestionNumber()) {//不止一题，分出客观和主观
                    //过滤客观题
                    List<QuestionRelateDto> objectiveList = questionBizService.filter4ObjectiveList(questionRelateDtoList);
                    if (!Util.isEmpty(objectiveList)) {
                        List<Long> objectiveIds = LambdaUtil.mapFieldList(objectiveList, n -> n.getQuestionId());
                        if (!Util.isEmpty(objectiveIds)) {
                            List<AnswerDto> objectAnswers = LambdaUtil.filterList(answers, n -> objectiveIds.contains(n.getQuestionId()));
                            long objectCorrectNumber = Util.isEmpty(objectAnswers) ? 0
                                    : objectAnswers.stream().filter(n -> n.getCorrect() == AnswerCorrectEnum.RIFGHT.intKey()).count();
                            // For example, 2 right out of 5 such answers passes 0.4 to
                            // getHundredRate.
                            actionInfo.setSubjectiveCorrectRate(Util.isEmpty(objectCorrectNumber) ? 0 : RateUtil.getHundredRate(1D * objectCorrectNumber / objectAnswers.size()));
                        }

                    }


                }
                //添加到结果集合
                result.add(actionInfo);
            }

        });

        // Release ids whose ReleaseDto is empty are skipped, so the list can be shorter than the
        // input.
        return result;
    }

    /**
     * 按作业批量查找学生的正确率
     *
     * @param releaseIdList
     * @return
     */
    public List<AvgCorrectRate4Release> queryStudentCorrectRate4Release(List<Long> releaseIdList) {
        // Fetches all students' answers for the releases; an empty result returns an empty list.
        List<AnswerDto> answerDtoList = answerBizService.getAllReleaseAnswerDto(releaseIdList);
        if (Util.isEmpty(answerDtoList)) {
            return Collections.EMPTY_LIST;
        }
        //转0,1
        answerDtoList.stream().forEach(p -> p.setCorrect(AnswerCorrectEnum.RIFGHT.intKey() == p.getCorrect() ? 1 : 0));
        // The correct field of each fetched answer has already been overwritten in place with 1
        // for right and 0 otherwise, so averaging it gives a fraction.
        List<AvgCorrectRate4Release> result = new ArrayList<>();
        // Groups by student, then by release, averaging the 0/1 flags. For example, flags 1, 0, 1,
        // 1 in one release give 0.75.
        Map<Long, Map<Long, Double>> avgResult =
                answerDtoList
                        .stream()
                        .collect(Collectors.groupingBy(AnswerDto::getCreaterId,
                                Collectors.groupingBy(AnswerDto::getReleaseId,
                                        Collectors.averagingDouble(AnswerDto::getCorrect))));
        // Each release weighs equally in a student's rate, whatever its answer count. For example,
        // releases at 0.5 and 1.0 give 0.75.
        avgResult.entrySet().stream().forEach(p -> {
            //计算一个人在多次作业之间的平均正确率
            double rate = p.getValue().entrySet().stream().map(n -> n.getValue()).collect(Collectors.averagingDouble(Double::doubleValue));
            //存入结果集合
            AvgCorrectRate4Release dto = new AvgCorrectRate4Release();
            dto.setStudentId(p.getKey());
            dto.setCorrectRate(RateUtil.getHundredRate(rate));
            // Lists only the releases in which the student has at least one answer.
            dto.setReleaseIdList(p.getValue().keySet().stream().collect(Collectors.toList()));
            result.add(dto);
        });
        return result;
    }

    /**
     *
     * @param studentId 不为空就把学生两做对的题也添加进去
     * @param result
     * @return
     */
    private AvgCorrectRate4Release computerCorrectRate(List<Long> releaseIdList, @NotValid Long studentId,AvgCorrectRate4Release result){
        // Sums the question counts of every release whose ReleaseDto is found; parent questions
        // are excluded by the relation query.
        int totalQuestionNumber = 0;
        for(Long releaseId:releaseIdList) {
            ReleaseDto releaseDto = releaseBaseService.get(releaseId);
            if (!Util.isEmpty(releaseDto)) {
                //一个作业所有题
                List<QuestionRelateDto> questionRelateDtoList = questionRelateBizService.getQuestionRelateDtosExceptParentByWorkId(releaseDto.getObjectId());
                totalQuestionNumber+=questionRelateDtoList.size();
            }
        }
        // Answers of all students; correctNumber below counts right answers across the whole
        // group.
        List<AnswerDto> answerDtoList = answerBizService.getAllReleaseAnswerDto(releaseIdList);
        long correctNumber = answerDtoList.stream().filter(p -> p.getCorrect() == AnswerCorrectEnum.RIFGHT.intKey()).count();
        result.setQuestionNumber(totalQuestionNumber);
        // A positive student id switches to the per-student rate over total questions. Otherwise
        // the group rate is computed over answers given.
        if (!Util.isEmpty(studentId) && studentId>0) {
            //匹配学生
            answerDtoList = LambdaUtil.filterList(answerDtoList, p -> p.getCreaterId() == studentId);

            long correctNumberStu = answerDtoList.stream().filter(p -> p.getCorrect() == AnswerCorrectEnum.RIFGHT.intKey()).count();
            // The student's rate divides by the total question count, not by answers given, so
            // unanswered questions count as wrong. For example, 6 right out of 10 questions gives
            // 6/10 = 0.6, that is 60.0.
            result.setCorrectRate(RateUtil.getHundredRate(1D * correctNumberStu / totalQuestionNumber));
            result.setCorrectQuestionNumber(correctNumberStu);
        }else{
            // The group rate divides by answers given, not by question count. For example, 30
            // right out of 40 answers passes 0.75.
            result.setCorrectRate(RateUtil.getHundredRate(1D* correctNumber/answerDtoList.size()));
            result.setQuestionNumber(totalQuestionNumber);
        }
        return result;
    }
    
    /**
     * 计算正确率 
     * @param answerDtoList
     * @return
     */
    private double computerCorrectRate(List<AnswerDto> answerDtoList) {
    	// Right answers over list size; for example, 1 right out of 4 passes 0.25 to
    	// getHundredRate.
    	long correctNumber = answerDtoList.stream().filter(p -> p.getCorrect() == AnswerCorrectEnum.RIFGHT.intKey()).count();
    	return RateUtil.getHundredRate(1D* correctNumber/answerDtoList.size());
    }
    
    /**
     * 取答案详情 
     * @param workId
     * @return
     */
    private List<AnswerDetailBizDto> getAnswerDetailBizDtos(long releaseId,long workId,Long questionId){
        // The keys are the column names the answer query filters on; question_id is added only for
        // a positive id.
        Map<String,Object> paramMap = new HashMap<>();
        paramMap.put("release_id",releaseId);
        paramMap.put("work_id",workId);
        if(!Util.isEmpty(questionId) && questionId>0){
            paramMap.put("question_id",questionId);
        }
        List<AnswerDetailBizDto> result = answerBizService.getAnswerDtos(paramMap);
        if(!Util.isEmpty(result)) {
            List<QuestionRelateDto> questionRelateDtoList = questionRelateBizService.getQuestionRelateDtosExceptParentByWorkId(workId);
            // Maps question id to order number; Collectors.toMap throws IllegalStateException if a
            // question id repeats in the relation list.
            Map<Long,Integer> questionOrderNumberMap =  questionRelateDtoList.stream().collect(Collectors.toMap(p->p.getQuestionId(),p->p.getOrderNumber()));
            // Answers whose question is missing from the map get a null order number.
            result.parallelStream().forEach(p->p.setOrderNumber(questionOrderNumberMap.get(p.getQuestionId())));
        }
        return result;
    }
    
    /***
     * 填充人员信息
     * @param result
     * @return
     */
    private List<QuestionAnswerDetailDto> fillUserInfo(List<QuestionAnswerDetailDto> result) {
    	// A null or empty list is returned unchanged and unsorted.
    	if(Util.isEmpty(result)) {
    		return result;
    	}
    	result.parallelStream().forEach(p->{
    		if(!Util.isEmpty(p.getAnswerList())) {
    			p.getAnswerList().stream().forEach(m->{
    				List userList = m.getUserList();
    				// Only lists whose first element is a Long are converted, so lists already
    				// holding user details are left alone. Each id costs one user cache lookup.
    				if(!Util.isEmpty(userList) && userList.get(0) instanceof Long) {//值类型为List<Long>
    					List<UserDetailDto> list =(List<UserDetailDto>)userList.stream().map(n->userCacheService.getUserDetailDto((Long)n)).collect(Collectors.toList());
    					m.setUserList(list);
    				}
    			});
    		}
    	});
    	// Sorts ascending by question order number into a new list.
    	return result.stream().sorted(Comparator.comparingLong(CommonQuestionAnswerDetailDto::getOrderNumber)).collect(Collectors.toList());
    }

	public List<AnswerDto> getAllReleaseAnswerDto(List<Long> releaseIdList) {
        // Passes straight through to the answer business service.
        List<AnswerDto> answerDtoList = answerBizService.getAllReleaseAnswerDto(releaseIdList);
		return answerDtoList;
	}

	public List<MatchingeResultDto> listResultRate(List<Long> classIdList, long subjectId) {
		List<MatchingeResultDto> matchingeResultDtoList = CollectionUtil.list();
		// Runs one query per class id and concatenates the results in class order; a null or empty
		// id list yields an empty list.
		if(!Util.isEmpty(classIdList)){
			for (Long classId : classIdList) {
				List<MatchingeResultDto> matchingeResultDtos = matchingeResultBaseService.listResultRate(classId, subjectId);
				matchingeResultDtoList.addAll(matchingeResultDtos);
			}
		}
		return matchingeResultDtoList;
	}

}
