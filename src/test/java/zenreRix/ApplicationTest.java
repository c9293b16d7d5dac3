/*
 * Lays a catalina.base with a few webapps folders and one .war file, then checks through
 * ManageApplication, HtmlComponents and the Information classes what they report about it. The
 * base is laid once in layBase before any tested class is used, and every test reads the same
 * folders. The paths test compares against the absolute base that TestBase.lay returns.
 */
package zenreRix;

import static org.junit.Assert.*;

import java.io.File;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import zenreRix.common.HtmlComponents;
import zenreRix.common.InformationCore;
import zenreRix.common.InformationPath;
import zenreRix.common.ManageApplication;

public class ApplicationTest
{
	private static File base;

	@BeforeClass
	public static void layBase() throws Exception
	{
		// TestBase.lay sets catalina.base, so it has to run before the writes below and before any
		// call into the tested classes.
		base = TestBase.lay("ApplicationTest");
		// Empty files are enough here: the test expects the icon lookup to depend on which file
		// exists, not on its content.
		TestBase.write(base, "webapps/withicon/icon-32.png", "");
		TestBase.write(base, "webapps/withfavicon/favicon.ico", "");
		TestBase.write(base, "webapps/plain/index.php", "");
		TestBase.write(base, "webapps/ROOT/favicon.ico", "");
		TestBase.write(base, "webapps/archive.war", "");
	}

	@Test
	public void listIconsAndDelete()
	{
		// Sorting first keeps the check independent of listing order; the expected result has
		// neither ROOT nor the .war file, only the three other folders.
		String[] names = ManageApplication.listApplicationsDirsNames();
		Arrays.sort(names);
		assertArrayEquals(new String[] { "plain", "withfavicon", "withicon" }, names);

		// Expected lookup: icon-32.png if present, else favicon.ico, else the launcher's default
		// icon; ROOT maps to the site root, and an unknown app gives null.
		assertEquals("/withicon/icon-32.png", ManageApplication.getApplicationIconURL("withicon"));
		assertEquals("/withfavicon/favicon.ico", ManageApplication.getApplicationIconURL("withfavicon"));
		assertEquals("/_appLauncher/default_icon32.png", ManageApplication.getApplicationIconURL("plain"));
		assertEquals("/favicon.ico", ManageApplication.getApplicationIconURL("ROOT"));
		assertNull(ManageApplication.getApplicationIconURL("missing"));

		// Deleting "archive" is expected to remove archive.war and return true, while "plain", a
		// folder with no .war, gives false.
		assertTrue(ManageApplication.deleteApplication("archive"));
		assertFalse(new File(base, "webapps/archive.war").exists());
		assertFalse(ManageApplication.deleteApplication("plain"));
	}

	@Test
	public void htmlFragments()
	{
		// The fragments are compared verbatim, so spacing, quotes and attribute order all matter.
		assertEquals("<link rel=\"stylesheet\" href=\"/_banner/default.css\"/>", HtmlComponents.headBannerCSS(true));
		assertEquals("<link rel=\"SHORTCUT ICON\" href=\"/withicon/icon-32.png\" >", HtmlComponents.headApplicationIcon("withicon", false));
		// With these flags the banner is expected to show the name and a logout link but no home
		// link.
		String banner = HtmlComponents.bodyTopBanner("Apps", false, true);
		assertTrue(banner.contains("<div id=\"topbannername\">Apps</div>"));
		assertFalse(banner.contains("topbannerhome"));
		assertTrue(banner.contains("/_login/logout.jsp"));
	}

	@Test
	public void paths()
	{
		// Each path getter is expected to return an absolute path ending in the separator, built
		// on the laid base.
		String root = base.getPath() + File.separator;
		assertEquals(root + "conf" + File.separator, InformationPath.getCatalinaConfigPath());
		assertEquals(root + "webapps" + File.separator, InformationPath.getCloudAppsInstallPath());
		assertEquals(root + "cloud" + File.separator + "config" + File.separator, InformationPath.getCloudGlobalConfigPath());
		// The apps data getter is expected to create the folder for "notes", not just name it.
		assertTrue(new File(InformationPath.getCloudAppsDataPath("notes")).isDirectory());
		assertEquals(System.getProperty("java.home") + File.separator + "bin" + File.separator, InformationPath.getJavaBinPath());
		assertEquals("0.4.0", InformationCore.getCoreVersion());
	}
}
