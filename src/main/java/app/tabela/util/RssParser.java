/*
 * Downloads an RSS document over HTTP, parses it into a DOM and turns each item element under the
 * first channel into a NewsItem. parseItems drives the flow: fetchUrl returns the body as a string
 * or null, parseXml builds a Document or null, and getChildText with getNodeText pulls the text of
 * the first matching tag for each field. Failures are logged or printed rather than thrown, so
 * callers see null, an empty string or a shorter list instead of an exception.
 */
package app.tabela.util;

import android.text.Html;
import android.util.Log;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import model.NewsItem;

public class RssParser {

	/**
	 * Tag names are matched exactly and case-sensitively by getElementsByTagName.
	 */
	private static String CHANNEL_TAG = "channel";
	private static String TITLE_TAG = "title";
	private static String LINK_TAG = "link";
	private static String DESCRIPTION_TAG = "description";
	private static String ITEM_TAG = "item";
	private static String PUB_DATE_TAG = "pubDate";
	private static String GUID_TAG = "guid";

	public Document parseXml(String xml) {
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		try {
			// Turning off external general and parameter entities stops the parser from loading
			// outside resources named in the feed; if the factory rejects the first feature, the
			// second is never set.
			dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// the parser does not support these features
		}
		try {
			DocumentBuilder db = dbFactory.newDocumentBuilder();
			// The text is read as characters, so no encoding is detected here; fetchUrl has
			// already decoded the body.
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(xml));
			return db.parse(is);

		} catch (ParserConfigurationException e) {
			// Each parse failure becomes null; parseItems then reaches its catch block and returns
			// an empty list.
			Log.e("Error: ", e.getMessage());
			return null;
		} catch (SAXException e) {
			Log.e("Error: ", e.getMessage());
			return null;
		} catch (IOException e) {
			Log.e("Error: ", e.getMessage());
			return null;
		}

	}

	public final String getNodeText(Node node) {

		if (node != null) {

			// Decodes entities and strips markup, then writes the result back, which replaces all
			// children of the node with one text node; the node itself is changed.
			node.setTextContent(Html.fromHtml(node.getTextContent()).toString());

			String OBJECT_UTF8_UNWANTED_CHAR = "\u00ef\u00bf\u00bc";

			try {
				// The fixed string is re-read as ISO-8859-1 bytes and decoded as UTF-8 to get the
				// text to strip; if that fails, the raw string is used.
				OBJECT_UTF8_UNWANTED_CHAR = new String("\u00ef\u00bf\u00bc".getBytes("ISO-8859-1"), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			node.setTextContent(node.getTextContent().replace(OBJECT_UTF8_UNWANTED_CHAR, "").trim());
			// After the rewrite the first child is that single text node, so its cleaned, trimmed
			// text is returned; an empty result leaves no child and falls through to "".
			if (node.hasChildNodes()) {
				for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
					if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
						return child.getNodeValue();
					}
				}
			}
		}
		return "";
	}

	/**
	 * Returns an empty list when the fetch fails, and keeps the items already added if an
	 * exception occurs partway through.
	 */
	public List<NewsItem> parseItems(String url) {
		ArrayList<NewsItem> newsItems;
		String xml;

		newsItems = new ArrayList<NewsItem>();

		xml = fetchUrl(url);

		if (xml != null) {
			try {
				Document doc = parseXml(xml);

				// Only the first channel is read; items are found among all its descendants, not
				// just direct children.
				Node channel = doc.getElementsByTagName(CHANNEL_TAG)
						.item(0);
				Element elem = (Element) channel;

				NodeList items = elem.getElementsByTagName(ITEM_TAG);
				for (int j = 0; j < items.getLength(); j++) {
					Element item = (Element) items.item(j);

					// A missing tag gives a null node, so that field becomes "".
					String title = getChildText(item, TITLE_TAG);
					String link = getChildText(item, LINK_TAG);
					String description = getChildText(item,
							DESCRIPTION_TAG);
					String pubDate = getChildText(item, PUB_DATE_TAG);
					String guid = getChildText(item, GUID_TAG);

					newsItems.add(new NewsItem(title, link, description, pubDate,
							guid));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return newsItems;
	}

	public String getChildText(Element parentEle, String childTag) {
		// Searches all descendants, so the first match in document order at any depth is used.
		Node node = parentEle.getElementsByTagName(childTag).item(0);
		return getNodeText(node);
	}

	/**
	 * Any HTTP status is accepted: the body of any response is returned the same way, and a failed
	 * request or read gives null.
	 */
	public String fetchUrl(String url) {

		HttpClient httpClient = new DefaultHttpClient();
		HttpGet request = new HttpGet(url);

		String response = null;
		try {
			HttpResponse execute = httpClient.execute(request);
			HttpEntity entity = execute.getEntity();
			response = EntityUtils.toString(entity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Each call has its own client, so its pooled connections are released here.
			httpClient.getConnectionManager().shutdown();
		}

		return response;

	}
}
