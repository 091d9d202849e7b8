/*
 * Declares the micro-lecture work flow for teachers and students. It covers a resource basket
 * (add, remove, list, clear) and saving or releasing a work from its form and reading it back. It
 * also covers logging students' study of resources, reading back the last viewed schedule, and
 * statistics per work, per resource and as a student ranking.
 */
package net.weltato.work.service;

import com.we.base.common.param.BaseParam;
import com.we.base.common.param.IdParam;
import java.util.List;
import net.weltato.work.dto.MicroLectureResourceStaticDto;
import net.weltato.work.dto.MicroLectureStaticSimpleDto;
import net.weltato.work.dto.MicroLectureStudentDto;
import net.weltato.work.dto.MicroLectureWorkBizDto;
import net.weltato.work.dto.MicroLectureWorkEveryResourceStaticDto;
import net.weltato.work.dto.MicroLectureWorkStaticDto;
import net.weltato.work.dto.StudentRankingDto;
import net.weltato.work.dto.WorkDto;
import net.weltato.work.form.WorkTaskParam;
import net.weltato.work.form.microlecture.MicroLectureCommonBizForm;
import net.weltato.work.form.microlecture.MicroLectureUpdateBizForm;
import net.weltato.work.form.microlecture.ResourceBasketParam;
import net.weltato.work.form.microlecture.ResourceCompostiveLogParam;
import net.weltato.work.form.microlecture.SpecifyResourceStaticParam;
import net.weltato.work.form.microlecture.VideoLogQueryParam;
import net.weltato.work.form.microlecture.WorkStaticParam;
import net.weltato.work.microlecture.param.ResourceBaseParam;

/**
 * Implemented by {@link MicroLectureWorkBizService}.
 */
public interface IMicroLectureWorkBizService {

    int addResourceToBasket(ResourceBasketParam resourceBasketParam);

    int removeResourceFromBasket(ResourceBaseParam resourceBaseParam);

    List<ResourceBasketParam> listBakst(BaseParam baseParam);

    int clearBakst(BaseParam baseParam);

    /**
     * Returns an int, whereas saveOrRelease hands back the resulting WorkDto.
     */
    int updateOrRelease(MicroLectureUpdateBizForm param);

    MicroLectureWorkBizDto getOne(IdParam param);

    WorkDto saveOrRelease(MicroLectureCommonBizForm form);

    /**
     * Students' study of a resource enters through this log param; queryLastViewSchdule reads back
     * a single int for a video log query.
     */
    int submitStudyLog(ResourceCompostiveLogParam param);

    MicroLectureStudentDto queryStudentStudyDetail(WorkTaskParam param);

    /**
     * staticWork and staticWorkSimple take the same WorkStaticParam and return two separate DTO
     * types.
     */
    MicroLectureWorkStaticDto staticWork(WorkStaticParam param);

    MicroLectureStaticSimpleDto staticWorkSimple(WorkStaticParam param);

    StudentRankingDto queryStudentRanking(WorkStaticParam param);

    MicroLectureResourceStaticDto querySpecifyResourceStatic(SpecifyResourceStaticParam param);

    /**
     * Unlike querySpecifyResourceStatic, which needs a specific resource param, this returns one
     * statistic row per resource of the work.
     */
    List<MicroLectureWorkEveryResourceStaticDto> queryTotalResourceStatic(WorkStaticParam param);

    int queryLastViewSchdule(VideoLogQueryParam param);
}
