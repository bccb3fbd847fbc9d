// Stand-in for the CIN IM client SDK's no-op tracer (com.allstar.cinclient.CinEmptyTracer).
package com.allstar.cinclient;

public class CinEmptyTracer implements CinTracer {
}
