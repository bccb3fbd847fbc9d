// Stand-in for the CIN IM client SDK's helper (com.allstar.cinclient.CinHelper): unique ids.
package com.allstar.cinclient;

import java.util.UUID;

public class CinHelper {
	public static String getUUID() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
