/*
 * Looks up navigation or knowledge nodes by their codes.
 */
package net.weltato.business.exercise.service;

import java.util.List;

import net.weltato.business.exercise.dto.NodeDto;

public interface INavigationService {

    List<NodeDto> queryByCodes(String[] codes);
}

