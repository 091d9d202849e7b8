/*
 * Declares like operations over the generic DTO service. There are two listing forms, by optional
 * filters or by a type and id list. Delete works by id or by object, type and user, and there is a
 * liked check and an add.
 */
package net.weltato.common.like.service;

import com.we.core.db.interfaces.IDtoBaseService;
import java.util.List;
import net.weltato.common.like.dto.LikeDto;
import net.weltato.common.like.param.LikeAddParam;
import net.weltato.common.like.param.LikeBaseParam;
import net.weltato.common.like.param.LikeBatchParam;
import net.weltato.common.like.param.LikeDeleteParam;

/**
 * Implemented by {@link LikeBaseService}.
 */
public interface ILikeBaseService extends IDtoBaseService<LikeDto> {

    List<LikeDto> list(LikeBaseParam param);

    List<LikeDto> list(LikeBatchParam param);

    /**
     * Takes a boxed Long id, while the other delete takes an object, type and user triple.
     */
    boolean delete(Long id);

    boolean delete(LikeDeleteParam param);

    boolean isLike(LikeBaseParam param);

    LikeDto add(LikeAddParam addParam);
}
