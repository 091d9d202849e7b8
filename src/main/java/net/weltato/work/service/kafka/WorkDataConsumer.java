/*
 * Consumes Kafka records as strings and routes each one by its topic name. The topic is resolved
 * to a TopicTypeEnum, the JSON value is parsed with Gson into a MessageDto whose content type
 * depends on that topic, and the content is handed to one service. Work robot messages trigger PDF
 * generation for a work and user. Student submit and marking messages both pass an answer to the
 * submit service, and capture report messages start a wrong-book report export. Null or empty
 * values, and envelopes without content, end the call without invoking any service.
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

    /**
     * Runs once per consumed record. The record key is never read; only the topic name and the
     * string value drive the handling.
     */
    @Override
    public void onMessage(ConsumerRecord<Integer, String> data) {
        log.info("WorkDataConsumer onMessage start...");
        String message = null;
        String topic = data.topic();
        // A null value leaves the Optional empty, so the whole body below is skipped and no
        // service is called.
        Optional<?> kafkaMessage = Optional.ofNullable(data.value());
        log.info("WorkDataConsumer onMessage kafkaMessage:{}",kafkaMessage);
        if (kafkaMessage.isPresent()) {
            message = (String) kafkaMessage.get();
            // Blank payloads end processing here, before any JSON parsing or topic lookup.
            if(Util.isEmpty(message))
            {
                return;
            }
            Gson gson = new Gson();
            Type targetType = null;

            // The same payload is parsed differently depending on the topic it arrived on; for
            // example, a record from the marking topic is read as a StudentAnswerDto, while one
            // from the robot topic is read as WorkRobotData.
            TopicTypeEnum topicTypeEnum = EnumUtil.getByEnumValue(TopicTypeEnum.class, topic);
            switch (topicTypeEnum) {
                //报告书
                case WORK_ROBOT_TOPIC:
                    // The anonymous TypeToken subclass keeps the generic argument at runtime,
                    // which Gson needs in order to build WorkRobotData content instead of a plain
                    // map.
                    targetType = new TypeToken<MessageDto<WorkRobotData>>() {
                    }.getType();
                    MessageDto<WorkRobotData> metaData = gson.fromJson(message, targetType);
                    // The envelope and its content must both be non-empty before the PDF call;
                    // otherwise the method returns without logging.
                    if(!Util.isEmpty(metaData) && !Util.isEmpty(metaData.getContent())){
                        WorkRobotData content = metaData.getContent();
                        workCommonService.robotPdf(content.getWorkId(),content.getUserId(),content.isParsingMark());
                    }else{
                        return;
                    }
                    break;
                // Submit and marking topics share one handler: both payloads carry a
                // StudentAnswerDto, which is passed to the submit service as parsed.
                case WORK_STUDENT_submit_TOPIC:
                case WORK_STUDENT_MARKING_TOPIC:
                    log.info("WorkDataConsumer:"+topic);
                    //学生提交
                    targetType = new TypeToken<MessageDto<StudentAnswerDto>>() {
                    }.getType();
                    MessageDto<StudentAnswerDto> metaDataAnswer = gson.fromJson(message, targetType);
                    if(!Util.isEmpty(metaDataAnswer) && !Util.isEmpty(metaDataAnswer.getContent())){
                        StudentAnswerDto studentAnswerDto = metaDataAnswer.getContent();
                        submitBizService.resultAnswer(studentAnswerDto);
                    }else{
                        return;
                    }
                    break;
                case CAPTURE_REPORT_DOWN_TOPIC:
                    //错题本报告书下载
                    log.info("WorkDataConsumer onMessage CAPTURE_REPORT_DOWN_TOPIC start...");
                    targetType = new TypeToken<MessageDto<StandardWrongBookDto>>() {
                    }.getType();
                    MessageDto<StandardWrongBookDto> metaDataStandardWrongBook = gson.fromJson(message, targetType);
                    log.info("WorkDataConsumer onMessage metaDataStandardWrongBook {}",metaDataStandardWrongBook);
                    // The two checks are split so the log shows whether the whole envelope or only
                    // its content was missing.
                    if(Util.isEmpty(metaDataStandardWrongBook)){
                        log.info("WorkDataConsumer onMessage metaDataStandardWrongBook is null");
                        return;
                    }
                    if (Util.isEmpty(metaDataStandardWrongBook.content)) {
                        log.info("WorkDataConsumer onMessage metaDataStandardWrongBook.content is null");
                        return;
                    }
                    log.info("CaptureReportCreate:{}", JsonUtil.toJson(metaDataStandardWrongBook.content));
                    StandardWrongBookDto standardWrongBookDto =  metaDataStandardWrongBook.getContent();
                    wrongBookStandardExportService.captureReportCreate(standardWrongBookDto);
                    break;
                // Topics that resolve to an enum constant without a case here are logged as
                // errors, and the record is dropped.
                default:
                    log.error("当前topic信息无法完成消费{}",topic);
                    break;
            }
        }
    }
    /**
     * Standalone check that resolves one topic name through EnumUtil and prints the matching
     * constant. It is not called by onMessage.
     */
    public static void main(String[] args) {
        TopicTypeEnum topicTypeEnum = EnumUtil.getByEnumValue(TopicTypeEnum.class, "work-teacher-marking");
        System.out.println(topicTypeEnum);
    }
}
