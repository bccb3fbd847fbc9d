// Stand-in for the CIN IM client SDK's ad entity (com.allstar.cinclient.service.adsense.CinAdInfo); the app only names it.
package com.allstar.cinclient.service.adsense;

public class CinAdInfo {
}
