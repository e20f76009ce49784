/*
 * Hands out a new EmptyStreamHandler for every protocol name, leaving no protocol unhandled.
 */
package com.evnetix.uapi.common.dmultiscreen;

import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

public class EmptyStreamHandlerFactory implements URLStreamHandlerFactory
{

	@Override
	public URLStreamHandler createURLStreamHandler(String protocol)
	{
		return new EmptyStreamHandler();
	}
}
