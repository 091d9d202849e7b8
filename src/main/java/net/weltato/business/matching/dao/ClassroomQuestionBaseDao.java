package net.weltato.business.matching.dao;

import com.we.core.db.base.BaseMapper;
import com.we.core.db.page.Page;

import java.util.List;

import net.weltato.business.matching.entity.ClassroomQuestionEntity;
import net.weltato.business.matching.dto.classroom.ClassroomQuestionDto;
import net.weltato.business.matching.param.classroom.ClassroomQuestionArbitrarilyParam;

import org.apache.ibatis.annotations.Param;

/**
 * 课堂题
 */
public interface ClassroomQuestionBaseDao extends BaseMapper<ClassroomQuestionEntity> {

    List<ClassroomQuestionDto> listByArbitrarilyParameters(@Param("param") ClassroomQuestionArbitrarilyParam param, Page page);

    /**
     * 课堂记录下的课堂题所在的作业
     */
    List<Long> listWorkId(@Param("classroomRecordId") long classroomRecordId);
}
