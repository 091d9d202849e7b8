package net.weltato.common.question.service;

import com.we.core.db.interfaces.IDtoBaseService;

import net.weltato.common.question.dto.AbilityMethodStructureDto;

/**
 * The ability and method structure. Implemented by {@link AbilityMethodStructureBaseService}.
 */
public interface IAbilityMethodStructureBaseService extends IDtoBaseService<AbilityMethodStructureDto> {
}
