/*
 * Kinds of comparison a workset can hold, chosen per request and stored on the workset.
 */
package com.syvenex.mockmotor.wsdldiffweb;

public enum DiffType {
    
    WSDL, 
    JSON_SCHEMA;

}
