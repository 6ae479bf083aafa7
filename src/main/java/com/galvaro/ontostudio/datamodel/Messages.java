package com.galvaro.ontostudio.datamodel;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The plug-in's messages, read from the resource bundle beside this class.
 */
public class Messages {

    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(Messages.class
            .getPackage().getName() + ".messages");

    private Messages() {
    }

    /**
     * Returns the message of the key, or the key marked as <code>!key!</code> when the bundle
     * lacks it.
     */
    public static String getString(String key) {
        try {
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            return '!' + key + '!';
        }
    }
}
