/*
 * Handles printed wrong-question PDFs in three ways: it lists print records with subject names and
 * file links, computes statistics over a set of prints, and records a print. Prints are tied to
 * wrong-book entries through print-wrong link rows. The statistics join those rows to count
 * distinct wrong entries per print type and per subject, and to collect knowledge point names.
 * Recording a print either raises the print count of a matching record or creates a new record
 * plus one link row per wrong id.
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

    @Override
    public List<PrintDto> list(PrintSearchParam form, Page page) {

        // With no page given, the first page of 10 records is returned.
        if (Util.isEmpty(page)) {
            page = new Page();
            page.setCurrentPage(1);
            page.setPageSize(10);
        }

        List<PrintDto> result = printBaseService.list(form, page);

        if (!Util.isEmpty(result)) {
            result.forEach(p -> {
                // The subject name falls back to an empty string when the cache has no subject,
                // and the stored PDF path is replaced by the URL form the file path service
                // returns.
                SubjectDto subjectDto= termSubjectCacheService.getSubject(p.getSubjectId());
                p.setSubjectName(Util.isEmpty(subjectDto)?"":subjectDto.getName());
                p.setPdfPath(filePathService.GetFriendlyURLString(p.getPdfPath()));
            });
        }
        return result;
    }

    @Override
    public StudentWeekPrintStatDto statisStudentWeekPrint(StudentWeekPrintForm form) {
        StudentWeekPrintStatDto result = new StudentWeekPrintStatDto();

        List<PrintDto> list = printBaseService.query(form);
        if (!Util.isEmpty(list)) {

            // Link rows for all fetched prints are loaded in one call and reused by the totals,
            // the per-subject figures and the per-type figures within each subject.
            List<PrintWrongDto> printWrongDtos = printWrongBaseService.getByPrintIdList(list.stream().map(p -> p.getId()).collect(Collectors.toList()));

            List<PrintTypeInfo> totalStat = new ArrayList<>();

            list.stream().collect(Collectors.groupingBy(p -> p.getType()))
                    .entrySet().forEach(p -> {

                int type = p.getKey();

                List<Long> idList = p.getValue().stream().map(m -> m.getId()).collect(Collectors.toList());

                PrintTypeInfo info = new PrintTypeInfo();
                info.setWrongPrintType(EnumUtil.get(WrongPrintTypeEnum.class, type));
                info.setPdfCount(p.getValue().size());
                // Counts distinct wrong ids over the prints of this type. If two prints of the
                // same type both link wrong 5 and one also links wrong 8, the count is 2, not 3.
                info.setWrongCount(printWrongDtos.stream().filter(m -> idList.contains(m.getPrintId())).map(m -> m.getWrongId()).distinct().count());
                totalStat.add(info);

            });

            List<SubjectPrintInfo> subjectStat = new ArrayList<>();

            // Per subject, the PDF count is the number of prints and the wrong count is the number
            // of distinct wrong ids linked to them.
            list.stream().collect(Collectors.groupingBy(p -> p.getSubjectId()))
                    .entrySet().forEach(p -> {

                SubjectDto subjectDto = termSubjectCacheService.getSubject(p.getKey());

                List<Long> idList = p.getValue().stream().map(m -> m.getId()).collect(Collectors.toList());

                List<Long> wrongIdList = printWrongDtos.stream().filter(m -> idList.contains(m.getPrintId())).map(m -> m.getWrongId()).distinct().collect(Collectors.toList());

                List<String> kNames = new ArrayList<>();

                // Knowledge names come from the wrong ids' knowledge codes, deduplicated, looked
                // up as navigation nodes and deduplicated again by name. They stay empty if no
                // knowledge or no nodes are found.
                List<WrongKnowledgeDto> knowledgeDtos = wrongKnowledgeBaseService.findByWrongIds(wrongIdList);
                if(!Util.isEmpty(knowledgeDtos)){

                    List<NodeBaseDto> nodes = navigationDubboService.queryNodeByCode(knowledgeDtos.stream().map(m -> m.getKnowledgeCode()).distinct().toArray(String[]::new));

                    if(!Util.isEmpty(nodes)){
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

                // Within a subject, prints are regrouped by type and counted the same way as the
                // totals, but only over that subject's prints.
                p.getValue().stream().collect(Collectors.groupingBy(n -> n.getType()))
                        .entrySet().forEach(n -> {
                    int type = n.getKey();

                    List<Long> _idList = n.getValue().stream().map(m -> m.getId()).collect(Collectors.toList());

                    PrintTypeInfo info = new PrintTypeInfo();
                    info.setWrongPrintType(EnumUtil.get(WrongPrintTypeEnum.class, type));
                    info.setPdfCount(n.getValue().size());
                    info.setWrongCount(printWrongDtos.stream().filter(m -> _idList.contains(m.getPrintId())).map(m -> m.getWrongId()).distinct().count());
                    typeInfoList.add(info);
                });

                subjectPrintInfo.setTypeInfoList(typeInfoList);
                subjectStat.add(subjectPrintInfo);

            });

            // Both lists are set only when prints were found; otherwise the result is returned as
            // freshly constructed.
            result.setTotalStat(totalStat);
            result.setSubjectStat(subjectStat);
        }
        return result;
    }

    @Override
    public PrintDto upsertBizWrongPrintRecord(WrongPrintAddBizForm form) {

        // A positive identify id replaces the form's wrong ids with those found for the capture
        // result. This runs before the lookup and the copy into the add parameter, so both see the
        // new list, which may be empty.
        if(!Util.isEmpty(form.getIdentifyId()) && form.getIdentifyId()>0){
            form.setWrongIdList(queryIdentifyWrongIdList(form.getIdentifyId()));
        }

        // The form is copied into a unique-key parameter to find an existing record for the same
        // print.
        PrintDto result=printBaseService.getUniqueOne(BeanTransferUtil.toObject(form,PrintUniqueParam.class));

        if (!Util.isEmpty(result)) {

            PrintUpdateParam objectUpdate = new PrintUpdateParam();
            objectUpdate.setId(result.getId());
            // An existing record only gets its print count raised, from 3 to 4 for example. The
            // returned object is updated in place rather than read again.
            objectUpdate.setPrintCount(result.getPrintCount()+1);

            printBaseService.updateOne(objectUpdate);
            result.setPrintCount(objectUpdate.getPrintCount());
            return result;

        }else{
            // No matching record means a new record is created with a print count of 1.
            return addBizWrongPrintRecord(form);
        }
    }

    /**
     * Returns the ids of the wrong-book entries for the captured work and its creator, or an empty
     * list when there is no capture, no work id or no entries.
     */
    private List<Long> queryIdentifyWrongIdList(long identifyId){

        CaptureResultDto dto= captureResultBaseService.getByIdentifyId(identifyId);
        if(!Util.isEmpty(dto)&&!Util.isEmpty(dto.getWorkId())){
            List<WrongBookDto> wrongs= wrongBookBaseService.queryList(dto.getWorkId(),dto.getCreaterId());
            if(!Util.isEmpty(wrongs)){
                return wrongs.stream().map(p->p.getId()).collect(Collectors.toList());
            }
        }
        return Collections.EMPTY_LIST;
    }

    private PrintDto addBizWrongPrintRecord(WrongPrintAddBizForm form) {

        // The wrong count is the size of the wrong-id list, 0 when it is empty, and the creator is
        // taken from the current session user.
        PrintAddParam printAddParam = BeanTransferUtil.toObject(form, PrintAddParam.class);
        printAddParam.setWrongCount(Util.isEmpty(form.getWrongIdList()) ? 0 : form.getWrongIdList().size());
        printAddParam.setCreaterId(SessionLocal.getUser().getId());
        printAddParam.setPrintCount(1);

        PrintDto printDto = printBaseService.addOne(printAddParam);

        List<PrintWrongAddParam> printWrongAddParams = new ArrayList<>();

        // Each link row gets the new print's id, its creator and the creator's school. addBatch is
        // then called even when the list is empty.
        if (!Util.isEmpty(form.getWrongIdList())) {
            form.getWrongIdList().forEach(p -> {

                PrintWrongAddParam printWrongAddParam = new PrintWrongAddParam();
                printWrongAddParam.setPrintId(printDto.getId());
                printWrongAddParam.setWrongId(p);
                printWrongAddParam.setCreaterId(printDto.getCreaterId());
                SchoolInfoDto schoolByUserId = userOrganizationService.getSchoolByUserId(printDto.getCreaterId());
                printWrongAddParam.setSchoolId(schoolByUserId.getId());
                printWrongAddParams.add(printWrongAddParam);

            });
        }

        printWrongBaseService.addBatch(printWrongAddParams);
        return printDto;
    }

}
