/*
 * Stores and queries print records with tk.mybatis Example criteria, and every lookup excludes
 * soft-deleted rows. Adds and updates go straight to the inherited DTO base service. The lookups
 * build criteria from the caller's parameters. list and query both call timeRange to bound the
 * creation time, and timeRange relies on parse to turn a date-only string into a whole-day bound.
 */
package net.weltato.wrong.service;

import com.we.core.common.util.DateUtil;
import com.we.core.common.util.Util;
import com.we.core.db.page.Page;
import com.we.core.db.service.DtoBaseService;

import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import net.weltato.wrong.dao.PrintBaseDao;
import net.weltato.wrong.dto.PrintDto;
import net.weltato.wrong.entity.PrintEntity;
import net.weltato.wrong.param.PrintAddParam;
import net.weltato.wrong.param.PrintSearchParam;
import net.weltato.wrong.param.PrintUniqueParam;
import net.weltato.wrong.param.PrintUpdateParam;
import net.weltato.wrong.param.StudentWeekPrintForm;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import tk.mybatis.mapper.entity.Example;

/**
 * 错题打印记录（bw_print）
 */
@Service
@Transactional
public class PrintBaseService extends DtoBaseService<PrintBaseDao, PrintEntity, PrintDto> implements IPrintBaseService {

    @Autowired
    private PrintBaseDao printBaseDao;

    @Override
    public PrintDto addOne(PrintAddParam param) {
        return super.add(param);
    }

    @Override
    public int updateOne(PrintUpdateParam param) {
        return super.update(param);
    }

    @Override
    public PrintDto getUniqueOne(PrintUniqueParam param) {
        // Every key field must match exactly, including the creator, which comes from the current
        // user; a null pdfPath is compared as an empty string, so it only matches rows stored with
        // an empty path.
        Example example = new Example(PrintEntity.class);
        example.createCriteria().andEqualTo("deleteMark", false).andEqualTo("createrId", param.getCurrentUserId())
                .andEqualTo("studentId", param.getStudentId()).andEqualTo("type", param.getType())
                .andEqualTo("subjectId", param.getSubjectId()).andEqualTo("identifyId", param.getIdentifyId())
                .andEqualTo("pdfPath", param.getPdfPath() == null ? "" : param.getPdfPath());
        // Newest first, so when several rows share the same key the one with the highest id is
        // returned; no match gives null.
        example.orderBy("id").desc();
        List<PrintEntity> rows = printBaseDao.selectByExample(example);
        return rows.isEmpty() ? null : toDto(rows.get(0));
    }

    /**
     * 不指定学生时，查当前用户打印的记录
     */
    @Override
    public List<PrintDto> list(PrintSearchParam param, Page page) {
        Example example = new Example(PrintEntity.class);
        Example.Criteria criteria = example.createCriteria().andEqualTo("deleteMark", false);
        // A student id takes precedence over the current user: with a student id only the student
        // column is checked, otherwise the creator column, and when neither is above zero no owner
        // filter is added.
        if (param.getStudentId() > 0) {
            criteria.andEqualTo("studentId", param.getStudentId());
        } else if (param.getCurrentUserId() > 0) {
            criteria.andEqualTo("createrId", param.getCurrentUserId());
        }
        // Zero or negative type and subject values mean any value.
        if (param.getType() > 0) {
            criteria.andEqualTo("type", param.getType());
        }
        if (param.getSubjectId() > 0) {
            criteria.andEqualTo("subjectId", param.getSubjectId());
        }
        timeRange(criteria, param.getBeginTime(), param.getEndTime());
        example.orderBy("id").desc();
        return select(example, page);
    }

    /**
     * 学生的打印记录：打印给学生的，或学生自己打印的
     */
    @Override
    public List<PrintDto> query(StudentWeekPrintForm form) {
        Example example = new Example(PrintEntity.class);
        Example.Criteria criteria = example.createCriteria().andEqualTo("deleteMark", false).andEqualTo("studentId", form.getStudentId());
        timeRange(criteria, form.getBeginTime(), form.getEndTime());
        // A second criteria group joined by OR: prints the student made without a target student
        // (studentId 0). It repeats the deleteMark and time conditions because OR'd groups do not
        // share the first group's conditions.
        Example.Criteria own = example.or().andEqualTo("deleteMark", false).andEqualTo("studentId", 0L).andEqualTo("createrId", form.getStudentId());
        timeRange(own, form.getBeginTime(), form.getEndTime());
        // Oldest first here, unlike list.
        example.orderBy("id");
        return printBaseDao.selectByExample(example).stream().map(this::toDto).collect(Collectors.toList());
    }

    /**
     * 日期（yyyy-MM-dd）或日期时间（yyyy-MM-dd HH:mm:ss）；只有日期时，结束取当天最后一刻
     */
    private static void timeRange(Example.Criteria criteria, String beginTime, String endTime) {
        Date begin = parse(beginTime, false);
        // The end bound is parsed with end=true, so a bare date covers the whole day.
        Date end = parse(endTime, true);
        // A missing or empty bound leaves that side of the range open.
        if (begin != null) {
            criteria.andGreaterThanOrEqualTo("createTime", begin);
        }
        if (end != null) {
            criteria.andLessThanOrEqualTo("createTime", end);
        }
    }

    private static Date parse(String text, boolean end) {
        // Empty input means no bound rather than an error.
        if (Util.isEmpty(text)) {
            return null;
        }
        String value = text.trim();
        // Ten characters or fewer is taken as a date only: a yyyy-MM-dd end value gets " 23:59:59"
        // appended and a begin value gets " 00:00:00", and then the full date-time pattern is used
        // to parse it.
        if (value.length() <= 10) {
            value = value + (end ? " 23:59:59" : " 00:00:00");
        }
        return DateUtil.string2Date(value, "yyyy-MM-dd HH:mm:ss");
    }
}
