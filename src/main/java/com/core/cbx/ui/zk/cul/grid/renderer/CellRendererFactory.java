/*
 * Picks the CellRenderer for a column, from an explicit class name or from a type keyword. Every
 * call returns a new renderer instance, so no renderer state is shared between callers.
 */
package com.core.cbx.ui.zk.cul.grid.renderer;

import com.core.cbx.ui.exception.UIException;

import org.apache.commons.lang.StringUtils;

public final class CellRendererFactory {

	private CellRendererFactory() {
	}

	/**
	 * The holder class is loaded only when getInstance is first called, which creates the single
	 * factory lazily and in a thread-safe way.
	 */
	static class SingletonHolder {
		static CellRendererFactory instance = new CellRendererFactory();
	}

	public static CellRendererFactory getInstance() {
		return SingletonHolder.instance;
	}

	public CellRenderer getCellRenderer(String type, String rendererClass) {
		// A non-blank class name takes priority and the type is then ignored. The class needs an
		// accessible no-argument constructor. A missing class or a failed instantiation is
		// rethrown as a UIException with code 000005.
		if (StringUtils.isNotBlank(rendererClass)) {
			try {
				@SuppressWarnings("unchecked")
				Class<CellRenderer> cls = (Class<CellRenderer>) Class
						.forName(rendererClass);
				return cls.newInstance();
			} catch (ClassNotFoundException e) {
				throw new UIException("000005", "can not get CellRenderer: "
						+ rendererClass, e);
			} catch (InstantiationException e) {
				throw new UIException("000005", "can not get CellRenderer: "
						+ rendererClass, e);
			} catch (IllegalAccessException e) {
				throw new UIException("000005", "can not get CellRenderer: "
						+ rendererClass, e);
			}
		}

		// Type keywords are matched ignoring case, except Popuplink and ColorChip, which must
		// match exactly. For example, "colorchip" falls through to the default renderer.
		if ("Attach".equalsIgnoreCase(type))
			return new AttachCellRenderer();
		else if ("Button".equalsIgnoreCase(type))
			return new ButtonCellRenderer();
		else if ("Checkbox".equalsIgnoreCase(type))
			return new CheckboxCellRenderer();
		else if ("Date".equalsIgnoreCase(type))
			return new DateCellRenderer();
		else if ("Datetime".equalsIgnoreCase(type))
			return new DateTimeCellRenderer();
		else if ("Decimal".equalsIgnoreCase(type))
			return new DecimalCellRenderer();
		else if ("Dropdown".equalsIgnoreCase(type))
			return new DropdownCellRenderer();
		else if ("Hyperlink".equalsIgnoreCase(type))
			return new HyperlinkCellRenderer();
		else if ("Icon".equalsIgnoreCase(type))
			return new IconCellRenderer();
		else if ("Image".equalsIgnoreCase(type))
			return new ImageCellRenderer();
		else if ("Label".equalsIgnoreCase(type))
			return new LabelCellRenderer();
		else if ("Number".equalsIgnoreCase(type))
			return new NumberCellRenderer();
		else if ("Password".equalsIgnoreCase(type))
			return new PasswordCellRenderer();
		else if ("Radio".equalsIgnoreCase(type))
			return new RadioCellRenderer();
		else if ("Text".equalsIgnoreCase(type))
			return new TextCellRenderer();
		else if ("Textarea".equalsIgnoreCase(type))
			return new TextareaCellRenderer();
		else if ("RefNo".equalsIgnoreCase(type))
			return new RefNoCellRenderer();
		else if ("Thumbnail".equalsIgnoreCase(type))
			return new ThumbnailCellRenderer();
        else if ("RadioGroup".equalsIgnoreCase(type))
            return new RadioGroupCellRenderer();
        else if ("Selection".equalsIgnoreCase(type))
            return new SelectionCellRenderer();
		else if ("HclGroup".equalsIgnoreCase(type))
			return new HclGroupCellRenderer();
		else if ("CpmSum".equalsIgnoreCase(type))
			return new CpmSumCellRenderer();
		else if ("CpmTask".equalsIgnoreCase(type))
			return new CpmTaskCellRenderer();
		else if ("Hybrid".equalsIgnoreCase(type))
			return new HybridCellRenderer();
        else if ("Popuplink".equals(type))
            return new PopuplinkCellRenderer();
        else if ("ColorChip".equals(type))
            return new ColorChipCellRenderer();

		// Any unmatched type, including a null type, gets a DefaultCellRenderer.
		return new DefaultCellRenderer();
	}
}
