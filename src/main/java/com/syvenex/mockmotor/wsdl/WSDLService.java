/*
 * Serializable holder for a WSDL service's qualified name and its list of ports.
 */
package com.syvenex.mockmotor.wsdl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WSDLService implements Serializable {
    private WSDLNamespaceAndName name;
    /**
     * The list starts empty and getPorts returns this same instance, so callers add ports through
     * the getter.
     */
    private List<WSDLPort> ports = new ArrayList<>();

    /**
     * @return name
     */
    public WSDLNamespaceAndName getName() {
        return name;
    }

    /**
     * @param name new name value
     */
    public void setName(WSDLNamespaceAndName name) {
        this.name = name;
    }

    /**
     * @return ports
     */
    public List<WSDLPort> getPorts() {
        return ports;
    }
}
