/*
 * Holds one credit history entry and sorts entries by timestamp, smaller first.
 */
package com.ixletro.rewards.app.model;

public class CreditHistoryItem implements Comparable<Object>
{
	public boolean enabled;
	public int level;
	public int rank;
	public long timestamp;
	public String label;
	public int amount;
	public boolean completed;
	public String title;
	public int iconRes;
	
	@Override
	public int compareTo(Object another)
	{
		// Any other type throws ClassCastException; null fails at the timestamp read.
		CreditHistoryItem that = (CreditHistoryItem)another;
		return this.compareTimestamp(that);
	}
	
	public int compareTimestamp(CreditHistoryItem that)
	{
		// Comparing instead of subtracting avoids long-to-int truncation: timestamps 5 and 3 give
		// 1.
		return this.timestamp > that.timestamp ? 1 : this.timestamp < that.timestamp ? -1 : 0;
	}
}
