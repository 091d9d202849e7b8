/*
 * Builds the data-center summary. The query is validated by the common service and copied into a
 * wrong-book teacher query, with the start and end dates mapped to begin and end time. The
 * wrong-question counts returned for that query are totalled into a DataCenterDto.
 */
package net.weltato.appoverview.service;

import com.we.core.db.util.BeanTransferUtil;

import java.util.List;

import net.weltato.appoverview.dto.DataCenterDto;
import net.weltato.appoverview.param.QueryTeachingParam;
import net.weltato.wrong.dto.WrongCountDto;
import net.weltato.wrong.param.WrongBookTeacherFindFrom;
import net.weltato.wrong.service.IWrongBookBaseService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 数据中心模块
 *
 */
@Service
public class DataCenterBizService implements IDataCenterBizService {

    private static final Logger log = LoggerFactory.getLogger(DataCenterBizService.class);

    @Autowired
    private ICommonBizService commonBizService;

    @Autowired
    private IWrongBookBaseService wrongBookBaseService;

    @Override
    public DataCenterDto queryDataCenter(QueryTeachingParam param) {
        log.info("数据中心模块param:{}", param);
        // The validated parameter replaces the caller's, so the bean copy and the date fields
        // below use whatever validateQueryTeachingParam filled in or adjusted.
        param = commonBizService.validateQueryTeachingParam(param);

        WrongBookTeacherFindFrom from = (WrongBookTeacherFindFrom) BeanTransferUtil.toObject(param, WrongBookTeacherFindFrom.class);
        // The dates are copied by hand because the target calls them beginTime and endTime rather
        // than startDate and endDate.
        from.setBeginTime(param.getStartDate());
        from.setEndTime(param.getEndDate());

        List<WrongCountDto> wrongCountDtos = wrongBookBaseService.getWrongBookCountBySchoolId(from);

        DataCenterDto dataCenterDto = new DataCenterDto();
        // The rows (one per subject, source and module) are summed. An empty result leaves wrongCount unset.
        if (wrongCountDtos.size() != 0) {
            dataCenterDto.setWrongCount(wrongCountDtos.stream().mapToInt(WrongCountDto::getCount).sum());
        }

        return dataCenterDto;
    }


}
