// Stand-in for the CIN IM client SDK's robot-list entity (com.allstar.cinclient.service.discoveryplatform.CinRobotInfo);
// the app only names it.
package com.allstar.cinclient.service.discoveryplatform;

public class CinRobotInfo {
}
