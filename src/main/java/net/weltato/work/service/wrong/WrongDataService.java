/*
 * Builds a school's breakdown of wrong-answer counts for a teacher. The query parameter is
 * normalised by the common service and turned into a wrong-book search form. The counts it returns
 * are sorted into four categories: exam, work, classroom and other. Each category is then expanded
 * into a fixed list of subjects with summed counts, so every category reports the same subjects
 * even where some have no entries.
 */
package net.weltato.work.service.wrong;

import com.we.service.TermSubjectCacheService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.weltato.appoverview.param.QueryTeachingParam;
import net.weltato.appoverview.service.CommonBizService;
import net.weltato.appoverview.utils.GradeUtil;
import net.weltato.work.dto.WrongObjectTypeDataDto;
import net.weltato.work.dto.WrongSubjectDataDto;
import net.weltato.work.enums.WrongObjectTypeEnum;
import net.weltato.work.service.IWrongDataService;
import net.weltato.wrong.dto.WrongCountDto;
import net.weltato.wrong.param.WrongBookTeacherFindFrom;
import net.weltato.wrong.service.IWrongBookBaseService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WrongDataService implements IWrongDataService {

    @Autowired
    private IWrongBookBaseService wrongBookBaseService;
    @Autowired
    private TermSubjectCacheService termSubjectCacheService;
    @Autowired
    private CommonBizService commonBizService;

    @Override
    public List<WrongObjectTypeDataDto> getWrongObjectTypeDatas(QueryTeachingParam param) {
        // dateFormatParam runs first so that the start and end dates read below are already in the
        // form it sets on the parameter.
        commonBizService.dateFormatParam(param);
        int termId = param.getTermId();
        WrongBookTeacherFindFrom wrongBookTeacherFindFrom = new WrongBookTeacherFindFrom();
        wrongBookTeacherFindFrom.setBeginTime(param.getStartDate());
        wrongBookTeacherFindFrom.setEndTime(param.getEndDate());
        // The converted grade is concatenated with an empty string because the search form takes
        // grades as a string.
        wrongBookTeacherFindFrom.setGrades(GradeUtil.getGrade(param.getGrade()) + "");
        wrongBookTeacherFindFrom.setSchoolId(param.getSchoolId());
        wrongBookTeacherFindFrom.setTermId(param.getTermId());
        List<WrongCountDto> wrongBookCounts = wrongBookBaseService.getWrongBookCountBySchoolId(wrongBookTeacherFindFrom);
        // termId is passed on because it decides which subjects each category lists.
        return coverWrongObjectTypeData(wrongBookCounts, termId);
    }

    /**
     * Always returns four entries in the order exam, work, classroom, other, each built from its
     * own subset of the filtered counts.
     */
    private List<WrongObjectTypeDataDto> coverWrongObjectTypeData(List<WrongCountDto> wrongBookCounts, int termId) {
        List<WrongObjectTypeDataDto> wrongObjectTypeDataDtos = new ArrayList<>();
        // object type codes grouped into exam, work, classroom and other categories
        List<Integer> examObjectTypes = new ArrayList<>();
        examObjectTypes.add(34);

        List<Integer> workObjectTypes = new ArrayList<>();
        workObjectTypes.add(14);
        workObjectTypes.add(2);
        workObjectTypes.add(6);
        workObjectTypes.add(28);
        workObjectTypes.add(24);
        workObjectTypes.add(32);
        workObjectTypes.add(27);

        // classroom entries are matched by module type
        List<Integer> classroomObjectTypes = new ArrayList<>();
        classroomObjectTypes.add(19);
        classroomObjectTypes.add(27);


        List<Integer> otherObjectTypes = new ArrayList<>();
        otherObjectTypes.add(25);
        otherObjectTypes.add(1);
        otherObjectTypes.add(29);

        // Entries with subject id 0 or object type 0 are dropped before any category is formed, so
        // they are counted nowhere.
        wrongBookCounts = wrongBookCounts.stream().filter(p -> p.getSubjectId() != 0).filter(p -> p.getObjectType() != 0).collect(Collectors.toList());
        List<WrongCountDto> examWrongCounts = wrongBookCounts.stream().filter(p -> examObjectTypes.contains(p.getObjectType())).collect(Collectors.toList());
        wrongObjectTypeDataDtos.add(coverObjectType(examWrongCounts, WrongObjectTypeEnum.EXAM.intKey(), termId));

        // A work entry needs a work object type and a module type outside the classroom list. For
        // example, an entry with object type 14 and module type 19 goes to classroom, not work.
        List<WrongCountDto> workWrongCounts = wrongBookCounts.stream().filter(p -> workObjectTypes.contains(p.getObjectType())).filter(p -> !classroomObjectTypes.contains(p.getModuleType())).collect(Collectors.toList());
        wrongObjectTypeDataDtos.add(coverObjectType(workWrongCounts, WrongObjectTypeEnum.WORK.intKey(), termId));

        // Classroom is chosen by module type alone. Exam and other don't check module type, so one
        // entry can be counted both in one of them and in classroom.
        List<WrongCountDto> classroomWrongCounts = wrongBookCounts.stream().filter(p -> classroomObjectTypes.contains(p.getModuleType())).collect(Collectors.toList());
        wrongObjectTypeDataDtos.add(coverObjectType(classroomWrongCounts, WrongObjectTypeEnum.CLASSROOM.intKey(), termId));


        List<WrongCountDto> otherObjectWrongCounts = wrongBookCounts.stream().filter(p -> otherObjectTypes.contains(p.getObjectType())).collect(Collectors.toList());
        wrongObjectTypeDataDtos.add(coverObjectType(otherObjectWrongCounts, WrongObjectTypeEnum.OTHER.intKey(), termId));

        return wrongObjectTypeDataDtos;
    }

    private WrongObjectTypeDataDto coverObjectType(List<WrongCountDto> wrongCountDtos, int wrongObjectType, int termId) {
        WrongObjectTypeDataDto wrongObjectTypeDataDto = new WrongObjectTypeDataDto();
        // The category name is set by matching the key against the four enum keys; any other key
        // leaves the name unset.
        if (WrongObjectTypeEnum.EXAM.intKey() == wrongObjectType) {
            wrongObjectTypeDataDto.setObjectTypeName(WrongObjectTypeEnum.EXAM.value());
        } else if (WrongObjectTypeEnum.WORK.intKey() == wrongObjectType) {
            wrongObjectTypeDataDto.setObjectTypeName(WrongObjectTypeEnum.WORK.value());
        } else if (WrongObjectTypeEnum.CLASSROOM.intKey() == wrongObjectType) {
            wrongObjectTypeDataDto.setObjectTypeName(WrongObjectTypeEnum.CLASSROOM.value());
        } else if (WrongObjectTypeEnum.OTHER.intKey() == wrongObjectType) {
            wrongObjectTypeDataDto.setObjectTypeName(WrongObjectTypeEnum.OTHER.value());
        }
        // Sums the counts of all entries sharing a subject id: two entries for subject 2 with
        // counts 3 and 5 give 2 → 8.
        Map<Integer,Integer> wrongCountMap = wrongCountDtos.stream().collect(
                Collectors.groupingBy(WrongCountDto::getSubjectId,Collectors.summingInt(WrongCountDto::getCount)));
        List<WrongSubjectDataDto> wrongSubjectDataDtos = new ArrayList<>();
        // Subject ids 1 to 9 are listed by default. When termId is 1 the loop stops below t = 4,
        // giving subjects 1 to 3.
        int t = 10;
        if (termId == 1) {
            t = 4;
        }
        for (int i = 1; i < t; i++) {
            WrongSubjectDataDto wrongSubjectDataDto = new WrongSubjectDataDto();
            wrongSubjectDataDto.setSubjectName(termSubjectCacheService.getSubject(i).getName());
            // A subject with no entries, or an empty map, gets 0, so every listed subject appears
            // even without data.
            wrongSubjectDataDto.setCount(wrongCountMap.size() == 0 ? 0 :
                    wrongCountMap.get(i) == null ? 0 : wrongCountMap.get(i));
            wrongSubjectDataDtos.add(wrongSubjectDataDto);
        }
        // For termId 2, any entry whose name equals subject 7's name is removed, leaving eight
        // subjects. Matching is by name, so every listed subject with that name goes.
        if (termId == 2) {
            wrongSubjectDataDtos = wrongSubjectDataDtos.stream().filter(p -> !p.getSubjectName().equals(termSubjectCacheService.getSubject(7L).getName())).collect(Collectors.toList());
        }
        wrongObjectTypeDataDto.setWrongSubjectDataDtos(wrongSubjectDataDtos);
        return wrongObjectTypeDataDto;
    }
}
