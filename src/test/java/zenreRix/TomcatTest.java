/*
 * Lays a base with the example folder, an extra PHP script and two users, starts an embedded
 * Tomcat on a free port with /demo mapped to webapps/demo, and sends real requests. It checks that
 * scripts run with their query and body, that status, headers and raw bytes come back, that a path
 * leaving the app runs nothing, and that private and admin folders need a login. Tomcat starts
 * once before all tests and stops after them; url and client are shared by every test.
 */
package zenreRix;

import static org.junit.Assert.*;

import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.apache.catalina.startup.Tomcat;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import zenreRix.common.ManageSession;
import zenreRix.common.ManageUser;
import zenreRix.common.objects.CloudUser;

/**
 * Hosts the example web app, its web.xml included, in Tomcat 9 and sends it real requests.
 */
public class TomcatTest
{
	private static File base;
	private static Tomcat tomcat;
	private static String url;
	private static HttpClient client = HttpClient.newHttpClient();

	@BeforeClass
	public static void start() throws Exception
	{
		base = TestBase.lay("TomcatTest");
		TestBase.copyExample(base);
		// Sets status 418, a custom header, two cookies, and ends with byte 255, which is not
		// ASCII, to check that the response passes through byte for byte.
		TestBase.write(base, "webapps/demo/status.php", "<?php http_response_code(418); header('X-Demo: yes'); setcookie('a', '1'); setcookie('b', '2'); echo 'teapot', chr(255);");
		// Lies beside the app, not inside it; if it ever ran it would create the file "ran" in the
		// base, which the path test checks for.
		TestBase.write(base, "webapps/outside.php", "<?php touch('" + base + "/ran');");
		// Users exist before Tomcat starts; the tests create sessions for them as needed.
		ManageUser.createUser(new CloudUser("admin", "admin", "EN", true));
		ManageUser.createUser(new CloudUser("user", "user"));

		tomcat = new Tomcat();
		tomcat.setBaseDir(base.getPath());
		// Port 0 lets the system choose; the real port is read after start.
		tomcat.setPort(0);
		// In Tomcat 9 getConnector creates the HTTP connector, which is not added otherwise.
		tomcat.getConnector();
		// Without the default web.xml only the app's own web.xml configures the app.
		tomcat.setAddDefaultWebXmlToWebapp(false);
		tomcat.addWebapp("/demo", new File(base, "webapps/demo").getAbsolutePath());
		tomcat.start();
		url = "http://localhost:" + tomcat.getConnector().getLocalPort();
	}

	@AfterClass
	public static void stop() throws Exception
	{
		tomcat.stop();
		tomcat.destroy();
	}

	private static HttpResponse<String> send(HttpRequest.Builder request) throws Exception
	{
		return client.send(request.build(), HttpResponse.BodyHandlers.ofString());
	}

	/**
	 * Sends the token as the cloudusertoken cookie only when one is given.
	 */
	private static HttpResponse<String> get(String path, String token) throws Exception
	{
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(url + path));
		if (token != null)
			request.header("Cookie", "cloudusertoken=" + token);
		return send(request);
	}

	@Test
	public void getRunsTheScript() throws Exception
	{
		HttpResponse<String> response = get("/demo/index.php?x=1", null);
		assertEquals(200, response.statusCode());
		assertTrue(response.body(), response.body().contains("query: x=1"));
		assertTrue(response.body(), response.body().contains("CC_CORE_VERSION=0.4.0"));
		// A request for the folder is expected to run its index.php.
		assertTrue(get("/demo/", null).body().contains("script: /demo/index.php"));
	}

	@Test
	public void postHandsTheBodyToPhp() throws Exception
	{
		HttpResponse<String> response = send(HttpRequest.newBuilder(URI.create(url + "/demo/index.php"))
			.header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString("a=b")));
		// Both a form POST and a PUT body are expected to reach the script, with an empty query.
		assertTrue(response.body(), response.body().contains("method: POST\nquery: \nbody: a=b"));
		response = send(HttpRequest.newBuilder(URI.create(url + "/demo/index.php")).PUT(HttpRequest.BodyPublishers.ofString("c=d")));
		assertTrue(response.body(), response.body().contains("method: PUT\nquery: \nbody: c=d"));
	}

	@Test
	public void statusAndHeadersFromPhp() throws Exception
	{
		// A byte array handler keeps the body undecoded so the raw bytes can be compared.
		HttpResponse<byte[]> response = client.send(HttpRequest.newBuilder(URI.create(url + "/demo/status.php")).build(), HttpResponse.BodyHandlers.ofByteArray());
		assertEquals(418, response.statusCode());
		assertEquals("yes", response.headers().firstValue("X-Demo").get().trim());
		// Each setcookie call is expected to give a separate Set-Cookie header.
		assertEquals(2, response.headers().allValues("Set-Cookie").size());
		// The script's bytes reach the client unchanged.
		assertArrayEquals("teapot\u00ff".getBytes("ISO-8859-1"), response.body());
	}

	@Test
	public void pathOutOfTheAppRunsNothing() throws Exception
	{
		// The test expects 404 and no "ran" file, so outside.php never executed.
		assertEquals(404, get("/demo/../outside.php", null).statusCode());
		assertFalse(new File(base, "ran").exists());
	}

	@Test
	public void privateNeedsALogin() throws Exception
	{
		HttpResponse<String> response = get("/demo/private/", null);
		// Without a token the request is redirected to the login page, with the requested path as
		// lastpage.
		assertEquals(302, response.statusCode());
		assertEquals("/_login/?lastpage=/demo/private/", response.headers().firstValue("Location").get());

		String token = ManageSession.createSession("user", "user");
		response = get("/demo/private/", token);
		assertEquals(200, response.statusCode());
		// A valid token is sent back as the cookie on the response.
		assertTrue(response.headers().firstValue("Set-Cookie").get().startsWith("cloudusertoken=" + token));
		assertTrue(response.body(), response.body().contains("CC_USER_NAME=user"));
		// An unknown token is treated like no token.
		assertEquals(302, get("/demo/private/", "unknown").statusCode());
	}

	@Test
	public void adminNeedsAnAdministrator() throws Exception
	{
		// A plain user is sent to the not-admin page, while the administrator gets the page with
		// CC_USER_ISADMIN=true.
		HttpResponse<String> response = get("/demo/admin/", ManageSession.createSession("user", "user"));
		assertEquals(302, response.statusCode());
		assertEquals("/_login/notadmin.jsp", response.headers().firstValue("Location").get());
		response = get("/demo/admin/", ManageSession.createSession("admin", "admin"));
		assertEquals(200, response.statusCode());
		assertTrue(response.body(), response.body().contains("CC_USER_ISADMIN=true"));
	}
}
