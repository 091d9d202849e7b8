/*
 * Transactional CRUD service for cloud-platform records. It forwards each operation to the generic
 * DtoBaseService and sends search straight to the mapper.
 */
package net.weltato.appoverview.service;

import com.we.core.db.page.Page;
import com.we.core.db.service.DtoBaseService;

import java.util.List;
import java.util.Map;

import net.weltato.appoverview.dao.CloudPlatformBaseDao;
import net.weltato.appoverview.dto.CloudPlatformDto;
import net.weltato.appoverview.entity.CloudPlatformEntity;
import net.weltato.appoverview.param.CloudPlatformAddParam;
import net.weltato.appoverview.param.CloudPlatformUpdateParam;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class CloudPlatformBaseService extends DtoBaseService<CloudPlatformBaseDao, CloudPlatformEntity,CloudPlatformDto> implements ICloudPlatformBaseService{

    /**
     * Injected separately so that search can call the mapper's custom query directly.
     */
    @Autowired
    private CloudPlatformBaseDao cloudPlatformBaseDao;

	@Override
	public CloudPlatformDto addOne(CloudPlatformAddParam objectAdd) {
		return super.add(objectAdd);
	}

	public List<CloudPlatformDto> addBatch(List<CloudPlatformAddParam> objectAddList) {
		// The class-level @Transactional runs the whole batch in one Spring-managed transaction,
		// so a runtime failure rolls back the rows already added in that call.
		return super.batchAdd(objectAddList);
	}

	@Override
	public int updateOne(CloudPlatformUpdateParam objectUpdate) {
		return super.update(objectUpdate);
	}

	public int updateBatch(List<CloudPlatformUpdateParam> objectUpdateList) {
		return super.batchUpdate(objectUpdateList);
	}

	public int delete(List<Long> idList) {
		return super.batchDelete(idList);
	}

	/* (non-Javadoc)
	 * @see net.weltato.appoverview.service.ICloudPlatformBaseService#delete(long)
	 */
	@Override
	public int delete(long id) {
		return super.delete(id);
	}

	public List<CloudPlatformDto> list(List<Long> idList, Page page) {
		return super.list(idList, page);
	}

	public List<CloudPlatformDto> list(Map<String,Object> paramMap, Page page) {
		return super.list(paramMap, page);
	}

	@Override
	public List<CloudPlatformDto> search(Map<String, Object> paramMap) {
		// Bypasses the generic base-service methods: the map's keys go to the mapper as given,
		// with no paging.
		return cloudPlatformBaseDao.search(paramMap);
	}
}
