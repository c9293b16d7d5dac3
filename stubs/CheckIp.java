/*
 * Stand-in for the address lookup service http://checkip.homepage.example, which cannot be reached
 * from here. It listens on a loopback port and answers each request, whatever its path, with the
 * address that the request came from on the first line of the body. A JVM started with
 * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port> sends its lookups here.
 *   java stubs/CheckIp.java 8081
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class CheckIp
{
	public static void main(String[] args) throws IOException
	{
		try (ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress()))
		{
			while (true)
				try (Socket client = server.accept())
				{
					// A lookup is a GET: its head ends at the first empty line.
					BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.ISO_8859_1));
					for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine())
						;
					byte[] body = (client.getInetAddress().getHostAddress() + "\n").getBytes(StandardCharsets.ISO_8859_1);
					OutputStream out = client.getOutputStream();
					out.write(("HTTP/1.1 200 OK\r\nContent-Type: text/plain\r\nContent-Length: " + body.length
						+ "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
					out.write(body);
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
		}
	}
}
