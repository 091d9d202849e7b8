package net.weltato.work.service.entity;

/**
 * 成绩量表的汇总
 *
 */
public class StaticTransferFEntry {
}
