package com.syvenex.mockmotor.wsdl;

import java.io.Serializable;

/**
 * The protocol element of a binding: soap or http.
 */
public abstract class WSDLBindingBinding implements Serializable {
}
