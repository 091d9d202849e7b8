/*
 * Exposes paper operations under the "paper" path as thin HTTP handlers. Each handler passes its
 * form straight to the injected portal service and returns that service's result unchanged as the
 * response body.
 */
package net.weltato.work.controller.paper;

import net.weltato.common.paper.param.PaperAddParams;
import net.weltato.common.paper.param.PaperNumberUpdateForm;
import net.weltato.common.paper.param.PaperQueryForm;
import net.weltato.common.paper.service.IPaperPortalService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Paper 接口
 *
 */
@Controller
@RequestMapping(value = "paper")
public class PaperController {

    @Autowired
    IPaperPortalService paperPortalService;

    /**
     * Any HTTP method is accepted here, and the form is filled from request parameters rather than
     * from the body.
     */
    @RequestMapping(value = "query")
    @ResponseBody
    public Object query(PaperQueryForm form){ return paperPortalService.queryAll(form); }

    /**
     * 更新试卷 使用次数
     * @param form
     * @return
     */
    @RequestMapping(value = "use-number" , method = RequestMethod.POST)
    @ResponseBody
    public Object updateUseNumber(@RequestBody PaperNumberUpdateForm form){
        // Only POST is mapped for this handler, and the form is read from the request body.
        return paperPortalService.incrementPaperUseNumber(form);
    }

    public Object add (PaperAddParams form){ return paperPortalService.addPaper(form); }
}
