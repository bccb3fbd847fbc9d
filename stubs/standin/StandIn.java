// Starts the stand-in servers for the app's outside services on free loopback ports: the IM server (ImServer) with the
// public accounts the app names (ImRobot), and the HTTP server (WebServer, whose sign-in and portal hand out the IM
// server's address), and points the app's server addresses at the HTTP server through the system property "icbc.im.server".
package standin;

public class StandIn {

	public final ImServer im;
	public final WebServer web;
	/** The public accounts the app names (the wallet's message account 90000002, the account reminder 900000003). */
	private final ImRobot[] robots;

	private StandIn(ImServer im, WebServer web, ImRobot[] robots) {
		this.im = im;
		this.web = web;
		this.robots = robots;
	}

	public static StandIn start() throws Exception {
		ImServer im = ImServer.start(0);
		WebServer web = WebServer.start(0, "127.0.0.1:" + im.getPort());
		web.im = im;
		System.setProperty("icbc.im.server", "http://127.0.0.1:" + web.getPort());
		ImRobot[] robots = { ImRobot.start(im.getPort(), 90000002L, "银行消息", "银行的消息与服务", "1"),
				ImRobot.start(im.getPort(), 900000003L, "账户提醒", "账户余额变动提醒", "1") };
		return new StandIn(im, web, robots);
	}

	/** The public account (robot) of that id. */
	public ImRobot robot(long id) {
		return robots[id == 90000002L ? 0 : 1];
	}

	public void stop() {
		for (ImRobot r : robots) {
			r.stop();
		}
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
