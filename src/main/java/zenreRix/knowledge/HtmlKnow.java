/*
 * Builds HTML fragments as strings: a banner stylesheet link, the top banner markup and an
 * application favicon link. The isXHTML flag adds the slash needed to self-close tags in XHTML
 * pages.
 */
package zenreRix.knowledge;

import zenreRix.common.ManageApplication;

public class HtmlKnow {
	private static HtmlKnow instance;
	
	/**
	 * @return the singleton instance
	 */
	public static HtmlKnow getInstance() {
		if(instance == null){
			instance = new HtmlKnow();
		}
		return instance;
	}
	
	private HtmlKnow(){}
	
	/**
	 * With isXHTML true the tag ends in "/>", otherwise in ">".
	 */
	public String headBannerCSS(boolean isXHTML){
		String data = "<link rel=\"stylesheet\" href=\"/_banner/default.css\"";
		if(isXHTML){
			data += "/";
		}
		data += ">";
		
		return data;
	}
	public String bodyTopBanner(String title, boolean appHome, boolean logout){
		String data = "";
		
		data += "<div id=\"topbanner\">";
		data += "<a href=\"http://www.homepage.example\"><div id=\"topbannerlogo\"></div></a>";
		// The title is inserted as given, with no escaping.
		data += "<div id=\"topbannername\">"+title+"</div>";
		// The home and logout links are each added only when their flag is true; the banner div
		// and foot div are always present.
		if(appHome){
			data += "<a href=\"/\"><div id=\"topbannerhome\"></div></a>";
		}
		if(logout){
			data += "<a href=\"/_login/logout.jsp\"><div id=\"topbannerlogout\"></div></a>";
		}
		data += "<div id=\"topbannerfoot\"></div>";
		data += "</div>";
		
		return data;
	}
	
	/**
	 * Send a &lt;link&gt; tag to show a favicon. The favicon's path is calculated by the application name.
	 * @param applicationWar
	 * @param isXHTML
	 * @return
	 */
	public String headApplicationIcon(String applicationWar, boolean isXHTML){
		// The icon URL comes from ManageApplication, looked up by the application name, and is
		// inserted as given.
		String data = "<link rel=\"SHORTCUT ICON\" href=\""+ManageApplication.getApplicationIconURL(applicationWar)+"\" ";
		if(isXHTML){
			data += "/";
		}
		data += ">";
		
		return data;
	}
}
