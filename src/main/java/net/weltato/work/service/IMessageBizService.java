/*
 * Declares how work messages are sent. The five sendMessage overloads share the template, type,
 * description, end time and module fields. They differ only in having one or many receivers (slave
 * ids), one or many source ids, and an optional sending role id. sendWorkDataMessageBatch covers
 * one work's data for a user.
 */
package net.weltato.work.service;

import java.util.List;

/**
 * Implemented by {@link MessageBizService}.
 */
public interface IMessageBizService {

    void sendMessage(long sourceId,String fullName,long masterId,long slaveId,String messageTemplate,String messageType,String describe,String endTime,int moduleType,int subModuleType);

    void sendMessage(long sourceId,String fullName,long masterId,long slaveId,String messageTemplate,String messageType,String describe,String endTime,long sendRoleId,int moduleType,int subModuleType);

    void sendMessage(long sourceId,String fullName,long masterId,List<Long> slaveIds,String messageTemplate,String messageType,String describe,String endTime,long sendRoleId,int moduleType,int subModuleType);

    void sendMessage(long sourceId,String fullName,long masterId,List<Long> slaveIds,String messageTemplate,String messageType,String describe,String endTime,int moduleType,int subModuleType);

    void sendMessage(List<Long> sourceIds,String fullName,long masterId,List<Long> slaveIds,String messageTemplate,String messageType,String describe,String endTime,long sendRoleId,int moduleType,int subModuleType);

    /**
     * Unlike the sendMessage overloads, this takes a parsingMark flag and no template or receiver
     * fields.
     */
    void sendWorkDataMessageBatch(long workId, long userId,boolean parsingMark);
}
