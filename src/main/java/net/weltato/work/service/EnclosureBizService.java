/*
 * Manages the attachments of an exercise or question, identified by a from id and a from type.
 * setWorkAudioAttachment replaces the stored set: it deletes the old rows, evicts the Redis entry
 * that queryEnclosureList caches for the same pair, and adds the new rows. The read methods
 * rewrite stored paths. Single reads go through OffLineUtil and FilePathService, while batch reads
 * only go through convertSuffix. updateEnclosureAsync crops images by region in the background and
 * saves the resulting paths.
 */
package net.weltato.work.service;

import com.weltato.fileserver.service.FilePathService;
import com.weltato.fileserver.service.ImageFileService;
import com.weltato.fileserver.util.OffLineUtil;
import com.we.base.enclosure.dto.EnclosureDto;
import com.we.base.enclosure.param.EnclosureAdd;
import com.we.base.enclosure.param.EnclosureParam;
import com.we.base.enclosure.service.IEnclosureBaseService;
import com.we.core.common.util.CollectionUtil;
import com.we.core.common.util.Util;
import com.we.core.db.util.BeanTransferUtil;
import com.we.core.redis.RedisDao;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import net.weltato.work.form.EnclosureBizAddForm;
import net.weltato.work.form.wrong.EnclosureForm;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

@Service
public class EnclosureBizService implements IEnclosureBizService {

    @Autowired
    private IEnclosureBaseService enclosureBaseService;

    @Autowired
    private FilePathService filePathService;

    @Autowired
    private ImageFileService imageFileService;

    /**
     * redis
     */
    @Autowired
    RedisDao redisDao;


    /**
     * 保存作业详情模块中布置作业中上传的音频，或者文件
     *
     * @param addForm
     */
    @Override
    public void setWorkAudioAttachment(EnclosureBizAddForm addForm) {
        // When Util.isEmpty reports no attachments, the method returns here and leaves both the
        // stored attachments and the cache untouched. Sending an empty list therefore does not
        // clear them.
        if (Util.isEmpty(addForm.getWorkEnclosure()))
            return;

        //每次更新的时候都会删除掉，防止重复添加
        List<EnclosureDto> enclosureDtos = enclosureBaseService.queryEnclosure(addForm.getExerciseId(), addForm.getFromType());
        if (!Util.isEmpty(enclosureDtos)) {
            List<Long> collect = enclosureDtos.parallelStream().map(p -> p.getId()).collect(Collectors.toList());
            enclosureBaseService.batchDelete(collect);
        }

        /**
         * 如果修改了附件的内容，需要在缓存中主动把收集资源的数据删除
         */
        String key = "EnclosureBizService_queryEnclosure_"+addForm.getExerciseId()+"_"+addForm.getFromType();
        // This key mirrors the @Cacheable key expression on queryEnclosureList, so the two must
        // change together. The cache is cleared also when there were no earlier attachments, so a
        // cached empty list does not hide the first ones.
        redisDao.del(key);

        if (!Util.isEmpty(addForm.getWorkEnclosure())) {
            List<EnclosureAdd> enclosureAddList = CollectionUtil.list();
            for (int i = 0; i < addForm.getWorkEnclosure().size(); i++) {
                //获取表单中的WorkEnclosure的参数
                EnclosureAdd enclosureAddForm = addForm.getWorkEnclosure().get(i);
                // Entries that Util.isEmpty rejects are skipped. The rest are copied field by
                // field, with from id and from type always taken from the form.
                if (Util.isEmpty(enclosureAddForm))
                    continue;

                EnclosureAdd enclosureAdd = new EnclosureAdd();
                enclosureAdd.setFromId(addForm.getExerciseId());
                enclosureAdd.setFromType(addForm.getFromType());
                enclosureAdd.setExtendType(enclosureAddForm.getExtendType());
                enclosureAdd.setName(enclosureAddForm.getName());
                //附件没有fileType时使用表单的fileType
                enclosureAdd.setFileType(!Util.isEmpty(enclosureAddForm.getFileType()) ? enclosureAddForm.getFileType() : addForm.getFileType());
                enclosureAdd.setPath(enclosureAddForm.getPath());
                enclosureAdd.setOrderNumber(enclosureAddForm.getOrderNumber());
                enclosureAdd.setPageNumber(enclosureAddForm.getPageNumber());
                enclosureAddList.add(enclosureAdd);
            }
            enclosureBaseService.batchAdd(enclosureAddList);
        }

    }

    /**
     * 根据试题id查询附件
     *
     * @param fromId （试题id）
     * @param fromTye
     * @return
     */
    public List<EnclosureDto> queryEnclosure(long fromId, int fromTye) {
        return queryEnclosureList(new EnclosureParam(fromId, fromTye));
    }

    /**
     * 根据试题或者作业的参数查询附件信息
     *
     * 返回list
     * @param param
     * @return
     */
    @Override
    @Cacheable(value =  "EnclosureDtoList#600",key="'EnclosureBizService_queryEnclosure_'+#param.fromId+'_'+#param.fromType")
    public List<EnclosureDto> queryEnclosureList(EnclosureParam param) {

        // A from id of 0, or one that Util.isEmpty rejects, gives an immutable empty list without
        // any query.
        if (Util.isEmpty(param.getFromId()) || 0l == param.getFromId())
            return Collections.EMPTY_LIST;
        List<EnclosureDto> enclosureDtos = enclosureBaseService.queryEnclosureList(param);
        //默认添加远程强缓存路径
        if (!Util.isEmpty(enclosureDtos)) {
            enclosureDtos.forEach(p -> {
                if (!Util.isEmpty(p.getPath())) {
                    // Files of type 4 or 5 keep their stored path untouched.
                    if (p.getFileType() == 4 || p.getFileType() == 5) {
                    } else {
                        // relativePath keeps the converted path. path becomes an absolute URL from
                        // FilePathService unless it already starts with "http".
                        String path = OffLineUtil.convertSuffix(p.getPath());
                        p.setRelativePath(path);
                        String finalPath = path.startsWith("http") ? path : filePathService.GetOriginFriendlyURLString(path);
                        p.setPath(finalPath);
                    }
                }
            });
        }
        return enclosureDtos;

    }

    @Override
    public List<EnclosureDto> queryEnclosureBatch(List<Long> fromId, int fromTye) {
        // Unlike queryEnclosureList, this reads many from ids at once and is not cached. It only
        // swaps suffixes through convertSuffix, without FilePathService and without setting
        // relativePath.
        List<EnclosureDto> enclosureDtos = enclosureBaseService.batchQueryEnclosure(fromId, fromTye);
        if (!Util.isEmpty(enclosureDtos)) {
            enclosureDtos.forEach(p -> {
                if (!Util.isEmpty(p.getPath())) {
                    if (p.getFileType() == 4 || p.getFileType() == 5) {

                    } else {
                        String path = convertSuffix(p.getFileType(), p.getPath());
                        p.setPath(path);
                    }
                }
            });
        }
        return enclosureDtos;
    }

    /**
     * 检查链接的附件地址前缀是否有验证类型
     *
     * @param form
     */
    public void checkEnclosurePathForForm(List<EnclosureForm> form) {
        if (Util.isEmpty(form))
            return;
        // Forms are copied into EnclosureDto objects for the base service's check. An empty list
        // skips the call entirely.
        enclosureBaseService.checkEnclosurePathForForm(BeanTransferUtil.toList(form, EnclosureDto.class));
    }

    /**
     * 转换文件后缀 和path
     *
     * @param type
     * @param path
     * @return
     */
    @Override
    public String convertSuffix(int type, String path) {
        // Type 2 swaps the suffix to .mp4 and type 3 swaps it to .mp3; for example, "v/a.flv" with
        // type 2 gives "v/a.mp4". Other types, paths without a dot, and paths whose last dot is at
        // index 0 come back unchanged.
        if (!Util.isEmpty(path)) {
            int index = path.lastIndexOf(".");
            if (index > 0) {
                if (type == 2) {
                    path = path.substring(0, index) + ".mp4";
                }
                if (type == 3) {
                    path = path.substring(0, index) + ".mp3";
                }
            }
        }
        return path;
    }

    /**
     * 异步更新附件path
     *
     * @param enclosureDtos
     */
    @Override
    @Async
    public void updateEnclosureAsync(List<EnclosureDto> enclosureDtos) {
        enclosureDtos.parallelStream().forEach(p -> {
            // Entries with a region get the cropped image path. If that result is empty, the entry
            // keeps its old path and region but is still passed to updatePathAndRegion.
            String filePath = Util.isEmpty(p.getRegion()) ? p.getPath() : imageFileService.getCutImage(p.getPath(), p.getRegion());
            if (Util.isEmpty(filePath)) {
                return;
            }
            p.setPath(filePath);
            // The region is emptied once the cropped path is set, and the whole list is then saved
            // in one call.
            p.setRegion("");
        });
        enclosureBaseService.updatePathAndRegion(enclosureDtos);
    }


}
