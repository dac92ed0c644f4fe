/*
 * Turns a cell's numeric value into label text. The value becomes a BigDecimal, is rounded to the
 * scale that getScale returns, and is then shown plainly or through the column's DecimalFormat
 * pattern using the current locale's symbols.
 */
package com.core.cbx.ui.zk.cul.renderer;

import com.core.cbx.common.util.NumberUtil;
import com.core.cbx.ui.zk.cul.grid.BaseColumn;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import org.apache.commons.lang.StringUtils;
import org.zkoss.util.Locales;

/**
 * A decimal value rounded to the column scale by its rounding mode (a RoundingMode name, HALF_UP
 * when unset), then
 * shown by the column format.
 */
public class CbxDecimalLabelRenderer extends CbxLabelDefaultRenderer {

	private static final long serialVersionUID = -1648275402915237618L;

	@Override
	protected String getText(BaseColumn col, Object value, Object data) {
		if (value == null) {
			return "";
		}
		// An exact constant name such as "HALF_EVEN" is needed; any other non-blank text throws
		// here.
		RoundingMode mode = StringUtils.isBlank(col.getRoundingMode()) ? RoundingMode.HALF_UP
				: RoundingMode.valueOf(col.getRoundingMode());
		BigDecimal number = NumberUtil.toBigDecimal(value);
		Integer scale = getScale(col);
		if (scale != null) {
			// For example, 2.345 at scale 2 with HALF_UP becomes 2.35.
			number = number.setScale(scale, mode);
		}
		if (StringUtils.isBlank(col.getFormat())) {
			// toPlainString avoids exponent notation, so, for example, a value of 1E+3 at a null
			// scale prints as 1000.
			return number.toPlainString();
		}
		DecimalFormat format = new DecimalFormat(col.getFormat(), DecimalFormatSymbols.getInstance(Locales.getCurrent()));
		// The pattern applies this same mode when it drops digits that remain after the scale
		// rounding.
		format.setRoundingMode(mode);
		return format.format(number);
	}

	protected Integer getScale(BaseColumn col) {
		return col.getScale();
	}
}
