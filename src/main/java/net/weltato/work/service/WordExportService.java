/*
 * Builds Word (.docx) exam documents from a paper's question list using docx4j and returns the
 * path of the saved file. exportPaper creates the target file, merges the question relations into
 * sections keyed by section name, indexes question details by id, and then picks one builder by
 * paper type. Each builder creates a package and adds titles, optional candidate fields, a score
 * table and a notice. It then adds question or answer content through setPaperQuestion,
 * fillQuestionTotalContent and setPaperAnswer, sets the page size and saves to the same path.
 * Stems, options and answers are file references; getFileContent resolves each one to a URL,
 * fetches its HTML and caches it in Redis under the relative path.
 */
package net.weltato.work.service;

import com.weltato.fileserver.service.FilePathService;
import com.weltato.fileserver.util.ZhlResourceCenterWrap;
import com.we.base.qrcode.params.QrCodeRuleParam;
import com.we.base.qrcode.service.IQrCodeBaseService;
import com.we.core.common.exception.impl.BusinessException;
import com.we.core.common.util.EnumUtil;
import com.we.core.common.util.ExceptionUtil;
import com.we.core.common.util.Util;
import com.we.core.db.util.BeanTransferUtil;
import com.we.core.redis.IRedisDao;
import com.we.core.web.annotation.NotValid;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import net.weltato.business.matching.dto.QuestionRelateDto;
import net.weltato.business.matching.enums.PaperLayoutEnum;
import net.weltato.business.matching.enums.PaperModeEnum;
import net.weltato.business.matching.enums.PaperTypeEnum;
import net.weltato.common.question.dto.FileDto;
import net.weltato.common.question.dto.OptionDto;
import net.weltato.common.question.util.QuestionCacheUtil;
import net.weltato.work.dto.QuestionCommonDetailDto;
import net.weltato.work.form.examination.WorkExaminactionPaperDownloadParam;
import net.weltato.work.service.util.Docx4jDocument;
import net.weltato.work.service.util.Docx4jUtils;
import net.weltato.work.service.util.ErrorMsgUtil;
import net.weltato.work.service.util.FileUtil;
import net.weltato.work.service.util.Num2CN;

import org.docx4j.jaxb.Context;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.docx4j.openpackaging.parts.WordprocessingML.MainDocumentPart;
import org.docx4j.wml.ObjectFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @classDesc: 功能描述:(word 导出service)
 */
@Service
public class WordExportService {

    private static final Logger log = LoggerFactory.getLogger(WordExportService.class);

    /**
     * Used only by getFinalUrl, to turn a relative file path that does not start with "http" into
     * a fetchable URL.
     */
    @Autowired
    private FilePathService filePathService;

    /**
     * Cache store that getFileContent reads and writes for fetched question HTML, keyed by
     * relative path.
     */
    @Autowired
    private IRedisDao redisDao;

    /**
     * Used only by getQrcode, to fetch the QR code image placed beside each stem in the
     * wrong-exercise paper.
     */
    @Autowired
    private IQrCodeBaseService qrCodeBaseService;
    /**
     *
     * 名称: exportPaper <br>
     * 功能:(汇总方法，对外接口) <br>
     *
     * 参数: @param servletPath
     * 参数: @param form
     * 参数: @param mainTitle
     * 参数: @return
     *
     */
    public String exportPaper(String servletPath, WorkExaminactionPaperDownloadParam form, String mainTitle,
                              List<QuestionRelateDto> questionRelateDtoList, List<QuestionCommonDetailDto> commonDetailDtoList,Map<Long, Integer> questionNoMap) {

        // The path is servletPath + "/paper/exam/dowload/" + workId + "/" + the current year from
        // the default-zone Calendar + "/" + a generated name. For example, workId 42 gives
        // ".../paper/exam/dowload/42/<year>/<17-digit timestamp><random>.docx".
        String docPath = servletPath + "/paper/exam/dowload/" + form.getWorkId()
                + "/" + Calendar.getInstance().get(Calendar.YEAR) + "/" + getFilenameStr();

        // The file is created before any content exists, and the chosen builder later saves the
        // finished package over this same path. A false result stops the export before any
        // grouping or rendering.
        boolean createMark = FileUtil.createFile(docPath);
        if (!createMark) {
            throw ExceptionUtil.bEx("创建试卷文件失败");
        }

        // The relations are grouped first by grandfather id and then by grandfather name. One id
        // that appears with two names gives two inner entries, and each list keeps the encounter
        // order of the input list.
        Map<Long, Map<String, List<QuestionRelateDto>>> largeQuestionMapMap = questionRelateDtoList.stream().collect(
                Collectors.groupingBy(QuestionRelateDto::getGrandfatherId, Collectors.groupingBy(QuestionRelateDto::getGrandfatherName)));

        // Sections are keyed and ordered by name in the TreeMap's natural String order. The id
        // sort below only fixes the order in which same-named sections are merged. Large-question
        // numerals assigned later follow this name order.
        TreeMap<String, List<QuestionRelateDto>> largeQuestionMap = new TreeMap<>();

        // Ids are visited in ascending order, so when ids 5 and 3 share a name, the list for 3 is
        // appended before the list for 5 under that name's key.
        largeQuestionMapMap.entrySet().stream().sorted(Comparator.comparingLong(p -> p.getKey())).forEach(entry ->{
            entry.getValue().forEach((name, list) ->
                    largeQuestionMap.computeIfAbsent(name, k -> new ArrayList<>()).addAll(list));
        });

        // toMap has no merge function, so two details with the same id throw IllegalStateException
        // here, before any file content is written.
        Map<Long, QuestionCommonDetailDto> questionMap = commonDetailDtoList.stream()
                .collect(Collectors.toMap(p -> p.getId(), p -> p));

        //此处要根据试卷类型，生成不同类型试卷
        PaperTypeEnum typeEnum = EnumUtil.get(PaperTypeEnum.class, form.getPaperTypeId().intValue());
        String resultPath = docPath;
        // A null enum from the lookup would make this switch throw NullPointerException. EXAM and
        // WRONG_EXERCISE read the form's layout code, while the other three types always use A4.
        switch (typeEnum) {
            case EXAM:
                resultPath = exportPaperForExamPaper(docPath, form, mainTitle, largeQuestionMap, questionMap,questionNoMap);
                break;
            case ANSWER:
                resultPath = exportPaperForExamAnswerPaper(docPath, form, mainTitle, largeQuestionMap, questionMap,questionNoMap);
                break;
            case EXPLAIN:
                resultPath = exportPaperForExamExplainPaper(docPath, form, mainTitle, largeQuestionMap, questionMap,questionNoMap);
                break;
            case EXERCISE:
                resultPath = exportPaperForExamExercisePaper(docPath, form, mainTitle, largeQuestionMap, questionMap,questionNoMap);
                break;
            case WRONG_EXERCISE:
                resultPath = exportPaperForExamWrongExercisePaper(docPath, form, mainTitle, largeQuestionMap, questionMap,questionNoMap);
                break;
            default:
                break;
        }

        // The helpers catch their own exceptions and return null; a null result ends the export
        // with a business exception. Paper types outside the listed cases leave the created file
        // as created.
        if (resultPath == null) {
            throw ExceptionUtil.bEx("生成试卷文件失败");
        }
        // On success every builder returns the docPath it was given, so docPath here is the same
        // value as resultPath.
        return docPath;
    }


    /***
     * 错题重复
     * @param docPath
     * @param form
     * @param mainTitle
     * @param largeQuestionMap
     * @param questionMap
     * @param questionNoMap
     * @return
     */
    private String exportPaperForExamWrongExercisePaper(String docPath, WorkExaminactionPaperDownloadParam form,
                                                        String mainTitle, Map<String, List<QuestionRelateDto>> largeQuestionMap, Map<Long, QuestionCommonDetailDto> questionMap,Map<Long, Integer> questionNoMap) {
        // The subtitle is empty, so setPaperTitleAndSubTitle writes only the main title. The
        // content call below passes showLargeQuestion=false and showScore=false, so no section
        // headings are written and every stem goes through the QR-code branch of
        // fillQuestionTotalContent.
        String subhead = "";
        Docx4jDocument document = new Docx4jDocument();
        WordprocessingMLPackage wordMLPackage = null;
        try {
            // 1.创建wordMLPackage
            wordMLPackage = WordprocessingMLPackage.createPackage();

            // 2.获得主文档视图
            MainDocumentPart mp = wordMLPackage.getMainDocumentPart();

            // 3.创建输入的段落、表格等工厂
            ObjectFactory factory = Context.getWmlObjectFactory();

            // 添加docx4j工具
            Docx4jUtils util = new Docx4jUtils();

            //TODO 考试模式与试卷导出关系
            PaperModeEnum modeEnum = EnumUtil.get(PaperModeEnum.class, form.getPaperModuleId());

            //默认特征值，根据不同模式，进行设定
            boolean leftMark = false;
            // These flags are never reassigned in this method, so the binding mark, score table
            // and notice branches below do not run and only the candidate line is added.
            boolean scoreTableMark = false;
            boolean announcementMark = false;
            boolean largeQuestionTableMark = false;

            // After the prefix is added, the candidate line reads "班级：______ 姓名：______".
            String studentInputContent = "姓名：______";

            //班级与姓名必添
            studentInputContent = "班级：______ ".concat(studentInputContent);


            if (leftMark) {
                util.addLeftLineMark(wordMLPackage, factory, mp);
            }

            //4.设置主标题与副标题
            setPaperTitleAndSubTitle(mainTitle, subhead, mp, factory, util);

            // leftMark is always false here, so the candidate field is always written directly
            // under the title.
            if (!leftMark) {
                util.candInputField(factory, mp, studentInputContent);
            }

            //根据模式来判断是否添加分数表格
            if (scoreTableMark) {
                util.setScoreTable(wordMLPackage, factory, mp, largeQuestionMap.size());
            }

            if (announcementMark) {
                util.noteBar(factory, mp,
                        "注意事项：1.答题前填写好自己的学校、班级、姓名、考号等信息 2.请在规定的作答区域进行作答");
            }
            //设置试卷内容
            setPaperQuestion(util, wordMLPackage, factory, mp, largeQuestionMap, questionMap, false, questionNoMap,largeQuestionTableMark,false,false);

            //5.设置纸张的大小
            setPaperLayout(form, wordMLPackage, factory, util);

            // 6.保存内容到docx文档
            document.saveWordPackage(wordMLPackage, new File(docPath));
            return docPath;
        } catch (Exception e) {
            // Any failure is printed and turned into a null return, which exportPaper turns into
            // a business exception.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * <p>Title: exportPaperForExamPaper</p>
     * <p>Description: 通用测试卷生成</p>
     *
     * @param docPath
     * @param form
     * @param mainTitle
     * @param largeQuestionMap
     * @param questionMap
     * @param questionNoMap
     * @return
     */
    //TODO 要根据三种模式来进行判断，生成的试卷结构有所不同
    //需要设计三种模式的列表展示字段，以及是否使用合并表格生成学校 班级 姓名的连续样式
    //多余的空格需要设定特征值来做到，默认特征值，根据不同模式，进行设定
    private String exportPaperForExamPaper(String docPath, WorkExaminactionPaperDownloadParam form,
                                           String mainTitle, Map<String, List<QuestionRelateDto>> largeQuestionMap, Map<Long, QuestionCommonDetailDto> questionMap,Map<Long, Integer> questionNoMap) {
        // The subtitle is empty, so only the main title is written. The content call below uses
        // section headings and scores but no inline answers.
        String subhead = "";
        Docx4jDocument document = new Docx4jDocument();
        WordprocessingMLPackage wordMLPackage = null;
        try {
            // 1.创建wordMLPackage
            wordMLPackage = WordprocessingMLPackage.createPackage();

            // 2.获得主文档视图
            MainDocumentPart mp = wordMLPackage.getMainDocumentPart();

            // 3.创建输入的段落、表格等工厂
            ObjectFactory factory = Context.getWmlObjectFactory();

            // 添加docx4j工具
            Docx4jUtils util = new Docx4jUtils();

            //TODO 考试模式与试卷导出关系
            PaperModeEnum modeEnum = EnumUtil.get(PaperModeEnum.class, form.getPaperModuleId());

            //默认特征值，根据不同模式，进行设定
            boolean leftMark = false;
            boolean scoreTableMark = false;
            boolean announcementMark = false;
            boolean largeQuestionTableMark = false;

            // Modes other than NOMAL and COMPLEX keep this text unchanged and leave every flag
            // false.
            String studentInputContent = "姓名：______ 考号：______";

            // NOMAL gives "班级：______ 姓名：______ 考号：______" plus a score table. COMPLEX gives
            // "学校：______ 班级：______姓名：______ 考号：______", but it also sets leftMark, so that line is
            // not written and the left binding mark is added instead. A null mode would throw
            // NullPointerException on intKey().
            if (PaperModeEnum.NOMAL.intKey() == modeEnum.intKey()) {
                //班级与姓名必添
                studentInputContent = "班级：______ ".concat(studentInputContent);
                //必须添加分数表格
                scoreTableMark = true;
            } else if (PaperModeEnum.COMPLEX.intKey() == modeEnum.intKey()) {
                //学校 班级 姓名 考号必添
                studentInputContent = "学校：______ 班级：______".concat(studentInputContent);
                //必须添加分数表格
                scoreTableMark = true;
                //必须添加注意事项
                announcementMark = true;
                //左侧添加装订线
                leftMark = true;
                //在考试模式中，大题之间用表格隔开
                largeQuestionTableMark = true;
            }

            if (leftMark) {
                util.addLeftLineMark(wordMLPackage, factory, mp);
            }

            //4.设置主标题与副标题
            setPaperTitleAndSubTitle(mainTitle, subhead, mp, factory, util);

            if (!leftMark) {
                util.candInputField(factory, mp, studentInputContent);
            }

            //判断是否添加分数表格
            if (scoreTableMark) {
                // The score table gets one entry per section name, so after the merge in
                // exportPaper two sections with the same name count once.
                util.setScoreTable(wordMLPackage, factory, mp, largeQuestionMap.size());
            }

            //判断是否添加注意事项
            if (announcementMark) {
                util.noteBar(factory, mp,
                        "注意事项：1.答题前填写好自己的学校、班级、姓名、考号等信息 2.请在规定的作答区域进行作答");
            }

            //设置试卷内容

            setPaperQuestion(util, wordMLPackage, factory, mp, largeQuestionMap, questionMap, false, questionNoMap, largeQuestionTableMark,
                    true,true);


            //5.设置纸张的大小
            setPaperLayout(form, wordMLPackage, factory, util);

            // 6.保存内容到docx文档
            document.saveWordPackage(wordMLPackage, new File(docPath));
            return docPath;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Maps the form's layout code to a page size. Any value not listed, including an enum with no
     * named case, falls through to A4. A null lookup result makes the switch throw
     * NullPointerException.
     */
    private void setPaperLayout(WorkExaminactionPaperDownloadParam form, WordprocessingMLPackage wordMLPackage,
                                ObjectFactory factory, Docx4jUtils util) {
        PaperLayoutEnum layoutEnum = EnumUtil.get(PaperLayoutEnum.class, form.getPaperLayoutCode());
        switch (layoutEnum) {
            case A42:
                util.setPaperSizeA42(wordMLPackage, factory);
                break;
            case A3:
                util.setPaperSizeA3(wordMLPackage, factory);
                break;
            case A32:
                util.setPaperSizeA32(wordMLPackage, factory);
                break;
            case A33:
                util.setPaperSizeA33(wordMLPackage, factory);
                break;
            case K8:
                util.setPaperSize8K(wordMLPackage, factory);
                break;
            case K16:
                util.setPaperSize16K(wordMLPackage, factory);
                break;
            default:
                util.setPaperSizeA4(wordMLPackage, factory);
                break;
        }
    }

    /**
     * Writes the questions under the subtitle "试题", then a page break, then a second title block
     * "试卷答案" followed by the answer list. Questions use the short overload, so section headings
     * and scores appear but answers do not appear inline.
     */
    private String exportPaperForExamExercisePaper(String docPath, WorkExaminactionPaperDownloadParam form,
                                                   String mainTitle, Map<String, List<QuestionRelateDto>> largeQuestionMap, Map<Long, QuestionCommonDetailDto> questionMap,Map<Long, Integer> questionNoMap) {
        String subhead = "试题";
        String subhead4Answer = "试卷答案";
        Docx4jDocument document = new Docx4jDocument();
        WordprocessingMLPackage wordMLPackage = null;
        try {
            // 1.创建wordMLPackage
            wordMLPackage = WordprocessingMLPackage.createPackage();

            // 2.获得主文档视图
            MainDocumentPart mp = wordMLPackage.getMainDocumentPart();

            // 3.创建输入的段落、表格等工厂
            ObjectFactory factory = Context.getWmlObjectFactory();

            // 添加docx4j工具
            Docx4jUtils util = new Docx4jUtils();

            // 4.设置主标题与副标题
            setPaperTitleAndSubTitle(mainTitle, subhead, mp, factory, util);

            // 5.设置试卷内容
            setPaperQuestion(util, wordMLPackage, factory, mp, largeQuestionMap, questionMap, false, questionNoMap);

            //添加一个换页符
            util.addPageBreak(wordMLPackage, factory);

            // 5.1.设置试卷的答案与解析的主标题与副标题
            setPaperTitleAndSubTitle(mainTitle, subhead4Answer, mp, factory, util);

            // 5.2.获取试卷答案与解析
            setPaperAnswer(largeQuestionMap, questionMap, questionNoMap, wordMLPackage, mp, factory, util);

            // This builder always uses A4 and does not read the form's layout code.
            util.setPaperSizeA4(wordMLPackage, factory);

            document.saveWordPackage(wordMLPackage, new File(docPath));
            return docPath;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * <p>Title: exportPaperForExamExplainPaper</p>
     * <p>Description: 导出讲解卷</p>
     *
     * @param docPath
     * @param form
     * @param mainTitle
     * @param largeQuestionMap
     * @param questionMap
     * @param questionNoMap
     * @return
     */
    private String exportPaperForExamExplainPaper(String docPath, WorkExaminactionPaperDownloadParam form,
                                                  String mainTitle, Map<String, List<QuestionRelateDto>> largeQuestionMap, Map<Long, QuestionCommonDetailDto> questionMap,Map<Long, Integer> questionNoMap) {
        // showAnswer=true is passed below, so each question or sub-question that has an answer or
        // options gets an "【答案】" line right after its content.
        String subhead = "讲解用卷";
        Docx4jDocument document = new Docx4jDocument();
        WordprocessingMLPackage wordMLPackage = null;
        try {
            // 1.创建wordMLPackage
            wordMLPackage = WordprocessingMLPackage.createPackage();

            // 2.获得主文档视图
            MainDocumentPart mp = wordMLPackage.getMainDocumentPart();

            // 3.创建输入的段落、表格等工厂
            ObjectFactory factory = Context.getWmlObjectFactory();

            // 添加docx4j工具
            Docx4jUtils util = new Docx4jUtils();

            // 4.设置主标题与副标题
            setPaperTitleAndSubTitle(mainTitle, subhead, mp, factory, util);

            // 5.设置试卷内容
            setPaperQuestion(util, wordMLPackage, factory, mp, largeQuestionMap, questionMap, true, questionNoMap);

            util.setPaperSizeA4(wordMLPackage, factory);

            document.saveWordPackage(wordMLPackage, new File(docPath));
            return docPath;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @param util
     * @param wordMLPackage
     * @param factory
     * @param mp
     * @param largeQuestionMap
     * @param questionMap
     * @param showAnswer
     * @param questionNoMap
     */
    private void setPaperQuestion(Docx4jUtils util, WordprocessingMLPackage wordMLPackage, ObjectFactory factory,
                                  MainDocumentPart mp, Map<String, List<QuestionRelateDto>> largeQuestionMap, Map<Long, QuestionCommonDetailDto> questionMap,
                                  boolean showAnswer, Map<Long, Integer> questionNoMap) {
        // Short form with fixed defaults: no table separators between sections, section headings
        // shown, and scores shown.
        setPaperQuestion(util, wordMLPackage, factory, mp, largeQuestionMap, questionMap, showAnswer, questionNoMap, false,
                true,true);
    }

    /**
     * <p>Title: setPaperQuestion</p>
     * <p>Description: 导出作答卷内容追加</p>
     *
     * @param util
     * @param wordMLPackage
     * @param factory
     * @param mp
     * @param largeQuestionMap
     * @param questionMap
     * @param showAnswer
     * @param questionNoMap
     * @param largeQuestionTableMark
     * @param showLargeQuestion
     * @param showScore
     */
    private void setPaperQuestion(Docx4jUtils util, WordprocessingMLPackage wordMLPackage, ObjectFactory factory,
                                  MainDocumentPart mp, Map<String, List<QuestionRelateDto>> largeQuestionMap, Map<Long, QuestionCommonDetailDto> questionMap,
                                  boolean showAnswer, Map<Long, Integer> questionNoMap, boolean largeQuestionTableMark, boolean showLargeQuestion,boolean showScore) {

        //导出试卷时 保留大题序号
        int i = 0;
        // i numbers the sections from 1 in the map's iteration order, which for the TreeMap from
        // exportPaper is name order. A section "填空题" holding scores 3.0 and 2.0 as the second
        // entry gets the heading convertQuestionNumber(2) + "、填空题(5.0)分".
        for (Iterator<Map.Entry<String, List<QuestionRelateDto>>> iterator = largeQuestionMap.entrySet().iterator();
             iterator.hasNext(); ) {
            // 大题序号
            i++;
            //当前大题对象 拿到所有大题下的小题
            Map.Entry<String, List<QuestionRelateDto>> entry = iterator.next();

            // 总分加总 大题分
            double totalScore = entry.getValue().stream().collect(Collectors.summingDouble(QuestionRelateDto::getScore));


            // With showLargeQuestion false, no heading is written and i is still incremented, but
            // nothing here uses it.
            if (showLargeQuestion) {
                //添加大题头
                util.questionType(wordMLPackage, factory, mp,
                        convertQuestionNumber(i) + "、" + entry.getKey() + "(" + totalScore + ")分", largeQuestionTableMark);
            }

            // A relation whose question id has no entry in questionMap passes a null detail. The
            // first getStem call then throws NullPointerException, and the builder's catch turns
            // that into a failed export.
            for (QuestionRelateDto question : entry.getValue()) {
                // 3.获取单个试题
                QuestionCommonDetailDto questionCommonDetailDto = questionMap.get(question.getQuestionId());

                fillQuestionTotalContent(util, wordMLPackage, factory, mp, showAnswer, questionNoMap, showScore, question, questionCommonDetailDto);
            }
        }
    }

    /**
     * Adds a single question in this order: the stem, the top-level options, then either each
     * child with its options and answer, or the question's own answer when it has no children. A
     * question whose stem is empty skips the stem paragraph but still gets its options and
     * answers.
     */
    public void fillQuestionTotalContent(@NotValid Docx4jUtils util, @NotValid WordprocessingMLPackage wordMLPackage, @NotValid ObjectFactory factory,
                                         @NotValid MainDocumentPart mp, boolean showAnswer, @NotValid Map<Long, Integer> questionNoMap, boolean showScore,
                                         @NotValid QuestionRelateDto question, QuestionCommonDetailDto questionCommonDetailDto) {
        // 4.1.创建元素写入主体内容
        if (!Util.isEmpty(questionCommonDetailDto.getStem())) {
            // With scores shown, the stem becomes one paragraph with the number and score as a
            // prefix. Without them, the QR code image is anchored next to the stem text with its
            // HTML marks removed, and content() instead swaps the wrapper prefix for the number.
            if (showScore) {
                util.questionTitle(wordMLPackage, factory, mp, content(String.valueOf(question.getOrderNumber()), question.getScore(),
                        getFileContent(questionCommonDetailDto.getStem()), showScore));
            } else {
                //调用添加二维码的方法，将试题stem与qrcode返回，同时锚定二维码位置
                util.addOneImageAnchorQrcode(wordMLPackage, factory, mp, getQrcode(question.getQuestionId()),
                        util.removeHtmlMark(content(String.valueOf(question.getOrderNumber()), question.getScore(),
                                getFileContent(questionCommonDetailDto.getStem()), showScore)));
            }
        }

        // 4.2.将选择题选项插入试卷
        if (!Util.isEmpty(questionCommonDetailDto.getOptionList())) {
            // Each option becomes its own paragraph "optionVal:content". getFileContent(FileDto)
            // returns "" for an empty option file, which gives for example "A:".
            for (OptionDto optionDto : questionCommonDetailDto.getOptionList()) {
                util.questionTitle(wordMLPackage, factory, mp,
                        optionDto.getOptionVal() + ":" + getFileContent(optionDto.getOptionFile()));
            }
        }
        // 4.3.将复合型题block试题插入试卷
        if (!Util.isEmpty(questionCommonDetailDto.getChildren())) {
            // small counts every child, including those with no stem, and is used only when
            // questionNoMap has no entry for the child's id. For children with ids 7, 8 and 9
            // where the map holds 8→5, the stems are numbered (1), (5) and (3).
            int small = 0;
            // The children are converted to QuestionCommonDetailDto before use, so child fields
            // are read through the same getters as the parent's.
            List<QuestionCommonDetailDto> commonDetailDtos = BeanTransferUtil.toList(questionCommonDetailDto.getChildren(),
                    QuestionCommonDetailDto.class);
            for (QuestionCommonDetailDto commonDetailDto : commonDetailDtos) {
                small++;
                if (!Util.isEmpty(commonDetailDto.getStem())) {
                    String stemNo = "(" + (questionNoMap.containsKey(commonDetailDto.getId())
                            ? questionNoMap.get(commonDetailDto.getId()) : small) + ")";
                    util.questionTitle(wordMLPackage, factory, mp, content(stemNo, commonDetailDto.getScore(),
                            getFileContent(commonDetailDto.getStem()),showScore));
                }
                // 4.4.将复合题小题选项插入试卷
                if (!Util.isEmpty(commonDetailDto.getOptionList())) {
                    for (OptionDto optionDto : commonDetailDto.getOptionList()) {
                        // The option file takes priority. When it is empty but a path is set, the
                        // option's relative path is fetched instead. An option with neither is
                        // skipped and writes no paragraph.
                        if (!Util.isEmpty(optionDto.getOptionFile())) {
                            util.questionTitle(wordMLPackage, factory, mp,
                                    optionDto.getOptionVal() + ":" + getFileContent(optionDto.getOptionFile()));
                        } else if (!Util.isEmpty(optionDto.getPath())) {
                            util.questionTitle(wordMLPackage, factory, mp,
                                    optionDto.getOptionVal() + ":" + getFileContent(optionDto.getRelativePath()));
                        } else {
                            continue;
                        }
                    }
                }
                // A child gets an answer line only when answers are requested and it has an answer
                // file or options. Its own correct options or right answer are chosen by
                // getAnswerFromQuestion.
                if (showAnswer && (!Util.isEmpty(commonDetailDto.getAnswer())
                        || !Util.isEmpty(commonDetailDto.getOptionList()))) {
                    util.questionTitle(wordMLPackage, factory, mp,
                            "【答案】：" + getAnswerFromQuestion(commonDetailDto, questionNoMap));
                }
            }
        } else {
            // Reached only for questions with no children. An answer line is added when answers
            // are requested and the question has an answer file or options.
            if (showAnswer && Util.isEmpty(questionCommonDetailDto.getChildren())
                    && ((!Util.isEmpty(questionCommonDetailDto.getAnswer()))
                    || !Util.isEmpty(questionCommonDetailDto.getOptionList()))) {
                util.questionTitle(wordMLPackage, factory, mp,
                        "【答案】：" + getAnswerFromQuestion(questionCommonDetailDto, questionNoMap));
            }
        }
    }

    //获取二维码图片信息
    private String getQrcode(long questionId) {
        // The rule parameters are fixed values apart from the question id, and the image size is
        // 100.
        QrCodeRuleParam qrCodeRuleParam = new QrCodeRuleParam();
        qrCodeRuleParam.setCopyright("qdzhl");
        qrCodeRuleParam.setProductMark("qdxt");
        //试题
        qrCodeRuleParam.setObjectType(10000);
        qrCodeRuleParam.setObjectId(String.valueOf(questionId));
        qrCodeRuleParam.setSize(100);
        String qrCode = qrCodeBaseService.findQrCode(qrCodeRuleParam);
        // Returns the second comma-separated segment of the service result. A result with no comma
        // throws ArrayIndexOutOfBoundsException, and a null result throws NullPointerException.
        return qrCode.split(",")[1];
    }

    /**
     * With showScore, order "3", score 2.0 and content "X" give "3.(2.0)分X". Order "0" drops the
     * number, and a score of 0 or less drops the score part.
     */
    private String content(String orderNumber, double score, String fileContent, boolean showScore) {
        String content = "";
        if (showScore) {
            content = (("0".equalsIgnoreCase(orderNumber)) ? "" : orderNumber)
                    + ((score > 0) ? ".(" + score + ")分" : "") + fileContent;
        } else {
            // replaceAll treats the fixed wrapper prefix as a regular expression, so its dots
            // match any character. The prefix is replaced by "orderNumber." and every "</div>" is
            // then removed, while the score is ignored in this branch.
            content = fileContent.replaceAll("<link href='https://static.example/tiku/do-html.css' rel=stylesheet><div class='do-html-css'>",
                    orderNumber + "." );
            content = content.replaceAll("</div>", "");

        }
        return content;
    }


    /**
     *
     * 名称: convertQuestionNumber <br>
     * 功能: (将数字转换为中文) <br>
     *
     * 参数: @param i
     * 参数: @return
     *
     */
    private String convertQuestionNumber(int i) {
        // A new converter is created on each call, and i starts at 1 in both callers.
        Num2CN num2CN = new Num2CN();
        return num2CN.cvt(i, true);
    }

    /**
     *
     * 名称: exportPaperForExamAnswerPaper <br>
     * 功能:(导出答案卷) <br>
     *
     * 参数: @param docPath
     * 参数: @param form
     * 参数: @param mainTitle
     * 参数: @return
     *
     */
    private String exportPaperForExamAnswerPaper(String docPath, WorkExaminactionPaperDownloadParam form,
                                                 String mainTitle, Map<String, List<QuestionRelateDto>> largeQuestionMap, Map<Long, QuestionCommonDetailDto> questionMap,Map<Long, Integer> questionNoMap) {
        // Writes only the title, the subtitle "试卷答案" and the answer list, and always uses A4
        // whatever the form's layout code is.
        String subhead = "试卷答案";
        Docx4jDocument document = new Docx4jDocument();
        WordprocessingMLPackage wordMLPackage = null;
        try {
            // 1.创建wordMLPackage
            wordMLPackage = WordprocessingMLPackage.createPackage();
            // 2.获得主文档视图
            MainDocumentPart mp = wordMLPackage.getMainDocumentPart();
            // 3.创建输入的段落、表格等工厂
            ObjectFactory factory = Context.getWmlObjectFactory();

            // 添加docx4j工具
            Docx4jUtils util = new Docx4jUtils();

            // 4.设置主标题与副标题
            setPaperTitleAndSubTitle(mainTitle, subhead, mp, factory, util);
            // 5.获取试卷答案与解析

            setPaperAnswer(largeQuestionMap, questionMap, questionNoMap, wordMLPackage, mp, factory, util);

            util.setPaperSizeA4(wordMLPackage, factory);

            document.saveWordPackage(wordMLPackage, new File(docPath));
            return docPath;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * <p>Title: setPaperAnswer</p>
     * <p>Description: 设置试卷答案内容</p>
     *
     * @param largeQuestionMap
     * @param questionMap
     * @param questionNoMap
     * @param wordMLPackage
     * @param mp
     * @param factory
     * @param util
     */
    private void setPaperAnswer(Map<String, List<QuestionRelateDto>> largeQuestionMap,
                                Map<Long, QuestionCommonDetailDto> questionMap, Map<Long, Integer> questionNoMap,
                                WordprocessingMLPackage wordMLPackage, MainDocumentPart mp, ObjectFactory factory,
                                Docx4jUtils util) {
        // Headings here carry no score total and no table separator, and i follows the same map
        // order as setPaperQuestion so the numerals match. Each question becomes one line of
        // number plus answer text.
        int i = 0;
        //导出试卷时 保留大题序号
        for (Iterator<Map.Entry<String, List<QuestionRelateDto>>> iterator = largeQuestionMap.entrySet().iterator();
             iterator.hasNext(); ) {
            // 大题序号
            i++;
            //当前大题对象 拿到所有大题下的小题
            Map.Entry<String, List<QuestionRelateDto>> entry = iterator.next();
            // 1.添加一个大题段落

            // 构造输出的段落
            util.questionType(wordMLPackage, factory, mp, convertQuestionNumber(i) + "、" + entry.getKey(), false);

            // 2.创建单个试题解析段落内容
            for (QuestionRelateDto question : entry.getValue()) {
                // 3.1.构造放置小题答案的StringBuffer
                QuestionCommonDetailDto questionCommonDetailDto = questionMap.get(question.getQuestionId());
                // A relation whose question detail is missing passes null here, and
                // getAnswerFromQuestion then throws NullPointerException.
                StringBuffer answerBuffer = getAnswerFromQuestion(questionCommonDetailDto, questionNoMap);

                // 3.3.创建输入段落
                util.questionTitle(wordMLPackage, factory, mp,
                        (questionNoMap.containsKey(question.getId())
                                ? questionNoMap.get(question.getId()) : question.getOrderNumber()) + "."
                                + answerBuffer.toString());
            }
        }
    }

    /**
     * <p>Title: setPaperTitleAndSubTitle</p>
     * <p>Description: 根据试卷类型，设置不用的主titile和subTitle</p>
     *
     * @param mainTitle
     * @param subhead
     * @param mp
     * @param factory
     * @param util
     */
    private void setPaperTitleAndSubTitle(String mainTitle, String subhead, MainDocumentPart mp, ObjectFactory factory,
                                          Docx4jUtils util) {

        // Each title is written only when it is non-empty, so an empty subhead adds no subtitle
        // paragraph.
        if (!Util.isEmpty(mainTitle)) {
            util.paperTitle(factory, mp, mainTitle);
        }
        if (!Util.isEmpty(subhead)) {
            util.paperSubTitle(factory, mp, subhead);
        }
    }

    /**
     * Picks the first source that is present: right answer, then options, then answer file, then
     * children. With options A, B and C where A and C have correctFlag 1, the result is "A,C". If
     * options exist but none is flagged, "" is appended and the later sources are not tried.
     */
    private StringBuffer getAnswerFromQuestion(QuestionCommonDetailDto questionCommonDetailDto, Map<Long, Integer> questionNoMap) {
        StringBuffer answerBuffer = new StringBuffer();
        if (!Util.isEmpty(questionCommonDetailDto.getRightAnswer())) {
            answerBuffer.append(questionCommonDetailDto.getRightAnswer());
        } else if (!Util.isEmpty(questionCommonDetailDto.getOptionList())) {
            answerBuffer.append(questionCommonDetailDto.getOptionList().stream().filter(m -> m.getCorrectFlag() == 1)
                    .map(m -> m.getOptionVal()).collect(Collectors.joining(",")));
        } else if (!Util.isEmpty(questionCommonDetailDto.getAnswer())) {
            answerBuffer.append(getFileContent(questionCommonDetailDto.getAnswer()));
        } else if (!Util.isEmpty(questionCommonDetailDto.getChildren())) {
            // 5.2.获取复合型题目无统一答案的情况下获取每一个试题的答案
            // 5.2.1.循环小题
            int j = 0;
            // Each child is labelled from questionNoMap when it has an entry. Otherwise j counts
            // only the unmapped children, so for ids 7, 8 and 9 with 8→5 the labels are (1), (5)
            // and (2).
            for (QuestionCommonDetailDto commonDetailDto : questionCommonDetailDto.getChildren()) {
                if (!Util.isEmpty(questionNoMap)
                        && questionNoMap.containsKey(commonDetailDto.getId())) {
                    answerBuffer.append("(" + questionNoMap.get(commonDetailDto.getId()) + ")");
                } else {
                    j++;
                    answerBuffer.append("(" + j + ")");
                }
                // Children check options before the right answer, which is the reverse of the
                // parent's order. A child with neither options, a right answer nor an answer file
                // gets only its label.
                if (!Util.isEmpty(commonDetailDto.getOptionList())) {
                    answerBuffer.append(commonDetailDto.getOptionList().stream()
                            .filter(m -> m.getCorrectFlag() == 1).map(m -> m.getOptionVal())
                            .collect(Collectors.joining(",")));
                } else if (!Util.isEmpty(commonDetailDto.getRightAnswer())) {
                    answerBuffer.append(commonDetailDto.getRightAnswer());
                } else if (!Util.isEmpty(commonDetailDto.getAnswer())) {
                    answerBuffer.append(getFileContent(commonDetailDto.getAnswer()));
                }
            }
        }
        return answerBuffer;
    }

    /**
     *
     * 名称: getFinalUrl <br>
     * 功能:(获取文件链接) <br>
     *
     * 参数: @param path
     * 参数: @return
     *
     */
    public String getFinalUrl(String path) {
        // Any path starting with "http", including "https", is returned unchanged. Other paths go
        // to the file path service to become a URL.
        return path.startsWith("http") ? path
                : filePathService.GetFriendlyURLString(path, true, true);
    }

    public String getFileContent(FileDto dto) {
        // An empty DTO gives "" without any lookup or fetch, so an option with no file renders as
        // "A:".
        if (Util.isEmpty(dto)) {
            return "";
        }
        return getFileContent(dto.getRelativePath());
    }

    public String getFileContent(String relativePath) {
        // The URL is built before the cache lookup, but only the relative path is used as the
        // cache key.
        String finalPath = getFinalUrl(relativePath);
        // 4.4.使用url在redis里面吧内容找出来

        String cacheKey = relativePath;
        // A cache miss, or an empty cached value, makes the content be fetched again from the URL.
        String content = QuestionCacheUtil.getCacheObject(cacheKey, String.class, redisDao);
        if (Util.isEmpty(content)) {
            try {
                // 4.5.如果redis内没有就通过url获取文件内容
                content = ZhlResourceCenterWrap.getHTMLFileConetnt(finalPath);
            } catch (BusinessException e) {
                // A BusinessException whose message contains "404" is replaced by a placeholder
                // message built from the URL, and that message is not cached. Any other business
                // exception is thrown again, and the builders turn it into a failed export.
                if (e.getMessage().contains("404")) {
                    return ErrorMsgUtil.get404MSG(e.getMessage(), finalPath);
                }
                throw e;
            }
            if (!Util.isEmpty(content)) {
                // Only non-empty content is stored, with 1800 as the expiry argument, so a failed
                // fetch is retried on the next call.
                QuestionCacheUtil.setCache(cacheKey, content, redisDao, 1800);
            }
        }
        return content;
    }

    //生成根据时间生成文件随机名称
    public static String getFilenameStr() {
        // The name is a 17-digit timestamp down to the millisecond, followed by a double from 1000
        // up to but not including 10000, then ".docx", for example <timestamp>4321.98765...docx.
        // Two calls in the same millisecond differ only by the random part.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        Date date = new Date();
        return formatter.format(date) + (Math.random() * 9000 + 1000) + ".docx";
    }

}
