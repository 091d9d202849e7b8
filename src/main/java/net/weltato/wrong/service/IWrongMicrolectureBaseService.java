package net.weltato.wrong.service;

import com.we.base.share.dto.SchoolMicroLectureDto;
import com.we.core.db.interfaces.IDtoBaseService;

import java.util.List;

import net.weltato.wrong.dto.MicroLectureDto;
import net.weltato.wrong.dto.WrongMicrolectureDto;
import net.weltato.wrong.param.WrongMicroLectureSelectParam;
import net.weltato.wrong.param.WrongMicrolectureEntity;

/**
 * 老师为错题制作的微课；batchAdd、listAll 来自 IDtoBaseService
 */
public interface IWrongMicrolectureBaseService extends IDtoBaseService<WrongMicrolectureDto> {

    /**
     * 查询人（createrId）为题目（或错题）做的微课，每个微课资源一条
     */
    List<MicroLectureDto> queryWrongMicroLecture(WrongMicroLectureSelectParam param);

    /**
     * 删除当前登录老师做的、这些微课资源的错题微课
     */
    int delete(Long[] assetIds);

    /**
     * 学生某科目未读的新微课，读后清空
     */
    List<MicroLectureDto> queryNewWrongMicroLecture(Long studentId, Long subjectId);

    /**
     * 学生某科目未读的新微课，不清空
     */
    List<MicroLectureDto> queryNewWrongMicroLectureNoClear(Long studentId, Long subjectId);

    /**
     * 清空学生某科目未读的新微课
     */
    boolean clearNewWrongMicroLecture(Long studentId, Long subjectId);

    /**
     * 分享的微课；updateClick 时点击次数加一
     */
    SchoolMicroLectureDto querySchoolMicroLecture(Long shareId, long userId, boolean updateClick);

    /**
     * 分享到用户所在学校、区县、市、省的、同一题目的微课
     */
    List<SchoolMicroLectureDto> schoolMicroLectureRecommend(WrongMicrolectureEntity entity);

    /**
     * 分享到用户所在范围的、知识点相同的微课，以及老师 teacherId 做的同学科微课
     */
    List<SchoolMicroLectureDto> schoolMicroLectureRecommend(WrongMicrolectureEntity entity, String knowledgeCodes, Long teacherId);
}
