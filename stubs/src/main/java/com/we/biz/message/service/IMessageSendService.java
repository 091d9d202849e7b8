// Stand-in for the message centre service (com.we.biz.message): delivers notices to users.
package com.we.biz.message.service;

import com.we.base.message.dto.WisdomMessageDto;

import java.util.List;

/**
 * Sends notices to users.
 */
public interface IMessageSendService {

    void sendMessage(WisdomMessageDto wisdomMessageDto);

    void batchSendMessage(List<WisdomMessageDto> wisdomMessageDtos);
}
