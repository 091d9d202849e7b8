/*
 * Builds the teacher-facing statistics for wrong-answer books: paged wrong-book lists with
 * per-class answer counts, error rates and knowledge points, per-option lists of which students
 * chose what, and class-versus-grade error comparisons. Most methods read through the wrong-book,
 * answer, class, enclosure and knowledge services and assemble the results into DTOs or
 * string-keyed maps. The small counting helpers are reused by the larger report methods, which
 * derive rates as an error count divided by an answer count times 100. Several methods change
 * fields on the incoming form between queries, so the order of those set calls decides which scope
 * (class, grade or school) each later query sees. Two maintenance methods load wrong books, or
 * answers lacking a class, fill in class-derived fields and write every loaded record back in one
 * batch.
 */
package net.weltato.work.service;

import com.we.base.classes.dto.ClassDto;
import com.we.base.classes.param.ClassOrganizationIdListParam;
import com.we.base.classes.service.IClassBaseService;
import com.we.base.common.enums.AnswerCorrectEnum;
import com.we.base.enclosure.dto.EnclosureDto;
import com.we.base.enclosure.service.IEnclosureBaseService;
import com.we.base.user.dto.UserDetailDto;
import com.we.core.common.util.Util;
import com.we.core.db.page.Page;
import com.we.core.db.util.BeanTransferUtil;
import com.we.service.UserCacheService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import net.weltato.base.pquestion.dto.PersonKnowledgeRelateDto;
import net.weltato.base.pquestion.service.IPersonKnowledgeRelateBaseService;
import net.weltato.business.matching.dto.AnswerDto;
import net.weltato.business.matching.param.AnswerUpdateForm;
import net.weltato.business.matching.param.base.AnswerParam;
import net.weltato.business.matching.service.IAnswerBaseService;
import net.weltato.common.question.dto.OptionDto;
import net.weltato.work.dto.QuestionCommonDetailDto;
import net.weltato.wrong.dto.WrongBookDto;
import net.weltato.wrong.dto.WrongBookStudentAndClassDto;
import net.weltato.wrong.dto.WrongBookStudentDetailDto;
import net.weltato.wrong.param.WrongBookListForm;
import net.weltato.wrong.param.WrongBookTeacherFindFrom;
import net.weltato.wrong.param.WrongBookUpdateForm;
import net.weltato.wrong.service.WrongBookBaseService;
import net.weltato.zhl.cloud.resource.dto.NodeBaseDto;
import net.weltato.zhl.cloud.resource.service.IKnowledgeService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

@Service
@Transactional
public class WrongBookTeacherBizService implements IWrongBookTeacherBizService {

    @Autowired
    private WrongBookBaseService wrongBookBaseService;

    @Autowired
    private WrongBizService wrongBizService;

    @Autowired
    private IEnclosureBaseService enclosureBaseService;

    @Autowired
    private IAnswerBaseService answerBaseService;

    @Autowired
    private IPersonKnowledgeRelateBaseService personKnowledgeRelateBaseService;

    @Autowired
    private IQuestionBizService questionBizService;

    @Autowired
    private UserCacheService userCacheService;

    @Autowired
    private IClassBaseService classBaseService;

    @Autowired
    private IKnowledgeService knowledgeService;

    /**
     * Returns one page of the teacher's wrong books. The knowledge-aware query is used when either
     * a single knowledge code or a list of codes is supplied, and the plain query otherwise; the
     * page is passed to the base service and then given the result list.
     */
    @Override
    public Page<WrongBookDto> errorsWrongTeacher(WrongBookTeacherFindFrom form, Page page) {

        List<WrongBookDto> wrongBookDtos = new ArrayList<>();

        if (Util.isEmpty(form.getKnowledgeCodes()) && Util.isEmpty(form.getKnowledgeCode())) {
            wrongBookDtos = wrongBookBaseService.findTeacherWrongBooks(form, page);
        } else {
            wrongBookDtos = wrongBookBaseService.findTeacherWrongBookAndKnowledgeCode(form, page);
        }


        return page.setList(wrongBookDtos);
    }


    /**
     * Looks up a knowledge node by code and returns the name of the first node found, or an empty
     * string when nothing comes back, so callers can always put a value into their map.
     */
    private String getNavigationName(String navigationCode) {
        List<NodeBaseDto> nodeBaseDtos = knowledgeService
                .queryKnowledgeForTarget(navigationCode);
        if (!Util.isEmpty(nodeBaseDtos) && nodeBaseDtos.size() > 0) {
            return nodeBaseDtos.get(0).getName();
        }
        return "";
    }

    /**
     * Builds the answer detail for one question in one release and work. For pattern type 1 it
     * groups answers by the chosen option and attaches each student's name, avatar and correction
     * count. For any other type it lists only the students whose answers count as errors. Both
     * branches add the participant count, the error count and the class name.
     */
    @Override
    public Map<String, Object> errorWrongStudentDetail(WrongBookTeacherFindFrom form) {
        AnswerParam answerParam = new AnswerParam();
        answerParam.setQuestionId(form.getQuestionId());
        answerParam.setReleaseId(form.getReleaseId());
        answerParam.setWorkId(form.getWorkId());
        // This single answer list feeds both branches: grouping, counting and the student lists
        // all read it without further answer queries.
        List<AnswerDto> answerCount = answerBaseService.findAnswerCount(answerParam);


        //扩展题型
        if (form.getPatternType() == 1) {
            String currentOptionAnswer = null;

            List<String> optionvals = new ArrayList<>();
            if (!Util.isEmpty(form.getQuestionId())
                    && !Util.isEmpty(form.getQuestionType())) {

                QuestionCommonDetailDto questionCommonDetailDto = questionBizService.getQuestionCommonDetailDto(form.getQuestionId(), form.getQuestionType());
                if (!Util.isEmpty(questionCommonDetailDto)
                        && !Util.isEmpty(questionCommonDetailDto.getOptionList())) {
                    // The first option whose correct flag equals the right-answer key becomes the
                    // reference answer; if none matches it stays null and no "correct" entry is
                    // written for any option below.
                    Optional<OptionDto> currenctOption =
                            questionCommonDetailDto.getOptionList()
                                    .stream().filter(p -> p.getCorrectFlag() == AnswerCorrectEnum.RIFGHT.intKey())
                                    .findFirst();

                    currentOptionAnswer = currenctOption.isPresent() ? currenctOption.get().getOptionVal() : null;
                    // Every option value is kept so that options nobody chose can still be listed.
                    optionvals = questionCommonDetailDto.getOptionList().stream().map(p -> p.getOptionVal()).collect(Collectors.toList());

                }
            }
            final String finalCurrentOptionAnswer = currentOptionAnswer;

            Map<String, Object> mapall = new HashMap<>();

            //多个学生选项
            List<Map<String, Object>> maps = new ArrayList<>();

            // Groups answers by their answer text; e.g. answers A, A, C give key A with two
            // students and key C with one.
            final Map<String, List<AnswerDto>> answerMap =
                    answerCount.stream().collect(Collectors.groupingBy(p -> p.getAnswer()));


            // Adds each option that has no answers as an empty group, so with options A to D and
            // answers A, A, C the result lists A, B, C and D, with B and D having no students.
            optionvals.stream().filter(p -> !answerMap.keySet().contains(p))
                    .forEach(answer -> answerMap.put(answer, Collections.EMPTY_LIST));


            answerMap.entrySet().forEach(e -> {

                List<AnswerDto> answerDto1 = e.getValue();

                List<Map<String, Object>> b = new ArrayList<>();
                Map<String, Object> map = new HashMap<>();

                map.put("answer", e.getKey());
                if (!Util.isEmpty(finalCurrentOptionAnswer)) {
                    // The comparison ignores case, so an answer "a" is marked correct when the
                    // reference option is "A".
                    map.put("correct", e.getKey().equalsIgnoreCase(finalCurrentOptionAnswer));
                }


                // For each student, the wrong books matching that student, question, release and
                // work are found, and their ids are used to count correction attachments.
                answerDto1.stream().forEach(u -> {
                    //一个学生选项的信息
                    Map<String, Object> mapc = new HashMap<>();
                    UserDetailDto userDetailDto = userCacheService.getUserDetailDto(u.getCreaterId());
                    mapc.put("userId", u.getCreaterId());
                    mapc.put("name", userDetailDto.getFullName());
                    mapc.put("avatar", userDetailDto.getAvatar());
                    mapc.put("answercount", 1);

                    WrongBookTeacherFindFrom forms = new WrongBookTeacherFindFrom();
                    forms.setCreaterId(u.getCreaterId());
                    forms.setQuestionId(u.getQuestionId());
                    forms.setReleaseId(u.getReleaseId());
                    forms.setWorkId(u.getWorkId());
                    List<WrongBookDto> wrongBookDtos = wrongBookBaseService.listWrongGropuByCreateIds(forms);
                    if (!Util.isEmpty(wrongBookDtos)) {

                        List<Long> collect = wrongBookDtos.stream().map(
                                ea -> ea.getId()).collect(Collectors.toList());

                        Map<String, Object> mapsb = new HashMap<>();
                        mapsb.put("from_id", collect);

                        // collect is built from a non-empty list, so this check always passes and
                        // errorCorrection is set in both inner branches; a student with no wrong
                        // books gets 0 from the outer else.
                        if (collect.size() > 0) {
                            List<EnclosureDto> errorCorrection = enclosureBaseService
                                    .findErrorCorrection(mapsb);
                            if (!Util.isEmpty(errorCorrection)) {
                                mapc.put("errorCorrection", errorCorrection.size());
                            } else {
                                mapc.put("errorCorrection", 0);
                            }
                        }
                    } else {
                        mapc.put("errorCorrection", 0);
                    }
                    b.add(mapc);
                });
                map.put("student", b);
                maps.add(map);
            });

            mapall.put("answerStudent", maps);


            //参与人数
            long count = answerCount.stream().filter(e -> e.getCorrect() != 0).count();
            // Answers whose correct value is 0 are left out of the participant count; e.g. values
            // 0, 1, 2, 2 give 3.
            mapall.put("count", count);

            //错误人数
            long errorCount = answerCount.stream().filter(e -> e.getCorrect() != 0 && e.getCorrect() != 1).count();
            // For the same values 0, 1, 2, 2 the error count is 2, because both 0 and 1 are
            // excluded here.
            mapall.put("errorCount", errorCount);


            // The class name comes from the form's classId, not from the answers.
            ClassDto classDto = classBaseService.get(form.getClassId());
            mapall.put("name", classDto.getName());
            return mapall;
        }

        Map<String, Object> mapall = new HashMap<>();

        //参与人数
        long count = answerCount.stream().filter(e -> e.getCorrect() != 0).count();
        mapall.put("count", count);

        //错误人数
        long errorCount = answerCount.stream().filter(e -> e.getCorrect() > 1).count();
        // In this branch errors are correct values above 1; e.g. values 0, 1, 2, 3 give count 3
        // and errorCount 2.
        mapall.put("errorCount", errorCount);


        ClassDto classDto = classBaseService.get(form.getClassId());
        mapall.put("name", classDto.getName());


        // Only the answers counted as errors above get a student entry, each looked up in the user
        // cache by creator id.
        List<AnswerDto> answerDto = answerCount.stream().filter(e -> e.getCorrect() > 1).collect(Collectors.toList());
        List<Map<String, Object>> maps = new ArrayList<>();
        answerDto.stream().forEach(u -> {

            Map<String, Object> mapUser = new HashMap<>();

            UserDetailDto userDetailDto = userCacheService.getUserDetailDto(u.getCreaterId());
            mapUser.put("userId", u.getCreaterId());
            mapUser.put("name", userDetailDto.getFullName());
            mapUser.put("avatar", userDetailDto.getAvatar());
            maps.add(mapUser);
        });
        mapall.put("student", maps);
        return mapall;
    }


    /**
     * Returns the knowledge codes linked to a question, or an empty immutable list when none are
     * linked.
     */
    private List<String> getPersonKnowledgeRelateDtos(long questionId) {
        List<PersonKnowledgeRelateDto> personKnowledgeRelateDtos =
                personKnowledgeRelateBaseService.listByQuestionId(questionId);
        if (Util.isEmpty(personKnowledgeRelateDtos)) {
            return Collections.EMPTY_LIST;
        }
        return personKnowledgeRelateDtos.stream().map(p -> p.getKnowledgeCode()).collect(Collectors.toList());
    }

    /**
     * Pages the teacher's wrong books and adds to each the class answer count, the error rate and
     * the question's knowledge points with names, then re-sorts the page in memory when the sort
     * code asks for it.
     */
    @Override
    public Page<WrongBookDto> errorObjectTypeClassTeacher(WrongBookTeacherFindFrom form, Page page) {

        //错题列表
        List<WrongBookDto> wrongBookDtos = wrongBookBaseService.findTeacherWrongBooks(form, page);
        wrongBookDtos.stream().forEach(
                e -> {
                    //该题在该班级中的作答次数
                    int countAnswer = countQuestionAndClassId(e.getClassId(), e.getQuestionId());
                    // countAnswer is the number of answer records for this question in the book's
                    // class, and it is the denominator for both rate fields below.
                    e.setCountAnswer(countAnswer);
                    //errorRateInt  错误率整数小数 25%
                    e.setErrorRateInt((int) (((float) e.getCountSum() / countAnswer) * 100));
                    //错误率，保留一位小数
                    String errorRate = String.format("%.1f", (float) e.getCountSum() / countAnswer * 100);
                    // Both rates are countSum over countAnswer times 100. For countSum 3 and
                    // countAnswer 12 they are 25 and "25.0". For 2 and 3 they are 66 and "66.7",
                    // because the int cast truncates while %.1f rounds.
                    e.setErrorRate(errorRate);

                    List<Map<String, Object>> lists = new ArrayList<>();
                    // wrongKnowledge always gets a fresh empty list, while knowledgeCodeList is
                    // set only for books with a positive question id.
                    e.setWrongKnowledge(lists);
                    if (e.getQuestionId() > 0) {
                        List<Map<String, Object>> lists1 = new ArrayList<>();
                        List<String> knowledgeCodes = getPersonKnowledgeRelateDtos(e.getQuestionId());
                        //题目对应的知识点列表
                        if (!Util.isEmpty(knowledgeCodes)) {
                            knowledgeCodes.stream().forEach(ea -> {
                                // Each code costs one knowledge-service call to resolve its
                                // display name; a code with no node gets an empty name.
                                Map<String, Object> maps = new HashMap<>();
                                maps.put("knowledgeCode", ea);
                                //导航名称
                                maps.put("knowledgeCodeName",
                                        getNavigationName(ea));

                                lists1.add(maps);
                            });
                        }
                        e.setKnowledgeCodeList(lists1);
                    }
                }
        );

        // Sort 4 orders by errorRateInt and sort 5 by countSum, both highest first.
        // Collections.sort is stable, so equal values keep the order the query returned. Only the
        // current page is re-sorted, not the whole result set.
        if (form.getSort() == 4) {
            Collections.sort(wrongBookDtos, new Comparator<WrongBookDto>() {
                public int compare(WrongBookDto o1, WrongBookDto o2) {
                    if (o1.getErrorRateInt() < o2.getErrorRateInt()) {
                        return 1;
                    } else if (o1.getErrorRateInt().intValue() == o2.getErrorRateInt().intValue()) {
                        return 0;
                    }
                    return -1;
                }
            });
        }
        if (form.getSort() == 5) {
            Collections.sort(wrongBookDtos, new Comparator<WrongBookDto>() {
                public int compare(WrongBookDto o1, WrongBookDto o2) {
                    if (o1.getCountSum() < o2.getCountSum()) {
                        return 1;
                    } else if (o1.getCountSum().intValue() == o2.getCountSum().intValue()) {
                        return 0;
                    }
                    return -1;
                }
            });
        }

        return page.setList(wrongBookDtos);
    }

    /**
     * Splits the comma-separated knowledge codes and, for each one, runs the wrong-book query with
     * that code set on the form, recording how many books come back; e.g. "k1,k2" gives two maps
     * in that order. A fresh Page is used for each query, and the form is left holding the last
     * code.
     */
    @Override
    public List<Map<String, Object>> knowledgeCodesErrorCount(WrongBookTeacherFindFrom form) {
        List<Map<String, Object>> maps = new ArrayList<>();
        Arrays.stream(form.getKnowledgeCodes().split(",")).forEach(
                e -> {
                    Map<String, Object> map = new HashMap<>();
                    map.put("knowledgeCode", e);
                    form.setKnowledgeCode(e);
                    List<WrongBookDto> wrongBookDtos = wrongBookBaseService.findTeacherWrongBooks(form, new Page());
                    map.put("count", wrongBookDtos.size());
                    maps.add(map);
                }
        );
        return maps;
    }

    /**
     * Loads wrong books with an empty filter, copies grades and school id from each book's class
     * onto it, then writes every loaded book back in one batch. Books whose class id is not
     * positive, or whose class is not found, are written back unchanged.
     */
    @Override
    public void updateWrongBookGrades() {

        List<WrongBookDto> list = wrongBookBaseService.listWrong(new WrongBookListForm(), new Page());

        // Each parallel lambda changes only its own element, and the batch update runs only after
        // forEach has returned.
        list.parallelStream().forEach(e -> {
            if (e.getClassId() > 0) {
                if (!Util.isEmpty(e.getClassId())) {
                    ClassDto classDto =
                            classBaseService.get(e.getClassId());
                    if (!Util.isEmpty(classDto)) {
                        e.setGrades(classDto.getGrades());
                        e.setSchoolId(classDto.getOrganizationId());
                    }
                }
            }
        });
        wrongBookBaseService.updateBatch(BeanTransferUtil.toList(list, WrongBookUpdateForm.class));
    }

    /**
     * Compares one question's error figures for a set of classes against the whole grade of a
     * school. It returns null unless class ids, a grade other than "0" and a non-zero school id
     * are all given. When no matching wrong-book summary exists, some keys are filled with 0.
     */
    @Override
    public Map<String, Object> errorCount(WrongBookTeacherFindFrom form) {
        if (Util.isEmpty(form.getClassIds()) ||
                Util.isEmpty(form.getGrades()) ||
                form.getGrades().equals("0") ||
                Util.isEmpty(form.getSchoolId()) ||
                form.getSchoolId() == 0) {
            return null;
        }

        Map<String, Object> map = new HashMap<>();
        //班级答题数量
        AtomicInteger countClass = new AtomicInteger(0);
        //班级答题人数
        AtomicInteger countClassByid = new AtomicInteger(0);
        //按班级累加两项统计
        Arrays.stream(form.getClassIds().split(",")).forEach(
                e -> {

                    // For each class id, countQuestionAndClassId gives the size of an answer list
                    // and countQuestionAndClassIdById gives a count from the answer service. Their
                    // sums become classCountAnswer and the class rate denominator. The class name
                    // below comes from the first id only; e.g. "12,15" names class 12.
                    int countAnswer = countQuestionAndClassId(Long.valueOf(e), form.getQuestionId());
                    int i = countQuestionAndClassIdById(Long.valueOf(e), form.getQuestionId());
                    countClass.set(countClass.get() + countAnswer);
                    countClassByid.set(countClassByid.get() + i);
                }
        );
        map.put("classCountAnswer", countClass.get());
        //班级名称
        map.put("Classname", classBaseService.get(Long.valueOf(form.getClassIds().split(",")[0])).getName());
        //查询所有变体题
        List<Long> questionIdsByQuestionId = wrongBookBaseService.findQuestionIdsByQuestionId(form.getQuestionId());
        // When variant questions exist, the queries switch from the single question id to the list
        // of variant ids and questionId is cleared. The grade section below tests questionId for
        // null to tell which case applies.
        if (!CollectionUtils.isEmpty(questionIdsByQuestionId)) {
            form.setQuestionIds(questionIdsByQuestionId);
            form.setQuestionId(null);
        }
        WrongBookDto wrongBookDto = wrongBookBaseService.findTeacherWrongBook(form);
        //班级错题本人数
        List<WrongBookDto> wrongBookDtos = wrongBookBaseService.listWrongGropuByCreateIds(form);
        // classErrorNumber is the number of wrong-book rows returned when grouped by creator for
        // the chosen classes.
        map.put("classErrorNumber", wrongBookDtos.size());
        // For example, countSum 2 over a summed class count of 8 gives 25 and "25.0". Without a
        // summary, classErrorRate is the number 0 rather than a formatted string.
        if (!Util.isEmpty(wrongBookDto)) {
            map.put("classCountSum", wrongBookDto.getCountSum());
            //ErrorRateInt 错误率整数
            map.put("classErrorRateInt",
                    (int) (((float) wrongBookDto.getCountSum() / countClassByid.get()) * 100));
            //ErrorRate  错误率百分比
            map.put("classErrorRate",
                    String.format("%.1f", (float) wrongBookDto.getCountSum() / countClassByid.get() * 100)
            );
        } else {
            map.put("classCountSum", 0);
            map.put("classErrorRateInt", 0);
            map.put("classErrorRate", 0);
        }

        // Clearing classId and classIds widens the following queries from the chosen classes to
        // the whole grade and school, so this step must come after all the class-scope queries
        // above.
        form.setClassId(0L);
        form.setClassIds("");
        map.put("classCountNum", countClassByid.get());
        WrongBookDto wrongBookDto2 = wrongBookBaseService.findTeacherWrongBook(form);
        if (Util.isEmpty(wrongBookDto2)) {
            map.put("gradesCountSum", 0);
            map.put("gradesCountAnswer", 0);
            map.put("gradesErrorRateInt", 0);
            map.put("gradesErrorRate", 0);
        } else {
            map.put("gradesCountSum", wrongBookDto2.getCountSum());
            // countAnswer1 holds one count per class in the grade. Their sum is gradesCountNum and
            // the grade rate denominator; e.g. counts 10, 6 and 4 with gradesCountSum 5 give 25
            // and "25.0".
            List<Integer> countAnswer1 = new ArrayList<>();

            if (form.getQuestionId() != null) {
                countAnswer1 = countQuestionAndSchoolId(form.getSchoolId(), form.getGrades(), form.getQuestionId());
            } else {
                countAnswer1 = countQuestionAndSchoolId(form.getSchoolId(), form.getGrades(), form.getQuestionIds().get(0));
            }

            // If questionId is still set because there were no variants, gradesCountAnswer is the
            // number of per-class counts returned. Otherwise it is the grade countSum, and the
            // counts come from the first variant id only.
            if (form.getQuestionId() != null) {
                map.put("gradesCountAnswer", countAnswer1.size());
            } else {
                map.put("gradesCountAnswer", wrongBookDto2.getCountSum());
            }
            //年级错题本人数
            List<WrongBookDto> gradesWrongBook = wrongBookBaseService.listWrongGropuByCreateIds(form);
            //年段错题本人数
            map.put("gradesErrorNumber", gradesWrongBook.size());
            //错题年级答题次数
            Integer gradesCount = (int) countAnswer1.parallelStream().mapToInt(s -> s).summaryStatistics().getSum();
            //年级答题次数
            map.put("gradesCountNum", gradesCount);
            //年级错误率整数
            map.put("gradesErrorRateInt",
                    (int) (((float) wrongBookDto2.getCountSum() / gradesCount) * 100));
            //年级错误率百分号
            map.put("gradesErrorRate",
                    String.format("%.1f", (float) wrongBookDto2.getCountSum() / gradesCount * 100)
            );
        }


        return map;
    }

    /**
     * Fills in a class id on each answer the service reports as lacking one. The creator's classes
     * are fetched from the user cache and the first with product type 0 is chosen, falling back to
     * the first class listed. Every fetched answer is written back in one batch, including those
     * with no positive creator id or no classes.
     */
    @Override
    public void answerClassId() {

        List<AnswerDto> answerDto = answerBaseService.findAllIsClassIdNull();

        answerDto.parallelStream().forEach(e -> {
                    if (e.getCreaterId() > 0) {
                        //用户 班级接口
                        List<ClassDto> classDtos = userCacheService.list4Class(e.getCreaterId());
                        if (!Util.isEmpty(classDtos)) {
                            // For example, classes [7 with type 1, 9 with type 0] give 9, and [7
                            // with type 1] alone gives 7.
                            long id = classDtos.stream().filter(eb -> eb.getProductType() == 0)
                                    .map(eb -> eb.getId())
                                    .findFirst().orElse(classDtos.get(0).getId());

                            if (!Util.isEmpty(id)) {
                                e.setClassId(id);
                            } else {
                                e.setClassId(classDtos.get(0).getId());
                            }
                        }
                    }
                }
        );

        answerBaseService.updateBatch(BeanTransferUtil.toList(answerDto, AnswerUpdateForm.class));
    }

    /**
     * Collects the ids of the school's classes whose grades string exactly equals the given one,
     * then returns the answer service's per-question counts over those classes.
     */
    @Override
    public List<Integer> countQuestionAndSchoolId(Long schoolId, String grades, Long questionId) {

        ClassOrganizationIdListParam classOrganizationIdListParam = new ClassOrganizationIdListParam();
        List<Long> organizationIdList = new ArrayList<>();
        organizationIdList.add(schoolId);
        classOrganizationIdListParam.setOrganizationIdList(organizationIdList);
        List<Long> classIds = classBaseService.listByOrganizationIds(classOrganizationIdListParam)
                .stream()
                .filter(e -> e.getGrades().equals(grades))
                .map(e -> e.getId()).collect(Collectors.toList());

        return answerBaseService.countQuestionAndClassIds(classIds, questionId);
    }
    /**
     * Uses the same class selection as countQuestionAndSchoolId, but counts only the first id in
     * questionIds; an empty list makes get(0) throw IndexOutOfBoundsException.
     */
    @Override
    public List<Integer> countQuestionsAndSchoolId(Long schoolId, String grades, List<Long> questionIds) {

        ClassOrganizationIdListParam classOrganizationIdListParam = new ClassOrganizationIdListParam();
        List<Long> organizationIdList = new ArrayList<>();
        organizationIdList.add(schoolId);
        classOrganizationIdListParam.setOrganizationIdList(organizationIdList);
        List<Long> classIds = classBaseService.listByOrganizationIds(classOrganizationIdListParam)
                .stream()
                .filter(e -> e.getGrades().equals(grades))
                .map(e -> e.getId()).collect(Collectors.toList());

        return answerBaseService.countQuestionAndClassIds(classIds, questionIds.get(0));
    }

    /**
     * Returns the number of entries in the answer list for this class and question.
     */
    @Override
    public int countQuestionAndClassId(Long classId, Long questionId) {
        return answerBaseService.countQuestionAndClassId(classId, questionId).size();
    }

    /**
     * Returns the answer service's count as it is, unlike countQuestionAndClassId, which counts
     * list entries.
     */
    @Override
    public int countQuestionAndClassIdById(Long classId, Long questionId) {
        return answerBaseService.countQuestionAndClassIdById(classId, questionId);
    }

    /**
     * Assembles a per-class summary for one question: the class answer count, the student count
     * taken from the given detail list, the grade wrong-book total, and the grade answer count.
     * The caller's form has classId set to 0 before the grade queries and keeps that value after
     * return.
     */
    @Override
    public WrongBookStudentAndClassDto extractWrongBookStudentAndClass(List<WrongBookStudentDetailDto> StudentDetailDto, Long e, WrongBookTeacherFindFrom form) {

        WrongBookStudentAndClassDto wrongBookStudentAndClassDto = new WrongBookStudentAndClassDto();
        //该题在班级作答次数
        //使用了countQuestionAndClassId

        wrongBookStudentAndClassDto.setAnswerCount(countQuestionAndClassId(e, form.getQuestionId()));
        //详情1 班级错题本人数
        wrongBookStudentAndClassDto.setClassErrorNumber(StudentDetailDto.size());
        //详情2 班级ID
        wrongBookStudentAndClassDto.setClassId(e);

        //详情3 班级错题本数量变化
        wrongBookStudentAndClassDto.setWrongBookStudentDetailDtos(StudentDetailDto);
        //详情4 年级中改题答题次数  先查询年级错题数量

        form.setClassId(0l);
        WrongBookDto wrongBookDto2 = wrongBookBaseService.findTeacherWrongBook(form);
        wrongBookStudentAndClassDto.setGradesCountSum(wrongBookDto2.getCountSum());
        List<WrongBookDto> teacherWrongBooks = wrongBookBaseService.findTeacherWrongBooks(form, new Page());


        // The grade answer count adds each distinct class once because of the Set; e.g. books from
        // classes 3, 3 and 5 add the counts for classes 3 and 5 only.
        Set<Long> collect = teacherWrongBooks.stream().map(ea -> ea.getClassId()).collect(Collectors.toSet());
        //用于统计
        AtomicInteger count = new AtomicInteger(0);
        collect.stream().forEach(eb -> {
            int countAnswer1 = countQuestionAndClassId(eb, form.getQuestionId());
            count.set(count.get() + countAnswer1);
        });

        wrongBookStudentAndClassDto.setGradesCountAnswer(count.get());


        return wrongBookStudentAndClassDto;
    }

    /**
     * Turns rows of maps into student detail DTOs. Each row must hold Long values under createId,
     * errorCount and id, or the casts throw ClassCastException. For each row, the user cache
     * supplies name and avatar, and the row's wrong-book id is used to count correction
     * attachments.
     */
    @Override
    public List<WrongBookStudentDetailDto> extractWrongBookStudentDetail(List<Map<String, Object>> maps) {
        List<WrongBookStudentDetailDto> wrongBookStudentDetailDtos = new ArrayList<>();
        maps.stream().forEach(ea -> {
            Long createId = ((Long) ea.get("createId")).longValue();
            Long errorCount = ((Long) ea.get("errorCount")).longValue();
            Long id = ((Long) ea.get("id")).longValue();
            WrongBookStudentDetailDto wrongBookStudentDetailDto = new WrongBookStudentDetailDto();
            //详情错题list 错题本人员
            wrongBookStudentDetailDto.setStudentId(createId);
            //详情错题list 错题次数
            wrongBookStudentDetailDto.setStudentErrorCount(errorCount);
            //获取用户名字 和头像
            UserDetailDto userDetailDto = userCacheService.getUserDetailDto(createId);
            wrongBookStudentDetailDto.setStudentAvatar(userDetailDto.getAvatar());
            wrongBookStudentDetailDto.setStudentName(userDetailDto.getFullName());
            //查询错题更正次数
            Map<String, Object> stringObjectMap = new HashMap<>();
            List<Long> a = new ArrayList<>();
            a.add(id);
            stringObjectMap.put("from_id", a);
            List<EnclosureDto> errorCorrection = enclosureBaseService.findErrorCorrection(stringObjectMap);
            // A wrong book with two correction enclosures gets 2; an empty list gives 0 through
            // the else branch, the same value its size would give.
            if (errorCorrection.size() > 0) {
                wrongBookStudentDetailDto.setStudentChangeErrorCount(errorCorrection.size());
            } else {
                //无更正错题
                wrongBookStudentDetailDto.setStudentChangeErrorCount(0);
            }
            //多个学生详情内容
            wrongBookStudentDetailDtos.add(wrongBookStudentDetailDto);
        });
        return wrongBookStudentDetailDtos;
    }



}
