// Stand-in for the cloud resource centre (net.weltato.zhl.cloud.resource): textbook navigation and
// knowledge trees, resources (micro lectures ...), their use logs and shares.
package net.weltato.zhl.cloud.resource.service;

import java.util.List;

import net.weltato.zhl.cloud.resource.dto.BookImageDto;
import net.weltato.zhl.cloud.resource.dto.BookInfoDto;
import net.weltato.zhl.cloud.resource.dto.NodeBaseDto;
import net.weltato.zhl.cloud.resource.dto.SubjectDto;
import net.weltato.zhl.cloud.resource.dto.TermDto;
import net.weltato.zhl.cloud.resource.dto.TreeNodeDto;

/**
 * Textbook navigation: terms, subjects, editions, books, their contents and knowledge points.
 */
public interface INavigationDubboService {

    /** the node of the code, or null */
    BookInfoDto getBookInfoByCode(String code);

    List<TermDto> queryAllterm();

    List<SubjectDto> querySubject(long termId);

    List<NodeBaseDto> queryEdition(long termId, long subjectId);

    List<NodeBaseDto> queryBook(long editionId);

    /** the contents tree of a book */
    List<TreeNodeDto> queryContent(long bookId);

    /** the contents below a code, flat, in code order */
    List<TreeNodeDto> queryContentsByCode(String code);

    List<NodeBaseDto> queryNodeByCode(String[] codes);

    List<NodeBaseDto> queryNodeById(String[] ids);

    List<BookImageDto> queryBookImages(String[] codes);

    /** the top knowledge points of a term and subject */
    List<TreeNodeDto> getTopKnowledge(long termId, long subjectId);

    List<TreeNodeDto> queryChildKnowledge(String tfcode);

    List<NodeBaseDto> getKnowledgeInfo(List<String> codes);

    /** the parent of the node of the code, or null */
    NodeBaseDto queryParentKnowledge(String tfcode);
}
