// Starts the stand-in servers for the app's outside services on free loopback ports: the IM server (ImServer) and the
// HTTP server (WebServer, whose sign-in and portal hand out the IM server's address), and points the app's server
// addresses at the HTTP server through the system property "icbc.im.server".
package standin;

public class StandIn {

	public final ImServer im;
	public final WebServer web;

	private StandIn(ImServer im, WebServer web) {
		this.im = im;
		this.web = web;
	}

	public static StandIn start() throws Exception {
		ImServer im = ImServer.start(0);
		WebServer web = WebServer.start(0, "127.0.0.1:" + im.getPort());
		System.setProperty("icbc.im.server", "http://127.0.0.1:" + web.getPort());
		return new StandIn(im, web);
	}

	public void stop() {
		web.stop();
		im.stop();
	}

	public static void main(String[] args) throws Exception {
		StandIn s = start();
		System.out.println("stand-in IM server:  127.0.0.1:" + s.im.getPort());
		System.out.println("stand-in web server: " + System.getProperty("icbc.im.server"));
		System.out.println("(run the app with -Dicbc.im.server=" + System.getProperty("icbc.im.server") + "; Ctrl-C stops)");
		Thread.currentThread().join();
	}
}
