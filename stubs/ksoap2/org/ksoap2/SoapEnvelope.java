// Stands in for the ksoap2 library: a SOAP envelope's outgoing and incoming bodies (only SOAP 1.1 is written).
package org.ksoap2;

public class SoapEnvelope {
    public static final int VER11 = 110;

    public Object bodyOut;
    public Object bodyIn;

    /**
     * Version ignored here; ksoap2 stores it.
     */
    public SoapEnvelope(int version) {
    }
}
