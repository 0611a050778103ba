/*
 * Reads an XML image list with SAX into an ImageSingle, whose Image entries each get a thumbnail
 * id, an id and a caption from the element text. The text of img_data is not kept in memory; it is
 * written to a file in filesDir named after the current image's id. Boolean flags set in
 * startElement and cleared in endElement tell characters where each chunk of text goes. Because
 * the file is named when the first data chunk arrives, img_id must come before img_data within an
 * item, or the file is named "0". Call parseStream, then getParsedImageSingle.
 */
package com.renbera.amp_lirw;

import android.util.Base64OutputStream;

import com.renbera.api.Image;
import com.renbera.api.ImageSingle;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class ImageHandler extends DefaultHandler {
	
	private Image imageBeingParsed;
	private ImageSingle toReturn;
	private	Base64OutputStream baseOut;
	private FileWriter osw;
	private	BufferedWriter buf;
	private	BufferedOutputStream bos;
	/**
	 * Set between the matching start and end tags. At most one is expected to be true at a time,
	 * since characters checks them in this order.
	 */
	private boolean inImgThumbId = false;
	private boolean inImgId = false;
	private boolean inImgData = false;
	private boolean inImgCaption = false;
	private final File filesDir;

	/**
	 * @param filesDir The app's files folder, where the image data is written.
	 */
	public ImageHandler(File filesDir) {
		this.filesDir = filesDir;
	}

	/**
	 * Null until parsing starts. If parsing fails partway, this holds the items closed before the
	 * failure.
	 */
	public ImageSingle getParsedImageSingle() {
		return toReturn;
	}
	
	@Override
	public void startElement(String uri, String name, String qName, Attributes atts){
		// Elements are matched by trimmed local name. Others, including item, set no flag.
		if(name.trim().contentEquals("img_thumb_id")){
			Log.d(this.getClass().getSimpleName(), "In starting imgThumbID");
			inImgThumbId = true;
		}
		else if(name.trim().contentEquals("img_id")){
			Log.d(this.getClass().getSimpleName(), "In starting imgID");
			inImgId = true;
		}
		else if(name.trim().contentEquals("img_data")){
			Log.d(this.getClass().getSimpleName(), "In starting imgData");
			inImgData = true;
		}
		else if(name.trim().contentEquals("caption")){
			Log.d(this.getClass().getSimpleName(), "In starting caption");
			inImgCaption = true;
		}
	}
	
	@Override
	public void endElement(String uri, String name, String qName) throws SAXException {
		if(name.trim().contentEquals("img_thumb_id")){
			Log.d(this.getClass().getSimpleName(), "In closing imgThumbID");
			inImgThumbId = false;
		}
		else if(name.trim().contentEquals("img_id")){
			Log.d(this.getClass().getSimpleName(), "In closing imgID");
			inImgId = false;
		}
		else if(name.trim().contentEquals("img_data")){
			Log.d(this.getClass().getSimpleName(), "In closing imgData");
			inImgData = false;
			try {
				if(buf != null){
					buf.flush();
					buf.close();
					// The next item's data opens a file of its own.
					buf = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else if(name.trim().contentEquals("caption")){
			Log.d(this.getClass().getSimpleName(), "In closing imgCaption");
			inImgCaption = false;
		}
		else if(name.trim().contentEquals("item")){
			Log.d(this.getClass().getSimpleName(), "In Adding Image");
			// Each closing item adds imageBeingParsed to the result list, and the next item is
			// parsed into a new image.
			toReturn.getItem().add(imageBeingParsed);
			imageBeingParsed = new Image();
		}
	}
	
	@Override
	public void startDocument() throws SAXException {
		Log.d(this.getClass().getSimpleName(), "In start doc");
		imageBeingParsed = new Image();
		toReturn = new ImageSingle();
	}
	
	@Override
	public void endDocument() throws SAXException {
		Log.d(this.getClass().getSimpleName(), "In end doc");
		super.endDocument();
	}
	
	@Override
	public void characters(char[] ch, int start, int length) {
		String chars = null;
		// Text may come in several chunks; each is joined to what the element already gave.
		if(inImgThumbId){
			// Chunks are joined as text and parsed again each time. The text must be digits, or
			// Integer.valueOf throws.
			chars = (imageBeingParsed.getImgThumbId() == null ? "" : imageBeingParsed.getImgThumbId()) + new String(ch).substring(start, start+length);
			Log.d(this.getClass().getSimpleName(), "In imgthumb: " + chars);
			if(AppSupport.testNullness(chars).contentEquals("Empty")){
				imageBeingParsed.setImgThumbId(0);
			}else{
				imageBeingParsed.setImgThumbId(Integer.valueOf(chars));
			}
		}
		else if(inImgId){
			// An id of 0 counts as "not yet set", so chunks "12" and "3" give "12" then "123" and
			// store 123.
			chars = (imageBeingParsed.getImgId() == 0 ? "" : Integer.toString(imageBeingParsed.getImgId())) + new String(ch).substring(start, start+length);
			Log.d(this.getClass().getSimpleName(), "In imgID: " + chars);
			if(AppSupport.testNullness(chars).contentEquals("Empty")){
				imageBeingParsed.setImgId(0);
			}else{
				imageBeingParsed.setImgId(Integer.valueOf(chars));
			}
		}
		else if(inImgData){
			// The whole buffer is copied, and myParsing writes only the start..start+length slice
			// of it.
			String theData = String.copyValueOf(ch);
			myParsing(theData, start, length);
		}
		else if(inImgCaption){
			chars = (imageBeingParsed.getCaption() == null ? "" : imageBeingParsed.getCaption()) + new String(ch).substring(start, start+length);
			Log.d(this.getClass().getSimpleName(), "In imgcaption: " + chars);
			if(AppSupport.testNullness(chars).contentEquals("Empty")){
				// When AppSupport.testNullness reports "Empty", the caption is stored as that
				// marker.
				imageBeingParsed.setCaption("Empty");
			}else{
				imageBeingParsed.setCaption(chars);
			}
		}
	}
	
	/**
	 * Parses the whole stream on the calling thread, with this handler receiving the callbacks.
	 * Configuration, SAX and IO errors are logged and swallowed, so the caller gets no exception
	 * for them.
	 */
	public void parseStream(InputStream inStream){
		SAXParserFactory spf = SAXParserFactory.newInstance();
		// The element callbacks compare local names, which only a namespace-aware parser gives.
		spf.setNamespaceAware(true);
		SAXParser sp;
		XMLReader xr;
		try {
			sp = spf.newSAXParser();
			xr = sp.getXMLReader();
			// never resolve external entities
			xr.setEntityResolver(new EntityResolver() {
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			xr.setContentHandler(this);
			xr.parse(new InputSource(inStream));
		} catch (ParserConfigurationException e) {
			Log.e(this.getClass().getSimpleName(), "Parser Config Error: " + e.getMessage());
			e.printStackTrace();
		} catch (SAXException e) {
			Log.e(this.getClass().getSimpleName(), "Parser Sax Error: " + e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			Log.e(this.getClass().getSimpleName(), "Parser IO Error: " + e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Appends one chunk of img_data text to the current image's file, opening the file on the
	 * first chunk. A write error is logged, that chunk is lost, and parsing continues.
	 */
	private void myParsing(String str, int start, int length)
	{
		try {
			if(buf == null)
			{
				// The file name is the id set so far, so it depends on img_id having been read
				// first.
				File cacheData = new File(filesDir,Integer.toString(imageBeingParsed.getImgId()));
				// A new download of an id replaces the file; later chunks of the same data are
				// appended through buf.
				osw = new FileWriter(cacheData);
				buf = new BufferedWriter(osw,8192);
			}
			buf.write(str, start, length);
		} catch  (IOException e) {
			Log.e(this.getClass().getSimpleName(), "Error in writing to cache1: " + e.getMessage());
			e.printStackTrace();
		}
	}
}
