package com.ixletro.rewards.app.network;

/**
 * ServerResponse stores the result from a request to the servers: status code
 * and body.
 */
public class ServerResponse
{
	/**
	 * 0 and "" remain when no reply was read, so body is never null by default.
	 */
	public int statusCode = 0;
	public String body = "";
}
