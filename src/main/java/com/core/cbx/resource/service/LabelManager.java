/*
 * Looks up label text by key in the "labels" resource bundle for a locale string such as "en_US",
 * falling back to the key itself.
 */
package com.core.cbx.resource.service;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.commons.lang.LocaleUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Labels of labels.properties (or labels_&lt;locale&gt;.properties); a missing label is its key.
 */
public final class LabelManager {

	private static final LabelManager INSTANCE = new LabelManager();

	private LabelManager() {
	}

	public static LabelManager getInstance() {
		return INSTANCE;
	}

	public String getLabel(String key, String locale) {
		// LocaleUtils.toLocale throws IllegalArgumentException for a string not in
		// language_COUNTRY form.
		Locale loc = StringUtils.isBlank(locale) ? Locale.ROOT : LocaleUtils.toLocale(locale);
		try {
			return ResourceBundle.getBundle("labels", loc).getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}
}
