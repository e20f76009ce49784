/*
 * A checked exception that carries only a message string.
 */
package com.evnetix.uapi.common.dmultiscreen;

public final class ScreenException extends Exception
{

	public ScreenException(String message)
	{
		super(message);
	}
}
