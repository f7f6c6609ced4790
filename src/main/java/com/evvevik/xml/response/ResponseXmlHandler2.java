/*
 * Parses an XML response as soon as it is constructed, collecting the status code and order ID
 * through SAX callbacks. Text for the current tag is trimmed and accumulated in onText, then
 * converted when the element closes in onElementEnd, and process hands the finished handler to the
 * message dispatcher.
 */
package com.evvevik.xml.response;

import com.evvevik.dispatch2.MessageDispatcher;
import com.evvevik.field.FieldKey;
import com.evvevik.xmlapi.XmlTextParser;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 *
 * XML形式で受信したステータスコードと注文IDを取り出すクラスです。
 *
 */
public class ResponseXmlHandler2 extends XmlTextParser {

	/**
	 * ORDER_IDタグから受信した注文IDの格納用
	 */
	private String value = "";
	
	@Override
	protected void onDocumentStart() throws SAXException {
	}

	@Override
	protected void onDocumentEnd() throws SAXException {
	}

	@Override
	public void onElementStart(String uri, String localName, String qName, Attributes attributes) throws SAXException {
	}

	@Override
	public void onText(char[] ch, int start, int length) {
		 // Each chunk is trimmed before it is joined, so whitespace at the edges of split
		 // character callbacks is dropped.
		 String text = new String(ch, start, length).trim();
		 switch(currentTag) {
		 // CODEとORDER_IDはテキストバッファへ、ERROR_CODEはテキスト値へ連結する。
		 case CODE:
		 case ORDER_ID:
			 textBuffer.append(text);
			 break;
		 case ERROR_CODE:
			 this.text = this.text + text;
			 break;
		 }

	}

	@Override
	public void onElementEnd(String uri, String localName, String qName) throws SAXException {
		 // CODEはステータスコードとして、ORDER_IDは注文IDとして保持する。数値でないステータスコードは無視する。
		 FieldKey field = FieldKey.BY_NAME.get(localName);
		 switch(field) {
		 case CODE:
			 try {
				 // If the buffer is not a valid integer, such as "abc", the exception is swallowed
				 // and statusCode keeps its previous value.
				 statusCode = Integer.valueOf(textBuffer.toString());
			 } catch(Exception e) {

			 }
			 break;
		 case ORDER_ID:
			value = textBuffer.toString();
			 break;
		 }

	}

	@Override
	public void process() {
		MessageDispatcher.getInstance().dispatchResponseHandler(this);

	}

	@Override
	protected void release() {
	}

	@Override
	protected void onPrepare() {
	}
	/**
	 * コンストラクタ
	 * @param is 解析するXML
	 * @throws IOException
	 * @throws SAXException
	 */
	public ResponseXmlHandler2(InputSource is) throws IOException, SAXException {

		super(is);
		// onPrepare runs before parse, so its setup happens before the first callback.
		onPrepare();
		super.parse();
		
	}
}
