package com.ixletro.rewards.app.model;

/**
 * The public fields are set and read directly. The private ones are reached only through the
 * getters and setters below.
 */
public class OfferItem
{
	public String title;
	public String subtitle;
	public String note;
	public String code;
	public int amount;
	public String iconUrl;
	public int quantity;
	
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
	 * Uses the get prefix rather than is, so callers must call getActive().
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
}
