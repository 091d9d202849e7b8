package net.weltato.work.service;

import com.we.base.enclosure.dto.EnclosureDto;
import com.we.base.enclosure.param.EnclosureParam;

import java.util.List;
import java.util.Map;

import net.weltato.business.matching.dto.KnowledgeAnswerDto;
import net.weltato.business.matching.param.base.AnswerParam;
import net.weltato.work.form.ScopeRate;
import net.weltato.work.form.wrong.EnclosureForm;
import net.weltato.work.form.wrong.WrongBizListForm;
import net.weltato.wrong.dto.WrongBookDto;

/**
 * The wrong-question book as the controllers and services use it: the operations of
 * {@link IWrongBookBizService} and the helpers below. Implemented by {@link WrongBizService}.
 */
public interface IWrongBizService extends IWrongBookBizService {

    List<EnclosureDto> queryEnclosureList(EnclosureParam param);

    long errorQuestionLosingWrongBook(WrongBizListForm form);

    void checkEnclosurePathForForm(List<EnclosureForm> form);

    double scoperate(WrongBookDto e);

    ScopeRate pointLossRateStatistic(Map<String, Object> paramMap, WrongBizListForm form, int i);

    List<Map<String, Object>> studentMethod(List<KnowledgeAnswerDto> studentMethod, AnswerParam answerParam);
}
