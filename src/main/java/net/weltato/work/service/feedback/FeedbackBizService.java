/*
 * Business layer for user feedback: it adds and lists feedback types and creates, previews,
 * deletes and lists feedback records by delegating to the base services. Record state is set here
 * rather than by callers, with 1 on creation and 2 on preview. Records coming back from the base
 * service only carry ids, so mergeName fills in user, school, class, type and parent-type names
 * from the cache services before results are returned. The paged list repackages the base page
 * into count DTOs, and getFeedbackRecordCount groups the enriched counts under their parent types.
 */
package net.weltato.work.service.feedback;

import com.we.base.classes.dto.ClassDetailDto;
import com.we.base.classes.service.IClassDetailBaseService;
import com.we.base.feedback.dto.FeedbackParentTypeDto;
import com.we.base.feedback.dto.FeedbackRecordCountDto;
import com.we.base.feedback.dto.FeedbackRecordDto;
import com.we.base.feedback.dto.FeedbackTypeDto;
import com.we.base.feedback.param.FeedbackRecordAddParam;
import com.we.base.feedback.param.FeedbackRecordArbitrarilyParam;
import com.we.base.feedback.param.FeedbackRecordUpdateParam;
import com.we.base.feedback.param.FeedbackTypeAddParam;
import com.we.base.feedback.param.FeedbackTypeArbitrarilyParam;
import com.we.base.feedback.service.IFeedbackRecordBaseService;
import com.we.base.feedback.service.IFeedbackTypeBaseService;
import com.we.base.organization.dto.OrganizationDto;
import com.we.base.user.dto.UserDetailDto;
import com.we.core.common.util.CollectionUtil;
import com.we.core.common.util.Util;
import com.we.core.db.page.Page;
import com.we.core.db.util.BeanTransferUtil;
import com.we.service.OrganizationCacheUtilService;
import com.we.service.UserCacheService;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class FeedbackBizService implements IFeedbackBizService{

    @Autowired
    private IFeedbackTypeBaseService feedbackTypeBaseService;

    @Autowired
    private IFeedbackRecordBaseService feedbackRecordBaseService;

    @Autowired
    private OrganizationCacheUtilService organizationCacheUtilService;

    @Autowired
    private IClassDetailBaseService classDetailBaseService;

    @Autowired
    private UserCacheService userCacheService;

    @Override
    public List<FeedbackTypeDto> listFeedbackType(FeedbackTypeArbitrarilyParam param) {
        List<FeedbackTypeDto> feedbackTypeDtos = feedbackTypeBaseService.listAllByArbitrarilyParameters(param);
        return feedbackTypeDtos;
    }

    @Override
    public void addFeedbackType(FeedbackTypeAddParam feedbackTypeAddParam) {
        feedbackTypeBaseService.addOne(feedbackTypeAddParam);
    }

    @Override
    public void previewFeedbackRecord(FeedbackRecordUpdateParam param) {
        //更改为预览状态
        param.setState(2);
        feedbackRecordBaseService.updateOne(param);
    }

    @Override
    public void delFeedbackRecord(long id) {
        feedbackRecordBaseService.delete(id);
    }

    @Override
    public Page<FeedbackRecordCountDto> listPageFeedbackRecord(FeedbackRecordArbitrarilyParam param, Page page) {
        // Called on the param itself before it is passed to the base service, so the query sees
        // whatever it changes.
        param.changeTime(param);
        // 分页对象copy
        Page<FeedbackRecordCountDto> list = new Page<>();

        Page<FeedbackRecordDto> feedbackRecordDtoPage = feedbackRecordBaseService.listPageByArbitrarilyParameters(param, page);
        list.setCurrentPage(feedbackRecordDtoPage.getCurrentPage());
        list.setPageSize(feedbackRecordDtoPage.getPageSize());
        list.setPageCount(feedbackRecordDtoPage.getPageCount());
        list.setTotalCount(feedbackRecordDtoPage.getTotalCount());

        List<FeedbackRecordDto> list1 = feedbackRecordDtoPage.getList();
        //转换成反馈匹配条数dto
        List<FeedbackRecordCountDto> feedbackRecordCountDtos = BeanTransferUtil.toList(list1, FeedbackRecordCountDto.class);

        // Each record costs up to five lookups, one per positive id, so a page of 20 records may
        // make up to 100 calls.
        for(FeedbackRecordCountDto frc : feedbackRecordCountDtos){
            mergeName(frc);
        }
        list.setList(feedbackRecordCountDtos);
        return list;
    }

    @Override
    public void addFeedbackRecord(FeedbackRecordAddParam feedbackRecordAddParam) {
        // New records always start in state 1, whatever the caller passed; previewFeedbackRecord
        // later moves them to 2.
        feedbackRecordAddParam.setState(1);
        feedbackRecordBaseService.addOne(feedbackRecordAddParam);
    }

    @Override
    public List<FeedbackParentTypeDto> getFeedbackRecordCount(FeedbackRecordArbitrarilyParam param) {
        // Groups are appended in the map's iteration order, not in the order the base service
        // returned the records.
        List<FeedbackParentTypeDto> list = CollectionUtil.list();
        List<FeedbackRecordCountDto> feedbackRecordCount = feedbackRecordBaseService.getFeedbackRecordCount(param);
        // Names must be merged before grouping, because each group's name is read from
        // parentTypeName on its first record.
        for(FeedbackRecordCountDto frc : feedbackRecordCount){
            mergeName(frc);
        }
        // Sums count per parent type. For example, records (parent 5, count 3), (parent 5, count
        // 2) and (parent 7, count 4) give 5→5 and 7→4.
        Map<Long, Integer> collect = feedbackRecordCount.parallelStream().collect(Collectors.groupingBy(FeedbackRecordDto::getParentTypeId, Collectors.summingInt(FeedbackRecordCountDto::getCount)));
        collect.entrySet().forEach(e->{
                FeedbackParentTypeDto fptDto = new FeedbackParentTypeDto();
                fptDto.setCount(e.getValue());
                // Scans the whole list again for each group and keeps every record of that parent
                // type as the group's children.
                List<FeedbackRecordCountDto> collect1 = feedbackRecordCount.parallelStream().filter(p -> p.getParentTypeId() == e.getKey()).collect(Collectors.toList());
                // Every key came from the list, so each group holds at least one record and its
                // first record supplies the name.
                fptDto.setName(collect1 == null ? "" : collect1.get(0).getParentTypeName());
                fptDto.setCountDtoList(collect1);
                list.add(fptDto);
        });
        return list;
    }

    /**
     * Ids of zero or below are treated as absent and skipped, and a lookup that comes back empty
     * leaves the matching name field unchanged.
     */
    private void mergeName(FeedbackRecordCountDto frc){
        if(frc.getUserId() > 0){
            UserDetailDto userDetailDto = userCacheService.getUserDetailDto(frc.getUserId());
            if(!Util.isEmpty(userDetailDto)){
                frc.setFullName(userDetailDto.getFullName());
                frc.setUserName(userDetailDto.getName());
            }
        }
        if(frc.getSchoolId() > 0){
            OrganizationDto organizationDto = organizationCacheUtilService.getOrganizationDto(frc.getSchoolId());
            if(!Util.isEmpty(organizationDto)){
                frc.setSchoolName(organizationDto.getName());
            }
        }
        if(frc.getClassId() > 0){
            ClassDetailDto classDetailDto = classDetailBaseService.get(frc.getClassId());
            if(!Util.isEmpty(classDetailDto)){
                frc.setClassName(classDetailDto.getName());
            }
        }
        // Type and parent type are both resolved through the same feedback type service, because a
        // parent type is stored as a feedback type too.
        if(frc.getTypeId() > 0){
            FeedbackTypeDto feedbackTypeDto = feedbackTypeBaseService.get(frc.getTypeId());
            if(!Util.isEmpty(feedbackTypeDto)){
                frc.setTypeName(feedbackTypeDto.getName());
            }
        }
        if(frc.getParentTypeId() > 0){
            FeedbackTypeDto feedbackParentTypeDto = feedbackTypeBaseService.get(frc.getParentTypeId());
            if(!Util.isEmpty(feedbackParentTypeDto)){
                frc.setParentTypeName(feedbackParentTypeDto.getName());
            }
        }
    }
}
