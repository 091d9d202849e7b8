/*
 * Rebuilds the third-party question behind a platform question in two lookups. The contrast table
 * gives the third-party id, the backup table gives the stored JSON, and Gson maps that JSON onto
 * QuestionInfoModel. getContentFormList separately wraps text pieces in paragraph tags.
 */
package net.weltato.integration.service;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.we.core.common.util.ExceptionUtil;
import com.we.core.common.util.Util;

import java.util.List;

import net.weltato.integration.dto.QuestionInfoModel;
import net.weltato.integration.entity.QuestionBackupEntity;
import net.weltato.integration.entity.QuestionContrastEntity;
import net.weltato.integration.enums.ThirdpartTypeEnum;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 魔题库题目内容：从本地备份（cqi_question_backup）读出，并转成 html 片段
 */
@Service
public class MoTK2HtmlService {

    /** 备份内容的字段名为首字母大写（如 QuestionId、Stem），题目可能包在 "Question" 下 */
    private static final Gson GSON = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create();

    @Autowired
    private IQuestionContrastBaseService questionContrastBaseService;

    @Autowired
    private QuestionBackupBaseService questionBackupBaseService;

    /**
     * 本平台题目对照的魔题库题目（读备份）。没有对照或备份时抛业务异常。
     */
    public QuestionInfoModel getMtkQuestionFromBack(Long questionId) {
        QuestionContrastEntity contrast = questionContrastBaseService.getContrastEntity(questionId, ThirdpartTypeEnum.MOTK_QUESTION.getIntKey());
        // The contrast id is stored as a string but the backup key is a long, so an id that is not
        // all digits, such as "12a", is rejected here before Long.parseLong is reached.
        if (contrast == null || Util.isEmpty(contrast.getThirdpartyId()) || !contrast.getThirdpartyId().matches("\\d+")) {
            throw ExceptionUtil.bEx("找不到题目对应的魔题库题目:" + questionId);
        }
        QuestionBackupEntity backup = questionBackupBaseService.getByPro(Long.parseLong(contrast.getThirdpartyId()), ThirdpartTypeEnum.MOTK_QUESTION.getIntKey());
        if (backup == null || Util.isEmpty(backup.getContent())) {
            throw ExceptionUtil.bEx("找不到魔题库题目的备份:" + contrast.getThirdpartyId());
        }
        JsonElement root = JsonParser.parseString(backup.getContent());
        if (root.isJsonObject()) {
            JsonObject object = root.getAsJsonObject();
            // The content may be the question object itself or an object wrapping it under a
            // Question key. Only the wrapped form is unwrapped; anything else is mapped as is.
            if (object.has("Question") && object.get("Question").isJsonObject()) {
                root = object.get("Question");
            }
        }
        QuestionInfoModel model = GSON.fromJson(root, QuestionInfoModel.class);
        // If the JSON has no QuestionId, the primitive field stays 0, so the id is filled from the
        // contrast record.
        if (model.getQuestionId() == 0) {
            model.setQuestionId(Long.parseLong(contrast.getThirdpartyId()));
        }
        return model;
    }

    /**
     * 多段内容合成一段 html，每段一个 &lt;p&gt;
     */
    public String getContentFormList(List<String> contents) {
        if (Util.isEmpty(contents)) {
            return "";
        }
        StringBuilder html = new StringBuilder();
        for (String content : contents) {
            // Null pieces are skipped and content is appended unescaped; for example, ["a", null,
            // "b"] gives <p>a</p><p>b</p>.
            if (content != null) {
                html.append("<p>").append(content).append("</p>");
            }
        }
        return html.toString();
    }
}
