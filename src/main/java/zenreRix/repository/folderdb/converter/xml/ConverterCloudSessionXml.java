/*
 * Converts sessions to and from an XML document whose session root holds token, user and
 * expiration elements. The token doubles as the object's id in the folder database. The user is
 * stored by name only and resolved back to a user through ManageUser when read.
 */
package zenreRix.repository.folderdb.converter.xml;

import zenreRix.common.ManageUser;
import zenreRix.common.objects.CloudSession;
import zenreRix.folderdb.converter.Converter;
import zenreRix.tools.XML;

import java.io.InputStream;
import java.io.OutputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ConverterCloudSessionXml implements Converter<CloudSession>
{
	public String getId(CloudSession session)
	{
		return session.token;
	}
	
	/**
	 * A missing element leaves that field as a new CloudSession has it. Any parse or conversion
	 * error, including a non-numeric expiration, is printed and yields null.
	 */
	public CloudSession toObject(InputStream inputStream)
	{
		CloudSession session = new CloudSession();
		
		try
		{
			Document doc = XML.loadFromFile(inputStream);
			Element racine = doc.getDocumentElement();
			
			String text = XML.getTextValue(racine, "token");
			if (text != null)
				session.token = text;
			
			text = XML.getTextValue(racine, "user");
			if (text != null)
				session.user = ManageUser.getUser(text);
			
			text = XML.getTextValue(racine, "expiration");
			if (text != null)
				session.expiration = Long.valueOf(text);
			
			return session;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * session.user must be non-null. Otherwise the exception is caught and printed, and nothing is
	 * written to the stream.
	 */
	public void toSerial(CloudSession session, OutputStream outputStream)
	{
		try
		{
			Document doc = XML.createXmlDocument();
			
			Element racine = doc.createElement("session");
			
			Element tokenElement = doc.createElement("token");
			tokenElement.appendChild(doc.createTextNode(session.token));
			
			Element userElement = doc.createElement("user");
			userElement.appendChild(doc.createTextNode(session.user.name));
			
			Element expirationElement = doc.createElement("expiration");
			expirationElement.appendChild(doc.createTextNode(Long.toString(session.expiration)));
			
			racine.appendChild(tokenElement);
			racine.appendChild(userElement);
			racine.appendChild(expirationElement);
			
			doc.appendChild(racine);
			
			XML.saveToFile(doc, outputStream);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

}
