/*
 * Lists micro-lecture work for teachers and students and deletes work, building on the shared work
 * logic in WorkCommonService. The teacher listing pages release records filtered by sender and by
 * class or subject, converts them to TeacherWorkReleaseBizDto, then fills common release data and
 * per-row details chosen by object type. The student listing only pins the object type before
 * reusing the inherited task listing.
 */
package net.weltato.work.service;

import com.we.base.common.enums.ObjectTypeEnum;
import com.we.base.release.dto.ReleaseTaskDto;
import com.we.base.release.enums.ProductTypeEnum;
import com.we.base.release.enums.ReceiverTypeEnum;
import com.we.base.release.enums.SenderTypeEnum;
import com.we.base.release.param.ReleaseListByMode;
import com.we.base.release.service.IReleaseBaseService;
import com.we.biz.release.service.IReleaseBizService;
import com.we.core.common.util.Util;
import com.we.core.db.page.Page;
import com.we.core.db.util.BeanTransferUtil;

import java.util.List;

import net.weltato.work.dto.StudentWorkTaskBizDto;
import net.weltato.work.dto.TeacherWorkReleaseBizDto;
import net.weltato.work.form.WorkBizListForm;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 微课作业：（辅导辅助-微课作业-列表）
 */
@Service
public class MicroLectureWorkListService extends WorkCommonService implements IMicroLectureWorkListService {

    @Autowired
    private IReleaseBaseService releaseBaseService;

    @Autowired
    private IReleaseBizService releaseBizService;

    /**
     * 客户端老师获取到微课作业的列表
     */
    @Deprecated
    public Page<TeacherWorkReleaseBizDto> list4TeacherMicroLectureWork(WorkBizListForm form, Page page) {
        ReleaseListByMode releaseListByMode = getMicroWorkReleaseListByMode(form);
        Page pageList = releaseBaseService.list(releaseListByMode, page);

        // An empty page returns null rather than an empty page, so callers must check for null.
        if (Util.isEmpty(pageList.getList())) {
            return null;
        }

        List<TeacherWorkReleaseBizDto> teacherWorkReleaseBizDtos = BeanTransferUtil.toList(pageList.getList(), TeacherWorkReleaseBizDto.class);

        fillWorkReleaseInfo(teacherWorkReleaseBizDtos);

        // Each row costs one getReleaseTaskList call; assignment sheets and other types use those
        // tasks to fill their details, while examination-center rows are filled from the DTO
        // alone.
        for (TeacherWorkReleaseBizDto dto : teacherWorkReleaseBizDtos) {
            List<ReleaseTaskDto> list = releaseBizService.getReleaseTaskList(dto.getId());
            if (dto.getObjectType() == ObjectTypeEnum.ASSINGNMENTSHEET.intKey()) {
                //试卷作业
                fillAssignmentSheetReleaseInfo(dto, list);
            } //云教研作业
            else if (dto.getObjectType() == ObjectTypeEnum.EXAMINATION_CENTER.intKey()) {
                fillExaminationCenter(dto);
            } else {
                fillTeacherExerciseRelease(dto, list);
            }
        }

        // The page keeps its paging data but now holds the filled DTOs instead of the raw release
        // records.
        pageList.setList(teacherWorkReleaseBizDtos);
        return pageList;
    }

    /**
     * 获取到学生某个微课作业下的任务列表
     */
    public Page<StudentWorkTaskBizDto> list4StudentMicroLectureWorkTask(WorkBizListForm form, Page page) {
        // Overwrites any type the caller set, so this listing always returns micro-lecture work
        // tasks.
        form.setType(ObjectTypeEnum.MICRO_LECTURE_WORK.intKey());
        return super.list4StudentWorkTask(form, page);
    }


    /**
     * Returns the fixed text 更新成功 once the inherited delete returns without throwing.
     */
    public Object deleteWorkWithReleaseInfo(Long id){
        super.delete(id);
        return "更新成功";
    }

    private ReleaseListByMode getMicroWorkReleaseListByMode(WorkBizListForm form) {
        ReleaseListByMode releaseListByMode = new ReleaseListByMode();
        releaseListByMode.setSenderId(form.getUserId());
        releaseListByMode.setSenderType(SenderTypeEnum.PERSON.intKey());
        releaseListByMode.setProductType(ProductTypeEnum.WISDOMEDUCATION.intKey());
        releaseListByMode.setObjectType(ObjectTypeEnum.MICRO_LECTURE_WORK.intKey());
        releaseListByMode.setModuleType(form.getModuleType());
        // A zero class or subject id means no filter on that field; e.g. classId 0 with subjectId
        // 5 lists the sender's micro-lecture work in subject 5 across all receivers.
        if (form.getClassId() != 0L) {
            releaseListByMode.setReceiverId(form.getClassId());
            releaseListByMode.setReceiverType(ReceiverTypeEnum.CLASS.intKey());
        }
        if (form.getSubjectId() != 0L) {
            releaseListByMode.setSubjectId(form.getSubjectId());
        }

        return releaseListByMode;
    }
}
