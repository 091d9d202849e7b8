package net.weltato.common.question.service;

import com.we.core.common.exception.impl.BusinessException;
import com.we.core.db.service.DtoBaseService;
import com.weltato.fileserver.service.FilePathService;
import com.weltato.fileserver.util.ZhlResourceCenterWrap;

import java.util.List;

import net.weltato.common.question.dao.CqFileRelateBaseDao;
import net.weltato.common.question.dto.CqFileRelateDto;
import net.weltato.common.question.dto.FileDto;
import net.weltato.common.question.entity.CqFileRelateEntity;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import tk.mybatis.mapper.entity.Example;

/**
 * Relations of questions (and options) to their content files (cq_file_relate).
 */
@Service
public class CqFileRelateBaseService extends DtoBaseService<CqFileRelateBaseDao, CqFileRelateEntity, CqFileRelateDto> {

    /**
     * Content kind of the discussion (点评) file.
     */
    public static final String DISCUSS = "discuss";

    @Autowired
    private FilePathService filePathService;

    public CqFileRelateDto add(CqFileRelateDto dto) {
        return super.add(dto);
    }

    /**
     * The relations of the questions, options included.
     */
    public List<CqFileRelateEntity> listByQuestionIds(List<Long> questionIds) {
        Example example = new Example(CqFileRelateEntity.class);
        example.createCriteria().andEqualTo("deleteMark", false).andIn("questionId", questionIds);
        return mapper.selectByExample(example);
    }

    /**
     * Whether the question has its discussion file. Questions of the Jyeoo bank get it from that
     * bank, which is not reachable here, so only a discussion already stored counts.
     */
    public boolean getDiscussFromJyeoo(long questionId) {
        Example example = new Example(CqFileRelateEntity.class);
        example.createCriteria().andEqualTo("deleteMark", false).andEqualTo("questionId", questionId)
                .andEqualTo("typeCode", DISCUSS);
        return mapper.selectCountByExample(example) > 0;
    }

    /**
     * The HTML content of a question file: its inline content when it has one, otherwise the file
     * read from the file server; "" when there is neither.
     */
    public String getFileContent(FileDto file) {
        if (file == null) {
            return "";
        }
        if (file.getContent() != null && !file.getContent().isEmpty()) {
            return file.getContent();
        }
        String path = file.getRelativePath() != null && !file.getRelativePath().isEmpty() ? file.getRelativePath()
                : file.getPath();
        if (path == null || path.isEmpty()) {
            return "";
        }
        String content;
        try {
            content = ZhlResourceCenterWrap.getHTMLFileConetnt(filePathService.GetFriendlyURLString(path));
        } catch (BusinessException e) {
            // a file missing on the file server (404) has no content
            if (e.getMessage() != null && e.getMessage().contains("404")) {
                return "";
            }
            throw e;
        }
        return content == null ? "" : content;
    }
}
