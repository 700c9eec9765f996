/*
 * Plain holder for one event's values, which EventDbHelper.insertEvent copies column by column
 * into the events table. feid is not part of it.
 */
package com.mellario.freesky.basic;

/** 事件记录 */
final class EventRecord {
	/** 联运商ID */
	int appId;
	/** 产品ID */
	int moduleId;
	/** 渠道ID */
	int channelId;
	/** 版本ID */
	int verId;
	/** 事件发生时刻 */
	String eventTime;
	/** 事件ID */
	String eventId;
	/** 事件扩展字段1 */
	String ext1;
	/** 事件扩展字段2 */
	String ext2;
	/** 事件扩展字段3 */
	String ext3;
	
	@SuppressWarnings("unused")
	private int reserved;
}
