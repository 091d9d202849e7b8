/*
 * Keeps like records in which the number field holds a count, not one row per like. Adding a like
 * raises that count on an existing matching record, or creates a record with count 1. Counting
 * sums the numbers of the matching records, and deleting removes the matching record by id.
 * Lookups by parameter go through the base class, and batch lookups by object type and ids go to
 * the DAO.
 */
package net.weltato.common.like.service;

import com.we.core.common.util.Util;
import com.we.core.db.ds.DataSource;
import com.we.core.db.service.DtoBaseService;
import com.we.core.db.util.BeanTransferUtil;

import java.util.List;
import java.util.stream.Collectors;

import net.weltato.common.like.dao.LikeBaseDao;
import net.weltato.common.like.dto.LikeDto;
import net.weltato.common.like.entity.LikeEntity;
import net.weltato.common.like.param.LikeAddParam;
import net.weltato.common.like.param.LikeBaseParam;
import net.weltato.common.like.param.LikeBatchParam;
import net.weltato.common.like.param.LikeDeleteParam;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
@DataSource(value = "likeDataSource")
public class LikeBaseService extends DtoBaseService<LikeBaseDao,LikeEntity,LikeDto> implements ILikeBaseService{

    @Autowired
    private LikeBaseDao likeBaseDao;

    @Override
    public List<LikeDto> list(LikeBaseParam param) {
        return   super.listAll(param);
    }

    public List<LikeDto> list(LikeBatchParam param) {
        // Bypasses the base class and unpacks the parameter into the mapper's named object type
        // and id list arguments.
        return likeBaseDao.listBatchByParam(param.getObjectType(), param.getObjectIdList());
    }

    public boolean delete(Long id) {
        super.delete(id);
        return true;
    }

    /**
     * Looks up the record matching the parameter and deletes it by id. It returns true whether or
     * not a record was found, so the result never says whether anything was removed.
     */
    @Override
    public boolean delete(LikeDeleteParam param) {
        LikeDto dto = super.get(param);
        if(!Util.isEmpty(dto)&&!Util.isEmpty(dto.getId())){
            this.delete(dto.getId());
            return true;
        } else{
            return true;
        }
    }

    public int count(LikeBaseParam param) {
        List<LikeDto> list = this.list(param);
        if (Util.isEmpty(list)){
            return 0;
        }
        // A stored number of 0 counts as one like, as add also treats 0 as 1. For example, numbers
        // 0, 3 and 2 sum to 6.
        return list.stream().collect(Collectors.summingInt(p -> p.getNumber() == 0 ? 1 : p.getNumber()));
    }

    /**
     * True when at least one record matches; the number field is not consulted.
     */
    @Override
    public boolean isLike(LikeBaseParam param) {
        List<LikeDto> list = super.listAll(param);
        return !Util.isEmpty(list);
    }

    @Override
    public LikeDto add(LikeAddParam addParam) {
        LikeDto dto = super.get(addParam);
        // An existing match is updated in place and the same dto is returned, so no second record
        // is created for the same parameter.
        if (!Util.isEmpty(dto) && !Util.isEmpty(dto.getId())) {
            //防止之前数据丢失number
            dto.setNumber(dto.getNumber() == 0 ? 1 : dto.getNumber());
            // The 0-to-1 step above runs first, so a stored 0 becomes 2 while a stored 3 becomes
            // 4.
            dto.setNumber(dto.getNumber() +  1);
            super.update(dto);
            return dto;
        } else {
            // A new record copies the add parameter's fields and starts at number 1.
            LikeDto addDto = BeanTransferUtil.toObject(addParam, LikeDto.class);
            addDto.setNumber(1);
            return (LikeDto) super.add(addDto);
        }
    }
}
