// Stand-in for the cloud resource centre (net.weltato.zhl.cloud.resource): navigation and knowledge
// trees from tables stub_zhl_term, stub_zhl_subject, stub_zhl_node (node_type 1 edition, 2 book,
// 3 content, 4 knowledge root of a term and subject, 5 knowledge point), stub_zhl_book_image and
// stub_zhl_knowledge_navigation.
package net.weltato.zhl.cloud.resource.service;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import net.weltato.zhl.cloud.resource.dto.BookImageDto;
import net.weltato.zhl.cloud.resource.dto.BookInfoDto;
import net.weltato.zhl.cloud.resource.dto.KnowledgeIdentifyResult;
import net.weltato.zhl.cloud.resource.dto.NodeBaseDto;
import net.weltato.zhl.cloud.resource.dto.SubjectDto;
import net.weltato.zhl.cloud.resource.dto.TermDto;
import net.weltato.zhl.cloud.resource.dto.TreeNode;
import net.weltato.zhl.cloud.resource.dto.TreeNodeDto;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Service;

@Service
public class ZhlNavigationService implements INavigationDubboService, IKnowledgeService {

    private static final int EDITION = 1;
    private static final int BOOK = 2;
    private static final int CONTENT = 3;
    private static final int KNOWLEDGE_ROOT = 4;

    private static final String NODE = "SELECT id, parent_id, tfcode, name, term_id, subject_id,"
            + " CASE WHEN node_type IN (4, 5) THEN 1 ELSE 0 END AS knowledge FROM stub_zhl_node";
    private static final String ORDER = " ORDER BY order_number, tfcode, id";

    private static final BeanPropertyRowMapper<NodeBaseDto> NODE_ROW = BeanPropertyRowMapper.newInstance(NodeBaseDto.class);
    private static final BeanPropertyRowMapper<TreeNodeDto> TREE_ROW = BeanPropertyRowMapper.newInstance(TreeNodeDto.class);

    @Autowired
    private NamedParameterJdbcTemplate jdbcTemplate;

    @Override
    public BookInfoDto getBookInfoByCode(String code) {
        List<BookInfoDto> list = jdbcTemplate.query("SELECT id, tfcode AS code, name, term_id, subject_id FROM stub_zhl_node"
                + " WHERE tfcode = :code", new MapSqlParameterSource("code", code), BeanPropertyRowMapper.newInstance(BookInfoDto.class));
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public List<TermDto> queryAllterm() {
        return jdbcTemplate.query("SELECT id, code, name FROM stub_zhl_term ORDER BY order_number, id",
                BeanPropertyRowMapper.newInstance(TermDto.class));
    }

    @Override
    public List<SubjectDto> querySubject(long termId) {
        return jdbcTemplate.query("SELECT id, term_id, code, name FROM stub_zhl_subject WHERE term_id = :termId"
                        + " ORDER BY order_number, id", new MapSqlParameterSource("termId", termId),
                BeanPropertyRowMapper.newInstance(SubjectDto.class));
    }

    @Override
    public List<NodeBaseDto> queryEdition(long termId, long subjectId) {
        return jdbcTemplate.query(NODE + " WHERE node_type = :type AND term_id = :termId AND subject_id = :subjectId" + ORDER,
                new MapSqlParameterSource().addValue("type", EDITION).addValue("termId", termId).addValue("subjectId", subjectId),
                NODE_ROW);
    }

    @Override
    public List<NodeBaseDto> queryBook(long editionId) {
        return children(editionId, BOOK);
    }

    @Override
    public List<TreeNodeDto> queryContent(long bookId) {
        return tree(bookId);
    }

    @Override
    public List<TreeNodeDto> queryContentsByCode(String code) {
        if (code == null || code.isEmpty()) {
            return new ArrayList<>();
        }
        return jdbcTemplate.query("SELECT id, tfcode, name FROM stub_zhl_node WHERE node_type = :type AND tfcode LIKE :code"
                        + " AND tfcode <> :exact ORDER BY tfcode",
                new MapSqlParameterSource().addValue("type", CONTENT).addValue("code", code + "%").addValue("exact", code),
                TREE_ROW);
    }

    @Override
    public List<NodeBaseDto> queryNodeByCode(String[] codes) {
        return byCodes(codes == null ? Collections.emptyList() : Arrays.asList(codes));
    }

    @Override
    public List<NodeBaseDto> queryNodeById(String[] ids) {
        List<Long> list = ids == null ? Collections.emptyList() : Arrays.stream(ids).filter(s -> s != null && !s.trim().isEmpty())
                .map(s -> Long.valueOf(s.trim())).collect(Collectors.toList());
        if (list.isEmpty()) {
            return new ArrayList<>();
        }
        return jdbcTemplate.query(NODE + " WHERE id IN (:ids)" + ORDER, new MapSqlParameterSource("ids", list), NODE_ROW);
    }

    @Override
    public List<BookImageDto> queryBookImages(String[] codes) {
        if (codes == null || codes.length == 0) {
            return new ArrayList<>();
        }
        return jdbcTemplate.query("SELECT tfcode, ebook_path FROM stub_zhl_book_image WHERE tfcode IN (:codes) ORDER BY tfcode",
                new MapSqlParameterSource("codes", Arrays.asList(codes)), BeanPropertyRowMapper.newInstance(BookImageDto.class));
    }

    @Override
    public List<TreeNodeDto> getTopKnowledge(long termId, long subjectId) {
        NodeBaseDto root = getId(termId, subjectId);
        return root == null ? new ArrayList<>() : treeChildren(root.getId());
    }

    @Override
    public List<TreeNodeDto> queryChildKnowledge(String tfcode) {
        List<NodeBaseDto> nodes = byCodes(Collections.singletonList(tfcode));
        return nodes.isEmpty() ? new ArrayList<>() : treeChildren(nodes.get(0).getId());
    }

    @Override
    public List<NodeBaseDto> getKnowledgeInfo(List<String> codes) {
        return byCodes(codes);
    }

    @Override
    public NodeBaseDto queryParentKnowledge(String tfcode) {
        List<NodeBaseDto> list = jdbcTemplate.query(NODE + " WHERE id = (SELECT parent_id FROM stub_zhl_node WHERE tfcode = :code LIMIT 1)",
                new MapSqlParameterSource("code", tfcode), NODE_ROW);
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public List<NodeBaseDto> queryKnowledgeForTarget(String code) {
        return byCodes(Collections.singletonList(code));
    }

    @Override
    public KnowledgeIdentifyResult identifyByName(String name, Long subjectId, Long termId) {
        if (name == null || name.trim().isEmpty()) {
            return null;
        }
        MapSqlParameterSource args = new MapSqlParameterSource("name", name.trim());
        String sql = NODE + " WHERE node_type = 5 AND name = :name";
        if (subjectId != null && subjectId > 0) {
            sql += " AND subject_id = :subjectId";
            args.addValue("subjectId", subjectId);
        }
        if (termId != null && termId > 0) {
            sql += " AND term_id = :termId";
            args.addValue("termId", termId);
        }
        List<NodeBaseDto> nodes = jdbcTemplate.query(sql + ORDER, args, NODE_ROW);
        if (nodes.isEmpty()) {
            return null;
        }
        NodeBaseDto node = nodes.get(0);
        KnowledgeIdentifyResult result = new KnowledgeIdentifyResult();
        result.setKnowledgeCode(node.getTfcode());
        result.setKnowledgeName(node.getName());
        result.setTermId(node.getTermId());
        result.setSubjectId(node.getSubjectId());
        result.setNavigationCodeList(jdbcTemplate.queryForList("SELECT navigation_code FROM stub_zhl_knowledge_navigation"
                + " WHERE knowledge_code = :code ORDER BY navigation_code", new MapSqlParameterSource("code", node.getTfcode()), String.class));
        return result;
    }

    @Override
    public NodeBaseDto getId(long termId, long subjectId) {
        List<NodeBaseDto> list = jdbcTemplate.query(NODE + " WHERE node_type = :type AND term_id = :termId AND subject_id = :subjectId" + ORDER,
                new MapSqlParameterSource().addValue("type", KNOWLEDGE_ROOT).addValue("termId", termId).addValue("subjectId", subjectId),
                NODE_ROW);
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public List<TreeNode> getTreeNodes(long nodeId, String code) {
        long start = nodeId;
        if (code != null && !code.isEmpty()) {
            List<NodeBaseDto> nodes = byCodes(Collections.singletonList(code));
            if (nodes.isEmpty()) {
                return new ArrayList<>();
            }
            start = nodes.get(0).getId();
        }
        return knowledgeTree(start);
    }

    private List<NodeBaseDto> children(long parentId, int type) {
        return jdbcTemplate.query(NODE + " WHERE parent_id = :parentId AND node_type = :type" + ORDER,
                new MapSqlParameterSource().addValue("parentId", parentId).addValue("type", type), NODE_ROW);
    }

    private List<NodeBaseDto> byCodes(List<String> codes) {
        List<String> list = codes == null ? Collections.emptyList()
                : codes.stream().filter(c -> c != null && !c.isEmpty()).distinct().collect(Collectors.toList());
        if (list.isEmpty()) {
            return new ArrayList<>();
        }
        return jdbcTemplate.query(NODE + " WHERE tfcode IN (:codes)" + ORDER, new MapSqlParameterSource("codes", list), NODE_ROW);
    }

    /** the direct children, without their children */
    private List<TreeNodeDto> treeChildren(long parentId) {
        return jdbcTemplate.query("SELECT id, tfcode, name FROM stub_zhl_node WHERE parent_id = :parentId" + ORDER,
                new MapSqlParameterSource("parentId", parentId), TREE_ROW);
    }

    /** the children with all their descendants */
    private List<TreeNodeDto> tree(long parentId) {
        List<TreeNodeDto> nodes = treeChildren(parentId);
        for (TreeNodeDto node : nodes) {
            List<TreeNodeDto> children = tree(node.getId());
            node.setChildren(children.isEmpty() ? null : children);
        }
        return nodes;
    }

    private List<TreeNode> knowledgeTree(long parentId) {
        List<TreeNode> nodes = jdbcTemplate.query("SELECT id, tfcode, name FROM stub_zhl_node WHERE parent_id = :parentId" + ORDER,
                new MapSqlParameterSource("parentId", parentId), BeanPropertyRowMapper.newInstance(TreeNode.class));
        for (TreeNode node : nodes) {
            List<TreeNode> children = knowledgeTree(node.getId());
            node.setChildren(children.isEmpty() ? null : children);
        }
        return nodes;
    }
}
