/*
 * Stand-in for the SDKs' servers (update check, reports, apk and plugin downloads, ad feedback):
 * one small HTTP server on this machine. The manifest's sdk_server_url points the SDK code here.
 */
package sdkstub;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

public final class SdkStubServer
{
	public static final int PORT = 18631;

	private static HttpServer server;

	/**
	 * Starts the server once; later calls keep the running one. Robolectric loads this class again
	 * for each of its sandboxes: the server of another sandbox is stopped first, so the one that
	 * answers holds this sandbox's data.
	 */
	public static synchronized void start() throws IOException
	{
		if (server != null)
			return;
		Object other = System.getProperties().get(SdkStubServer.class.getName());
		if (other instanceof HttpServer)
			((HttpServer) other).stop(0);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		System.getProperties().put(SdkStubServer.class.getName(), server);
		UpdateRoutes.install(server);
		PayRoutes.install(server);
		AdRoutes.install(server);
		server.start();
	}

	public static void main(String[] args) throws IOException
	{
		start();
		System.out.println("SDK stand-in server on http://127.0.0.1:" + PORT + "/");
	}
}
