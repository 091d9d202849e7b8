package net.weltato.common.question.service;

import com.we.core.db.service.DtoBaseService;

import net.weltato.common.question.dao.AbilityMethodStructureBaseDao;
import net.weltato.common.question.dto.AbilityMethodStructureDto;
import net.weltato.common.question.entity.AbilityMethodStructureEntity;

import org.springframework.stereotype.Service;

/**
 * Abilities and methods, each a node of a tree (cq_ability_method_structure).
 */
@Service
public class AbilityMethodStructureBaseService
        extends DtoBaseService<AbilityMethodStructureBaseDao, AbilityMethodStructureEntity, AbilityMethodStructureDto>
        implements IAbilityMethodStructureBaseService {

    /**
     * The node's name, null when there is no such node.
     */
    public String getName(long id) {
        AbilityMethodStructureDto dto = get(id);
        return dto == null ? null : dto.getName();
    }
}
