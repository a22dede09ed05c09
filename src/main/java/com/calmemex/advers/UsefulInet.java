package com.calmemex.advers;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class UsefulInet
{
	public static String getIP(String hostName)
	{
		try
		{
			InetAddress address = InetAddress.getByName(hostName);
			byte[] bytes = address.getAddress();
			String ipAddr = "";
			for (int dot = 0; dot < bytes.length; dot++)
			{
				if (dot > 0) ipAddr += ".";
				// & 0xff maps signed bytes to 0–255, so byte -64 becomes 192.
				ipAddr += bytes[dot] & 0xff;
			}

			return ipAddr;
		}
		catch (UnknownHostException e)
		{
			System.out.println("Host not found: " + e.getMessage());
		}
		
		return "0.0.0.0";
	}
}
