// Stands in for the ksoap2 library: writes bodyOut as a SOAP 1.1 request and reads the answer into bodyIn.
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SoapSerializationEnvelope extends SoapEnvelope {
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public String write() {
        SoapObject body = (SoapObject) bodyOut;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>");
        xml.append("<n0:").append(body.name).append(" xmlns:n0=\"").append(escape(body.namespace)).append("\">");
        for (int i = 0; i < body.names.size(); i++) {
            String name = body.names.get(i);
            Object value = body.values.get(i);
            xml.append('<').append(name).append(dotNet ? " xmlns=\"" + escape(body.namespace) + "\">" : ">")
                    .append(value == null ? "" : escape(value.toString())).append("</").append(name).append('>');
        }
        return xml.append("</n0:").append(body.name).append("></soapenv:Body></soapenv:Envelope>").toString();
    }

    public void parse(InputStream in) throws IOException, XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(in, null);
        find(parser, "Body");
        parser.nextTag();
        // Here a fault throws an IOException with the faultstring; ksoap2 instead stores a
        // SoapFault in bodyIn.
        if ("Fault".equals(parser.getName())) {
            find(parser, "faultstring");
            throw new IOException("SOAP fault: " + parser.nextText());
        }
        SoapObject result = new SoapObject(parser.getNamespace(), parser.getName());
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            // Every child becomes a String through nextText, which throws on nested elements;
            // ksoap2 gives SoapPrimitive values and nested SoapObjects.
            result.addProperty(parser.getName(), parser.nextText());
        }
        bodyIn = result;
    }

    private static void find(XmlPullParser parser, String name) throws IOException, XmlPullParserException {
        while (parser.next() != XmlPullParser.START_TAG || !name.equals(parser.getName())) {
            if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("no " + name + " in the answer");
            }
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
