/*
 * Uploads a paper file through FileTransferService and, on success, stores its relative path in
 * Redis under the caller's paper key; the second method returns the transfer service's result
 * object instead of a flag.
 */
package net.weltato.work.service;

import com.weltato.fileserver.entity.ResultEntity;
import com.weltato.fileserver.service.FileTransferService;
import com.we.core.redis.IRedisDao;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PaperSyncService {
    @Autowired
    private IRedisDao redisDao;

    @Autowired
    private FileTransferService fileTransferService;

    public boolean syncUpload(String docPath, String relativePath, String paperKey) {
        //保证格式正确
        if (docPath.contains("\\")) {
            docPath = docPath.replaceAll("\\\\", "/");
        }

        if (relativePath.contains("\\")) {
            relativePath = relativePath.replaceAll("\\\\", "/");
        }

        boolean flag = fileTransferService.syncUpload(docPath, relativePath);
        if (flag) {
            redisDao.set(paperKey, relativePath);
        }
        return flag;
    }

    public ResultEntity syncUploadResult(String docPath, String relativePath) {
        return fileTransferService.syncUploadResult(docPath, relativePath, false);
    }
}
