/*
 * Turns a student's wrong questions into a Word document with docx4j, uploads it to the file
 * server and returns its friendly URL. buildWrongBookPrintDto pairs each wrong question with its
 * question detail and, when recommendMark is set, with recommended questions from the third-party
 * page query, skipping any question id already used. exportStandard and exportAnalysisStandard
 * pass that list to write, which adds a bold centred title and then the numbered questions.
 * captureReportCreate instead converts the entries of a given report and adds a count line. Each
 * document is first saved under tempDir at its relative path, then uploaded under that same
 * relative path.
 */
package net.weltato.work.service.wrong;

import com.we.core.common.util.ExceptionUtil;
import com.we.core.db.util.BeanTransferUtil;
import com.weltato.fileserver.dt.StandardWrongBookDto;
import com.weltato.fileserver.dt.StandardWrongDto;
import com.weltato.fileserver.dt.WrongDocResult;
import com.weltato.fileserver.entity.ResultEntity;
import com.weltato.fileserver.service.FilePathService;
import com.weltato.fileserver.service.FileTransferService;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import net.weltato.common.question.dto.FileDto;
import net.weltato.common.question.dto.PageQueryDto;
import net.weltato.common.question.dto.QuestionDetailDto;
import net.weltato.common.question.param.ThirdparyPageQueryForm;
import net.weltato.common.question.service.CqFileRelateBaseService;
import net.weltato.common.question.service.IQuestionService;
import net.weltato.work.dto.QuestionCommonDetailDto;
import net.weltato.work.dto.wrong.UserCoverDto;
import net.weltato.work.dto.wrong.WrongBookPrintDto;
import net.weltato.work.form.wrong.WrongBookStandardParam;
import net.weltato.work.service.IQuestionBizService;
import net.weltato.work.service.util.Docx4jDocument;
import net.weltato.work.service.util.Docx4jParagraph;
import net.weltato.wrong.dto.WrongBookDto;

import org.docx4j.jaxb.Context;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.docx4j.openpackaging.parts.WordprocessingML.MainDocumentPart;
import org.docx4j.wml.JcEnumeration;
import org.docx4j.wml.ObjectFactory;
import org.docx4j.wml.P;
import org.docx4j.wml.RPr;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * The standard wrong book of a student: the wrong questions (with recommended similar questions
 * when asked for) written into a Word document, stored on the file server. The analysis edition
 * also carries each question's answer and analysis.
 */
@Service
public class WrongBookStandardExportService {

    /**
     * Used only by exportAnalysisStandard, which logs an empty result instead of throwing.
     */
    private static final Logger log = LoggerFactory.getLogger(WrongBookStandardExportService.class);

    /**
     * First segment of every relative path; one path names both the local copy under tempDir and
     * the upload target.
     */
    private static final String DIR = "wrongbook";

    @Autowired
    private IQuestionBizService questionBizService;
    @Autowired
    private IQuestionService questionService;
    @Autowired
    private CqFileRelateBaseService cqFileRelateBaseService;
    @Autowired
    private FileTransferService fileTransferService;
    @Autowired
    private FilePathService filePathService;

    /**
     * Root of the local copy written before upload; when wrongbook.temp-dir is unset it falls back
     * to the JVM temp directory.
     */
    @Value("${wrongbook.temp-dir:${java.io.tmpdir}}")
    private String tempDir;

    /**
     * Each wrong question of the param with its question, and up to recommendType (at least one)
     * recommended questions of the same type, term and subject when recommendMark is set.
     */
    public List<WrongBookPrintDto> buildWrongBookPrintDto(WrongBookStandardParam param) {
        // A null param or wrong list gives an empty list, which exportStandard rejects and
        // exportAnalysisStandard only logs.
        List<WrongBookPrintDto> result = new ArrayList<>();
        if (param == null || param.getWrongList() == null) {
            return result;
        }
        // The set holds every wrong question id before any recommending, so no recommendation
        // repeats a question of the book.
        Set<Long> used = new HashSet<>();
        for (WrongBookDto wrong : param.getWrongList()) {
            used.add(wrong.getQuestionId());
        }
        for (WrongBookDto wrong : param.getWrongList()) {
            WrongBookPrintDto dto = new WrongBookPrintDto();
            dto.setWrong(wrong);
            dto.setQuestion(questionBizService.getQuestionCommonDetailDto(wrong.getQuestionId(), wrong.getQuestionType()));
            List<QuestionCommonDetailDto> recommends = new ArrayList<>();
            if (param.isRecommendMark()) {
                // A recommendType of 0 or below still asks for one recommendation: 0 gives 1, 3
                // gives 3.
                int count = Math.max(param.getRecommendType(), 1);
                ThirdparyPageQueryForm form = new ThirdparyPageQueryForm();
                // A term or subject of 0 on the wrong question falls back to the param's value; a
                // null param subject becomes 0.
                form.setTermId(wrong.getTermId() != 0 ? wrong.getTermId() : param.getTermId());
                form.setSubjectId(wrong.getSubjectId() != 0 ? wrong.getSubjectId()
                        : (param.getSubjectId() == null ? 0 : param.getSubjectId()));
                form.setTypeCode(wrong.getTypeCode());
                form.setCurrentPage(1);
                // The page is enlarged by the number of used ids so that candidates remain after
                // filtering: count 2 with 5 used ids asks for 7. The set grows with each
                // recommendation, so later wrong questions ask for larger pages.
                form.setPageSize(count + used.size());
                PageQueryDto page = questionService.pageQueryFromThirdpary(form);
                if (page.getQuestions() != null) {
                    for (QuestionDetailDto question : page.getQuestions()) {
                        // Stops once this wrong question has its count of recommendations.
                        if (recommends.size() >= count) {
                            break;
                        }
                        // Set.add returns false for an id already present, so a question of the
                        // book or one recommended for an earlier wrong question is skipped. A new
                        // id is reserved at the same time, so two wrong questions never share a
                        // recommendation.
                        if (used.add(question.getId())) {
                            recommends.add(BeanTransferUtil.toObject(question, QuestionCommonDetailDto.class));
                        }
                    }
                }
            }
            dto.setRecommendQuestions(recommends);
            result.add(dto);
        }
        return result;
    }

    /**
     * The analysis report of the printed questions: one entry per wrong question.
     */
    public StandardWrongBookDto convertAnalysisReport(UserCoverDto cover, List<WrongBookPrintDto> printDtos) {
        // The report holds one StandardWrongDto per print entry, converted by BeanTransferUtil; a
        // null list gives an empty report.
        StandardWrongBookDto book = new StandardWrongBookDto();
        List<StandardWrongDto> wrongList = new ArrayList<>();
        if (printDtos != null) {
            for (WrongBookPrintDto printDto : printDtos) {
                wrongList.add(BeanTransferUtil.toObject(printDto, StandardWrongDto.class));
            }
        }
        book.setWrongList(wrongList);
        return book;
    }

    /**
     * Writes the student's wrong book and returns its address.
     */
    public WrongDocResult exportStandard(WrongBookStandardParam param, HttpServletRequest request) {
        List<WrongBookPrintDto> printDtos = buildWrongBookPrintDto(param);
        // An empty list is a business error here, so the caller gets an exception instead of an
        // empty document.
        if (printDtos.isEmpty()) {
            throw ExceptionUtil.bEx("没有可导出的错题");
        }
        // For student 42 the path is wrongbook/42/wrongbook_<millis>.docx; the timestamp keeps
        // repeated exports of one student apart.
        String relativePath = DIR + "/" + param.getStudentId() + "/wrongbook_" + System.currentTimeMillis() + ".docx";
        WrongDocResult result = new WrongDocResult();
        // The friendly URL of the uploaded .docx is stored in this field.
        result.setWrongBookPdfFriendlyUrl(write(printDtos, false, relativePath));
        return result;
    }

    /**
     * Writes the analysis edition (questions with answers and analyses) of the student's wrong
     * questions.
     */
    public void exportAnalysisStandard(WrongBookStandardParam param) {
        List<WrongBookPrintDto> printDtos = buildWrongBookPrintDto(param);
        if (printDtos.isEmpty()) {
            log.info("exportAnalysisStandard: no wrong questions for student {}", param.getStudentId());
            return;
        }
        // The identifyId in the name separates reports of different capture records of one
        // student.
        String relativePath = DIR + "/" + param.getStudentId() + "/analysis_" + param.getIdentifyId() + "_"
                + System.currentTimeMillis() + ".docx";
        // The URL is only logged; the caller gets nothing back.
        String url = write(printDtos, true, relativePath);
        log.info("exportAnalysisStandard: student {} report {}", param.getStudentId(), url);
    }

    /**
     * Writes a report document received from the capture service (one entry per wrong question).
     */
    public String captureReportCreate(StandardWrongBookDto book) {
        // A null book or list gives an empty list, so the document still has its title and the
        // count line shows 0.
        List<WrongBookPrintDto> printDtos = book == null || book.getWrongList() == null ? new ArrayList<>()
                : BeanTransferUtil.toList(book.getWrongList(), WrongBookPrintDto.class);
        // Unlike write, every exception here, including the business exceptions thrown by save, is
        // wrapped again with the report prefix.
        try {
            Docx4jDocument document = new Docx4jDocument();
            WordprocessingMLPackage pkg = document.createWordprocessingMLPackage();
            ObjectFactory factory = Context.getWmlObjectFactory();
            paragraph(pkg.getMainDocumentPart(), factory, "错题报告", true, JcEnumeration.CENTER);
            paragraph(pkg.getMainDocumentPart(), factory, "错题数：" + printDtos.size(), false, JcEnumeration.LEFT);
            // The flag is false, so no answer or analysis paragraphs are written for these
            // entries.
            questions(pkg.getMainDocumentPart(), factory, printDtos, false);
            return save(document, pkg, DIR + "/capture/report_" + System.currentTimeMillis() + ".docx");
        } catch (Exception e) {
            throw ExceptionUtil.bEx("生成错题报告失败：" + e.getMessage());
        }
    }

    private String write(List<WrongBookPrintDto> printDtos, boolean analysis, String relativePath) {
        try {
            Docx4jDocument document = new Docx4jDocument();
            WordprocessingMLPackage pkg = document.createWordprocessingMLPackage();
            MainDocumentPart mp = pkg.getMainDocumentPart();
            ObjectFactory factory = Context.getWmlObjectFactory();
            paragraph(mp, factory, analysis ? "错题解析" : "错题本", true, JcEnumeration.CENTER);
            questions(mp, factory, printDtos, analysis);
            return save(document, pkg, relativePath);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw ExceptionUtil.bEx("生成错题本失败：" + e.getMessage());
        }
    }

    /**
     * Each question numbered, with its answer and analysis in the analysis edition, then its
     * recommended questions.
     */
    private void questions(MainDocumentPart mp, ObjectFactory factory, List<WrongBookPrintDto> printDtos, boolean analysis) {
        // Only wrong questions are numbered from 1; recommended questions follow them unnumbered
        // with their own prefix.
        int number = 1;
        for (WrongBookPrintDto printDto : printDtos) {
            QuestionCommonDetailDto question = printDto.getQuestion();
            // A missing question still gets a numbered paragraph with empty text, so numbers stay
            // in step with the wrong list.
            paragraph(mp, factory, number++ + "、" + text(question == null ? null : question.getStem()), false,
                    JcEnumeration.LEFT);
            // Answer and analysis appear only in the analysis edition and only when the question
            // detail was found.
            if (analysis && question != null) {
                paragraph(mp, factory, "答案：" + text(question.getAnswer()), false, JcEnumeration.LEFT);
                paragraph(mp, factory, "解析：" + text(question.getAnalysis()), false, JcEnumeration.LEFT);
            }
            if (printDto.getRecommendQuestions() != null) {
                for (QuestionCommonDetailDto recommend : printDto.getRecommendQuestions()) {
                    paragraph(mp, factory, "举一反三：" + text(recommend.getStem()), false, JcEnumeration.LEFT);
                }
            }
        }
    }

    private String save(Docx4jDocument document, WordprocessingMLPackage pkg, String relativePath) throws Exception {
        // The local file sits at tempDir plus the relative path, for example
        // <tempDir>/wrongbook/42/wrongbook_<millis>.docx.
        File local = new File(tempDir, relativePath);
        document.saveWordPackage(pkg, local);
        ResultEntity uploaded = fileTransferService.syncUploadResult(local.getPath(), relativePath, true);
        // A null upload result becomes a business exception, which write rethrows unchanged.
        if (uploaded == null) {
            throw ExceptionUtil.bEx("错题本上传失败");
        }
        // The returned URL is built from the path that the upload reports, not from the relative
        // path asked for.
        return filePathService.GetFriendlyURLString(uploaded.getPath());
    }

    /**
     * Each call appends one paragraph with one run in 宋体 to the end of the main document, so
     * paragraphs appear in call order. A bold paragraph also gets the style flags and the size
     * value 32 that mark titles.
     */
    private void paragraph(MainDocumentPart mp, ObjectFactory factory, String content, boolean bold, JcEnumeration jc) {
        Docx4jParagraph para = new Docx4jParagraph();
        P p = factory.createP();
        RPr rPr = factory.createRPr();
        para.setParaRContent(p, rPr, content);
        para.setFontFamily(rPr, "宋体", "宋体");
        if (bold) {
            para.setFontStyle(factory, rPr, true, false, false, false);
            para.setFontSize(rPr, "32");
        }
        para.setParaJcAlign(p, jc);
        mp.getContent().add(p);
    }

    /**
     * The text of a question content file, tags removed.
     */
    private String text(FileDto file) {
        // A null file yields an empty string, so prefixes such as the answer label still print.
        if (file == null) {
            return "";
        }
        String html = cqFileRelateBaseService.getFileContent(file);
        // Closing p tags become newlines, in any letter case; every other tag is then removed,
        // &nbsp; becomes a space and the ends are trimmed. For example, <p>1+1=</p><p>2</p>
        // becomes 1+1=\n2.
        return html.replaceAll("(?i)</p>", "\n").replaceAll("<[^>]*>", "").replace("&nbsp;", " ").trim();
    }
}
