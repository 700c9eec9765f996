/*
 * Stand-in for the FreeSky SDK's server (com.mellario.freesky): the update check (/apkupdate),
 * the event reports (/report) and the apk download (/download/<file>). It holds one release
 * (version code, name and apk bytes) and answers the check from the posted version.
 */
package sdkstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class UpdateRoutes
{
	private static int releaseCode = 2;
	private static String releaseName = "2.0";
	private static byte[] releaseApk = new byte[100000];
	private static int failChecks;
	private static int checks;
	private static final List<String> reports = new ArrayList<String>();
	/** Files offered for download, by name. */
	private static final Map<String, byte[]> files = new HashMap<String, byte[]>();

	static
	{
		for (int i = 0; i < releaseApk.length; i++)
			releaseApk[i] = (byte) (i * 31);
	}

	static void install(HttpServer server)
	{
		server.createContext("/apkupdate", UpdateRoutes::check);
		server.createContext("/report", UpdateRoutes::report);
		server.createContext("/download/", UpdateRoutes::download);
	}

	/** Sets the release that posted versions are compared with. */
	public static synchronized void setRelease(int versionCode, String versionName, byte[] apk)
	{
		releaseCode = versionCode;
		releaseName = versionName;
		releaseApk = apk;
	}

	/** The next n update checks answer status 500. */
	public static synchronized void failNextChecks(int n)
	{
		failChecks = n;
	}

	/** Number of update checks received. */
	public static synchronized int checks()
	{
		return checks;
	}

	/** The report bodies received, oldest first. */
	public static synchronized List<String> reports()
	{
		return new ArrayList<String>(reports);
	}

	private static synchronized void check(HttpExchange ex) throws IOException
	{
		checks++;
		byte[] body = ex.getRequestBody().readAllBytes();
		if (failChecks > 0)
		{
			failChecks--;
			send(ex, 500, new byte[0]);
			return;
		}
		if (!md5Hex(body).equals(ex.getRequestHeaders().getFirst("mellario")))
		{
			send(ex, 403, new byte[0]);
			return;
		}
		JSONObject answer = new JSONObject();
		try
		{
			JSONObject posted = new JSONObject(new String(body, StandardCharsets.UTF_8));
			if (posted.getInt("versioncode") < releaseCode)
			{
				String file = posted.getString("packagename") + "-" + releaseCode + ".apk";
				files.put(file, releaseApk);
				answer.put("result", "true");
				answer.put("apkname", enc(posted.getString("appname")));
				answer.put("apkversionname", releaseName);
				answer.put("apkversioncode", String.valueOf(releaseCode));
				answer.put("createtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
				answer.put("apktargetsdkversion", "10");
				answer.put("updatenote", enc("版本 " + releaseName));
				answer.put("url", enc("http://" + ex.getRequestHeaders().getFirst("Host") + "/download/" + file));
			}
			else
			{
				answer.put("result", "false");
			}
		}
		catch (JSONException e)
		{
			send(ex, 400, new byte[0]);
			return;
		}
		send(ex, 200, Base64.getEncoder().encode(answer.toString().getBytes(StandardCharsets.UTF_8)));
	}

	private static synchronized void report(HttpExchange ex) throws IOException
	{
		byte[] body = ex.getRequestBody().readAllBytes();
		String text = new String(body, StandardCharsets.UTF_8);
		int count;
		try
		{
			count = new JSONObject(text).getInt("count");
		}
		catch (JSONException e)
		{
			count = -1;
		}
		if (count < 0 || !md5Hex(body).equals(ex.getRequestHeaders().getFirst("mellario")))
		{
			send(ex, 400, new byte[0]);
			return;
		}
		reports.add(text);
		send(ex, 200, ("{\"result\":\"true\",\"count\":" + count + "}").getBytes(StandardCharsets.UTF_8));
	}

	private static synchronized void download(HttpExchange ex) throws IOException
	{
		byte[] data = files.get(ex.getRequestURI().getPath().substring("/download/".length()));
		send(ex, data == null ? 404 : 200, data == null ? new byte[0] : data);
	}

	private static void send(HttpExchange ex, int status, byte[] data) throws IOException
	{
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		OutputStream out = ex.getResponseBody();
		out.write(data);
		out.close();
	}

	private static String enc(String s)
	{
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	/** Upper-case hex MD5, as the SDK signs its posts. */
	private static String md5Hex(byte[] data) throws IOException
	{
		try
		{
			return String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new IOException(e);
		}
	}
}
