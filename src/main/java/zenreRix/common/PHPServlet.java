/*
 * Runs the installed applications' PHP scripts through a php-cgi process using CGI conventions.
 * Each request first makes sure a php-cgi executable has been found and cached in the static
 * phpcgi. It then checks that the resolved script path stays inside the application's install
 * folder and starts the process there with CGI environment variables. For POST and PUT it feeds
 * the request body to the process, then copies the output back: header lines become response
 * headers or the status, and the rest becomes the body. DELETE and HEAD take the GET path; PUT
 * takes the POST path.
 */
package zenreRix.common;

import zenreRix.common.objects.CloudUser;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.Map;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet that runs PHP scripts through PHP-CGI.
 */
public class PHPServlet extends HttpServlet
{
	/**
	 * Static, so all servlet instances share it; it stays null until findCGI succeeds, and every
	 * later request reuses the executable found then.
	 */
	public static String phpcgi = null;

	private String cleanPath(String path)
	{
		// For example, "apps//blog\x.php" becomes "apps/blog/x.php", and then every slash becomes
		// the platform separator.
		return path.replace('\\', '/').replaceAll("//", "/").replace('/', File.separatorChar);
	}

	private Process createProcess(HttpServletRequest request) throws IOException
	{
		// The application's folder is the install path with the context path appended, so context
		// "/blog" gives the install path followed by "blog".
		String applicationDir = cleanPath(InformationPath.getCloudAppsInstallPath() + request.getContextPath());
		// No arguments are passed; php-cgi picks the script from SCRIPT_FILENAME, which
		// setEnvironment sets.
		ProcessBuilder pb = new ProcessBuilder(phpcgi);
		pb.directory(new File(applicationDir));
		setEnvironment(request, pb.environment());
		// PHP's errors go to Tomcat's own stderr, so a full pipe never blocks the script.
		pb.redirectError(ProcessBuilder.Redirect.INHERIT);
		// If the executable can't be started, start throws IOException, which the calling doGet or
		// doPost answers with status 500.
		return pb.start();
	}

	@Override
	public void doDelete(HttpServletRequest request, HttpServletResponse response)
	{
		doGet(request, response);
	}

	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response)
	{
		try
		{
			// The executable check comes first, so a missing php-cgi gets the explanatory 500
			// body; a script path outside the application gets 404.
			if (!findCGI())
				sendError(response);
			else if (!isScriptInsideApp(request))
				response.sendError(HttpServletResponse.SC_NOT_FOUND);
			else
				sendResponse(createProcess(request), response);
		}
		catch (Exception e)
		{
			// Failures are printed and answered with status 500, unless the response is already sent.
			e.printStackTrace();
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
	}

	@Override
	public void doHead(HttpServletRequest request, HttpServletResponse response)
	{
		doGet(request, response);
	}

	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response)
	{
		try
		{
			if (!findCGI())
				sendError(response);
			else if (!isScriptInsideApp(request))
				response.sendError(HttpServletResponse.SC_NOT_FOUND);
			else
			{
				Process p = createProcess(request);
				// The whole body is written and PHP's stdin closed before any output is read; a
				// content length of -1 (unknown) sends no bytes.
				sendContent(request.getInputStream(), p.getOutputStream(), request.getContentLength());
				sendResponse(p, response);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
	}

	@Override
	public void doPut(HttpServletRequest request, HttpServletResponse response)
	{
		doPost(request, response);
	}

	private boolean findCGI()
	{
		if (phpcgi != null)
			return true;

		// Tried in order: php-cgi on the PATH, php-cgi.exe, then the executable bundled in the
		// php-windows application's folder.
		String[] names = new String[] {
			"php-cgi",
			"php-cgi.exe",
			cleanPath(InformationPath.getCloudAppsInstallPath() + "php-windows/WEB-INF/php/php-cgi.exe")
		};

		// The first name whose "-v" run can be started wins; later names are not tried.
		for (String exec : names)
			if (testExecution(exec))
			{
				phpcgi = exec;
				break;
			}

		return phpcgi != null;
	}

	private boolean isScriptInsideApp(HttpServletRequest request)
	{
		// Strips the context path and the slash after it: URI "/blog/admin/x.php" with context
		// "/blog" gives "admin/x.php". A URI equal to the context path, such as "/blog", throws
		// StringIndexOutOfBoundsException, which becomes status 500.
		String sourcePath = cleanPath(request.getRequestURI().substring(request.getContextPath().length()+1));
		String applicationDir = cleanPath(InformationPath.getCloudAppsInstallPath() + request.getContextPath());
		Path base = Paths.get(applicationDir).toAbsolutePath().normalize();
		Path script = Paths.get(cleanPath(applicationDir+File.separatorChar+sourcePath)).toAbsolutePath().normalize();
		// normalize resolves "..", so "../other/x.php" lands outside and gives false.
		// Path.startsWith compares whole name elements, so a folder "blog2" does not count as
		// inside "blog".
		return script.startsWith(base);
	}

	private void putIfNotNull(Map<String, String> map, String name, Object value)
	{
		if (value != null)
			map.put(name, value.toString());
	}

	private void sendContent(ServletInputStream input, OutputStream output, int remaining) throws IOException
	{
		byte[] buffer = new byte[1000];
		int actualSize;

		// Stops once the declared length is used up or the stream ends; a zero or negative
		// remaining writes nothing.
		while (remaining > 0 && (actualSize = input.read(buffer)) != -1)
		{
			output.write(buffer, 0, actualSize);
			remaining -= actualSize;
		}

		// Closing stdin gives PHP end-of-input; without it a script reading its body could wait
		// forever.
		output.close();
	}

	private void sendError(HttpServletResponse response) throws IOException
	{
		// Writes the body text with status 500.
		response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		PrintWriter toClient = response.getWriter();
		toClient.println("PHP-CGI was not found. If you are on Windows, install the webapp: php-windows.");
	}

	private void sendResponse(Process php, HttpServletResponse response) throws IOException
	{
		// ISO-8859-1 maps each byte to one char and back, so the body's bytes pass unchanged.
		BufferedReader fromProcess = new BufferedReader(new InputStreamReader(php.getInputStream(), StandardCharsets.ISO_8859_1));
		PrintWriter toClient = new PrintWriter(new OutputStreamWriter(response.getOutputStream(), StandardCharsets.ISO_8859_1));
		String line;

		// Headers end at the first empty line.
		while ((line = fromProcess.readLine()) != null && !line.isEmpty())
		{
			// Splits at the first colon only: "Content-Type: text/html; charset=UTF-8" gives the
			// name "Content-Type" and the value " text/html; charset=UTF-8", leading space kept. A
			// line with no colon throws ArrayIndexOutOfBoundsException, which becomes status 500.
			String[] header = line.split(":", 2);
			if (header[0].equalsIgnoreCase("status"))
				response.setStatus(Integer.parseInt(header[1].split(" ")[1]));
			else
				response.addHeader(header[0], header[1]);
		}

		char[] buffer = new char[1000];
		int actualSize;
		// Everything after the blank line is copied as the body in chunks of up to 1000 chars.
		while ((actualSize = fromProcess.read(buffer)) != -1)
			toClient.write(buffer, 0, actualSize);

		// The writer buffers, so without this flush the tail of the body could never reach the
		// client.
		toClient.flush();
	}

	private void setEnvironment(HttpServletRequest request, Map<String, String> envp)
	{		
		// Same script-relative path as in isScriptInsideApp, so the containment check and
		// SCRIPT_FILENAME agree.
		String sourcePath = cleanPath(request.getRequestURI().substring(request.getContextPath().length()+1));
		String applicationDir = cleanPath(InformationPath.getCloudAppsInstallPath() + request.getContextPath());

		String requestURI = request.getRequestURI();
		// A request for "/blog/" is reported to PHP as "/blog/index.php" in PHP_SELF and
		// SCRIPT_NAME.
		if (requestURI.endsWith("/"))
			requestURI += "index.php";

		putIfNotNull(envp, "AUTH_TYPE", request.getAuthType());
		// Set only for POST and PUT, whose bodies doPost hands to PHP.
		if (request.getMethod().endsWith("POST") || request.getMethod().equals("PUT"))
			putIfNotNull(envp, "CONTENT_LENGTH", request.getContentLength());
		putIfNotNull(envp, "CONTENT_TYPE", request.getContentType());
		putIfNotNull(envp, "DOCUMENT_ROOT", cleanPath(InformationPath.getCloudAppsInstallPath()));
		// Any exception while copying headers, for example a null header enumeration, skips the
		// remaining HTTP_ variables but not the variables set after the loop.
		try
		{
			for (Enumeration<String> names = request.getHeaderNames(); names.hasMoreElements();)
			{
				String name = names.nextElement();
				String value = request.getHeader(name);
				// "User-Agent" becomes HTTP_USER_AGENT. "Proxy" is skipped: HTTP_PROXY would set the
				// script's own HTTP proxy.
				if (!name.equalsIgnoreCase("proxy"))
					putIfNotNull(envp, "HTTP_" + name.toUpperCase().replace('-', '_'), value);
			}
		}
		catch (Exception e)
		{
		}
		putIfNotNull(envp, "PATH_INFO", request.getPathInfo());
		putIfNotNull(envp, "PATH_TRANSLATED", request.getPathTranslated());
		putIfNotNull(envp, "PHP_SELF", requestURI);
		putIfNotNull(envp, "QUERY_STRING", request.getQueryString());
		// php-cgi built with force-cgi-redirect refuses to run a script unless REDIRECT_STATUS is
		// set.
		putIfNotNull(envp, "REDIRECT_STATUS", "200");
		putIfNotNull(envp, "REMOTE_ADDR", request.getRemoteAddr());
		putIfNotNull(envp, "REMOTE_HOST", request.getRemoteHost());
		putIfNotNull(envp, "REMOTE_PORT", request.getRemotePort());
		putIfNotNull(envp, "REMOTE_USER", request.getRemoteUser());
		putIfNotNull(envp, "REQUEST_METHOD", request.getMethod());
		putIfNotNull(envp, "REQUEST_URI", request.getRequestURI());
		// For "/blog/" the relative path is empty, so this names the application folder itself,
		// and the directory check turns it into that folder's index.php.
		String scriptFilename = cleanPath(applicationDir+File.separatorChar+sourcePath);
		if (new File(scriptFilename).isDirectory())
			scriptFilename = cleanPath(scriptFilename + "/index.php");
		putIfNotNull(envp, "SCRIPT_FILENAME", scriptFilename);
		putIfNotNull(envp, "SCRIPT_NAME", requestURI);
		putIfNotNull(envp, "SERVER_NAME", request.getServerName());
		putIfNotNull(envp, "SERVER_PORT", request.getServerPort());
		putIfNotNull(envp, "SERVER_PROTOCOL", request.getProtocol());
		putIfNotNull(envp, "SERVER_SOFTWARE", getServletContext().getServerInfo());
		// ZenreRix extras.
		putIfNotNull(envp, "CC_CORE_VERSION", InformationCore.getCoreVersion());
		putIfNotNull(envp, "CC_INTERNET_BASE_URL", InformationServer.getInternetBaseURL());
		putIfNotNull(envp, "CC_INTERNET_IP", InformationServer.getInternetIP());
		putIfNotNull(envp, "CC_PATH_APPS_DATA", cleanPath(InformationPath.getCloudAppsDataPath("")));
		putIfNotNull(envp, "CC_PATH_APPS_INSTALL", InformationPath.getCloudAppsInstallPath());
		putIfNotNull(envp, "CC_PATH_CATALINA_CONFIG", InformationPath.getCatalinaConfigPath());
		putIfNotNull(envp, "CC_PATH_GLOBAL_CONFIG", InformationPath.getCloudGlobalConfigPath());
		// The CC_USER_ variables are set only when the request carries a token that maps to a
		// session user; otherwise the method returns here and leaves them unset.
		String userToken = ManageSession.getCurrentUserToken(request);
		if (userToken == null)
			return;
		CloudUser cu = ManageSession.getSessionUser(userToken);
		if (cu == null)
			return;
		putIfNotNull(envp, "CC_USER_ISADMIN", cu.isAdmin);
		putIfNotNull(envp, "CC_USER_LANGUAGE", cu.language);
		putIfNotNull(envp, "CC_USER_NAME", cu.name);
	}

	private boolean testExecution(String exec)
	{
		try
		{
			// Only whether start throws decides the result; the started "-v" process is neither
			// waited for nor read.
			new ProcessBuilder(exec, "-v").start();
		}
		catch (Exception exception)
		{
			return false;
		}

		return true;
	}
}
