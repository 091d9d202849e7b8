/*
 * Serves the HTTP endpoints under work/capture for capture results and passes nearly all work to
 * injected services. addCapture derives a callback URL from the configured callback server plus
 * the current request path, so the external service later calls back into callBack. callBack
 * checks a shared token and asks the callback service for a result. It writes its JSON reply
 * straight to the servlet response, and on a true result it also starts PDF creation. The other
 * handlers hand their parameters to the detail, question and repair services and return whatever
 * those give back.
 */
package net.weltato.work.controller.identify;

import com.we.core.common.util.ExceptionUtil;
import com.we.core.common.util.JsonUtil;
import com.we.core.common.util.MapUtil;
import com.we.core.common.util.Util;
import com.we.core.web.util.JsonResultUtil;
import com.we.sso.client.annotation.NotSSo;
import com.we.thirdparty.youdao.config.YoudaoApiConfig;

import java.io.IOException;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.weltato.work.form.identify.CaptureAddParam;
import net.weltato.work.form.identify.CaptureCorrectBizParam;
import net.weltato.work.form.identify.CapturePersonQuestionForm;
import net.weltato.work.form.identify.IdentifyIdParam;
import net.weltato.work.service.identify.CaptureAsyncPrepareService;
import net.weltato.work.service.identify.CaptureCallbackNewService;
import net.weltato.work.service.identify.CaptureDetailService;
import net.weltato.work.service.identify.CaptureNewAddService;
import net.weltato.work.service.identify.CaptureQuestionService;
import net.weltato.work.service.identify.YoudaPersonQuestionRepairService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@Controller
@RequestMapping("work/capture")
public class CaptureController {

    @Autowired
    private CaptureNewAddService captureNewAddService;

    @Autowired
    private CaptureCallbackNewService captureCallbackNewService;

    @Autowired
    private CaptureDetailService captureDetailService;

    @Autowired
    private CaptureAsyncPrepareService captureAsyncPrepareService;

    @Autowired
    private CaptureQuestionService captureQuestionService;

    @Autowired
    private YoudaoApiConfig youdaoApiConfig;

    @Autowired
    YoudaPersonQuestionRepairService youdaPersonQuestionRepairService;

    @Value("${thirdparty.youdao.callback-token}")
    private String callBackToken;

    /**
     * These path constants are both request mappings and inputs to the string replace in
     * addCapture, so renaming ADD_METHOD or CALLBACK_METHOD changes the derived callback URL.
     */
    private static final String ADD_METHOD = "/add";
    private static final String DETAIL_METHOD = "/detail";
    private static final String CALLBACK_METHOD = "/call-back";

    /**
     * 新增切题，回调地址为有道回调服务地址加上当前请求路径（/add 替换为 /call-back）。 <br/>
     */
    @RequestMapping(value = ADD_METHOD, method = RequestMethod.POST)
    @ResponseBody
    public Object addCapture(@RequestBody CaptureAddParam param, HttpServletRequest request) {
        // For a request URI of /app/work/capture/add, the replace yields
        // /app/work/capture/call-back, which is appended to the configured server string.
        // String.replace rewrites every occurrence of /add in the URI, not only the last segment.
        String callBackUrl = youdaoApiConfig.getYoudaoQdCallBackServer().concat(request.getRequestURI().toString().replace(ADD_METHOD, CALLBACK_METHOD));
        return captureNewAddService.addCapture(param, callBackUrl);
    }

    /**
     * 描述：有道开放平台会回调该接口，通知切题完成，并返回切题结果 <br/>
     */
    @RequestMapping(CALLBACK_METHOD)
    @ResponseBody
    @NotSSo
    public Object callBack(IdentifyIdParam param, HttpServletRequest request) {
        // Putting the configured token on the left keeps a missing token parameter from failing
        // with a null error; equals(null) is false, so the request is rejected.
        if (!callBackToken.equals(request.getParameter("token"))) {
            throw ExceptionUtil.pEx("回调token错误");
        }
        // The result is either a Boolean flag or a data object, and the branch below handles each
        // shape differently.
        Object result = captureCallbackNewService.callBack(param.getIdentifyId());
        //直接写出响应内容，不经过返回值封装
        RequestAttributes requestAttributes = RequestContextHolder.getRequestAttributes();
        // The response is taken from the request context rather than a handler parameter. Because
        // the handler then returns null, the body written here is the whole reply.
        HttpServletResponse response = ((ServletRequestAttributes) requestAttributes).getResponse();
        response.setContentType("application/json;charset=UTF-8");
        Map<String, Object> map = MapUtil.map();
        // Only Boolean.TRUE triggers asyncCreatePDF, using the same param and request, and gets
        // the short {"success":true} reply. false, null or any other object gets the code/message
        // envelope instead.
        if (result instanceof Boolean && (Boolean) result) {
            captureAsyncPrepareService.asyncCreatePDF(param, request);
            map.put("success", true);
        } else {
            map.put("code", JsonResultUtil.StatusCode.SUCCESS.key());
            map.put("message", "");
            // data is added only when the result is non-empty, so an empty result produces just
            // code and message.
            if (!Util.isEmpty(result)) {
                map.put("data", result);
            }
        }
        // A write failure is printed and swallowed, so the caller still sees a normal return of
        // null.
        try {
            response.getWriter().write(JsonUtil.toJson(map));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 该接口用于获取切题结果的全部解题详情信息。
     */
    @RequestMapping(value = DETAIL_METHOD)
    @ResponseBody
    public Object detail(Long identifyId) {
        return captureDetailService.queryDetail(identifyId);
    }

    @RequestMapping(value = DETAIL_METHOD + "/v2")
    @ResponseBody
    public Object detail_V2(Long identifyId) {
        return captureDetailService.queryDetailV2(identifyId);
    }

    /**
     * 该接口用于更新对应的切题结果的打印次数
     */
    @RequestMapping(value = "/print-number/update", method = RequestMethod.POST)
    @ResponseBody
    public Object updatePrintNumber(@RequestBody IdentifyIdParam param) {
        return captureDetailService.updatePrintNumber(param);
    }

    /**
     * 该接口用于将对应的切题答案标记为错题
     */
    @RequestMapping(value = "/answer/set-wrong", method = RequestMethod.POST)
    @ResponseBody
    public Object setQuestionAnswerWrong(@RequestBody CaptureCorrectBizParam param) {
        return captureDetailService.setQuestionAnswerWrong(param);
    }

    /**
     * 该接口用于将标记为错题的切题答案进行清除标记操作。
     */
    @RequestMapping("/delete-wrong")
    @ResponseBody
    public Object deleteWrong(Long wrongId, Long identifyId) {
        // This handler and deleteWrongNew share the /delete-wrong path. A POST goes to the
        // method-constrained deleteWrongNew, and other HTTP methods land here with query
        // parameters.
        return captureDetailService.deleteWrong(wrongId, identifyId);
    }

    /**
     * 该接口用于将标记为错题的切题答案进行清除标记操作
     * POST请求
     */
    @RequestMapping(value = "/delete-wrong", method = RequestMethod.POST)
    @ResponseBody
    public Object deleteWrongNew(@RequestBody CaptureCorrectBizParam param) {
        return captureDetailService.deleteWrong(param);
    }

    @RequestMapping(value = "/youdao-question/repair", method = RequestMethod.GET)
    @ResponseBody
    public Object repairYoudaoQuestion() {
        // The repair runs synchronously inside the request. "success" is returned only if it
        // completes without throwing.
        youdaPersonQuestionRepairService.repairAllYoudaoQuestion();
        return "success";
    }

    @RequestMapping(value = "/person-question/add", method = RequestMethod.POST)
    @ResponseBody
    public Object addPersonQuestion(@RequestBody CapturePersonQuestionForm form) {
        return captureQuestionService.addPersonQuestion(form);
    }

    @RequestMapping(value = "/person-question/exist", method = RequestMethod.GET)
    @ResponseBody
    public Object getPersonQuestionExist(String questionOriginId) {
        return captureQuestionService.getPersonQuestionExist(questionOriginId);
    }

    /**
     * 描述：准备拼装报告数据 <br/>
     */
    @RequestMapping(value = "/capture-report/prepare")
    @ResponseBody
    @NotSSo
    public Object captureReportPrepare(Long identifyId) {
        // Carries @NotSSo, so it can be reached without a logged-in session.
        return captureDetailService.captureReportPrepare(identifyId);
    }


}
