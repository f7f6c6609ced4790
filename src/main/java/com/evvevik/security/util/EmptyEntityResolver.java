/*
 * Answers every external entity a SAX parser requests with an empty input, so no content is read
 * from the entity's public or system identifier.
 */
package com.evvevik.security.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class EmptyEntityResolver implements EntityResolver {
	@Override
	public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException {
		return new InputSource(new ByteArrayInputStream("".getBytes()));		
	}
}
