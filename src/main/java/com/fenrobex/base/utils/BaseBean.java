/*
 * Empty Serializable base class that model beans extend to become serializable.
 */
package com.fenrobex.base.utils;

import java.io.Serializable;

public class BaseBean implements Serializable{
    private static final long serialVersionUID = -2252161716523851112L;
}
