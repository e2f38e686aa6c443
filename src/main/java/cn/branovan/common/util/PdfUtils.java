/*
 * Renders a Beetl template from the classpath with the given variables into HTML. Flying Saucer
 * then lays out that HTML and writes the PDF bytes to the caller's stream. The font file is
 * embedded with Identity-H encoding so that non-Latin text can be drawn.
 */
package cn.branovan.common.util;

import java.io.OutputStream;
import java.util.Map;

import org.beetl.core.Configuration;
import org.beetl.core.GroupTemplate;
import org.beetl.core.Template;
import org.beetl.core.resource.ClasspathResourceLoader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;
import org.xhtmlrenderer.pdf.ITextFontResolver;
import org.xhtmlrenderer.pdf.ITextRenderer;

public class PdfUtils {
	private static final Logger logger = LoggerFactory.getLogger(PdfUtils.class);

	public static void createPdf(String fontPath,String templatePath,String templateName,Map<String,Object>beetlBean,OutputStream os) throws Exception{
		//加载模板
		ClasspathResourceLoader resourceLoader = new ClasspathResourceLoader(templatePath);
		Configuration cfg = Configuration.defaultConfiguration();
		GroupTemplate gt = new GroupTemplate(resourceLoader, cfg);
		Template t = gt.getTemplate(templateName);
		// Each map entry becomes a template variable of the same name.
		for(String key:beetlBean.keySet()){
			t.binding(key, beetlBean.get(key));
		}
		String s=t.render();
		if(logger.isDebugEnabled()){
			logger.debug("打印内容:{}",s);
		}
		// The rendered HTML goes to standard output on every call, whatever the log level.
		System.out.println(s);
		convertHtmlStrToPDF(fontPath,templatePath, s,os);
	}

	public static void convertHtmlStrToPDF(String fontPath,String templatePath,String html,OutputStream os) throws Exception {

		ITextRenderer renderer = new ITextRenderer();
		// Empty HTML only logs an error, and nothing is written to os.
		if(StringUtils.isEmpty(html)){
			logger.error("内容为空，无法生成pdf");
			return;
		}
		renderer.setDocumentFromString(html);
		ITextFontResolver fontResolver = renderer.getFontResolver();
		fontResolver.addFont(fontPath, "Identity-H", false);
		// Relative resource references in the HTML are resolved against this classpath base.
		renderer.getSharedContext().setBaseURL("classpath:"+templatePath);

		// Layout has to finish before createPDF can write the pages.
		renderer.layout();
		renderer.createPDF(os);
	}

}
