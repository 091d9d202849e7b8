/*
 * Takes Kafka records whose values are JSON strings and routes each one by its topic name. The
 * topic is matched to a TopicTypeEnum constant. Gson then parses the JSON into a MessageDto whose
 * content type depends on that topic. The content goes to one injected service: robot PDF
 * generation, student answer results, or capture report creation. Records whose value is null or
 * empty, or whose parsed envelope or content is empty, are dropped without any service call, and
 * unmatched topics are only logged.
 */
package net.weltato.work.service.kafka;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weltato.fileserver.dt.StandardWrongBookDto;
import com.we.base.common.enums.TopicTypeEnum;
import com.we.base.message.dto.MessageDto;
import com.we.biz.submit.form.StudentAnswerDto;
import com.we.biz.submit.service.ISubmitBizService;
import com.we.core.common.util.EnumUtil;
import com.we.core.common.util.JsonUtil;
import com.we.core.common.util.Util;

import java.lang.reflect.Type;
import java.util.Optional;

import net.weltato.work.form.WorkRobotData;
import net.weltato.work.service.IWorkCommonService;
import net.weltato.work.service.wrong.WrongBookStandardExportService;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.kafka.listener.MessageListener;
import org.springframework.stereotype.Component;

@Component
public class WorkDataConsumer implements MessageListener<Integer, String> {

	private static final Logger log = LoggerFactory.getLogger(WorkDataConsumer.class);

	@Autowired
	IWorkCommonService workCommonService;
	@Autowired
	ISubmitBizService submitBizService;
	@Autowired
	WrongBookStandardExportService wrongBookStandardExportService;

	@Override
	public void onMessage(ConsumerRecord<Integer, String> record) {
		String message = null;

		String topic=record.topic();

		// The Optional only guards against a null value; a null value ends the method with nothing
		// done.
		Optional<?> kafkaMessage = Optional.ofNullable(record.value());
		if (kafkaMessage.isPresent()) {
			message = (String) kafkaMessage.get();
			//如果message为空,则不进行下面的操作
			if(Util.isEmpty(message)){
				return;
			}
			Gson gson=new Gson();
			Type targetType=null;
			// Looks up the enum constant whose value equals the record's topic string, so each
			// case label below stands for one subscribed topic name.
			TopicTypeEnum topicTypeEnum=EnumUtil.getByEnumValue(TopicTypeEnum.class,topic);
			switch (topicTypeEnum) {

				case WORK_ROBOT_TOPIC:
					// The anonymous TypeToken subclass keeps the full generic type, so Gson builds
					// the content as a WorkRobotData and not as a generic map.
					targetType = new TypeToken<MessageDto<WorkRobotData>>() {}.getType();
					MessageDto<WorkRobotData> metaData = gson.fromJson(message, targetType);
					// Both the envelope and its content must be non-empty, otherwise the record is
					// skipped without any service call.
					if(Util.isEmpty(metaData) || Util.isEmpty(metaData.getContent())){
						return;
					}
					WorkRobotData content=metaData.getContent();
					workCommonService.robotPdf(content.getWorkId(),content.getUserId(),content.isParsingMark());
					break;

				// Submission and marking topics share one path, because both carry a
				// StudentAnswerDto that is handed to resultAnswer.
				case WORK_STUDENT_submit_TOPIC:
				case WORK_STUDENT_MARKING_TOPIC:
					log.info("WorkDataConsumer:"+topic);
					targetType = new TypeToken<MessageDto<StudentAnswerDto>>() {}.getType();
					MessageDto<StudentAnswerDto> metaDataAnswer = gson.fromJson(message, targetType);
					if (Util.isEmpty(metaDataAnswer) || Util.isEmpty(metaDataAnswer.getContent())) {
						return;
					}
					StudentAnswerDto studentAnswerDto = metaDataAnswer.getContent();
					submitBizService.resultAnswer(studentAnswerDto);
					break;
				case CAPTURE_REPORT_DOWN_TOPIC:
					targetType = new TypeToken<MessageDto<StandardWrongBookDto>>() {}.getType();
					MessageDto<StandardWrongBookDto> metaDataStandardWrongBook = gson.fromJson(message, targetType);
					// The content is read through the public field here and through the getter
					// below; both give the same payload.
					if (Util.isEmpty(metaDataStandardWrongBook) || Util.isEmpty(metaDataStandardWrongBook.content)) {
						return;
					}
					log.info("CaptureReportCreate:{}", JsonUtil.toJson(metaDataStandardWrongBook.content));
					StandardWrongBookDto standardWrongBookDto = metaDataStandardWrongBook.getContent();
					wrongBookStandardExportService.captureReportCreate(standardWrongBookDto);
					break;
				// Topics that map to any other enum constant reach this branch and are logged as
				// not consumable.
				default:
					log.error("当前topic信息无法完成消费{}", topic);
			}
		}
	}

	/**
	 * Standalone check that resolves one fixed topic string to its enum constant and prints it;
	 * the listener never calls it.
	 */
	public static void main(String[] args) {
		TopicTypeEnum topicTypeEnum=EnumUtil.getByEnumValue(TopicTypeEnum.class,"work-teacher-marking");
		System.out.println(topicTypeEnum);
	}
}
