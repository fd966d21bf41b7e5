/*
 * Holds one message as a flat record: identity, sender and receiver ids, content with its type,
 * creation time, location, platform and flags. Every field has a plain getter and setter and
 * nothing is derived, so conversion to and from WeMessageTable rows happens where rows are read or
 * written. The types differ across that boundary: id is a String while the table's _ID is an
 * autoincrementing integer, createdTime is a long stored as VARCHAR(32), and mute is a boolean
 * stored as TINYINT.
 */
package com.ellaza.meldeza.launcher.bean;

/**
 * 一条消息（微信、推送等平台），存于 WeMessageTable。
 */
public class WeMessageBean {
	/**
	 * Null by default; as a String it must be parsed before any numeric use against the integer
	 * _ID column.
	 */
	private String id;
	private String apiKey;
	private String appMessageId;
	private String assistField;
	private String content;
	/**
	 * contentType and platform are ints that default to 0, so a reader cannot tell an unset value
	 * from an explicit 0.
	 */
	private int contentType;
	private long createdTime;
	private String destination;
	private String destinationId;
	private String extra;
	private String locationName;
	private String locationAddress;
	private int platform;
	private String source;
	private String sourceGroup;
	private String sourceId;
	private String sourceId2;
	/**
	 * Text, not a number, like the VARCHAR(32) status column.
	 */
	private String status;
	private String title;
	/**
	 * Defaults to false when never set; a round trip through the TINYINT column needs a 0/1
	 * conversion.
	 */
	private boolean mute;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getApiKey() {
		return apiKey;
	}

	public void setApiKey(String apiKey) {
		this.apiKey = apiKey;
	}

	public String getAppMessageId() {
		return appMessageId;
	}

	public void setAppMessageId(String appMessageId) {
		this.appMessageId = appMessageId;
	}

	public String getAssistField() {
		return assistField;
	}

	public void setAssistField(String assistField) {
		this.assistField = assistField;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getContentType() {
		return contentType;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public long getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(long createdTime) {
		this.createdTime = createdTime;
	}

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public String getDestinationId() {
		return destinationId;
	}

	public void setDestinationId(String destinationId) {
		this.destinationId = destinationId;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getLocationName() {
		return locationName;
	}

	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}

	public String getLocationAddress() {
		return locationAddress;
	}

	public void setLocationAddress(String locationAddress) {
		this.locationAddress = locationAddress;
	}

	public int getPlatform() {
		return platform;
	}

	public void setPlatform(int platform) {
		this.platform = platform;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getSourceGroup() {
		return sourceGroup;
	}

	public void setSourceGroup(String sourceGroup) {
		this.sourceGroup = sourceGroup;
	}

	public String getSourceId() {
		return sourceId;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public String getSourceId2() {
		return sourceId2;
	}

	public void setSourceId2(String sourceId2) {
		this.sourceId2 = sourceId2;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isMute() {
		return mute;
	}

	public void setMute(boolean mute) {
		this.mute = mute;
	}

}
