/*
 * Stores archived-question records. Batch add, batch delete and map listing are delegated to the
 * inherited DtoBaseService helpers. The map listing also accepts user_id as another key for
 * creater_id.
 */
package net.weltato.wrong.service;

import com.we.core.db.service.DtoBaseService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.weltato.wrong.dao.FileBaseDao;
import net.weltato.wrong.dto.FileDto;
import net.weltato.wrong.entity.FileEntity;
import net.weltato.wrong.param.FileAddForm;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 学生归档的错题（bw_file），按题目记录
 */
@Service
@Transactional
public class FileBaseService extends DtoBaseService<FileBaseDao, FileEntity, FileDto> implements IFileBaseService {

    @Autowired
    private FileBaseDao fileBaseDao;

    @Override
    public List<FileDto> addBatch(List<FileAddForm> list) {
        return super.batchAdd(list);
    }

    @Override
    public int delete(List<Long> ids) {
        return super.batchDelete(ids);
    }

    @Override
    public List<FileDto> listAndParam(Map<String, Object> param) {
        // Copies the map, so the remove and put below leave the caller's map unchanged.
        Map<String, Object> condition = new HashMap<>(param);
        // Removes user_id so it is not passed on as a column condition.
        Object userId = condition.remove("user_id");
        // An explicit creater_id wins: {user_id: 5} becomes {creater_id: 5}, while {user_id: 5,
        // creater_id: 7} stays {creater_id: 7}.
        if (userId != null && !condition.containsKey("creater_id")) {
            condition.put("creater_id", userId);
        }
        return super.listAll(condition);
    }
}
