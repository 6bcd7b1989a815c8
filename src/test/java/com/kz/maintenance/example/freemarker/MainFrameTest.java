/*
 * Tests run MainFrame.main on one dedicated UI thread, poll the Browser of its visible window for
 * page text, then close the window and wait for main to return. Each test sets java.class.path
 * before the call, and restoreClassPath puts back the value captured at class load after every
 * test. The third test reaches the private static CurrentDir through reflection.
 */
package com.kz.maintenance.example.freemarker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Method;
import java.text.NumberFormat;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainFrameTest {

	/**
	 * GTK допускает Display только в одном потоке: каждый запуск main идёт в этом потоке
	 */
	private static Thread uiThread;
	/**
	 * The thread factory stores the thread it creates so Display.findDisplay can locate the
	 * Display made there, and the single-thread executor keeps every run of main on that same
	 * thread across tests.
	 */
	private static final ExecutorService UI = Executors.newSingleThreadExecutor(r -> uiThread = new Thread(r));
	private static final String CLASS_PATH = System.getProperty("java.class.path");

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@After
	public void restoreClassPath() {
		System.setProperty("java.class.path", CLASS_PATH);
	}

	/**
	 * Запускает main с данным путём к классам, читает страницу из Browser открытого окна и закрывает окно
	 * @param classPath значение java.class.path для main
	 * @param expected текст, которого страница ждёт (пустой - только открытия окна)
	 * @return String Текст страницы
	 */
	private static String pageOfMain(String classPath, String expected) throws Exception {
		System.setProperty("java.class.path", classPath);
		Future<?> run = UI.submit(() -> MainFrame.main(new String[0]));
		String[] page = {null};
		// Polls at most 300 times at 100 ms, about 30 seconds; with an empty expected string, any
		// non-null text ends the loop.
		for (int i = 0; i < 300 && (page[0] == null || !page[0].contains(expected)); i++) {
			Thread.sleep(100);
			// Before main creates its Display this returns null, so syncExec throws the
			// NullPointerException caught below.
			Display display = Display.findDisplay(uiThread);
			try {
				display.syncExec(() -> {
					// Assumes the first child of a visible shell is a Browser.
					for (Shell shell : display.getShells())
						if (shell.isVisible())
							page[0] = ((Browser) shell.getChildren()[0]).getText();
				});
			} catch (NullPointerException e) {
				// Display ещё не создан или создан не до конца
			}
		}
		Display display = Display.findDisplay(uiThread);
		// Closing the first shell lets main return; get rethrows any exception from main or gives
		// up after 30 seconds.
		display.syncExec(() -> display.getShells()[0].close());
		run.get(30, TimeUnit.SECONDS);
		return page[0];
	}

	/**
	 * Рабочая папка тестов - target (pom.xml): jar запускается по полному пути и из своей папки
	 */
	@Test
	public void mainShowsHistogramOfTemplateBesideJar() throws Exception {
		for (String jar : new String[] {new File("freemarker-example-1.0.jar").getAbsolutePath(), "freemarker-example-1.0.jar"}) {
			String page = pageOfMain(jar, "Пример гистограммы");
			assertTrue(page, page.contains("Пример гистограммы"));
			NumberFormat format = NumberFormat.getNumberInstance();
			// The default-locale format matches the page's separators, so 0.47 is looked for as
			// "0,47" in a comma locale; the brackets require the whole cell text.
			for (double value : new double[] {0.47, 0.20, 0.33, 0.50, 0.80})
				assertTrue(page, page.contains(">" + format.format(value) + "<"));
		}
	}

	@Test
	public void mainWithoutTemplateShowsEmptyPage() throws Exception {
		// No jar exists at this path inside the empty temporary folder.
		assertEquals("", pageOfMain(new File(folder.getRoot(), "main.jar").getPath(), ""));
	}

	@Test
	public void currentDirFollowsClassPath() throws Exception {
		Method currentDir = MainFrame.class.getDeclaredMethod("CurrentDir");
		currentDir.setAccessible(true);
		String dir = folder.getRoot().getPath() + File.separator;
		// With two class path entries the expected result is the folder plus "ftl"; with one entry
		// it is the folder with its trailing separator.
		System.setProperty("java.class.path", dir + "main.jar" + File.pathSeparator + "lib.jar");
		assertEquals(dir + "ftl", currentDir.invoke(null));
		System.setProperty("java.class.path", dir + "main.jar");
		assertEquals(dir, currentDir.invoke(null));
	}
}
