// Stand-in for the CIN IM client SDK's say-hi result type (com.allstar.cinclient.util.SayHiType); the app only names it.
package com.allstar.cinclient.util;

public enum SayHiType {
}
