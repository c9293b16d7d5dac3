/*
 * Converts user accounts to and from an XML document whose user root holds name, password,
 * language and isAdmin elements. The name serves as the object's id in the folder database. Null
 * string fields are skipped when writing, and absent elements leave the field untouched when
 * reading.
 */
package zenreRix.repository.folderdb.converter.xml;

import zenreRix.common.objects.CloudUser;
import zenreRix.folderdb.converter.Converter;
import zenreRix.tools.XML;

import java.io.InputStream;
import java.io.OutputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ConverterCloudUserXml implements Converter<CloudUser>
{
	public String getId(CloudUser user)
	{
		return user.name;
	}
	
	public CloudUser toObject(InputStream inputStream)
	{
		CloudUser user = new CloudUser();
		
		try
		{
			Document doc = XML.loadFromFile(inputStream);
			Element racine = doc.getDocumentElement();
			
			String text = XML.getTextValue(racine, "name");
			if (text != null)
				user.name = text;
			
			text = XML.getTextValue(racine, "password");
			if (text != null)
				user.password = text;
			
			text = XML.getTextValue(racine, "language");
			if (text != null)
				user.language = text;
			
			// Boolean.parseBoolean gives true only for "true" in any letter case, so any other
			// text, such as "yes", reads as false.
			text = XML.getTextValue(racine, "isAdmin");
			if (text != null)
				user.isAdmin = Boolean.parseBoolean(text);
			
			return user;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	public void toSerial(CloudUser user, OutputStream outputStream)
	{
		try
		{
			Document doc = XML.createXmlDocument();
			
			Element racine = doc.createElement("user");
			
			if (user.name != null)
			{
				Element nameElement = doc.createElement("name");
				nameElement.appendChild(doc.createTextNode(user.name));
				racine.appendChild(nameElement);
			}
			
			if (user.password != null)
			{
				Element passwordElement = doc.createElement("password");
				passwordElement.appendChild(doc.createTextNode(user.password));
				racine.appendChild(passwordElement);
			}
			
			if (user.language != null)
			{
				Element languageElement = doc.createElement("language");
				languageElement.appendChild(doc.createTextNode(user.language));
				racine.appendChild(languageElement);
			}
			
			// isAdmin is written for every user, so reading the file back always sets the flag.
			Element isAdminElement = doc.createElement("isAdmin");
			isAdminElement.appendChild(doc.createTextNode(Boolean.toString(user.isAdmin)));
			racine.appendChild(isAdminElement);
			
			doc.appendChild(racine);
			
			XML.saveToFile(doc, outputStream);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

}
