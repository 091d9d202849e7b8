/*
 * Represents one node of the knowledge graph tree, self-typed so that each subclass's children
 * list holds its own type. Both sets start empty and the children start as an empty list. The two
 * counts are stored separately and only follow the sets when resetNumber is called after the sets
 * change.
 */
package net.weltato.work.dto.identify;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lombok.Data;

/**
 * 知识点关系图（树）节点：节点及其子树关联的试题和错题
 *
 * @param <T> 具体的关系图类型
 */
@Data
public abstract class KnowledgeGraphDto<T extends KnowledgeGraphDto<T>> implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 科目名称（仅科目根节点有值）
     */
    private String subjectName;

    /**
     * 关联的试题id（含子树）
     */
    private Set<Long> questionIds = new HashSet<>();

    /**
     * 关联的错题id（含子树）
     */
    private Set<Long> wrongQuestionIds = new HashSet<>();

    /**
     * 试题数量
     */
    private int questionNumber;

    /**
     * 错题数量
     */
    private int wrongQuestionNumber;

    /**
     * 子节点
     */
    private List<T> childGraphDto = new ArrayList<>();

    /**
     * 按当前的试题和错题重算数量
     */
    public void resetNumber() {
        // Guards against null so that a set replaced with null through a setter counts as zero.
        this.questionNumber = questionIds == null ? 0 : questionIds.size();
        this.wrongQuestionNumber = wrongQuestionIds == null ? 0 : wrongQuestionIds.size();
    }
}
