// Part of the stand-in for the CIN IM client SDK: the tracer type that CinClient.setTracer takes (the app passes
// a CinEmptyTracer or null). This replacement traces nothing.
package com.allstar.cinclient;

public interface CinTracer {
}
