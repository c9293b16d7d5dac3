/*
 * Loads and saves the cloud's network settings across two XML files. A Catalina-style server file
 * holds the HTTP and HTTPS connector ports, and a config file holds the host name and language.
 * The constructor generates a keystore with keytool when none exists in the global config path,
 * and save writes an HTTPS connector only when that keystore file is present. load merges both
 * files into one CloudConfiguration and keeps its defaults for whatever can't be read, while save
 * rewrites both files from scratch.
 */
package zenreRix.repository.xml;

import zenreRix.common.InformationPath;
import zenreRix.common.objects.CloudConfiguration;
import zenreRix.repository.ConfigurationRepository;
import zenreRix.tools.XML;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.logging.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 
 * Xml configuration repository, configuration file stored on xml file
 *
 */
public class ConfigurationRepositoryXml implements ConfigurationRepository
{
	private static Logger logger = Logger.getLogger(ConfigurationRepositoryXml.class.getName());
	
	/**
	 * Paths of the server and config files. Both are read by load and overwritten by save.
	 */
	private String serverFile;
	private String configFile;

	public ConfigurationRepositoryXml(String serverFile, String configFile)
	{
		this.serverFile = serverFile;
		this.configFile = configFile;
		createKeystoreIfNotExists();
	}
	
	/**
	 * Runs keytool and pipes its interactive answers through standard input in prompt order.
	 * Runtime.exec does not wait for the process, so the keystore may not exist yet when the
	 * constructor returns. An IOException is only printed.
	 */
	private void createKeystoreIfNotExists()
	{
		// Creer le fichier keystore s'il n'existe pas
		if (!new File(InformationPath.getCloudGlobalConfigPath()+"keystore").exists())
		{
			logger.info("Creating the keystore");
			
			String[] command = { InformationPath.getJavaBinPath() + "keytool", "-genkey", "-alias", "tomcat", "-keyalg", "RSA", "-keystore", InformationPath.getCloudGlobalConfigPath() + "keystore" };
			try
			{
				Process p = Runtime.getRuntime().exec(command);
	            PrintWriter printWriter = new PrintWriter(p.getOutputStream());
	            printWriter.println("changeit");
	            printWriter.println("changeit");
	            printWriter.println("Cloud");
	            printWriter.println("Cloud");
	            printWriter.println("Cloud");
	            printWriter.println("local");
	            printWriter.println("local");
	            printWriter.println("CA");
	            printWriter.println("yes");
	            printWriter.println();
	            // Closing the writer flushes the buffered answers and ends keytool's input.
	            printWriter.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			
		}
	}
	
	public CloudConfiguration load()
	{
		logger.fine("The ConfigurationRepository is being loaded");
		CloudConfiguration config = new CloudConfiguration();
		
		logger.fine("Loading server.xml");
		
		try
		{
			Document doc = XML.loadFromFile(serverFile);
			Element root =  doc.getDocumentElement();
			

			// Only the first Service element is read. If there is none, the null service throws,
			// and all connector parsing is skipped.
			Element service = (Element) root.getElementsByTagName("Service").item(0);
			NodeList nodeList = service.getElementsByTagName("Connector");
			
			for (int i = 0 ; nodeList != null && i < nodeList.getLength() ; i++)
			{
				Element connector = (Element)nodeList.item(i);

				// DOM getAttribute returns an empty string for a missing attribute, so a connector
				// without SSLEnabled="true" counts as HTTP. When several connectors are of one
				// kind, the last one read wins. For example, ports 8080 and then 8443 with
				// SSLEnabled true give httpPort 8080 and httpsPort 8443. A non-numeric port throws
				// and stops the loop, keeping the ports already set.
				String connectorPort = connector.getAttribute("port");
				String sslEnabled = connector.getAttribute("SSLEnabled");
				if ( sslEnabled != null && sslEnabled.equals("true"))
					config.httpsPort = Integer.parseInt(connectorPort);
				else
					config.httpPort = Integer.parseInt(connectorPort);
			}
		}
		catch (Exception e)
		{
			logger.severe("Could not load the configuration from the file");
			e.printStackTrace();
		}
		
		logger.fine("Loading config.xml");
		
		// A missing config file is not an error: hostName and language keep the defaults of the
		// new CloudConfiguration.
		if (new File(configFile).exists())
		{
			try
			{
				Document doc = XML.loadFromFile(configFile);	
				Element root =  doc.getDocumentElement();
				
				String hostName = XML.getTextValue(root, "hostName");
				if (hostName != null)
					config.hostName = hostName;
				
				String language = XML.getTextValue(root, "language");
				if (language != null)
					config.language = language;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		return config;
	}

	
	/**
	 * Writes the server file first and returns false without touching the config file if that
	 * fails. True is returned only when both files are written.
	 */
	public boolean save(CloudConfiguration configuration)
	{
		logger.fine("The ConfigurationRepository is being saved");
		
		try
		{
			logger.fine("Saving server.xml");
			
			Document doc = XML.createXmlDocument();
		
			Element server = doc.createElement("Server");
			server.setAttribute("port", "9005");
			server.setAttribute("shutdown", "SHUTDOWN");
			
			doc.appendChild(server);
			
			Element listener = doc.createElement("Listener");
			listener.setAttribute("className", "org.apache.catalina.core.AprLifecycleListener");
			listener.setAttribute("SSLEngine", "on");
			server.appendChild(listener);
			
			listener = doc.createElement("Listener");
			listener.setAttribute("className", "org.apache.catalina.core.JasperListener");
			server.appendChild(listener);
			
			listener = doc.createElement("Listener");
			listener.setAttribute("className", "org.apache.catalina.mbeans.ServerLifecycleListener");
			server.appendChild(listener);
			
			listener = doc.createElement("Listener");
			listener.setAttribute("className", "org.apache.catalina.mbeans.GlobalResourcesLifecycleListener");
			server.appendChild(listener);
			
			Element service = doc.createElement("Service");
			service.setAttribute("name", "Catalina");
			server.appendChild(service);
			
			
			// Connectors are added only for positive ports. With httpPort 8080 and httpsPort 8443,
			// the HTTP connector gets redirectPort 8443 even when the keystore is missing and no
			// HTTPS connector follows.
			if (configuration.httpPort > 0)
			{
				Element connector = doc.createElement("Connector");
				connector.setAttribute("port", Integer.toString(configuration.httpPort));
				connector.setAttribute("protocol", "HTTP/1.1");
				connector.setAttribute("connectionTimeout", "20000");
				
				if ( configuration.httpsPort > 0)
				{					
					connector.setAttribute("redirectPort", Integer.toString(configuration.httpsPort));
				}
				
				service.appendChild(connector);
			}
			
			if (configuration.httpsPort > 0 && new File(InformationPath.getCloudGlobalConfigPath()+"keystore").exists())
			{
				Element connector = doc.createElement("Connector");
				connector.setAttribute("port", Integer.toString(configuration.httpsPort));
				connector.setAttribute("protocol", "HTTP/1.1");
				connector.setAttribute("SSLEnabled", "true");
				connector.setAttribute("maxThreads", "150");
				connector.setAttribute("scheme", "https");
				connector.setAttribute("secure", "true");
				connector.setAttribute("clientAuth", "false");
				connector.setAttribute("sslProtocol", "TLS");
				// This fixed path is relative to Catalina's base directory and is not built from
				// InformationPath, unlike the keystore check that guards this connector.
				connector.setAttribute("keystoreFile", "${catalina.base}/cloud/config/keystore");
				
				service.appendChild(connector);
			}
			
			Element engine = doc.createElement("Engine");
			engine.setAttribute("name", "Catalina");
			engine.setAttribute("defaultHost", "localhost");
			service.appendChild(engine);
			
			
			
			Element host = doc.createElement("Host");
			host.setAttribute("name", "localhost");
			host.setAttribute("appBase", "webapps");
			host.setAttribute("unpackWARs", "true");
			host.setAttribute("autoDeploy", "true");
			host.setAttribute("xmlValidation", "false");
			host.setAttribute("xmlNamespaceAware", "false");
			engine.appendChild(host);
			
			XML.saveToFile(doc, serverFile);
		
		}
		catch (Exception e)
		{
			logger.severe("Could not save the ConfigurationRepository");
			e.printStackTrace();
			return false;
		}
		
		try
		{
			logger.fine("Saving config.xml");
			
			Document doc = XML.createXmlDocument();
		
			Element config = doc.createElement("config");
			doc.appendChild(config);
			
			Element hostName = doc.createElement("hostName");
			// A null host name is written as an empty hostName element.
			hostName.appendChild(doc.createTextNode(configuration.hostName != null ? configuration.hostName : ""));
			config.appendChild(hostName);	
			
			Element language = doc.createElement("language");
			language.appendChild(doc.createTextNode(configuration.language));
			config.appendChild(language);	
			
			XML.saveToFile(doc, configFile);
			
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}
}
