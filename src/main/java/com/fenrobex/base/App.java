package com.fenrobex.base;

import com.bm.engine.app.BaseApplication;

/**
 * The application class the manifest names; it is also the BaseApplication.
 */
public class App extends BaseApplication {

    public static App getInstance() {
        return (App) BaseApplication.getInstance();
    }
}
