/*
 * Reduces a URL or host string to a bare host name in the constructor, then resolves it with
 * InetAddress.getByName in run, which as a Runnable can execute on another thread. The address
 * passes through synchronized set and get, so get returns null until a lookup succeeds, and it
 * keeps returning null if getByName throws, because run swallows the exception.
 */
package com.braririo.nlpmodule;

import java.net.InetAddress;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DNSResolver implements Runnable
{
	
	private static Pattern getNameOfInetAddressPattern1 = Pattern.compile("https?://");
	public DNSResolver(String domainName)
	{
		Matcher m = getNameOfInetAddressPattern1.matcher(domainName); 
		if(m.find())
			domainName = domainName.substring(m.end());
		int ind = domainName.indexOf("/");
		if(ind > 0)
			domainName = domainName.substring(0, ind);
		// A lone colon, or one after a closing bracket, is taken as a port separator. "example.com:8080" becomes
		// "example.com".
		int ind2 = domainName.lastIndexOf(":");
		if(ind2 > 0 && (domainName.indexOf(":") == ind2 || domainName.charAt(ind2 - 1) == ']'))
		{
			domainName = domainName.substring(0, ind2);
		}
		System.out.println("DNSResolver.java InetAddress.getByName(xxx)'s xxx = " + domainName);
		domain = domainName;
	}
	private String domain;
	private InetAddress inetAddr = null;
	@Override
	public void run()
	{
		try
		{
			InetAddress addr = InetAddress.getByName(domain);
			set(addr);
		}
		catch(Exception e) {}
	}
	
	public synchronized void set(InetAddress inetAddr)
	{
		this.inetAddr = inetAddr;
	}
	
	public synchronized InetAddress get()
	{
		return inetAddr;
	}
}
