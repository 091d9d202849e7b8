/*
 * Counts papers per teacher with a single query. A tk.mybatis Example selects the matching works,
 * the rows are tallied in memory by creator id, and each tally becomes one ExamPaperNumberDto.
 */
package net.weltato.work.service;

import com.we.base.common.enums.ObjectTypeEnum;
import com.we.core.common.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.weltato.work.dao.WorkDao;
import net.weltato.work.dto.ExamPaperNumberDto;
import net.weltato.work.entity.WorkEntity;
import net.weltato.work.param.ExamPaperNumberParam;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import tk.mybatis.mapper.entity.Example;

/**
 * Paper counts per teacher over bw_work: works of the paper types (exam centre papers and papers
 * assembled from chosen questions) that are not deleted, made by the given teachers, created
 * within the period (either end may be open).
 */
@Service
public class WorkPaperNumberService implements IWorkBaseService {

    /**
     * The type column must equal one of these two keys for a work to be counted.
     */
    private static final List<Integer> PAPER_TYPES = Arrays.asList(ObjectTypeEnum.EXAMINATION_CENTER.intKey(),
            ObjectTypeEnum.TOPIC_SELECTION_PAPER.intKey());

    @Autowired
    private WorkDao workDao;

    @Override
    public List<ExamPaperNumberDto> selectExamPaperNumber(ExamPaperNumberParam param) {
        List<ExamPaperNumberDto> result = new ArrayList<>();
        // With no teachers there is nothing to match, so a null param or empty teacher list
        // returns an empty list without querying.
        if (param == null || Util.isEmpty(param.getTeacherList())) {
            return result;
        }
        Example example = new Example(WorkEntity.class);
        Example.Criteria criteria = example.createCriteria();
        criteria.andEqualTo("deleteMark", false);
        criteria.andIn("createrId", param.getTeacherList());
        criteria.andIn("type", PAPER_TYPES);
        // Each date bound is added only when set, so a null start or end leaves that side open;
        // both bounds are inclusive.
        if (param.getStartDate() != null) {
            criteria.andGreaterThanOrEqualTo("createTime", param.getStartDate());
        }
        if (param.getEndDate() != null) {
            criteria.andLessThanOrEqualTo("createTime", param.getEndDate());
        }
        // A TreeMap orders the output by ascending teacher id, and merge adds 1 per work. For
        // example, works by teachers 7, 3, 7 give 3→1 and 7→2.
        Map<Long, Integer> counts = new TreeMap<>();
        for (WorkEntity work : workDao.selectByExample(example)) {
            counts.merge(work.getCreaterId(), 1, Integer::sum);
        }
        // Teachers with no matching work get no entry, so the result can be shorter than the
        // teacher list.
        for (Map.Entry<Long, Integer> e : counts.entrySet()) {
            ExamPaperNumberDto dto = new ExamPaperNumberDto();
            dto.setTeacherId(e.getKey());
            dto.setCount(e.getValue());
            result.add(dto);
        }
        return result;
    }
}
