/*
 * Saves a batch of step-size entries in one Spring transaction, sending each entry to an update or
 * an insert on the base service according to its id.
 */
package net.weltato.report.service;

import com.we.base.utils.bean.BeanTransferUtil;
import com.we.core.common.util.Util;

import net.weltato.report.param.ExamStepSizeAddParam;
import net.weltato.report.param.ExamStepSizeBatchParam;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ExamStepSizeBizService implements IExamStepSizeBizService {

    @Autowired
    private IExamStepSizeBaseService examStepSizeBaseService;

    /**
     * Does nothing for an empty batch and handles entries in list order; because the whole method
     * is one transaction, a runtime exception on any entry rolls back the writes made before it.
     */
    public void saveStepSize(ExamStepSizeBatchParam params){

        if(!Util.isEmpty(params.getParams())){
             // existing entries (id > 0) are updated, new ones are added
             params.getParams().stream().forEach(e->{
                 // Example: ids [3, 0, 0] give one update of entry 3 and two inserts. The param
                 // itself goes to updateOne, while an insert first copies it into an add param;
                 // any id that is not above 0 counts as new.
                 if(e.getId()>0){
                     examStepSizeBaseService.updateOne(e);
                 }else {
                     examStepSizeBaseService.addOne(BeanTransferUtil.toObject(e,ExamStepSizeAddParam.class));
                 }
             });
        }

    }

}
