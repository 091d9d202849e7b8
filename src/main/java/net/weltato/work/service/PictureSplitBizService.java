/*
 * Stores the result of cutting a page picture into question pictures, and lets callers reorder,
 * list, re-save and delete those questions. addAndDelOldQuestion runs first for a page. It removes
 * the page's earlier questions and their links, then creates one subjective question per cut, each
 * with a stem file uploaded as an HTML page. Its returned list goes to saveQuestionWorkInfo, which
 * creates or reuses the work and its exercise, links the questions to page, navigation code and
 * exercise, and marks the topic pack as cutting. changeOrder, getCuttingImages, deleteQuestion and
 * updateImage then act on those rows by work, pack, page or question id.
 */
package net.weltato.work.service;

import com.weltato.fileserver.service.FileHtmlService;
import com.weltato.fileserver.service.FilePathService;
import com.weltato.fileserver.service.FileSaveBizService;
import com.weltato.fileserver.service.ResourceFileService;
import com.weltato.fileserver.util.HttpUtil;
import com.we.base.common.enums.ModuleTypeEnum;
import com.we.base.common.enums.ObjectTypeEnum;
import com.we.base.common.enums.question.FileTypeEnum;
import com.we.base.common.enums.question.QuestionBaseTypeEnum;
import com.we.core.common.util.ExceptionUtil;
import com.we.core.common.util.Util;
import com.we.core.db.util.BeanTransferUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import net.weltato.base.pquestion.dto.PersonFileDto;
import net.weltato.base.pquestion.dto.PersonFileRelateDto;
import net.weltato.base.pquestion.dto.PsersonQuestionDto;
import net.weltato.base.pquestion.param.PersonFileAddParam;
import net.weltato.base.pquestion.param.PersonFileRelateAddParam;
import net.weltato.base.pquestion.param.PersonFileUpdateParam;
import net.weltato.base.pquestion.param.PersonNavigationRelateAddParam;
import net.weltato.base.pquestion.param.PersonPictureQuestionParam;
import net.weltato.base.pquestion.param.PersonPictureSplitParam;
import net.weltato.base.pquestion.param.PersonQuestionAddParam;
import net.weltato.base.pquestion.param.PersonQuestionUpdateParam;
import net.weltato.base.pquestion.service.IPersonFileBaseService;
import net.weltato.base.pquestion.service.IPersonFileRelateBaseService;
import net.weltato.base.pquestion.service.IPersonNavigationRelateBaseService;
import net.weltato.base.pquestion.service.IPersonQuestionBaseService;
import net.weltato.business.matching.dto.ExerciseDto;
import net.weltato.business.matching.dto.QuestionRelateDto;
import net.weltato.business.matching.param.ExerciseAddForm;
import net.weltato.business.matching.param.QuestionRelateAddForm;
import net.weltato.business.matching.param.QuestionRelateUpdateForm;
import net.weltato.business.matching.service.IExerciseBaseService;
import net.weltato.common.question.constant.FileContentFormatConstant;
import net.weltato.common.question.dto.PackPagePicDetailDto;
import net.weltato.common.question.dto.PackPicQuestionDto;
import net.weltato.common.question.dto.QuestionInfoDto;
import net.weltato.common.question.dto.TopicPackInfoDto;
import net.weltato.common.question.util.ImportUtils;
import net.weltato.integration.enums.ThirdpartTypeEnum;
import net.weltato.integration.exception.SaveContentToFileException;
import net.weltato.question.enums.CuttingStateEnum;
import net.weltato.work.dto.PictureSplitDto;
import net.weltato.work.dto.WorkDto;
import net.weltato.work.form.QuestionImageForm;
import net.weltato.work.form.QuestionListForm;
import net.weltato.work.form.UpdateImageForm;
import net.weltato.work.param.WorkAddForm;
import net.thedu.question.dubbo.dto.TopicPackUpdateDubboForm;
import net.thedu.question.dubbo.dto.UpdatePageDetailForm;
import net.thedu.question.dubbo.service.IPackQuestionsBizDubboService;
import net.thedu.question.dubbo.service.ITopicPackBizDubboService;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.reflections.util.Utils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class PictureSplitBizService implements IPictureSplitBizService {

    private static final Logger log = LoggerFactory.getLogger(PictureSplitBizService.class);

    @Autowired
    private IWorkService workBaseService;

    @Autowired
    private IExerciseBaseService exerciseBaseService;

    @Autowired
    private IQuestionRelateBizService questionRelateBizService;

    @Autowired
    private ITopicPackBizDubboService topicPackBizDubboService;

    @Autowired
    private IPersonQuestionBaseService personQuestionBaseService;

    @Autowired
    private IPersonNavigationRelateBaseService personNavigationRelateBaseService;

    @Autowired
    private IPersonFileRelateBaseService personFileRelateBaseService;

    @Autowired
    private IPersonFileBaseService personFileBaseService;

    @Autowired
    private IPackQuestionsBizDubboService packQuestionsBizDubboService;

    @Autowired
    private ResourceFileService resourceFileService;

    @Autowired
    private FileHtmlService fileHtmlService;

    @Autowired
    private FilePathService filePathService;

    @Autowired
    private FileSaveBizService fileSaveBizService;
    /**
     * Ties the questions made by addAndDelOldQuestion to a work and exercise. A pack workId of
     * null or 0 means the pack has no work yet: a new work and a new exercise are created, and the
     * new work id is written back to the pack as its sourceId. Any other value reuses that work
     * and looks up its exercise. resultList should be what addAndDelOldQuestion returned for the
     * same param, since its ids, orders and positions feed every link made here. Returns the work
     * id and echoes param's maxIndex.
     */
    @Override
    public PictureSplitDto saveQuestionWorkInfo(PersonPictureSplitParam param, List<PsersonQuestionDto> resultList, TopicPackInfoDto topicPackInfoDto) {
        PictureSplitDto pictureSplitDto = new PictureSplitDto();
        // workId is read once, and the same null-or-0 test picks the branch three times below
        // (work, exercise, sourceId), so all three follow the same choice.
        Long workId = topicPackInfoDto.getWorkId();
        Long newWorkId = null;
        //如果workId为空，则新增workId,否则不需要新增
        if(workId == null || workId == 0) {
            //创建workAdd对象
            WorkAddForm workAddForm = BeanTransferUtil.toObject(param, WorkAddForm.class);
            // The creator, module type and PICTURE_SPLIT type are set after the bean copy, so
            // these values come from here and not from the param.
            workAddForm.setCreaterId(param.getCurrentUserId());
            workAddForm.setModuleType(ModuleTypeEnum.EXAMINATION_REPORT.intKey());
            workAddForm.setType(ObjectTypeEnum.PICTURE_SPLIT.intKey());
            //新增work
            WorkDto workDto = workBaseService.addOne(workAddForm);
            newWorkId = workDto.getId();
        } else {
            newWorkId = workId;
        }
        ExerciseDto exerciseDto = null;
        //新增练习或查询已有练习
        if(workId == null || workId == 0) {
            //创建练习对象
            ExerciseAddForm exerciseAddForm = getExerciseAddForm(param, newWorkId);
            //新增练习
            exerciseDto = exerciseBaseService.addOne(exerciseAddForm);
        } else {
            // In the reuse branch the exercise comes from findByWorkId; addQuestionAndOtherInfo
            // takes its id and workId for every relate row it adds.
            exerciseDto = exerciseBaseService.findByWorkId(newWorkId);
        }

        //更新页码关联的读取信息
        addQuestionAndOtherInfo(param, exerciseDto, resultList);

        //缩放比例
        String scalingRatio = param.getScalingRatio();
        // The ratio is only written to the page when one was sent, so a save without it leaves the
        // page's stored ratio as it was.
        if(!Utils.isEmpty(scalingRatio)) {
            UpdatePageDetailForm pageForm = new UpdatePageDetailForm();
            pageForm.setId(param.getPageId());
            pageForm.setScalingRatio(scalingRatio);
            int pageInt = topicPackBizDubboService.updatePageScalingRatio(pageForm);
            log.info("更新大图缩放比例:{}", pageInt);
        }
        //更新topicpack
        TopicPackUpdateDubboForm form = new TopicPackUpdateDubboForm();
        // Every save sets the pack to CUTTING. sourceId is only set when a work was created in
        // this call, so a pack that already has a work keeps its link.
        form.setId(param.getPackageId());
        if(workId == null || workId == 0){
            form.setSourceId(newWorkId);
        }
        form.setCuttingState(CuttingStateEnum.CUTTING.intKey());
        // The update count is only logged; the return value does not depend on it.
        Integer result = topicPackBizDubboService.updateTopicPack(form);
        log.info("更新题包信息:{}", result);
        //返回workId
        pictureSplitDto.setWorkId(newWorkId);
        // maxIndex is passed back unchanged; getCuttingImages numbers small pictures starting
        // after such an index.
        pictureSplitDto.setMaxIndex(param.getMaxIndex());
        return pictureSplitDto;
    }

    /**
     * Removes everything tied to the given questions except their big/small picture links. Those
     * links are per page and are replaced by deleteAndInsert in addQuestionAndOtherInfo, or removed
     * in addAndDelOldQuestion when no new questions come. A null or empty list only logs.
     */
    private void deleteQuestionInfo(List<Long> oldQuestionIds) {
        if(!Util.isEmpty(oldQuestionIds)) {
            //删除导航记录
            Integer deleteNavigationRelates = personNavigationRelateBaseService.deleteByQuestionIds(oldQuestionIds);
            log.info("删除试题导航记录：{}", deleteNavigationRelates);

            //删除试题
            int deleteQuestion = personQuestionBaseService.delete(oldQuestionIds);
            log.info("删除试题记录：{}", deleteQuestion);


            // File ids are read through the file relate rows before those rows are deleted below;
            // in the other order the file rows could no longer be found.
            List<Long> fileIds = personFileRelateBaseService.getFileIdsByQuestionIds(oldQuestionIds);
            if(!Util.isEmpty(fileIds)) {
                int deleteFiles = personFileBaseService.delete(fileIds);
                log.info("删除附件记录：{}", deleteFiles);
            }

            //删除附件关系
            Integer deleteFileRelate = personFileRelateBaseService.deleteByQuestionIds(oldQuestionIds);
            log.info("删除附件关系记录：{}", deleteFileRelate);

            //删除关联关系
            Integer deletequestionRelate = questionRelateBizService.deleteByQuestionIds(oldQuestionIds);
            log.info("删除试题关联关系记录：{}", deletequestionRelate);
        }else {
            log.info("oldQuestionIds为空");
        }
    }

    /**
     * Does nothing when param has no questions. Otherwise it links each saved question in
     * resultList to the navigation code, replaces the page's big/small picture links, and adds one
     * relate row per question to the exercise. addAndDelOldQuestion has already deleted the old
     * navigation and relate rows by then, so these adds replace the old rows rather than piling up
     * next to them.
     */
    private void addQuestionAndOtherInfo(PersonPictureSplitParam param, ExerciseDto exerciseDto, List<PsersonQuestionDto> resultList) {
        List<PersonPictureQuestionParam> questionParamList = param.getQuestionList();
        if(!Util.isEmpty(questionParamList)) {

            //添加导航记录
            String navigationCode = param.getNavigationCode();
            // The code needs at least 8 characters, and its first 8 are stored as a second value.
            // For example, "0102030405" is stored along with "01020304". A shorter or empty code
            // skips the navigation links without error.
            if(!Util.isEmpty(navigationCode) && navigationCode.length() >= 8) {
                resultList.forEach(question -> {
                    personNavigationRelateBaseService.addOne(new PersonNavigationRelateAddParam(question.getId(),
                            navigationCode, navigationCode.substring(0, 8)));
                });
            }

            // Builds the id and position pairs the page link call needs, one per saved question,
            // in resultList order.
            List<QuestionInfoDto> list = new ArrayList<>();
            resultList.forEach(questionDto->{
                QuestionInfoDto questionInfoDto = new QuestionInfoDto();
                questionInfoDto.setQuestionId(questionDto.getId());
                questionInfoDto.setPosition(questionDto.getPosition());
                // The creator set on the dto here is what getQuestionRelateAddForms later passes
                // as each relate row's current user.
                questionDto.setCreaterId(param.getCurrentUserId());
                list.add(questionInfoDto);
            });

            //添加大小图的关联信息
            Integer integer= packQuestionsBizDubboService.deleteAndInsert(param.getPageId(),list);
            log.info("添加大小图关联：{}", integer);

            //添加work练习关联表
            List<QuestionRelateAddForm> questionRelateAddForms = getQuestionRelateAddForms(resultList, exerciseDto);
            // The returned relate rows are only counted in the log.
            List<QuestionRelateDto> questionRelateDtos = questionRelateBizService.addBatch(questionRelateAddForms);

            log.info("添加试题work练习关联表：{}", questionRelateDtos != null ? questionRelateDtos.size() : 0);
        }
    }

    /**
     * Wipes and rebuilds the questions of one page. The old question ids are read from the page
     * link table before anything is deleted. Then one question is added per entry in param's
     * question list. The returned dtos carry the page id, order, position and creator taken from
     * the param, ready for saveQuestionWorkInfo.
     */
    @Override
    public List<PsersonQuestionDto> addAndDelOldQuestion(PersonPictureSplitParam param) {
        //删除旧数据
        List<Long> oldQuestionIds = packQuestionsBizDubboService.getQuestionIdsByPageId(param.getPageId());
        // The page links themselves survive this delete. They are either replaced later by
        // deleteAndInsert or removed in the else branch below.
        deleteQuestionInfo(oldQuestionIds);

        //新增数据
        List<PsersonQuestionDto> resultList = new ArrayList<>();
        List<PersonPictureQuestionParam> questionParamList = param.getQuestionList();
        if(!Util.isEmpty(questionParamList)) {
            questionParamList.forEach(questionParam -> {
                // addQuestion saves the row. Page, order, position and creator are only set on the
                // returned dto afterwards, so they travel in memory to saveQuestionWorkInfo and
                // are not written here.
                PsersonQuestionDto questionDto = addQuestion(questionParam, param);
                questionDto.setPageId(param.getPageId());
                questionDto.setOrder(questionParam.getOrderNumber());
                questionDto.setPosition(questionParam.getPosition());
                questionDto.setCreaterId(param.getCurrentUserId());
                resultList.add(questionDto);
            });
            //添加试题附件
            resultList.forEach(questionDto -> {
                // Questions without an imagePath get no stem file. Each other question gets an
                // uploaded HTML page, a file row and a STEM relate row, which updateImage later
                // looks up to re-save the picture.
                String filePath = questionDto.getImagePath();
                if (!Util.isEmpty(filePath)) {
                    PersonFileDto fileDto = addQuestionFile(filePath, questionDto.getCreaterId(), questionDto.getAppId(), questionDto.getId());
                    addQuestionFileRelate(questionDto, fileDto.getId(), FileTypeEnum.STEM.key());
                }
            });
        } else if(!Util.isEmpty(oldQuestionIds)) {
            //删除大小图关联关系
            oldQuestionIds.forEach(oldId -> packQuestionsBizDubboService.deleteByQuestionId(oldId));
        }
        log.info("添加试题：{}", resultList != null ? resultList.size() : 0);
        return resultList;
    }

    /**
     * Uploads the picture as an HTML page and records it as a file row. The name starts at the
     * last separator and keeps it, so a path ending in "z/q.html" gives the name "/q.html". The
     * index is taken from the copy with backslashes replaced, which has the same length, so it
     * fits the original string. The suffix starts at the last dot, and uploadFileServer always
     * ends the path with ".html".
     */
    private PersonFileDto addQuestionFile(String filePath, long currentUserId, long currentAppId, long questionId) {
        String htmlPath = uploadFileServer(currentUserId, filePath, questionId);

        PersonFileAddParam fileAddParam = new PersonFileAddParam();
        fileAddParam.setAppId(currentAppId);
        fileAddParam.setCreaterId(currentUserId);
        fileAddParam.setName(htmlPath.substring(htmlPath.replace("\\", "/").lastIndexOf("/")));
        fileAddParam.setPath(htmlPath);
        fileAddParam.setSuffix(htmlPath.substring(htmlPath.lastIndexOf(".")));
        return personFileBaseService.addOne(fileAddParam);
    }

    /**
     * App and creator are copied from the question dto. fileType tells which kind of attachment
     * the file is; the callers in this class pass STEM.
     */
    private PersonFileRelateDto addQuestionFileRelate(PsersonQuestionDto questionDto, long fileId, String fileType) {
        PersonFileRelateAddParam fileRelateAddParam = new PersonFileRelateAddParam();
        fileRelateAddParam.setAppId(questionDto.getAppId());
        fileRelateAddParam.setCreaterId(questionDto.getCreaterId());
        fileRelateAddParam.setFileId(fileId);
        fileRelateAddParam.setQuestionId(questionDto.getId());
        fileRelateAddParam.setTypeCode(fileType);
        return personFileRelateBaseService.addOne(fileRelateAddParam);
    }

    /**
     * 添加试题
     */
    private PsersonQuestionDto addQuestion(PersonPictureQuestionParam question, PersonPictureSplitParam param) {
        // The question row is built from the page-level param. It is then fixed to a subjective
        // base type and type code with source type 2. Only the image path comes from the single
        // cut entry.
        PersonQuestionAddParam questionAddParam = BeanTransferUtil.toObject(param, PersonQuestionAddParam.class);
        questionAddParam.setBaseType(QuestionBaseTypeEnum.SUBJECTIVE.key());
        questionAddParam.setTypeCode(QuestionBaseTypeEnum.SUBJECTIVE.key());
        questionAddParam.setCreaterId(param.getCurrentUserId());
        questionAddParam.setSourceType(2);
        questionAddParam.setImagePath(question.getImagePath());
        return personQuestionBaseService.addOne(questionAddParam);
    }

    /**
     * 练习对象
     */
    private ExerciseAddForm getExerciseAddForm(PersonPictureSplitParam param, Long workId) {
        // The exercise gets an average difficulty of "0", a subjective mark of 1 and the
        // PERSON_QUESTION third-party type. That type matches the question type set on each relate
        // row below.
        ExerciseAddForm form = BeanTransferUtil.toObject(param, ExerciseAddForm.class);
        form.setWorkId(workId);
        form.setAvgDifficulty("0");
        form.setWorkType(ObjectTypeEnum.PICTURE_SPLIT.intKey());
        form.setSubjectiveMark(1);
        form.setThirdpartyType(ThirdpartTypeEnum.PERSON_QUESTION.getIntKey());
        form.setCreaterId(param.getCurrentUserId());
        return form;
    }

    /**
     * 练习题目关联对象
     */
    public List<QuestionRelateAddForm> getQuestionRelateAddForms(List<PsersonQuestionDto> questionList, ExerciseDto exerciseDto) {
        // Builds one form per question, in list order. The question's order fills both orderNumber
        // and orderQuestionNo. A null or empty list gives an empty list.
        List<QuestionRelateAddForm> resultList = new ArrayList<>();
        if (!Util.isEmpty(questionList)) {
            questionList.forEach(p -> {
                QuestionRelateAddForm questionRelateAddForm = new QuestionRelateAddForm();
                questionRelateAddForm.setWorkId(exerciseDto.getWorkId());
                questionRelateAddForm.setExerciseId(exerciseDto.getId());
                questionRelateAddForm.setQuestionId(p.getId());
                questionRelateAddForm.setOrderNumber(p.getOrder());
                questionRelateAddForm.setQuestionType(ThirdpartTypeEnum.PERSON_QUESTION.getIntKey());
                questionRelateAddForm.setCurrentUserId(p.getCreaterId());
                questionRelateAddForm.setOrderQuestionNo(p.getOrder());
                resultList.add(questionRelateAddForm);
            });
        }
        return resultList;
    }


    /**
     * 题库调整:新的顺序更新到work里面，删除不存在的question，题包调整顺序状态更新
     *
     * @param form
     * @return
     */
    @Override
    public Integer changeOrder(QuestionListForm form) {
        //参数校验
        if (form == null || Util.isEmpty(form.getQuestionList()) || form.getWorkId() == null || form.getWorkId() <= 0 || form.getPackId() == null || form.getPackId() <= 0) {
            // Rejects a null form, an empty question list, or a work or pack id that is null or
            // not positive.
            log.error("调整题序参数错误");
            ExceptionUtil.bEx("参数错误");
            return 0;
        } else {
            List<QuestionRelateUpdateForm> questionList = form.getQuestionList();
            if(!Util.isEmpty(questionList)) {
                // The form's workId is copied onto every entry before updateByQuestionId, so the
                // entries need not carry it themselves.
                questionList.stream().forEach(q -> q.setWorkId(form.getWorkId()));
                //2:要更新的顺序
                questionRelateBizService.updateByQuestionId(questionList);

                //3：根据workId_questionId删除不存在的问题
                List<Long> idsList = questionList.stream().map(item -> item.getQuestionId()).collect(Collectors.toList());
                // Every relate row of the work whose question id is not in the submitted list is
                // deleted together with all its links. For example, if the work holds questions 1,
                // 2 and 3 and the list sends 1 and 3, question 2 goes through delQuestion.
                List<QuestionRelateDto> questionRelateDtoList = questionRelateBizService.getAllQuestionRelateDtosByWorkId(form.getWorkId());
                if (!Util.isEmpty(questionRelateDtoList)) {
                    questionRelateDtoList.stream().forEach(item -> {
                        if (!idsList.contains(item.getQuestionId())) {
                            // 删除不存在的试题及其关联信息
                            delQuestion(item.getQuestionId());
                        }
                    });
                }
            }
            //4、更新cutting_order_status
            int packUpdate = topicPackBizDubboService.updateTopicPackCuttingOrderStatus(form.getPackId());
            // The count from updating the pack's cutting order status is both logged and returned.
            log.info("题包更新:{}", packUpdate);
            return packUpdate;
        }
    }


    /**
     * 获取裁图后的图片
     *
     * @param param
     * @return
     */
    @Override
    public Object getCuttingImages(QuestionImageForm param) {
        //1:确定循环大图
        List<PackPagePicDetailDto> resultList = new ArrayList<>();
        // Numbering starts from maxIndex, and each small picture gets the next number: with
        // maxIndex 5 and three small pictures, they get 6, 7 and 8. A null maxIndex leaves their
        // order numbers as the service sent them. The AtomicReference gives the lambda below a
        // value it can change.
        AtomicReference<Integer> currentIndex = new AtomicReference<>(param.getMaxIndex());
        StringBuilder pageIds = new StringBuilder();
        // If the pack has no pages, an empty list is returned.
        List<PackPagePicDetailDto> packPagePicDetailDtoList = topicPackBizDubboService.queryByPackId(param.getPackId());
        if (!Util.isEmpty(packPagePicDetailDtoList)) {
            Long pageId = param.getPageId();
            // With a positive pageId, only that page is used. If the pack has no page with that
            // id, resultList stays empty.
            if (pageId != null && pageId > 0) {
                //具体到一张大图
                Optional<PackPagePicDetailDto> first = packPagePicDetailDtoList.stream().filter(packPagePicDetailDto -> packPagePicDetailDto.getId().equals(pageId)).findFirst();
                if (first.isPresent()) {
                    PackPagePicDetailDto dto = first.get();
                    // Each page returned gets a download URL built from its pagePath.
                    dto.setImageUrl(resourceFileService.getFreeDownloadURL(dto.getPagePath()));
                    resultList.add(dto);
                    pageIds.append(dto.getId());
                }
            } else {
                //显示全部图片
                resultList = packPagePicDetailDtoList;
                // Without a pageId, every page of the pack is used and their ids are joined with
                // commas; for example, pages 3 and 7 give "3,7".
                List<Long> ids = new ArrayList<>();
                for (PackPagePicDetailDto dto : resultList) {
                    dto.setImageUrl(resourceFileService.getFreeDownloadURL(dto.getPagePath()));
                    ids.add(dto.getId());
                }
                pageIds.append(StringUtils.join(ids.toArray(), ","));
            }
            // A workId of exactly 0 returns the big pictures without small ones. A null workId
            // takes the query branch below.
            if (param.getWorkId() != null && param.getWorkId() == 0) {
                //裁图的大图
                return resultList;
            } else {
                //根据大图id+workId获取小图,不需要分页
                List<PackPicQuestionDto> questionDtoList = packQuestionsBizDubboService.queryByPageIds(pageIds.toString(), param.getWorkId());
                if (!Util.isEmpty(questionDtoList)) {
                    questionDtoList.stream().forEach(dto -> {
                        if (dto.getImagePath() != null) {
                            // Only small pictures with an image path get a download URL.
                            dto.setImageUrl(resourceFileService.getFreeDownloadURL(dto.getImagePath()));
                        }
                        if (currentIndex.get() != null) {
                            currentIndex.updateAndGet(v -> v + 1);
                            dto.setOrderNumber(currentIndex.get());
                        }
                    });
                    // A non-zero onlyShowQuestion returns the flat list of small pictures instead
                    // of the pages.
                    if (param.getOnlyShowQuestion() != 0) {
                        //只返回小图
                        return questionDtoList;
                    } else {
                        //返回大小图
                        Map<Long, List<PackPicQuestionDto>> listMap = questionDtoList.stream().collect(Collectors.groupingBy(packPicQuestionDto -> packPicQuestionDto.getPageId()));
                        resultList.forEach(dto -> dto.setPackPicQuestionDtoList(listMap.get(dto.getId())));
                    }
                }
            }
        }
        // Reached when the pack has no pages, no small pictures were found, or after the small
        // pictures were attached to their pages.
        return resultList;
    }

    /**
     * 删除试题以及关联信息
     *
     * @param questionId
     * @return
     */
    @Override
    public Object deleteQuestion(long questionId) {
        // An id of 0 or less returns 0 without touching anything.
        if (questionId > 0) {
            return delQuestion(questionId);
        }
        return 0;
    }

    /**
     * 删除此试题，以及试题的导航记录、附件、附件关系、关联关系和大小图关联关系
     *
     * @param questionId
     */
    private int delQuestion(long questionId) {
        // Runs the same deletes as deleteQuestionInfo for a single id and also drops its big/small
        // picture link. Returns the count of question rows deleted. As there, file ids are read
        // before the file relate rows go.
        List<Long> idList = new ArrayList<>();
        idList.add(questionId);

        //删除导航记录
        Integer deleteNavigationRelates = personNavigationRelateBaseService.deleteByQuestionIds(idList);
        log.info("删除试题导航记录：{}", deleteNavigationRelates);

        //删除试题
        int deleteQuestion = personQuestionBaseService.delete(idList);
        log.info("删除试题记录：{}", deleteQuestion);

        List<Long> fileIds = personFileRelateBaseService.getFileIdsByQuestionIds(idList);
        if (!Util.isEmpty(fileIds)) {
            //删除附件记录
            int deleteFiles = personFileBaseService.delete(fileIds);
            log.info("删除附件记录：{}", deleteFiles);
        }

        //删除附件关系
        Integer deleteFileRelate = personFileRelateBaseService.deleteByQuestionIds(idList);
        log.info("删除附件关系记录：{}", deleteFileRelate);

        //删除关联关系
        Integer deletequestionRelate = questionRelateBizService.deleteByQuestionIds(idList);
        log.info("删除试题关联关系记录：{}", deletequestionRelate);

        //删除大小图关联关系
        Integer delPackQuestions = packQuestionsBizDubboService.deleteByQuestionId(questionId);
        // Once this link is gone, getCuttingImages no longer lists the question under its page.
        log.info("删除大小图关联关系记录：{}", delPackQuestions);
        return deleteQuestion;
    }

    /**
     * 重新保存为图片
     *
     * @param form
     * @return
     */
    @Override
    public Object updateImage(UpdateImageForm form) {
        //1:更新试题的图片信息
        String path = form.getImagePath();
        Long questionId = form.getQuestionId();
        // The new image path and a non-zero question id are both needed: one for the question
        // update, the other for the stem lookup below.
        if (Util.isEmpty(path) || questionId == null || questionId == 0) {
            log.error("参数检验出错");
            ExceptionUtil.bEx("参数检验出错");
        }
        PersonQuestionUpdateParam param = new PersonQuestionUpdateParam();
        param.setId(questionId);
        param.setImagePath(path);
        // The question's own image path is updated before its stem file is re-uploaded.
        int updateQuestion = personQuestionBaseService.updateOne(param);
        log.info("更新题信息：{}", updateQuestion);

        //1:先通过题目id和stem获取附件关系
        PersonFileRelateDto fileRelate = personFileRelateBaseService.getByQuestionIdAndTypeCode(questionId, FileTypeEnum.STEM.key());
        if (fileRelate == null) {
            log.error("附件和试题的关系为空");
            ExceptionUtil.bEx("附件和试题的关系为空");
        }
        log.info("文件id: {}", fileRelate.getFileId());
        //2：上传到文件服务器
        String htmlPath = uploadFileServer(form.getCurrentUserId(), path, questionId);
        //3:根据文件id更新附件的名称和路径
        PersonFileUpdateParam updateParam = new PersonFileUpdateParam();
        // The file row keeps its id but points to a newly uploaded HTML page. Its name and suffix
        // are derived the same way as in addQuestionFile. The count of updated file rows is
        // returned.
        updateParam.setId(fileRelate.getFileId());
        updateParam.setName(htmlPath.substring(htmlPath.replace("\\", "/").lastIndexOf("/")));
        updateParam.setPath(htmlPath);
        updateParam.setSuffix(htmlPath.substring(htmlPath.lastIndexOf(".")));
        int updateFileNum = personFileBaseService.updateOne(updateParam);
        log.info("更新文件：{}", updateFileNum);

        return updateFileNum;
    }

    /**
     * 上传到文件服务器
     *
     * @param createId
     * @param imagePath
     * @param questionId
     * @return
     */
    private String uploadFileServer(Long createId, String imagePath, Long questionId) {
        //1:获取裁剪图片的全路径
        String imageFullPath = resourceFileService.getFreeDownloadURL(imagePath);
        //2:获取文件路径 1：获取不带uuid的路径
        String parentPath = fileHtmlService.buildFileDir("wisdom".concat(File.separator).concat("question"), createId);
        //2:获取不带uuid的相对路径
        String relatePath = ImportUtils.getHtmlFileName(FileTypeEnum.STEM.key(), String.valueOf(questionId)).concat(".html");
        //3:拼接看保存路径
        String fullPath = parentPath.concat(UUID.randomUUID().toString().replaceAll("-", "")).concat(File.separator).concat(relatePath);
        // The path is the creator's "wisdom/question" directory, then a new 32-character UUID
        // without hyphens as a sub-directory, then the stem file name with ".html" added. Each
        // call uses a fresh directory, so a re-save does not overwrite an earlier page.
        log.info("HTML保存路径：{}", fullPath);
        //4:获取html内容
        String content = "<img src='" + escapeHtmlAttribute(imageFullPath) + "'/>";
        // The page holds only an img tag pointing at the picture's download URL. It is reformatted
        // only when FileContentFormatConstant says it needs it.
        if (FileContentFormatConstant.needFormat(content)) {
            content = FileContentFormatConstant.getFormatContent(content);
        }
        //5:上传
        //获取上传的full全路径
        String uploadUrl = fileHtmlService.getHtmlUploadPath(fullPath);
        log.info("裁图上传文件服务器路径：{}", uploadUrl);
        // The content is posted to the upload URL built from the path. A null or empty reply ends
        // with SaveContentToFileException, so the callers never create or update a file row for a
        // failed upload.
        String postResult = HttpUtil.PostHttpWebRequest(uploadUrl, content);
        log.info("裁图上传文件服务器返回结果：{}", postResult);
        if (Util.isEmpty(postResult)) {
            throw new SaveContentToFileException();
        }
        // The stored path is returned, not the upload URL; the callers keep it as the file row's
        // path.
        return fullPath;
    }

    private static String escapeHtmlAttribute(String value) {
        // A null value is passed through as null.
        if (value == null) {
            return null;
        }
        // escapeHtml4 leaves the apostrophe alone, but the src attribute in uploadFileServer is
        // wrapped in single quotes, so apostrophes are turned into &#39; as well. Without this, an
        // apostrophe in the URL would end the attribute early.
        return StringEscapeUtils.escapeHtml4(value).replace("'", "&#39;");
    }
}
