/*
 * Builds a map of setting groups from a SAX stream. A SETTING_GROUP start creates a SessionData
 * named by its group attribute, each nested SETTING adds its key attribute and text to that
 * group's extras, and the group's end stores it in the map under its token. The base-parser type 4
 * matches the type SettingsFetcher maps here.
 */
package com.evvevik.settings.parse;

import com.evvevik.j.dispatch.EventDispatcher;
import com.evvevik.j.request.XmlResponseParser;
import com.evvevik.j.session.SessionData;
import com.evvevik.xml.tag.XmlTag;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class SettingsParser extends XmlResponseParser {
	
	private HashMap<String, SessionData> groups 					= null;
	/**
	 * Group and key being filled; a SETTING must sit inside a SETTING_GROUP, because its end
	 * writes into currentGroup.
	 */
	private SessionData currentGroup								= null;
	private String currentKey										= null;
	
	public SettingsParser (InputSource input,
						   boolean fromCache,
						   int responseCode,
						   boolean isEmpty) {
		super (input, 4, fromCache, responseCode, isEmpty);
		
		groups			= new HashMap<String, SessionData> ();
	}
	
	@Override
	public void process () {
		EventDispatcher.getInstance().dispatch(this);
	}
	
	protected void onFinished () {}
	protected void onDocumentStart () throws SAXException {}
	protected void onDocumentEnd () throws SAXException {}

	@Override
	protected void onStartElement (String uri, String localName, String name, Attributes attributes)
			throws SAXException {
		
		switch (currentElement) {
		
		case SETTING_GROUP:
			
			currentGroup			= new SessionData();
			currentGroup.setToken(attributes.getValue(XmlTag.GROUP.getValue()));
			break;
			
		case SETTING:
			
			currentKey				= attributes.getValue (XmlTag.KEY.getValue ());
			break;
		default:
			break;
		}
			
	}

	@Override
	protected void onText (char[] ch, int start, int length)
			throws UnsupportedEncodingException {
		
		String chars					= new String (ch, start, length);
		
		switch (currentElement) {
		
		case SETTING:
			
			text.append (chars);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onEndElement (String uri, String localName, String name)
			throws SAXException {
		
		switch (currentElement) {
			// add group to hashmap
		case SETTING_GROUP:
			
			// A repeated group token replaces the earlier group in the map.
			groups.put(currentGroup.getToken(), currentGroup);
			break;
			
		case SETTING:
			
			// A repeated key within one group keeps only its last value.
			currentGroup.getExtras().put(currentKey, text.toString());
			break;
		default:
			break;
		}
	}
	
	public HashMap<String, SessionData> getGroups () {
		// Returns the field itself, not a copy.
		return groups;
	}
}
