/*
 * A TestNG test that opens an SMB stream before the tests and closes it afterwards. The test first
 * prints the charset candidates for a Big5-encoded string. It then parses an in-memory string and
 * the SMB stream with AutoDetectParser and prints every metadata field.
 */
package com.zallenor.test.main;

import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.test.api.io.ContentInputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import jcifs.Config;
import jcifs.smb.SmbFileInputStream;

import org.apache.tika.Tika;
import org.apache.tika.exception.TikaException;
import org.apache.tika.metadata.Metadata;
import org.apache.tika.parser.AutoDetectParser;
import org.apache.tika.parser.ParseContext;
import org.apache.tika.parser.Parser;
import org.apache.tika.parser.txt.CharsetDetector;
import org.apache.tika.parser.txt.CharsetMatch;
import org.apache.tika.sax.WriteOutContentHandler;
import org.testng.annotations.AfterTest;
import org.testng.annotations.BeforeTest;
import org.testng.annotations.Test;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TestTika {
	private Tika tika;
	private InputStream stream;

	@BeforeTest
	public void initila() {
		tika = new Tika();
		try {
			// getPhoto returns null on failure, and any exception from reading the setting is only
			// printed, so stream may be null when the test runs.
			this.stream = getPhoto(TestSystemEnviroment.getTestDataFactory().getSettingValue("target.smb.share"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Test
	public void testImageMetadataCameraModel() throws IOException, SAXException, TikaException {
		CharsetDetector f = new CharsetDetector();
		// The two characters are encoded as Big5, and every candidate charset is printed in the
		// detector's ranked order.
		f.setText("\u5fd9\u788cing".getBytes("Big5"));
		CharsetMatch[] c = f.detectAll();
		for(CharsetMatch cc : c){
			System.out.println(cc.getName());
		}
		
		Parser parser = new AutoDetectParser();
		Metadata metadata = new Metadata();
		// The same Metadata object serves both parses, so the fields listed at the end include
		// this setting and whatever the first parse added.
		metadata.set("Content-Encoding","utf-8");
		ByteArrayOutputStream bos=new ByteArrayOutputStream();
		// getBytes and new String here use the platform default charset, so both the bytes parsed
		// and the text printed depend on it.
		parser.parse(new ContentInputStream("\u5fd9\u788cing".getBytes()), new WriteOutContentHandler(bos), metadata, new ParseContext());
		System.out.println(new String(bos.toByteArray()));
		
		ContentHandler handler = new DefaultHandler();
		ParseContext context = new ParseContext();
		parser.parse(stream, handler, metadata, context);

		listAvailableMetaDataFields(metadata);

	}

	private void listAvailableMetaDataFields(Metadata metadata) {
		for (int i = 0; i < metadata.names().length; i++) {
			String name = metadata.names()[i];
			System.out.println(name + " : " + metadata.get(name));
		}
	}

	@AfterTest
	public void close() throws IOException {
		if (stream != null) {
			stream.close();
		}
	}

	public static InputStream getPhoto(String imgPath) {
		SmbFileInputStream in = null;
		System.err.println("Test1");
        // jcifs reads these static Config properties when the stream is constructed, so they must
        // be set first; they act as process-wide defaults.
        Config.setProperty( "jcifs.smb.client.username", "administrator" );
        Config.setProperty( "jcifs.smb.client.password","<password>" );   
		try {
			in = new SmbFileInputStream(imgPath);
			System.err.println("Test2");
		} catch (Exception e) {
			e.printStackTrace();
			System.err.println("Test3");
		}
		System.err.println("Test4");
		return in;
	}
}
