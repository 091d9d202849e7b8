/*
 * Builds WisdomMessageDto notifications for one or many receivers and hands them to
 * IMessageSendService, either one at a time or as a batch, and separately publishes work-robot
 * events to a message topic. Every sendMessage overload funnels through getWisdomMessageDto.
 * Overloads without a sendRoleId fill in 2L, and list overloads with exactly one receiver fall
 * back to the single-receiver overload. The robot event path takes its message id from IIdGen and
 * delivers through IMessageSender.
 */
package net.weltato.work.service;

import com.we.base.common.enums.TopicTypeEnum;
import com.we.base.message.dto.MessageDto;
import com.we.base.message.dto.WisdomMessageDto;
import com.we.base.message.service.IMessageSender;
import com.we.biz.message.service.IMessageSendService;
import com.we.core.common.util.DateTimeUtil;
import com.we.core.common.util.ExceptionUtil;
import com.we.core.common.util.Util;
import com.we.core.db.idgen.IIdGen;
import com.we.core.redis.IRedisDao;
import com.we.core.web.annotation.NotValid;

import java.util.ArrayList;
import java.util.List;

import net.weltato.work.form.WorkRobotData;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.stereotype.Service;

/**
 * 消息通知相关模块
 * <p>
 */
@Service
@EnableAsync
public class MessageBizService implements IMessageBizService {


    @Autowired
    private IRedisDao redisDao;

    @Autowired
    private IMessageSendService messageSendService;

    @Autowired
    IIdGen idGen;

    @Autowired
    IMessageSender messageSender;

    public final static String ORIGIN_SERVICE="wisdom";

    /**
     * Runs asynchronously when called through the Spring proxy, and uses a fixed sendRoleId of 2L.
     */
    @Async
    @Override
    public void sendMessage(long sourceId,String fullName,long masterId,long slaveId,String messageTemplate,String messageType,String describe,@NotValid String endTime,int moduleType,int subModuleType) {
        WisdomMessageDto wisdomMessageDto = getWisdomMessageDto(sourceId, fullName, masterId, messageTemplate, messageType, describe, endTime, 2L, slaveId, moduleType, subModuleType);
        messageSendService.sendMessage(wisdomMessageDto);
    }

    @Async
    @Override
    public void sendMessage(long sourceId,String fullName,long masterId,long slaveId,String messageTemplate,String messageType,String describe,@NotValid String endTime,long sendRoleId,int moduleType,int subModuleType) {
        WisdomMessageDto wisdomMessageDto = getWisdomMessageDto(sourceId, fullName, masterId, messageTemplate, messageType, describe, endTime, sendRoleId, slaveId, moduleType, subModuleType);
        messageSendService.sendMessage(wisdomMessageDto);
    }


    @Async
    public void sendMessage(long sourceId,String fullName,long masterId,List<Long> slaveIds,String messageTemplate,String messageType,String describe,@NotValid String endTime,long sendRoleId,int moduleType,int subModuleType) {
        // Empty or null slaveIds send nothing at all.
        if(Util.isEmpty(slaveIds)){
            return ;
        }
        // A single receiver goes through the single-message overload; this is a direct call on
        // this object, so it does not pass through the Spring proxy and runs in the current
        // thread.
        if(1==slaveIds.size()){
            sendMessage(sourceId, fullName, masterId, slaveIds.get(0), messageTemplate, messageType, describe, endTime, sendRoleId, moduleType, subModuleType);
            return ;
        }
        List<WisdomMessageDto> list=new ArrayList<>();
        // Each receiver gets its own DTO sharing all other fields, in list order; e.g. slaveIds
        // [5, 7] yield two messages that differ only in slaveId.
        slaveIds.stream().forEach((slaveId)->list.add(getWisdomMessageDto(sourceId, fullName, masterId, messageTemplate, messageType, describe, endTime, sendRoleId, slaveId, moduleType, subModuleType)));
        messageSendService.batchSendMessage(list);
    }

    @Async
    @Override
    public void sendMessage(long sourceId,String fullName,long masterId,List<Long> slaveIds,String messageTemplate,String messageType,String describe,@NotValid String endTime,int moduleType,int subModuleType) {
        sendMessage(sourceId, fullName, masterId, slaveIds, messageTemplate, messageType, describe, endTime, 2L, moduleType, subModuleType);
    }

    /**
     * This overload is not asynchronous: it pairs sources and receivers by index and sends them as
     * one batch; e.g. sourceIds [10, 11] with slaveIds [3, 4] produce messages (10, 3) and (11,
     * 4). Either list being empty or null means nothing is sent.
     */
    @Override
    public void sendMessage(List<Long> sourceIds,String fullName,long masterId,List<Long> slaveIds,String messageTemplate,String messageType,String describe,@NotValid String endTime,long sendRoleId,int moduleType,int subModuleType) {
        if(Util.isEmpty(sourceIds)||Util.isEmpty(slaveIds)){
            return;
        }
        // Both lists must be the same length, since the loop below reads slaveIds at each index of
        // sourceIds.
        if(sourceIds.size() != slaveIds.size()){
            ExceptionUtil.pEx("批量发送消息时，消费对象和消费者的数量不一致");
        }
        List<WisdomMessageDto> list=new ArrayList<>();
        for (int i = 0; i <sourceIds.size(); i++) {
            list.add(getWisdomMessageDto(sourceIds.get(i), fullName, masterId, messageTemplate, messageType, describe, endTime, sendRoleId, slaveIds.get(i), moduleType, subModuleType));
        }
        messageSendService.batchSendMessage(list);
    }

    /**
     * Reorders the arguments into the WisdomMessageDto constructor order, where slaveId follows
     * masterId and messageType comes before messageTemplate; check this order when adding fields.
     */
    private WisdomMessageDto getWisdomMessageDto(long sourceId, String fullName, long masterId, String messageTemplate, String messageType, String describe, String endTime, long sendRoleId, Long slaveId, int moduleType, int subModuleType) {
        return new WisdomMessageDto(sourceId, masterId, slaveId, fullName, messageType, messageTemplate, describe,endTime, sendRoleId, moduleType, subModuleType);
    }



    /**
     * Publishes a work-robot event carrying workId, userId and parsingMark on the WORK_ROBOT_TOPIC
     * topic.
     */
    @Override
    public void sendWorkDataMessageBatch(long workId, long userId,boolean parsingMark){

        WorkRobotData workRobotData = new WorkRobotData();
        workRobotData.setWorkId(workId);
        workRobotData.setUserId(userId);
        workRobotData.setParsingMark(parsingMark);
        String topic = TopicTypeEnum.WORK_ROBOT_TOPIC.value();


        if(Util.isEmpty(workRobotData)){
            return ;
        }
        // Each event gets a fresh id from IIdGen and the current time in milliseconds, and is
        // labelled with the source name work-data-robot.
        long id=idGen.getId();
        Long timestamp= DateTimeUtil.nowDateTime().getTime();
        MessageDto dto = new MessageDto(id,topic,timestamp,"work-data-robot",workRobotData);
        messageSender.send(topic,dto);
    }


}
