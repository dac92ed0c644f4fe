package com.core.cbx.ui.zk.util;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.action.actionContext.FindUniqueEntity;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.resource.service.LabelManager;
import com.core.cbx.ui.exception.UIExceptionHandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.zkoss.util.Locales;
import org.zkoss.zk.ui.HtmlBasedComponent;
import org.zkoss.zul.impl.NumberInputElement;

public final class CbxUiUtils {

	private static final String CONFIG_FILE = "/cbx.properties";
	/**
	 * A token holds no braces, so "{a{b}}" matches only "{b}".
	 */
	private static final Pattern FIELD_TOKEN = Pattern.compile("\\{([^{}]+)\\}");
	private static Properties config;

	private CbxUiUtils() {
	}

	/**
	 * The stored entity of that name whose field equals the value, or null; a back-end failure is
	 * handed on as a UI exception.
	 */
	public static DynamicEntity findUniqueEntity(String entityName, String fieldId, Object value) {
		FindUniqueEntity find = new FindUniqueEntity(entityName, fieldId, value, true);
		try {
			ActionDispatcher.execute(find);
		} catch (ActionException e) {
			throw UIExceptionHandler.getInstance().handle(e);
		}
		return (DynamicEntity) find.getResultValue("result");
	}

	/**
	 * Reads "a=1&b=2" into {a=1, b=2}, in the order written; a pair without "=" gets "". A null or
	 * blank string gives an empty map.
	 */
	public static Map<String, String> paramStringToMap(String params) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		// split drops empty pieces, so "a=1&&b" reads as two pairs.
		for (String pair : StringUtils.split(StringUtils.defaultString(params), "&")) {
			// Only the key is trimmed. A repeated key takes the later value but keeps its first
			// position.
			map.put(StringUtils.substringBefore(pair, "=").trim(), StringUtils.substringAfter(pair, "="));
		}
		return map;
	}

	/**
	 * Replaces each {field} token of the format, dotted paths allowed, by the entity's value; a
	 * missing value gives "".
	 */
	public static String formatEntity(String format, Map<String, Object> entity) {
		// A null entity gives "" whatever the format.
		if (entity == null) {
			return "";
		}
		Matcher m = FIELD_TOKEN.matcher(StringUtils.defaultString(format));
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			// Token names are trimmed, so "{ name }" reads the field "name".
			Object value = FieldValueGetter.getEntityFieldValue(entity, m.group(1).trim());
			// quoteReplacement stops a "$" or "\" in a value from being read as a group reference;
			// null prints as "".
			m.appendReplacement(sb, Matcher.quoteReplacement(ObjectUtils.toString(value)));
		}
		// Text after the last token, or the whole format when there are no tokens, is kept as is.
		m.appendTail(sb);
		return sb.toString();
	}

	/**
	 * Adds the class once. Names are compared whole after a whitespace split, so "cbx" does not
	 * match "cbx-text".
	 */
	public static void addSclass(HtmlBasedComponent comp, String sclass) {
		String current = comp.getSclass();
		if (StringUtils.isBlank(current)) {
			comp.setSclass(sclass);
		} else if (!ArrayUtils.contains(StringUtils.split(current), sclass)) {
			comp.setSclass(current + " " + sclass);
		}
	}

	public static String getCurrentLocale() {
		return Locales.getCurrent().toString();
	}

	public static void setComponentLocale(NumberInputElement comp) {
		comp.setLocale(Locales.getCurrent());
	}

	public static String getLabel(String key) {
		return LabelManager.getInstance().getLabel(key, getCurrentLocale());
	}

	public static String getStatusLabel(String module, String status) {
		return getLabel("lbl.status." + module + "." + status);
	}

	public static String getDocStatusLabel(String status) {
		return getLabel("lbl.docStatus." + status);
	}

	public static String getEditingStatusLabel(String status) {
		return getLabel("lbl.editingStatus." + status);
	}

	/**
	 * "/img/icon/cpm.png" gives "/img/icon/cpm-hover.png".
	 */
	public static String getHoverImage(String imagePath) {
		int dot = StringUtils.lastIndexOf(imagePath, ".");
		// The last dot anywhere in the path counts, so "/img.v2/icon" gives "/img-hover.v2/icon".
		return dot < 0 ? imagePath + "-hover" : imagePath.substring(0, dot) + "-hover" + imagePath.substring(dot);
	}

	/**
	 * A setting of cbx.properties on the class path; null when it is not set.
	 */
	public static synchronized String getConfigValue(String key) {
		// Loaded on first use under the class lock; a missing file leaves every key unset.
		if (config == null) {
			Properties props = new Properties();
			InputStream in = CbxUiUtils.class.getResourceAsStream(CONFIG_FILE);
			try {
				if (in != null) {
					props.load(in);
					in.close();
				}
			} catch (IOException e) {
				throw new IllegalStateException("can not read " + CONFIG_FILE, e);
			}
			// Set only after a successful load, so a read failure is tried again on the next call.
			config = props;
		}
		return config.getProperty(key);
	}
}
