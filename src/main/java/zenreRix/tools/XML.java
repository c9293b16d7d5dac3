package zenreRix.tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * DOM helpers for the XML files of the cloud: load, read a tag's text, save.
 */
public class XML
{
	private static DocumentBuilder builder() throws Exception
	{
		return DocumentBuilderFactory.newInstance().newDocumentBuilder();
	}

	public static Document createXmlDocument() throws Exception
	{
		return builder().newDocument();
	}

	/**
	 * @return the text of the first element of that name under the element, "" when it is empty,
	 *         null when there is none
	 */
	public static String getTextValue(Element element, String tagName)
	{
		NodeList nodes = element.getElementsByTagName(tagName);
		if (nodes.getLength() == 0)
			return null;
		return nodes.item(0).getTextContent();
	}

	public static Document loadFromFile(String path) throws Exception
	{
		return builder().parse(new File(path));
	}

	public static Document loadFromFile(InputStream input) throws Exception
	{
		return builder().parse(input);
	}

	public static void saveToFile(Document doc, String path) throws Exception
	{
		try (OutputStream output = new FileOutputStream(path))
		{
			saveToFile(doc, output);
		}
	}

	public static void saveToFile(Document doc, OutputStream output) throws Exception
	{
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		transformer.transform(new DOMSource(doc), new StreamResult(output));
	}
}
