/*
 * Spring service for exams that forwards basic create, update, delete and list calls to the
 * generic DtoBaseService. listPage loads a page of exams and adds each exam's school count and
 * creator name. getOne loads one exam and fills in its subjects, which get names, topic pack names
 * and upload status from Redis. It also adds the exam's score lines and creator name. School,
 * class and name lookups go straight to the DAO.
 */
package net.weltato.report.service;

import com.we.biz.user.dto.UserInfoDto;
import com.we.core.db.page.Page;
import com.we.core.db.service.DtoBaseService;
import com.we.core.redis.IRedisDao;
import com.we.service.UserCacheService;

import java.util.List;
import java.util.Map;

import net.weltato.question.form.TopicPackAddForm;
import net.weltato.question.service.ITopicPackBizService;
import net.weltato.report.dao.ExamBaseDao;
import net.weltato.report.dto.ExamDto;
import net.weltato.report.dto.ExamScoreLineDto;
import net.weltato.report.dto.ExamSubjectDto;
import net.weltato.report.entity.ExamEntity;
import net.weltato.report.enums.ExamSubjectEnum;
import net.weltato.report.param.ExamAddParam;
import net.weltato.report.param.ExamSearchParam;
import net.weltato.report.param.ExamUpdateParam;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ExamBaseService extends DtoBaseService<ExamBaseDao,ExamEntity,ExamDto>  implements IExamBaseService {

    @Autowired
    private ExamBaseDao examBaseDao;
    @Autowired
    private IExamSubjectBaseService examSubjectBaseService;
    @Autowired
    private IExamScoreBaseService examScoreBaseService;
    @Autowired
    private UserCacheService userCacheService;
    @Autowired
    private ExamScoreLineBaseService examScoreLineBaseService;
    @Autowired
    ITopicPackBizService topicPackBizService;

    @Autowired
    IRedisDao redisDao;
    /**
		add one dto object and return after added
		@param objectAdd
		@return
    */
    @Override
    public ExamDto addOne(ExamAddParam objectAdd) {
        // Delegates to the generic base add. The batch, update, delete and list methods below
        // likewise only forward to their DtoBaseService counterparts.
        return super.add(objectAdd);
    }

    /**
		add list of dto object
		@param objectAddList
    */
    public List<ExamDto> addBatch(List<ExamAddParam> objectAddList){
        return super.batchAdd(objectAddList);
    }

    /**
		update one dto object and return success count
		@param objectUpdate
		@return
    */
    @Override
    public int updateOne(ExamUpdateParam objectUpdate) {
        return super.update(objectUpdate);
    }

    /**
		batch update many dto object
		@param objectUpdateList
		@return
    */
    public int updateBatch(List<ExamUpdateParam> objectUpdateList){
        return super.batchUpdate(objectUpdateList);
    }

    /**
		delete all record in the list
		@param idList
		@return
    */
    public int delete(List<Long> idList) {
        return super.batchDelete(idList);
    }

    /**
		delete one dto object by id
		@param id
		@return
    */
    @Override
    public int delete(long id) {
        return super.delete(id);
    }

    /**
		get dto list by idList and page
		@param idList
		@param page
		@return
    */
    public List<ExamDto> list(List<Long> idList, Page page){
        return super.list(idList,page);
    }

    /**
			get dto list by param map and page
			@param paramMap
			@param page
			@return
    **/
    public List<ExamDto> list(Map<String, Object> paramMap, Page page){
        return super.list(paramMap,page);
    }

    /**
     * 按条件分页获取考试列表
     * @param examSearchParam
     * @param page
     * @return
     */

    public Page<ExamDto> listPage(ExamSearchParam examSearchParam, Page page){
        // Fetches one page of exams matching the search param. Each exam then costs one
        // school-count query and one user-cache lookup, so the cost grows with page size.
        List<ExamDto> examDtos = examBaseDao.listByParam(examSearchParam, page);
        examDtos.stream().forEach(examDto->{
            examDto.setSchoolCount(examScoreBaseService.countByExamId(examDto.getId()));
            UserInfoDto userDetailDto = userCacheService.getUserInfo(examDto.getCreaterId());
            if(userDetailDto != null){
                examDto.setCreaterName(userDetailDto.getFullName());
            }
        });
        // The enriched list is placed on the page passed in, and setList's result is returned.
        return page.setList(examDtos);
    }

    @Override
    public ExamDto getOne(long examId) {
        //考试信息
        ExamDto examDto  = get(examId);
        // This key is not tied to examId. While it exists in Redis, whatever its value, every exam
        // loaded here is flagged as uploading.
        String examUploading = redisDao.get("examUploading");
        if(examUploading != null){
            examDto.setUploading(true);
        }
        //考试科目信息
        List<ExamSubjectDto> examSubjectDtos = examSubjectBaseService.listByExamId(examId);
        examSubjectDtos.stream().forEach(examSubjectDto->{
            // The numeric subject id is narrowed to int to find the enum constant, and pairing
            // that constant with the subject category yields the display name.
            ExamSubjectEnum  subjectEnum = ExamSubjectEnum.getEnum((int)examSubjectDto.getSubjectId());
            ExamSubjectEnum.Subject subject = new ExamSubjectEnum.Subject(subjectEnum,examSubjectDto.getSubjectCategory());
            examSubjectDto.setSubjectName(subject.getSubjectName());
            //有组卷时设置组卷名称
            if(examSubjectDto.getTopicPackId() != 0){
                TopicPackAddForm topicPackAddForm = topicPackBizService.topicPackDetail(examSubjectDto.getTopicPackId());
                if(topicPackAddForm != null){
                    examSubjectDto.setTopicPackName(topicPackAddForm.getPackName());
                }
            }

            //从redis里拿对应科目的上传状态
            String redisUploadKey = "exam_subject_upload:" +  examSubjectDto.getId();
            String status = redisDao.get(redisUploadKey);
            if(status != null) {
                // The stored value must be a decimal integer or parseInt throws
                // NumberFormatException. With no key, the DTO keeps its default status.
                examSubjectDto.setUploadStatus(Integer.parseInt(status));
            }
        });

        examDto.setExamSubjectDtos(examSubjectDtos);
        //考试分数线信息
        List<ExamScoreLineDto> examScoreLineDtos = examScoreLineBaseService.getByExamId(examDto.getId());
        examDto.setExamScoreLineDtos(examScoreLineDtos);
        //获取创建人名称
        UserInfoDto userDetailDto = userCacheService.getUserInfo(examDto.getCreaterId());
        if(userDetailDto!= null){
            examDto.setCreaterName(userDetailDto.getFullName());
        }
        return examDto;
    }

    @Override
    public List<ExamDto> getListBySchoolIds(String[] schoolIds, int subjectCategoryType, int termId){
        // Forwards the school id array, subject category type and term id unchanged to the DAO
        // query.
        return examBaseDao.getListBySchoolIds(schoolIds, subjectCategoryType, termId);
    }

    @Override
    public List<ExamDto> getListByClassIds(String[] classIds, int subjectCategoryType, int termId){
        return examBaseDao.getListByClassIds(classIds, subjectCategoryType, termId);
    }

    public List<ExamDto> listByExamName(String examName){
        return examBaseDao.listByExamName(examName);
    }


}
