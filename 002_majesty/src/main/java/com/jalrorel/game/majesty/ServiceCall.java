/*
 * invoke casts the service to Checksum and passes an empty string, the method name and the
 * argument to computeSignature. It returns the result as a String.
 */
package com.jalrorel.game.majesty;

public class ServiceCall
{
	final TextInputField owner;
	private Object service;
	private Object argument;
	String methodName;

	ServiceCall(TextInputField owner, Object service, Object argument, String methodName)
	{
		this.owner = owner;
		
		this.service = null;
		this.methodName = null;
		
		this.service = service;
		this.argument = argument; 
		this.methodName = methodName;
	}

	public String invoke()
	{
		return (String) ((Checksum)service).computeSignature(new Object[] {"", methodName, argument});
	}
}
