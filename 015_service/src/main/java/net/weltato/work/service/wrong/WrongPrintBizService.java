/*
 * Serves lists, weekly statistics and create-or-increment writes for print records of wrong items.
 * The records come from printBaseService. printWrongBaseService links each print id to the wrong
 * ids it contains. Subject names come from the term subject cache, and knowledge names come from
 * navigation nodes that are looked up by knowledge code. The upsert path can first replace the
 * form's wrong ids with those from a capture result. It then either bumps the count of a matching
 * record or inserts a new record together with its link rows.
 */
package net.weltato.work.service.wrong;

import com.weltato.fileserver.service.FilePathService;
import com.we.base.common.enums.print.WrongPrintTypeEnum;
import com.we.base.subject.dto.SubjectDto;
import com.we.biz.user.dto.SchoolInfoDto;
import com.we.biz.user.service.IUserOrganizationService;
import com.we.core.common.util.EnumUtil;
import com.we.core.common.util.Util;
import com.we.core.db.page.Page;
import com.we.core.db.util.BeanTransferUtil;
import com.we.service.TermSubjectCacheService;
import com.we.sso.client.util.SessionLocal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import net.weltato.identify.dto.CaptureResultDto;
import net.weltato.identify.service.ICaptureResultBaseService;
import net.weltato.work.form.wrong.WrongPrintAddBizForm;
import net.weltato.work.service.IWrongPrintBizService;
import net.weltato.wrong.dto.PrintDto;
import net.weltato.wrong.dto.PrintTypeInfo;
import net.weltato.wrong.dto.PrintWrongDto;
import net.weltato.wrong.dto.StudentWeekPrintStatDto;
import net.weltato.wrong.dto.SubjectPrintInfo;
import net.weltato.wrong.dto.WrongBookDto;
import net.weltato.wrong.dto.WrongKnowledgeDto;
import net.weltato.wrong.param.PrintAddParam;
import net.weltato.wrong.param.PrintSearchParam;
import net.weltato.wrong.param.PrintUniqueParam;
import net.weltato.wrong.param.PrintUpdateParam;
import net.weltato.wrong.param.PrintWrongAddParam;
import net.weltato.wrong.param.StudentWeekPrintForm;
import net.weltato.wrong.service.IPrintBaseService;
import net.weltato.wrong.service.IPrintWrongBaseService;
import net.weltato.wrong.service.IWrongBookBaseService;
import net.weltato.wrong.service.IWrongKnowledgeBaseService;
import net.weltato.zhl.cloud.resource.dto.NodeBaseDto;
import net.weltato.zhl.cloud.resource.service.INavigationDubboService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WrongPrintBizService implements IWrongPrintBizService {

    @Autowired
    IPrintBaseService printBaseService;
    @Autowired
    IPrintWrongBaseService printWrongBaseService;
    @Autowired
    ICaptureResultBaseService captureResultBaseService;
    @Autowired
    IWrongBookBaseService wrongBookBaseService;
    @Autowired
    IWrongKnowledgeBaseService wrongKnowledgeBaseService;
    @Autowired
    INavigationDubboService navigationDubboService;
    @Autowired
    TermSubjectCacheService termSubjectCacheService;
    @Autowired
    IUserOrganizationService userOrganizationService;

    @Autowired
    FilePathService filePathService;

    public List<PrintDto> list(PrintSearchParam form, Page page) {

        // When no page is given, the first page of ten records is used, so callers may pass null.
        if (Util.isEmpty(page)) {
            page = new Page();
            page.setCurrentPage(1);
            page.setPageSize(10);
        }

        List<PrintDto> result = printBaseService.list(form, page);

        if (!Util.isEmpty(result)) {
            result.forEach(p -> {

                // A subject missing from the cache yields an empty name rather than failing the
                // whole list.
                SubjectDto subjectDto = termSubjectCacheService.getSubject(p.getSubjectId());
                p.setSubjectName(Util.isEmpty(subjectDto) ? ""
                        : subjectDto.getName());

                // This overwrites the stored path on each returned DTO with its friendly URL form,
                // so the list no longer holds the raw stored path.
                p.setPdfPath(filePathService.GetFriendlyURLString(p.getPdfPath()));
            });
        }

        return result;
    }

    public StudentWeekPrintStatDto statisStudentWeekPrint(StudentWeekPrintForm form) {

        StudentWeekPrintStatDto result = new StudentWeekPrintStatDto();

        // When no prints match the form, the result is returned with neither totalStat nor
        // subjectStat set.
        List<PrintDto> list = printBaseService.query(form);
        if (!Util.isEmpty(list)) {

            // All print-to-wrong links for the matched prints are fetched in one batch, and every
            // grouping below filters this list in memory.
            List<PrintWrongDto> printWrongDtos = printWrongBaseService.getByPrintIdList(list.stream().map(p -> p.getId()).collect(Collectors.toList()));

            List<PrintTypeInfo> totalStat = new ArrayList<>();

            // Prints are grouped by type. For each type, pdfCount counts the prints and wrongCount
            // counts the distinct wrong ids linked to them. For example, prints 1 and 2 of one
            // type with links (1,w5), (2,w5) and (2,w7) give pdfCount 2 and wrongCount 2.
            list.stream().collect(Collectors.groupingBy(p -> p.getType())).entrySet().forEach(p -> {
                int type = p.getKey();

                List<Long> idList = p.getValue().stream().map(m -> m.getId()).collect(Collectors.toList());

                PrintTypeInfo info = new PrintTypeInfo();
                // The stored integer type is turned into the enum through EnumUtil.
                info.setWrongPrintType(EnumUtil.get(WrongPrintTypeEnum.class, type));
                info.setPdfCount(p.getValue().size());
                info.setWrongCount(printWrongDtos.stream().filter(m -> idList.contains(m.getPrintId())).map(m -> m.getWrongId()).distinct().count());

                totalStat.add(info);
            });

            List<SubjectPrintInfo> subjectStat = new ArrayList<>();

            // Prints are also grouped per subject, and each subject gets its own counts, knowledge
            // names and per-type breakdown.
            list.stream().collect(Collectors.groupingBy(p -> p.getSubjectId())).entrySet().forEach(p -> {

                SubjectDto subjectDto = termSubjectCacheService.getSubject(p.getKey());

                List<Long> idList = p.getValue().stream().map(m -> m.getId()).collect(Collectors.toList());

                // These distinct wrong ids feed both the subject's wrongCount and the knowledge
                // lookup below.
                List<Long> wrongIdList = printWrongDtos.stream().filter(m -> idList.contains(m.getPrintId())).map(m -> m.getWrongId()).distinct().collect(Collectors.toList());

                List<String> kNames = new ArrayList<>();
                // Knowledge codes for the subject's wrongs are deduplicated and resolved to
                // navigation nodes, whose distinct names become the list. If there is no knowledge
                // or no node, the names stay an empty list.
                List<WrongKnowledgeDto> knowledgeDtos = wrongKnowledgeBaseService.findByWrongIds(wrongIdList);
                if (!Util.isEmpty(knowledgeDtos)) {
                    List<NodeBaseDto> nodes = navigationDubboService.queryNodeByCode(knowledgeDtos.stream().map(m -> m.getKnowledgeCode()).distinct().toArray(String[]::new));
                    if (!Util.isEmpty(nodes)) {
                        kNames = nodes.stream().map(m -> m.getName()).distinct().collect(Collectors.toList());
                    }
                }

                SubjectPrintInfo subjectPrintInfo = new SubjectPrintInfo();
                subjectPrintInfo.setSubjectId(p.getKey());
                subjectPrintInfo.setSubjectName(Util.isEmpty(subjectDto) ? "" : subjectDto.getName());
                subjectPrintInfo.setPdfCount(p.getValue().size());
                subjectPrintInfo.setWrongCount(wrongIdList.size());
                subjectPrintInfo.setKnowledgeNames(kNames);

                List<PrintTypeInfo> typeInfoList = new ArrayList<>();
                // Inside a subject, prints are grouped by type and counted the same way as in the
                // overall statistics, but only over this subject's prints.
                p.getValue().stream().collect(Collectors.groupingBy(n -> n.getType())).entrySet().forEach(n -> {
                    int type = n.getKey();

                    List<Long> printIdList = n.getValue().stream().map(m -> m.getId()).collect(Collectors.toList());

                    PrintTypeInfo info = new PrintTypeInfo();
                    info.setWrongPrintType(EnumUtil.get(WrongPrintTypeEnum.class, type));
                    info.setPdfCount(n.getValue().size());
                    info.setWrongCount(printWrongDtos.stream().filter(m -> printIdList.contains(m.getPrintId())).map(m -> m.getWrongId()).distinct().count());

                    typeInfoList.add(info);
                });

                subjectPrintInfo.setTypeInfoList(typeInfoList);

                subjectStat.add(subjectPrintInfo);
            });

            result.setTotalStat(totalStat);
            result.setSubjectStat(subjectStat);
        }
        return result;
    }

    /**
     * Increments the print count of an existing record, or creates a new record with its wrong items.
     */
    @Override
    public PrintDto upsertBizWrongPrintRecord(WrongPrintAddBizForm form) {

        // A positive identify id makes the capture result the source of the wrong ids, replacing
        // any list sent in the form. This happens before the uniqueness lookup and before any
        // insert.
        if (!Util.isEmpty(form.getIdentifyId()) && form.getIdentifyId() > 0) {
            form.setWrongIdList(queryIdentifyWrongIdList(form.getIdentifyId()));
        }

        // Matching uses whatever form fields BeanTransferUtil copies into PrintUniqueParam.
        PrintDto result = printBaseService.getUniqueOne(BeanTransferUtil.toObject(form, PrintUniqueParam.class));
        if (!Util.isEmpty(result)) {
            PrintUpdateParam objectUpdate = new PrintUpdateParam();
            objectUpdate.setId(result.getId());
            // The new count is the stored count plus one, written by id only.
            objectUpdate.setPrintCount(result.getPrintCount() + 1);
            printBaseService.updateOne(objectUpdate);

            // The returned DTO is updated in place with the new count instead of being read again.
            result.setPrintCount(objectUpdate.getPrintCount());
            return result;
        } else {
            return addBizWrongPrintRecord(form);
        }
    }

    /**
     * Loads the capture result for the identify id and returns the ids of the wrong book entries
     * for its work and its creator. It returns an empty list when there is no capture, no work id
     * or no wrongs.
     */
    private List<Long> queryIdentifyWrongIdList(long identifyId) {
        CaptureResultDto dto = captureResultBaseService.getByIdentifyId(identifyId);
        if (!Util.isEmpty(dto) && !Util.isEmpty(dto.getWorkId())) {

            List<WrongBookDto> wrongs = wrongBookBaseService.queryList(dto.getWorkId(), dto.getCreaterId());
            if (!Util.isEmpty(wrongs)) {
                return wrongs.stream().map(p -> p.getId()).collect(Collectors.toList());
            }
        }

        return Collections.EMPTY_LIST;
    }

    /**
     * Inserts a print with printCount 1, a wrongCount equal to the number of wrong ids (0 when
     * there are none) and the session user as creator. It then adds one link row per wrong id.
     */
    private PrintDto addBizWrongPrintRecord(WrongPrintAddBizForm form) {
        PrintAddParam printAddParam = BeanTransferUtil.toObject(form, PrintAddParam.class);
        printAddParam.setWrongCount(Util.isEmpty(form.getWrongIdList()) ? 0 : form.getWrongIdList().size());
        // The creator comes from the current session, so this path needs a logged-in user.
        printAddParam.setCreaterId(SessionLocal.getUser().getId());
        printAddParam.setPrintCount(1);

        // The inserted print's id and creator are read back from the returned DTO and reused for
        // every link row.
        PrintDto printDto = printBaseService.addOne(printAddParam);

        List<PrintWrongAddParam> printWrongAddParams = new ArrayList<>();
        if (!Util.isEmpty(form.getWrongIdList())) {
            form.getWrongIdList().forEach(p -> {
                PrintWrongAddParam printWrongAddParam = new PrintWrongAddParam();
                printWrongAddParam.setPrintId(printDto.getId());
                printWrongAddParam.setWrongId(p);
                printWrongAddParam.setCreaterId(printDto.getCreaterId());
                // The creator's school is looked up once per wrong id, so each link row stores
                // that school id.
                SchoolInfoDto schoolByUserId = userOrganizationService.getSchoolByUserId(printDto.getCreaterId());
                printWrongAddParam.setSchoolId(schoolByUserId.getId());
                printWrongAddParams.add(printWrongAddParam);
            });
        }
        // addBatch is called even when the list is empty, which happens when the print has no
        // wrong ids.
        printWrongBaseService.addBatch(printWrongAddParams);
        return printDto;
    }

}
