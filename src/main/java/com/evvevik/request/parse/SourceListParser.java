/*
 * Turns a nested XML listing into NewsSource objects that carry NewsGroup lists, all while the
 * constructor runs. startTag creates a fresh source, group or group list as each element opens,
 * and text buffers the character data of leaf elements. endTag writes that text into currentGroup
 * or currentSource, as the inGroup flag selects, then links finished groups into their list and
 * finished sources into sources. The current fields and inGroup are state shared across callbacks,
 * so the events must arrive in document order.
 */
package com.evvevik.request.parse;

import com.evvevik.dispatch4.MessageRouter;
import com.evvevik.news.NewsGroup;
import com.evvevik.news.NewsSource;
import com.evvevik.request2.XmlResponseHandler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Builds the list of news sources, each with its news groups, and passes the whole list to
 * MessageRouter on delivery.
 */
public class SourceListParser extends XmlResponseHandler {
	
	/* *************************************************************************
	 * 
	 * Data members
	 * 
	 * *************************************************************************/
	
	private ArrayList<NewsSource> sources = null;
	/**
	 * Replaced at each GROUP_LIST start and handed to the current source when that element ends,
	 * so each source gets its own list object.
	 */
	private ArrayList<NewsGroup> groups = null;
	
	private NewsSource currentSource = null;
	private NewsGroup currentGroup = null;
	
	/**
	 * Set true at each GROUP start and cleared only at the next SOURCE start. Once a source's
	 * first group opens, any later ID or description elements in that source are written to the
	 * current group, not to the source.
	 */
	private boolean inGroup = false;
	
	
	public SourceListParser(InputSource response) {
		super(response);

		// init must run before parse, because endTag for SOURCE adds to sources, which init
		// creates.
		init();	
		parse();
	}
	

	@Override
	protected void init() {
		sources = new ArrayList<NewsSource>();
	}

	@Override
	public void deliver() {
		MessageRouter.getInstance().notifySymbols(sources);
	}
	
	@Override
	protected void beginParse() throws SAXException {
	}

	@Override
	protected void startTag(String namespaceURI, String localName,
							String qName, Attributes attributes)
													throws SAXException {
		switch (state) {
		case SOURCE 	: 
			inGroup = false;
			currentSource = new NewsSource();
			break;
		case GROUP 		:
			inGroup = true;
			currentGroup = new NewsGroup();
			break;
		case GROUP_LIST	: groups = new ArrayList<NewsGroup>(); break;
		}
	}

	@Override
	protected void text(char[] ch, int start, int length)
												throws UnsupportedEncodingException {
		String t = new String(ch, start, length);
		
		switch (state) {
		case ID 		: 
		case DESP 		: 
		case SHOW_EN 	:
		case SHOW_CHI 	:
		case SHOW_CN 	:
		case SHOW_JP 	: text.append(t); break;
		case CHI_DESP 	: 
		case CN_DESP 	: 
		case JP_DESP 	: 
			// Encodes the chunk as UTF-8 bytes and decodes it back. The charset-name overloads
			// used here are why this method declares UnsupportedEncodingException.
			String temp = new String(t.getBytes("UTF-8"), "UTF-8");
			text.append(temp);
			break;
		}
	}

	@Override
	protected void endTag(String namespaceURI, String localName,
		      	 		  String qName)
										throws SAXException {
		switch (state) {
		// Integer.valueOf throws NumberFormatException for non-numeric or blank ID text, and that
		// exception propagates out of endTag.
		case ID 		: 	if (inGroup)
								currentGroup.setNewsGroupId(
														Integer.valueOf(
																 text.toString())
														.intValue());
							else
								currentSource.setNewsSourceId(
														Integer.valueOf(
																 text.toString())
														.intValue());
							break;
		case DESP 		:	if (inGroup)
								currentGroup.setEnglishDescription(
																	text.toString());
							else
								currentSource.setEnglishDescription(
																text.toString());
							break;
		case CHI_DESP 	: 	if (inGroup)
								currentGroup.setTraditionalChineseDescription(
																	text.toString());
							else
								currentSource.setTraditionalChineseDescription(
																text.toString());
							break;
		case CN_DESP 	: 	if (inGroup)
								currentGroup.setSimplifiedChineseDescription(
																	text.toString());
							else
								currentSource.setSimplifiedChineseDescription(
																text.toString());
							break;
		case JP_DESP 	: 	if (inGroup)
								currentGroup.setJapaneseDescription(
																	text.toString());
							else
								currentSource.setJapaneseDescription(
																text.toString());
							break;
		// Attaches the list created at the matching GROUP_LIST start.
		case GROUP_LIST	:	currentSource.setNewsGroups(groups);
							break;
		case GROUP 		:	groups.add(currentGroup);
							break;
		// Visibility flags apply only inside a group. Any text other than exactly "0" counts as
		// visible, so "1" or an empty element gives true.
		case SHOW_EN 	: 	if (inGroup)
								currentGroup.setEnglishVisible(!"0".equals(text.toString()));
							break;
		case SHOW_CHI 	: 	if (inGroup)
								currentGroup.setTraditionalChineseVisible(!"0".equals(
								 												text.toString()));
							break;
		case SHOW_CN 	: 	if (inGroup)
								currentGroup.setSimplifiedChineseVisible(!"0".equals(
								 												text.toString()));
							break;
		case SHOW_JP 	: 	if (inGroup)
								currentGroup.setJapaneseVisible(!"0".equals(text.toString()));
							break;
		// A source joins the delivered list only here, so a SOURCE element that never closes is
		// not delivered.
		case SOURCE 	:	// parsed
							sources.add(currentSource);
							break;
		}
	}

	@Override
	protected void release() {
	}

	@Override
	protected void endParse() throws SAXException {
	}
		
}
