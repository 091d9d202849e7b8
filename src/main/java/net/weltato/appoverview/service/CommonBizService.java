/*
 * Shared validation for school-scoped queries. queryTermBySchoolId looks up a school's
 * organization record and turns its school type into the term ids that school covers.
 * validateQueryTeachingParam checks a QueryTeachingParam field by field, uses that term list to
 * reject a term the school lacks, and checks that both dates parse. dateFormatParam pads the start
 * and end values in place with start-of-day and end-of-day times.
 */
package net.weltato.appoverview.service;

import com.we.base.common.enums.SchoolTypeEnum;
import com.we.base.organization.dto.OrganizationDto;
import com.we.base.organization.service.IOrganizationBaseService;
import com.we.core.common.util.DateUtil;
import com.we.core.common.util.ExceptionUtil;
import com.we.core.common.util.Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.weltato.appoverview.param.QueryTeachingParam;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CommonBizService implements ICommonBizService {

    private static final Logger log = LoggerFactory.getLogger(CommonBizService.class);

    @Autowired
    private IOrganizationBaseService organizationBaseService;


    public List<Integer> queryTermBySchoolId(long schoolId) {
        log.info("CommonBizService queryTermBySchoolId schoolId:{}",schoolId);
        // 1.数据校验
        if(Util.isEmpty(schoolId)){
            throw ExceptionUtil.bEx("参数缺失:schoolId null");
        }
        // 2.组织基本信息
        OrganizationDto organizationDto = organizationBaseService.findBySchool(schoolId);
        if(null == organizationDto){
            throw ExceptionUtil.bEx("参数缺失:organizationDto null");
        }
        // Ids are added in ascending order, so combined school types give lists such as [1, 2] for
        // a nine-year school.
        List<Integer> termIds = new ArrayList<>();
        int schoolType = organizationDto.getSchoolType();
        // 3.校验学段（1:小学 2:初中 3:高中）
        // 小学
        if (schoolType == SchoolTypeEnum.PRIMARY_SCHOOL.intKey()
                || schoolType == SchoolTypeEnum.PRIMARY_SCHOOL_TEACHING.intKey()) {
            termIds.add(1);
        }
        // 初中，职业初中
        else if (schoolType == SchoolTypeEnum.JUNIOR_MIDDLE_SCHOOL.intKey()
                || schoolType == SchoolTypeEnum.VOCATIONAL_JUNIOR_SCHOOL.intKey()) {
            termIds.add(2);
        }
        // 高中
        else if (schoolType == SchoolTypeEnum.SENIOR_HIGH_SCHOOL.intKey()) {
            termIds.add(3);
        }
        // 九年一贯制学校
        else if (schoolType == SchoolTypeEnum.NINE_YEAR_SCHOOL.intKey()) {
            termIds.add(1);
            termIds.add(2);
        }
        // 完中
        else if (schoolType == SchoolTypeEnum.COMPLETE_MIDDLE_SCHOOL.intKey()) {
            termIds.add(2);
            termIds.add(3);
        }
        // 十二年一贯制学校
        else if (schoolType == SchoolTypeEnum.TWELVE_YEAR_SCHOOL.intKey()) {
            termIds.add(1);
            termIds.add(2);
            termIds.add(3);
        }else{
            // Any school type not matched above throws, so every successful call returns at least
            // one id.
            throw ExceptionUtil.bEx("参数缺失:没有找到学段 schoolId:" + schoolId);
        }
        return termIds;
    }

    @Override
    public QueryTeachingParam validateQueryTeachingParam(QueryTeachingParam queryTeachingParam) {
        // 数据校验
        if(null == queryTeachingParam){
            throw ExceptionUtil.bEx("参数缺失:queryTeachingParam is null");
        }
        if(Util.isEmpty(queryTeachingParam.getSchoolId())){
            throw ExceptionUtil.bEx("参数缺失:schoolId null");
        }
        if(Util.isEmpty(queryTeachingParam.getTermId())){
            throw ExceptionUtil.bEx("参数缺失:termId null");
        }
        // 校验学段
        List<Integer> termIds = this.queryTermBySchoolId(queryTeachingParam.getSchoolId());
        if(!termIds.contains(queryTeachingParam.getTermId())){
            throw ExceptionUtil.bEx("参数缺失:该学校下不包含此学段,schoolId:" + queryTeachingParam.getSchoolId()
                    + ",termIds:" + termIds + ",termId:" + queryTeachingParam.getTermId());
        }
        // 时间校验
        String startTime = queryTeachingParam.getStartDate();

        if(Util.isEmpty(startTime)){
            throw ExceptionUtil.bEx("参数缺失:startTime null");
        }
        // The pattern requires a time part after the date. The parsed Date is used only for this
        // check and is then discarded.
        Date startDate = DateUtil.string2Date(startTime,"yyyy-MM-dd HH:mm:ss");
        if(null == startDate){
            throw ExceptionUtil.bEx("参数有误:startTime:" + startTime);
        }

        String endTime = queryTeachingParam.getEndDate();
        if(Util.isEmpty(endTime)){
            throw ExceptionUtil.bEx("参数缺失:endTime null");
        }
        Date endDate = DateUtil.string2Date(endTime,"yyyy-MM-dd HH:mm:ss");
        if(null == endDate){
            throw ExceptionUtil.bEx("参数有误:endTime:" + endTime);
        }
        // Returns the same object it received, unchanged; the parsed dates are not written back.
        return queryTeachingParam;
    }

    @Override
    public void dateFormatParam(QueryTeachingParam param) {
        // 开始日期补上当天开始时间
        param.setStartDate(param.getStartDate() + " 00:00:00");
        // 结束日期补上当天结束时间
        param.setEndDate(param.getEndDate() + " 23:59:59");
    }
}
