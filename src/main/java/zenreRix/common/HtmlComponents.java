package zenreRix.common;

import zenreRix.knowledge.HtmlKnow;

/**
 * Static entry points that pass each call unchanged to the HtmlKnow instance fetched when the
 * class loads.
 */
public class HtmlComponents
{
	private static HtmlKnow know = HtmlKnow.getInstance();

	public static String bodyTopBanner(String currentPage, boolean administrator, boolean online)
	{
		return know.bodyTopBanner(currentPage, administrator, online);
	}

	public static String headApplicationIcon(String applicationName, boolean inVersionSelector)
	{
		return know.headApplicationIcon(applicationName, inVersionSelector);
	}

	public static String headBannerCSS(boolean inVersionSelector)
	{
		return know.headBannerCSS(inVersionSelector);
	}
}
