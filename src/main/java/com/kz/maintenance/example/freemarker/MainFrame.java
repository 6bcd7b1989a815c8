package com.kz.maintenance.example.freemarker;

import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateExceptionHandler;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class MainFrame {

	public static void main(String[] args) {
		
		/**
		 * Основные переменные для работы с отображением в окне (Shell, Browser, Display)
		 */
		
		Display display = new Display();
		Shell shell = new Shell(display);
		shell.setLayout(new FillLayout());
		Browser browser = null;
		
		/**
		 * Попытка создать экземпляр класса Browser для отображения
		 */
		
		try {
			// When no native browser is available this throws SWTError, browser stays null, and
			// the window opens empty.
			browser=new Browser(shell, SWT.NONE);
		} catch (SWTError e) {
			e.printStackTrace();
		}
		if(browser != null){
			
			/**
			 * Создадим контейнер шаблонизатора
			 */
			
			Map<String, Object> root = new HashMap<String, Object>();
			
			/**
			 * Загрузим в контейнер занчения для отображения в таблице
			 */
			
			root.put("firstValue", 0.47);
			// Keys must match the names used in template.ftl.
			root.put("secondValue", 0.20);
			root.put("thirdValue", 0.33);
			root.put("fourthValue", 0.50);
			root.put("fifthValue",0.80);
			root.put("name","Пример гистограммы");
			
			/**
			 * Проинициализируем переменную (String) с названием папки, в которой хранятся ресурсы, в частности, шаблон, который нужно будет вызвать
			 */
			final String path_ftl = CurrentDir();
			
			/**
			 * Проинициализируем переменную (File) с указателем на папку, в которой хранятся ресурсы нашей программы
			 */
			
			File filepath = new File(path_ftl).getAbsoluteFile();
			
			/**
			 * Создадим экземпляр класса-шаблонизатора
			 */
			
			Configuration cfg = new Configuration(Configuration.VERSION_2_3_23);
			
			/**
			 * Инициализируем настройки шаблонизатора 
			 */
			
			try {
				
				cfg.setDefaultEncoding("UTF-8");
				// Errors inside the template are written into the page as HTML and then rethrown
				// to the catch below, so a broken template still shows partial output.
				cfg.setTemplateExceptionHandler(TemplateExceptionHandler.HTML_DEBUG_HANDLER);
				// Taken from the class path: with one entry, the directory part of the path itself
				// (the working directory if it has none); otherwise the first entry's directory plus "ftl",
				// e.g. "C:\app\main.jar;lib.jar" gives "C:\app\ftl".
				cfg.setDirectoryForTemplateLoading(filepath);
				} catch (IOException e) {
					e.printStackTrace();
				}
			
			/**
			 * Создадим буффер (Writer)
			 */
			Writer out = new StringWriter();
			
			/**
			 * Попытка найти исходный шаблон (Freemarker)
			 */
			
			try {
				Template temp = cfg.getTemplate("template.ftl");
				
				/**
				 * Обрабатываем шаблон с данными из контейнера, результат пишем в буфер
				 */
				
				temp.process(root, out);
				
				/**
				 * Вывод исключения при неудачной попытке
				 */
				
				} catch (Exception e) {
					// After any failure the buffer keeps whatever was written so far, possibly
					// nothing, and is still shown.
					e.printStackTrace();
				}
			
			/**
			 * Загрузка текста из буфера в Browser
			 */
			
			browser.setText(out.toString());
			}
		
		/**
		 * Действия запуска основного экрана
		 */
		
		shell.open();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		// Runs only after the window is closed, ending the event loop.
		display.dispose();
	}
	/**
	 * Метод для возврата пути к папке с ресурсами
	 * @return String Путь к папке с ресурсами
	 */
	private static String CurrentDir(){
		/**
		 * Инициализируем переменную, содержащую путь к классам
		 */
		String path = System.getProperty("java.class.path");
		/**
		 * Находим символ/строку для разделения папок в файле
		 */
		String FileSeparator = System.getProperty("file.separator");
		
		/**
		 * Возвращаем номер позиции разделителя путей (";" или ":") в пути класса
		 */
		int separatorIndex=path.indexOf(System.getProperty("path.separator"));
		
		/**
		 * Если разделитель не обнаружен
		 */
		if(separatorIndex == -1){
			/**
			 * Возвращаем подстроку с начала строки до последнего вхождения в строку символа разделения папок
			 */
			return path.substring(0,path.lastIndexOf(FileSeparator)+1);
			} else {
				/**
				 * Заменсем подстроку с начала строки до первого вхождения в строку разделителя путей
				 */
				String interim = path.substring(0,separatorIndex);
				/**
				 * Заменсем подстроку с начала строки до последнего вхождения в строку символа разделения папок
				 */
				String temp = interim.substring(0,interim.lastIndexOf(FileSeparator)+1);
				/**
				 * Возвращаем путь и назване каталога ресурсов
				 */
				return temp+"ftl";
				}
		}
}
