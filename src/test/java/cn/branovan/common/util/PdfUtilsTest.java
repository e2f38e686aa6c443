/*
 * Renders an HTML template with a map of values into an in-memory PDF. The test then reads the PDF
 * back with the com.lowagie parser to confirm the values appear on page 1.
 */
package cn.branovan.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

class PdfUtilsTest {

    @Test
    void rendersTheTemplateToPdf() throws Exception {
        Map<String, Object> beans = new HashMap<>();
        beans.put("name", "Tom");
        beans.put("items", Arrays.asList("2 pens", "1 ink"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The font is given as an absolute system path, so this test only passes on machines that
        // have that font file installed.
        PdfUtils.createPdf("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf", "/pdf/", "receipt.html", beans, out);

        byte[] pdf = out.toByteArray();
        // A valid PDF always begins with the four ASCII bytes of the %PDF header.
        assertEquals("%PDF", new String(pdf, 0, 4, "US-ASCII"));
        String text = new PdfTextExtractor(new PdfReader(pdf)).getTextFromPage(1);
        // The extracted text is passed as the failure message so a mismatch shows what was
        // actually rendered.
        assertTrue(text.contains("Receipt for Tom") && text.contains("2 pens") && text.contains("1 ink"), text);
    }
}
