package com.core.cbx.ui.zk.databind;

import com.core.cbx.common.type.DateTime;

import java.io.Serializable;
import java.util.Date;
import java.util.TimeZone;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

/**
 * A DateTime or Date of the entity as the Datebox's Date, in the server's zone; a chosen Date goes
 * back as a DateTime.
 */
public class CbxDateboxConverter implements TypeConverter, Serializable {

	private static final long serialVersionUID = 1919284120386718043L;

	@Override
	public Object coerceToUi(Object val, Component comp) {
		if (val instanceof DateTime) {
			// The DateTime is turned into a Date through the server's default zone, the same zone
			// coerceToBean uses to convert it back.
			return new Date(((DateTime) val).getMilliseconds(TimeZone.getDefault()));
		}
		// Any other type, null included, leaves the box empty.
		return val instanceof Date ? val : null;
	}

	@Override
	public Object coerceToBean(Object val, Component comp) {
		// A cleared box stores null.
		return val instanceof Date ? DateTime.forInstant((Date) val, TimeZone.getDefault()) : null;
	}
}
