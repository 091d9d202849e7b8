/*
 * Holds one student's term and subject, the wrong questions to export as objects or as ids,
 * recommendation and page options, output flags and collection-report page paths.
 */
package net.weltato.work.form.wrong;

import com.we.base.common.param.BaseParam;

import java.util.List;

import lombok.Data;
import net.weltato.wrong.dto.WrongBookDto;

/**
 * 按规则导出错题本：错题（或错题id）、推荐题及封面、解析等选项
 */
@Data
public class WrongBookStandardParam extends BaseParam {

    private long studentId;

    private long termId;

    /**
     * Boxed unlike termId, so the subject may be null.
     */
    private Long subjectId;

    /**
     * 错题；为空时按 wrongIdList 取
     */
    private List<WrongBookDto> wrongList;

    /**
     * Used when wrongList is empty.
     */
    private List<Long> wrongIdList;

    /**
     * 是否推荐题目及推荐方式
     */
    private boolean recommendMark;

    /**
     * Goes with recommendMark; an unset value reads as 0.
     */
    private int recommendType;

    private boolean coverMark;

    private boolean analyzeMark;

    private boolean forceLogMark;

    /**
     * 是否写在临时目录
     */
    private boolean tempDirMark;

    /**
     * 采集报告：采集记录及数据概览、知识点分析页面地址
     */
    private long identifyId;

    /**
     * Path of the data overview page for the collection report named by identifyId.
     */
    private String dataOverviewPath;

    private String knowledgeAnalysisPath;
}
