/*
 * Maintenance endpoints under work/repair that clear Redis cache keys and correct stored answers
 * and results through IWorkRepairService. Comma-separated inputs are split here and each piece is
 * handled separately. Every handler returns the text "success" once its service calls return. No
 * HTTP method is set, so any method is accepted.
 */
package net.weltato.work.controller;

import com.we.core.common.util.Util;
import com.we.sso.client.annotation.NotSSo;

import java.util.Arrays;

import net.weltato.business.matching.param.base.StudentAnswerHandleParam;
import net.weltato.work.service.IWorkRepairService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 作业修复相关API类
 */
@Controller
@RequestMapping("work/repair")
public class WorkRepairController {

    /**
     * Every handler delegates to this service.
     */
    @Autowired
    IWorkRepairService workRepairService;

    /**
     * 清理redis缓存
     * @param keys 多个以","连接
     * @return
     */
    @RequestMapping("/clear-cache")
    @ResponseBody
    public Object clearCache(String keys) {
        // String.split drops trailing empty pieces but keeps leading or middle ones and does not
        // trim. For example, "a,b," gives a and b, while ",a, b" gives "", "a" and " b".
        String[] key = Util.isEmpty(keys) ? new String[0] : keys.split(",");
        if (!Util.isEmpty(key)) {
            for (String k : key) {
                // One service call per key, so a failure partway leaves the earlier keys already
                // cleared.
                workRepairService.clearRedisCacheByKey(k);
            }
        }
        return "success";
    }

    /**
     * 修复题目正确答案
     * @param questionId
     * @param questionType
     * @param correctVals
     * @return
     */
    @RequestMapping("/specify-question")
    @ResponseBody
    public Object updateQuestionCorrectOption(long questionId,int questionType,String correctVals) {
        // Arguments are passed unchanged; questionId and questionType are primitives and must be
        // supplied.
        workRepairService.updateWorkQuestionCorrectOption(questionId, questionType, correctVals);
        return "success";
    }


    /**
     * 修复练习题目的正确答案
     * @param workIds 要修复的练习workId，多个以","连接
     * @param releaseId
     * @param orderQuestionNo 题目顺序号
     * @param correctVals
     * @return
     */
    @RequestMapping("/work-question")
    @ResponseBody
    public Object updateWorkQuestionCorrectOption(String workIds,long releaseId,int orderQuestionNo,String correctVals) {
        if(!Util.isEmpty(workIds)){
            String[] temp = workIds.split(",");
            // The whole array is parsed before the service is called. "3,7" gives 3 and 7, while
            // "3, 7" throws NumberFormatException on " 7" and nothing is repaired.
            Long[] workIdArray = Arrays.stream(temp).map(p->Long.parseLong(p)).toArray(Long[]::new);
            workRepairService.updateWorkQuestionCorrectOption(workIdArray, releaseId, orderQuestionNo,correctVals);
        }

        return "success";
    }

    /**
     * 修复学生的作答
     * @param param
     * @return
     */
    @RequestMapping("/work-student-answer")
    @ResponseBody
    public Object updateWorkStudentAnswerCorrect(StudentAnswerHandleParam param){
        workRepairService.updateWorkStudentAnswerCorrect(param);
        return "success";
    }


    /**
     * 根据taskId或者releaseId、studentId 修复学生的作答结果
     * @param taskIds 修复的taskid，多个以","连接
     * @param releaseId 发布id
     * @param studentId 学生id
     * @return
     */
    @RequestMapping("/check-result")
    @ResponseBody
    public Object checkResult(String taskIds, Long releaseId, Long studentId){
        if(!Util.isEmpty(taskIds)){
            // taskIds goes to the service as the raw comma-joined string; splitting is left to it.
            workRepairService.checkResultByTaskId(taskIds);
        }
        // Independent of the taskIds branch, so one request may trigger both repairs. releaseId
        // and studentId are boxed, so a missing parameter arrives as null.
        if(!Util.isEmpty(releaseId) && !Util.isEmpty(studentId)){
            workRepairService.checkResultByReleaseId(releaseId, studentId);
        }

        return "success";
    }


}
