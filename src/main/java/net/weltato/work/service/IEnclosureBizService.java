/*
 * Declares attachment operations: attaching audio to a work, looking up attachments by source id
 * and type or by EnclosureParam, checking form paths, building a suffix from a type and path, and
 * updating attachments.
 */
package net.weltato.work.service;

import com.we.base.enclosure.dto.EnclosureDto;
import com.we.base.enclosure.param.EnclosureParam;
import java.util.List;
import net.weltato.work.form.EnclosureBizAddForm;
import net.weltato.work.form.wrong.EnclosureForm;

/**
 * Implemented by {@link EnclosureBizService}.
 */
public interface IEnclosureBizService {

    void setWorkAudioAttachment(EnclosureBizAddForm addForm);

    List<EnclosureDto> queryEnclosure(long fromId, int fromTye);

    List<EnclosureDto> queryEnclosureList(EnclosureParam param);

    /**
     * Batch form of queryEnclosure: a list of source ids sharing one source type.
     */
    List<EnclosureDto> queryEnclosureBatch(List<Long> fromId, int fromTye);

    /**
     * Takes the EnclosureForm list and returns nothing.
     */
    void checkEnclosurePathForForm(List<EnclosureForm> form);

    String convertSuffix(int type, String path);

    /**
     * Takes a list of EnclosureDto and returns nothing, so callers get no result back.
     */
    void updateEnclosureAsync(List<EnclosureDto> enclosureDtos);
}
