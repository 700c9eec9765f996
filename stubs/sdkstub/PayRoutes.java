/*
 * Stand-in for the SkyPay plugin server (routes of SdkStubServer): pay/plugin/info answers the
 * plugin's size, MD5 checksum, signing certificate and version code as JSON, pay/plugin/file the
 * file itself. Both are worked out from the plugin a test puts in; without one both answer 404.
 */
package sdkstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class PayRoutes
{
	private static byte[] plugin;
	private static String signature;
	private static int versionCode;

	/** Puts in the plugin file the server offers (null: none), with its certificate (hex) and version. */
	public static synchronized void putPlugin(byte[] file, String certificate, int version)
	{
		plugin = file;
		signature = certificate;
		versionCode = version;
	}

	static void install(HttpServer server)
	{
		server.createContext("/pay/plugin/info", exchange -> {
			byte[] body = null;
			synchronized (PayRoutes.class)
			{
				if (plugin != null)
					body = ("{\"size\":" + plugin.length + ",\"checksum\":\"" + md5(plugin)
							+ "\",\"signature\":\"" + signature + "\",\"versionCode\":" + versionCode + "}")
							.getBytes(StandardCharsets.UTF_8);
			}
			answer(exchange, body);
		});
		server.createContext("/pay/plugin/file", exchange -> {
			byte[] body;
			synchronized (PayRoutes.class)
			{
				body = plugin;
			}
			answer(exchange, body);
		});
	}

	private static void answer(HttpExchange exchange, byte[] body) throws IOException
	{
		if (body == null)
		{
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(body);
		}
	}

	private static String md5(byte[] data)
	{
		try
		{
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
