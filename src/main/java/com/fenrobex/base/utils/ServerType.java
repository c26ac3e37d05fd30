/*
 * Source-only int constants for the two service modes: repair and maintenance.
 */
package com.fenrobex.base.utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 维修方式
 */

@Retention(RetentionPolicy.SOURCE)
public @interface ServerType {
    int REPAIR = 1;
    int MAINTAIN = 2;
}
