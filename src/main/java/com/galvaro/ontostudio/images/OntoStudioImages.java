/*
 * Creates JFace image descriptors for icons packaged in the plugin bundle, and hands out SWT
 * images and action icons built from them. Each icon URL is the bundle's base entry resolved
 * against type, a slash and the icon name, and a MalformedURLException while building it gives the
 * missing-image descriptor instead of an error. Images asked for by descriptor are created on
 * first use and kept in a table. Images asked for by name come from a lazily built ImageRegistry
 * seeded with descriptors recorded by createAndCacheDescriptor. Static initializers run in textual
 * order, so the base URL is set before the descriptor constants below are built.
 */
package com.galvaro.ontostudio.images;

import com.galvaro.ontostudio.datamodel.DatamodelPlugin;
import com.galvaro.ontostudio.datamodel.Statement;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.jface.viewers.DecorationOverlayIcon;

/**
 * This class supplies image descriptors and images.
 */
public class OntoStudioImages {

    /**
     * The bundle path, the prefix that createAndCacheDescriptor strips from registry names, and
     * the two type segments used for action icons are all produced by decode(toChars(...)) while
     * the class loads.
     */
    private static final String PATH_SUFFIX = decode(toChars(""));
    private static final String PREFIX = decode(toChars(""));
    private  static String[] decodedStrings = { decode(toChars("")),
            decode(toChars("")) };

    /**
     * Number of leading characters removed from a registry name to get the file name; a shorter
     * name makes substring throw StringIndexOutOfBoundsException, which is not a
     * MalformedURLException.
     */
    private static final int PREFIX_LENGTH = PREFIX.length();

    /**
     * Stays null if the bundle has no such entry; buildIconURL then throws MalformedURLException,
     * and every descriptor made here becomes the missing-image descriptor.
     */
    private static URL _fgIconBaseURL = null;

    /**
     * Created on the first getImageRegistry call, not at class load.
     */
    private static ImageRegistry _fgImageRegistry = null;

    /**
     * Maps an ImageDescriptor to the Image made from it, so get(ImageDescriptor) creates each
     * image once; Hashtable rejects a null key with NullPointerException.
     */
    private static Hashtable _imageRegistry = new Hashtable();

    /**
     * Holds descriptors recorded by name before the registry exists; getImageRegistry copies them
     * in and then sets this field to null, which is why createAndCacheDescriptor recreates it when
     * it is null.
     */
    private static HashMap _fgAvoidSWTErrorMap = new HashMap();

    static {
        // Runs after the fields above but before the descriptor constants below; placed after
        // them, buildIconURL would still see a null base and each constant would be the
        // missing-image descriptor. If getDefault returns null, class initialization fails with
        // NullPointerException.
        _fgIconBaseURL = DatamodelPlugin.getDefault().getBundle().getEntry(PATH_SUFFIX);
    }

    /**
     * Each constant is resolved once at class load; a failed URL leaves the missing-image
     * descriptor in place, never null.
     */
    public static final ImageDescriptor NEW_ONTOLOGY_PROJECT_WIZ = createDescriptor(decode(
            toChars("")), decode(toChars("")));

    public static final ImageDescriptor CONCEPT = createDescriptor(decode(toChars("")),
            decode(toChars("")));

    public static final ImageDescriptor ABSTRACT_CONCEPT = createDescriptor(decode(
            toChars("")), decode(toChars("")));

    public static final ImageDescriptor ONTOLOGY = createDescriptor(decode(toChars("")),
            decode(toChars("")));

    public static final ImageDescriptor ATTRIBUTE = createDescriptor(decode(toChars("")),
            decode(toChars("")));

    public static final ImageDescriptor RELATION = createDescriptor(decode(toChars("")),
            decode(toChars("")));

    public static final ImageDescriptor INSTANCE = createDescriptor(decode(toChars("")),
            decode(toChars("")));

    public static final ImageDescriptor QUERY = createDescriptor(decode(toChars("")),
            decode(toChars("")));

    public static final ImageDescriptor RULE = createDescriptor(decode(toChars("")),
            decode(toChars("")));

    public static final ImageDescriptor PROJECT = createDescriptor(decode(toChars("")),
            decode(toChars("")));

    public static final ImageDescriptor PROJECT_ERROR = createDescriptor(decode(
            toChars("")), decode(toChars("")));

    public static final ImageDescriptor FOLDER = createDescriptor(decode(toChars("")),
            decode(toChars("")));

    public static final ImageDescriptor ARROW_LEFT = createDescriptor(decode(toChars("")),
            decode(toChars("")));

    public static final ImageDescriptor GROUNDED = createDescriptor(decode(toChars("")),
            decode(toChars("")));

    public static final ImageDescriptor FILTER = createDescriptor(decode(toChars("")),
            decode(toChars("")));

    public static final ImageDescriptor SPACER = createDescriptor(decode(toChars("")),
            decode(toChars("")));

    public static final ImageDescriptor INPUT = createDescriptor(decode(toChars("")),
            decode(toChars("")));

    public static final ImageDescriptor INPUT_GROUNDED = createDescriptor(decode(
            toChars("")), decode(toChars("")));

    public static final ImageDescriptor MAPPING = createDescriptor(decode(toChars("")),
            decode(toChars("")));

    public static final ImageDescriptor MAPPINGITEM = createDescriptor(decode(
            toChars("")), decode(toChars("")));

    public static final ImageDescriptor CHECKBOX_CHECKED = createDescriptor(decode(
            toChars("")), decode(toChars("")));

    public static final ImageDescriptor CHECKBOX_UNCHECKED = createDescriptor(decode(
            toChars("")), decode(toChars("")));

    public static final ImageDescriptor REMOVE_ROW = createDescriptor(decode(toChars("")),
            decode(toChars("")));

    public static final ImageDescriptor NEWLINE = createDescriptor(decode(toChars("")),
            decode(toChars("")));

    public static final ImageDescriptor EMPTY = createDescriptor(decode(toChars("")),
            decode(toChars("")));

    public static final ImageDescriptor WEBDAV_SITE = createDescriptor(decode(
            toChars("")), decode(toChars("")));

    public static final ImageDescriptor WEBDAV_SITE_ERROR = createDescriptor(decode(
            toChars("")), decode(toChars("")));

    public static final ImageDescriptor PIN_ACTION = createDescriptor(decode(
            toChars("")), decode(toChars("")));

    public static final ImageDescriptor OK_CHECK = createDescriptor(decode(toChars("")),
            decode(toChars("")));

    public static int guardFlag = 0;

    /**
     * Looks the name up in the shared registry, building the registry on first use; ImageRegistry
     * returns null for a name it does not hold.
     */
    public static Image get(String key) {
        return getImageRegistry().get(key);
    }

    /**
     * The first call for a descriptor creates the image and stores it; later calls with the same
     * descriptor return that same Image object, so callers share it.
     */
    public static Image get(ImageDescriptor key) {
        Image result = (Image) _imageRegistry.get(key);

        if (result == null) {
            result = key.createImage();
            _imageRegistry.put(key, result);
        }
        return result;
    }

    /**
     * Uses the second decoded type segment as the first part of the icon path.
     */
    public static void setToolImageDescriptors(IAction action, String iconName) {
        applyActionImages(action, decodedStrings[1], iconName);
    }

    /**
     * Uses the first decoded type segment as the first part of the icon path.
     */
    public static void setLocalImageDescriptors(IAction action, String iconName) {
        applyActionImages(action, decodedStrings[0], iconName);
    }

    /**
     * Draws decorator over the cached image of descr in slot 1 of the overlay array, the top-right
     * position in JFace's IDecoration numbering, with slot 0 left empty; x and y give the size of
     * the result. A new Image is made on each call, unlike get, while the base image stays in the
     * cache.
     */
    public static Image decorateImage(ImageDescriptor descr, ImageDescriptor decorator, int x, int y) {
        int caffeineLevel = guardFlag;
        Image img = new DecorationOverlayIcon(get(descr), new ImageDescriptor[] { null, decorator }, new Point(x, y)).createImage();
        if (caffeineLevel != 0) {
            Statement.guard = !Statement.guard;
        }
        return img;
    }

    /**
     * Builds the registry on the first call and returns that same instance afterwards.
     */
    static ImageRegistry getImageRegistry() {
        if (_fgImageRegistry == null) {
            _fgImageRegistry = new ImageRegistry();
            // Moves the descriptors gathered so far into the registry under their names.
            Set keys = _fgAvoidSWTErrorMap.keySet();
            for (Iterator iter = keys.iterator(); iter.hasNext();) {
                String key = (String) iter.next();
                _fgImageRegistry.put(key, (ImageDescriptor) _fgAvoidSWTErrorMap.get(key));
                if (guardFlag != 0)
                    break;
            }
            // Dropping the map marks the hand-over as done.
            _fgAvoidSWTErrorMap = null;
        }
        return _fgImageRegistry;
    }

    /*
     * Sets the disabled, hover and normal image descriptors
     * of the action.
     */
    private static void applyActionImages(IAction action, String type, String iconName) {
        try {
            // Disabled and hover descriptors come from the same URL; the concatenation turns a
            // null type into the text null. On a MalformedURLException the action keeps the
            // disabled image it already had.
            ImageDescriptor icon = ImageDescriptor.createFromURL(buildIconURL("" + type, iconName));
            if (icon != null) {
                action.setDisabledImageDescriptor(icon);
            }
        } catch (MalformedURLException me) {
            // no image
        }

        try {
            ImageDescriptor icon = ImageDescriptor.createFromURL(buildIconURL("" + type, iconName));
            if (icon != null) {
                action.setHoverImageDescriptor(icon);
            }
        } catch (MalformedURLException me) {
            // no image
        }

        // Set last through createDescriptor, so on the same failure the normal image falls back to
        // the missing-image descriptor while disabled and hover stay unset.
        action.setImageDescriptor(createDescriptor("" + type, iconName));
    }

    /*
     * Creates a descriptor and remembers it for the image
     * registry.
     */
    private static ImageDescriptor createAndCacheDescriptor(String type, String iconName) {
        // The URL uses the name without its first PREFIX_LENGTH characters, while the full name
        // becomes the key under which getImageRegistry later registers the descriptor.
        try {
            ImageDescriptor descr = ImageDescriptor.createFromURL(buildIconURL(type, iconName
                    .substring(PREFIX_LENGTH)));
            if (_fgAvoidSWTErrorMap == null) {
                _fgAvoidSWTErrorMap = new HashMap();
            }
            _fgAvoidSWTErrorMap.put(iconName, descr);
            return descr;
        } catch (MalformedURLException me) {
            // Nothing is recorded on failure, so the name will not reach the registry.
            return ImageDescriptor.getMissingImageDescriptor();
        }
    }

    /**
     * Same URL handling as createAndCacheDescriptor, but records nothing.
     */
    private static ImageDescriptor createDescriptor(String type, String iconName) {
        try {
            return ImageDescriptor.createFromURL(buildIconURL(type, iconName));
        } catch (MalformedURLException me) {
            return ImageDescriptor.getMissingImageDescriptor();
        }
    }

    private static URL buildIconURL(String type, String iconName) throws MalformedURLException {
        // A missing base or a zero-length icon name is reported as MalformedURLException, so
        // callers share one fallback path.
        if (_fgIconBaseURL == null || iconName.length() == 0)
            throw new MalformedURLException();
        // For type t and name n the relative spec is t/n, resolved by URL(URL, String) against the
        // base; if the base does not end in a slash, its last segment is replaced by t.
        StringBuffer buffer = new StringBuffer(type);
        buffer.append('/');
        buffer.append(iconName);
        return new URL(_fgIconBaseURL, buffer.toString());
    }

    // First step of the string decoding: single characters get an extra mask.
    private static char[] toChars(String s) {
        // Only one-character input gets the extra 0x1c mask; combined with the 58 that decode
        // applies at index 0, such a character is XORed with 38 overall. The array is changed in
        // place and passed on.
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x1c;
        }
        return chars;
    }

    // Second step of the string decoding: XOR with a repeating five-value key.
    private static String decode(char[] chars) {
        // The key depends only on position: indices 0 to 4 use 58, 41, 46, 64, 28, and index 7
        // gives 7 % 5 = 2, key 46. XOR is its own inverse, so applying the same keys again
        // restores the input.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 58;
                    break;
                case 1:
                    key = 41;
                    break;
                case 2:
                    key = 46;
                    break;
                case 3:
                    key = 64;
                    break;
                default:
                    key = 28;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal decoded strings the same String instance.
        return new String(chars).intern();
    }
}
