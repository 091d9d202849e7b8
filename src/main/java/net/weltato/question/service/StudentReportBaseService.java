/*
 * Builds an Example query on the inherited mapper for one transcript's undeleted report rows, then
 * converts each row with the inherited toDto.
 */
package net.weltato.question.service;

import com.we.core.db.service.DtoBaseService;

import java.util.ArrayList;
import java.util.List;

import net.weltato.question.dao.StudentReportBaseDao;
import net.weltato.question.dto.StudentReportDto;
import net.weltato.question.entity.StudentReportEntity;
import net.weltato.question.param.ClassReportParam;

import org.springframework.stereotype.Service;

import tk.mybatis.mapper.entity.Example;

/**
 * Students' exam reports (pq_student_report).
 */
@Service
public class StudentReportBaseService extends DtoBaseService<StudentReportBaseDao, StudentReportEntity, StudentReportDto>
        implements IStudentReportBaseService {

    @Override
    public List<StudentReportDto> listByStudentReportSearchParam(ClassReportParam param) {
        Example example = new Example(StudentReportEntity.class);
        // Soft-deleted rows are always excluded, and the transcript id always filters, even when
        // it is 0.
        Example.Criteria criteria = example.createCriteria().andEqualTo("deleteMark", false)
                .andEqualTo("transcriptId", param.getTranscriptId());
        // Null and 0 both mean no class filter; checking null first avoids unboxing a null Long.
        if (param.getClassId() != null && param.getClassId() != 0) {
            criteria.andEqualTo("classId", param.getClassId());
        }
        if (param.getStudentId() != null && param.getStudentId() != 0) {
            criteria.andEqualTo("studentId", param.getStudentId());
        }
        // Ascending id keeps the order stable between calls; no match yields an empty list, not
        // null.
        example.orderBy("id");
        List<StudentReportDto> result = new ArrayList<>();
        for (StudentReportEntity row : mapper.selectByExample(example)) {
            result.add(toDto(row));
        }
        return result;
    }
}
