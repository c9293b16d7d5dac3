/*
 * Static entry points that forward each call to the shared HtmlKnow instance and return the HTML
 * fragments it builds for the top banner, the application icon and the banner CSS.
 */
package zenreRix.common;

import zenreRix.knowledge.HtmlKnow;

public class HtmlComponents
{
	private static HtmlKnow know = HtmlKnow.getInstance();

	public static String bodyTopBanner(String title, boolean appHome, boolean logout)
	{
		return know.bodyTopBanner(title, appHome, logout);
	}

	public static String headApplicationIcon(String applicationName, boolean isXHTML)
	{
		return know.headApplicationIcon(applicationName, isXHTML);
	}

	public static String headBannerCSS(boolean isXHTML)
	{
		return know.headBannerCSS(isXHTML);
	}
}
