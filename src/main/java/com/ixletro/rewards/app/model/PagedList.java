/*
 * An ArrayList that also carries a timestamp through its getter and setter, leaving list behaviour
 * unchanged.
 */
package com.ixletro.rewards.app.model;

import java.util.ArrayList;

public class PagedList<T> extends ArrayList<T>
{
	private long timestamp;
	private long offset = 0;

	
	public long getTimestamp()
	{
		return timestamp;
	}
	public void setTimestamp(long timestamp)
	{
		this.timestamp = timestamp;
	}
}
