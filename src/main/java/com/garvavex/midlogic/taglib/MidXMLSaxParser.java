/*
 * Fills request attributes from an XML document carried in the MidClient-data request header.
 * parse runs a Xerces SAX parse with this object as both content handler and entity resolver;
 * startElement, characters and endElement then share the myValue, attName and formName fields to
 * gather each v element's text and store it under its n attribute, while the data element's form
 * attribute becomes the "formName" attribute.
 */
package com.garvavex.midlogic.taglib;

import java.io.StringReader;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class MidXMLSaxParser extends DefaultHandler{
	
	private static final boolean DEBUG=false;
	
    HttpServletRequest request = null;
	
		public MidXMLSaxParser(HttpServletRequest request){
			this.request = request;
		}
		public void parse(){
			try {
	             // Use an instance of ourselves as the SAX event handler
	             DefaultHandler handler = this;
	             // Use the default (non-validating) parser
	             SAXParser saxParser = new SAXParser();
	             saxParser.setContentHandler(handler);
	             saxParser.setEntityResolver(handler);
             	
	             // Parse the input to fill the request object ...
	             String requestData = request.getHeader("MidClient-data");
		
	             // A missing or empty header leaves the request untouched; any parse failure is
	             // printed and swallowed, so attributes set before the failure stay in place.
	             if(requestData != null && requestData.length() > 0){
		         
	            	InputSource source = new InputSource(new StringReader(requestData));
					saxParser.parse(source);
			 }
	
		    } catch (Exception e) {
		        e.printStackTrace();
		    }
	
		  
		}

		// Never load external entities from client supplied data
		public InputSource resolveEntity(String publicId, String systemId) throws SAXException {
			return new InputSource(new StringReader(""));
		}
	
		//empty values
		String myValue="";
		String attName="";
		String formName="";
    
		public void startElement (String namespaceURI, String localName, String fullName, Attributes attrs) throws SAXException {
			// Reset for every element so that the text of one v does not carry over into the next.
			myValue="";
			attName="";
			if (localName.equals("data")) {
				formName=attrs.getValue("form");
			}
			else if (localName.equals("v")) { // Element name
				attName=attrs.getValue("n");
			}
    	}
		public void characters(char[] ch,int offset,int len)    throws SAXException{
			StringBuffer sb=new StringBuffer();
			for(int i=offset;i<offset+len;i++){
				sb.append(ch[i]);
			}
			// Text may arrive in several chunks
			myValue = myValue + sb.toString();
		}
    
		public void endElement (String uri, String localName, String qName)throws SAXException {
			if (localName.equals("data")) // Root element
			{
				request.setAttribute("formName",formName);
			}
			else if (localName.equals("v")) // Element name
			{
				// Repeated names accumulate: for <v n="a">x</v><v n="a">y</v> the first sets "a"
				// to "x", and the second replaces it with a Vector [x, y]; an existing attribute
				// of any other type is left unchanged.
				Object o = request.getAttribute(attName);
				if(o!=null) {
					Vector v = null;
					if(o instanceof String) {
						v = new Vector();
						v.add(o);
					}
					else if(o instanceof Vector) {
						v = (Vector)o;
					}
					if(v != null) {
						v.add(myValue);
						request.setAttribute(attName,v);
					}
				}
				else {
					request.setAttribute(attName,myValue);
				}
			}
		}

}
