/*
 * Carries an offer's data as a plain bean: the first group of fields is public and read directly,
 * while the rest are private and reached through getter and setter pairs. No accessor checks or
 * converts its value, and nothing here derives one field from another, so every field must be
 * filled in by the code that builds the item.
 */
package com.ixletro.rewards.app.model;

public class OfferItem
{
	/**
	 * Fields never assigned keep Java defaults: null for strings, zero for numbers, false for
	 * booleans.
	 */
	public String title;
	public String subtitle;
	public String note;
	public String code;
	public int amount;
	public String iconUrl;
	public int quantity;
	public String imageUrl;
	public String apkUrl;
	public int leftAmount;
	public int creditAmount;
	public String description;
	public String descriptionAlert;
	
	private long offerId;
	private String ownerId;
	private String verifyingCode;
	private String packageName;
	private int type;
	/**
	 * installTime, timestamp and expiry are plain longs; nothing here fixes their unit or checks
	 * their order.
	 */
	private long installTime;
	private boolean firstRewardReceived;
	private long timestamp;
	private long expiry;
	private String message;
	private int status;
	private boolean active;
	private String email;
	private String token;
	
	public long getTimestamp()
	{
		return timestamp;
	}
	public void setTimestamp(long timestamp)
	{
		this.timestamp = timestamp;
	}
	public long getExpiry()
	{
		return expiry;
	}
	public void setExpiry(long expiry)
	{
		this.expiry = expiry;
	}
	public String getMessage()
	{
		return message;
	}
	public void setMessage(String message)
	{
		this.message = message;
	}
	public int getStatus()
	{
		return status;
	}
	public void setStatus(int status)
	{
		this.status = status;
	}
	/**
	 * This boolean getter uses the get prefix, unlike isFirstRewardReceived, so callers must use
	 * the name getActive rather than isActive.
	 */
	public boolean getActive()
	{
		return active;
	}
	public void setActive(boolean active)
	{
		this.active = active;
	}
	public String getEmail()
	{
		return email;
	}
	public void setEmail(String email)
	{
		this.email = email;
	}
	public String getToken()
	{
		return token;
	}
	public void setToken(String token)
	{
		this.token = token;
	}
	public long getOfferId()
	{
		return offerId;
	}
	public void setOfferId(long offerId)
	{
		this.offerId = offerId;
	}
	public String getOwnerId()
	{
		return ownerId;
	}
	public void setOwnerId(String ownerId)
	{
		this.ownerId = ownerId;
	}
	public String getVerifyingCode()
	{
		return verifyingCode;
	}
	public void setVerifyingCode(String verifyingCode)
	{
		this.verifyingCode = verifyingCode;
	}
	public String getPackageName()
	{
		return packageName;
	}
	public void setPackageName(String packageName)
	{
		this.packageName = packageName;
	}
	public int getType()
	{
		return type;
	}
	public void setType(int type)
	{
		this.type = type;
	}
	public long getInstallTime()
	{
		return installTime;
	}
	public void setInstallTime(long installTime)
	{
		this.installTime = installTime;
	}
	public boolean isFirstRewardReceived()
	{
		return firstRewardReceived;
	}
	public void setFirstRewardReceived(boolean firstRewardReceived)
	{
		this.firstRewardReceived = firstRewardReceived;
	}
}
