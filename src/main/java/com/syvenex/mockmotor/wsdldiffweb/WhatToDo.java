/*
 * Two-valued choice between JUST_UPDATE and NEEDS_TO_RECOMPUTE.
 */
package com.syvenex.mockmotor.wsdldiffweb;

public enum WhatToDo {
	JUST_UPDATE,
	NEEDS_TO_RECOMPUTE,
}
