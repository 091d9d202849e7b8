/*
 * Declares the exercise service over the generic base service, which is typed with its own add and
 * update forms. On top of that it adds lookups by work id and by map keys, paged and unpaged
 * searches, deletion, student question counts, unreleased exercises and a batch fetch by work ids.
 */
package net.weltato.business.matching.service;

import com.we.base.common.service.IBaseService;
import com.we.core.db.page.Page;

import java.util.Date;
import java.util.List;
import java.util.Map;

import net.weltato.business.matching.dto.ExerciseDto;
import net.weltato.business.matching.dto.StudentExerciseQuestionNumber;
import net.weltato.business.matching.dto.WorkExerciseDto;
import net.weltato.business.matching.dto.WorkUnreleaseDto;
import net.weltato.business.matching.param.ExerciseAddForm;
import net.weltato.business.matching.param.ExerciseUnreleaseParam;
import net.weltato.business.matching.param.ExerciseUpdateForm;
import net.weltato.business.matching.param.StudentExerciseForm;
import net.weltato.business.matching.param.base.ExerciseArbitrarilyParam;

public interface IExerciseBaseService extends IBaseService<ExerciseDto, ExerciseAddForm, ExerciseUpdateForm> {

    /**
     * Returns a single DTO for the work id, where the other lookups return lists.
     */
    ExerciseDto findByWorkId(long workId);
    /**
     * Takes untyped map criteria plus a Page, unlike the typed params of the
     * arbitrarily-parameters searches.
     */
    List<ExerciseDto> listByKeys(Map<String, Object> mapParam, Page page);
    /**
     * Takes the work id plus two creation-time bounds.
     */
    List<ExerciseDto> getEndTimeByWordId(long workId, Date createTime1, Date createTime2);
    /**
     * The paged form returns a Page, while listAllByArbitrarilyParameters takes the same param
     * without paging and returns a plain list.
     */
    Page<WorkExerciseDto> listPageByArbitrarilyParameters(ExerciseArbitrarilyParam param, Page page);
    List<WorkExerciseDto> listAllByArbitrarilyParameters(ExerciseArbitrarilyParam param);
    /**
     * Work ids arrive as one String here, whereas selectExerciseList takes a List of Long; type is
     * a plain int.
     */
    void deleteAll(String workIds, int type);
    List<StudentExerciseQuestionNumber> queryStudentExerciseQuestionInfo(StudentExerciseForm forms);
    Page<WorkUnreleaseDto> queryUnreleaseExercise(ExerciseUnreleaseParam unreleaseDto, Page page);
    List<ExerciseDto> selectExerciseList(List<Long> workIdList);
}

