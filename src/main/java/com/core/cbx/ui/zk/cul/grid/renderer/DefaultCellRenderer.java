/*
 * Builds the ZK component for one grid cell from a column definition and the row's data object,
 * picking the control by the column's type string. Each render method works out a readonly flag
 * from the grid and the column, reads the cell value, and then either hands off to a named label
 * renderer or builds an editable control whose changes are written back into the row map. Some
 * state is cached on the column as attributes (the shared radiogroup, the HclDef, the dropdown
 * store), so rows rendered later reuse what the first row stored. Links, icons and buttons build
 * an action context map on click and pass it to ActionExecutor or MainWin.
 */
package com.core.cbx.ui.zk.cul.grid.renderer;

import com.core.cbx.common.type.DateTime;
import com.core.cbx.common.util.NumberUtil;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.hcl.HclDef;
import com.core.cbx.resource.service.LabelManager;
import com.core.cbx.ui.exception.UIException;
import com.core.cbx.ui.zk.action.ActionExecutor;
import com.core.cbx.ui.zk.action.OpenDocAction;
import com.core.cbx.ui.zk.component.MainWin;
import com.core.cbx.ui.zk.composer.GenericComposer;
import com.core.cbx.ui.zk.cul.CbxAttach;
import com.core.cbx.ui.zk.cul.CbxCombobox;
import com.core.cbx.ui.zk.cul.CbxDatebox;
import com.core.cbx.ui.zk.cul.CbxDecimalbox;
import com.core.cbx.ui.zk.cul.CbxLongbox;
import com.core.cbx.ui.zk.cul.HclGroup;
import com.core.cbx.ui.zk.cul.Textarea;
import com.core.cbx.ui.zk.cul.grid.BaseColumn;
import com.core.cbx.ui.zk.cul.grid.BaseGrid;
import com.core.cbx.ui.zk.cul.grid.GridRadio;
import com.core.cbx.ui.zk.cul.grid.SearchViewGrid;
import com.core.cbx.ui.zk.cul.image.CbxImage;
import com.core.cbx.ui.zk.cul.selection.Selectionbox;
import com.core.cbx.ui.zk.databind.CbxListModelConverter;
import com.core.cbx.ui.zk.util.CbxUiUtils;
import com.core.cbx.ui.zk.util.ExtraParamsExtractor;
import com.core.cbx.ui.zk.util.FieldValueSetter;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.zkoss.zk.ui.Components;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.event.MouseEvent;
import org.zkoss.zkplus.databind.RadiogroupSelectedItemConverter;
import org.zkoss.zul.A;
import org.zkoss.zul.Button;
import org.zkoss.zul.Cell;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Div;
import org.zkoss.zul.Grid;
import org.zkoss.zul.Image;
import org.zkoss.zul.Label;
import org.zkoss.zul.ListModel;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Radio;
import org.zkoss.zul.Radiogroup;
import org.zkoss.zul.Row;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Vlayout;

/**
 * Entry point is render, which picks one private render method per cell; maskPasswordLabel and
 * isCustomizedReadonly are protected so subclasses can replace them.
 */
public class DefaultCellRenderer extends AbstractCellRenderer {	
	/**
	 * Column attribute key for the Textarea popup label; when the attribute is absent
	 * renderTextarea uses an empty string.
	 */
	public static final String ATTR_POPUP_LABEL = "popupLabel";
	/**
	 * Column attribute key used as a prefix for radio labels: the lookup key is this attribute's
	 * value, a dot, then the option value.
	 */
	public static final String ATTR_LABEL_KEY = "labelKey";
	private static final long serialVersionUID = -4953524812391010570L;

	/**
	 * Key under which one Radiogroup is cached on the column, so the radios of all rows in that
	 * column share a single group.
	 */
	private static final String ATTR_RADIOGROUP = "RADIOGROUP";
	private static final String ATTR_SINGLE = "single";
	/**
	 * The next three keys are column attributes read only by renderDropdown.
	 */
	private static final String ATTR_READONLY_FORMAT = "readonlyFormat";
	private static final String ATTR_COMBO_SORTING = "comboSorting";
	private static final String ATTR_AUTODROP = "autodrop";
	private static final String TYPE_PASSWORD = "password";
	/**
	 * Shown in place of any non-empty password when the password cell is rendered as a label.
	 */
	private static final String PASSWORD_MASK = "******";
	private static final String CSS_CLASS_GRID_IMAGE = "cbx-gridimg";
	private static final String CSS_CLASS_GRID_IMAGE_CONTAINER = "cbx-gridimg-ct";
	private static final String CSS_NUMBER_LABEL = "cbx-number-label";
	/**
	 * Name of the method looked up by reflection on the combobox when an item is selected.
	 */
	private static final String METHOD_GET_DATA = "getData";
	/**
	 * Row field whose non-null value makes the thumbnail's mock-up marker visible.
	 */
	private static final String COLUMN_IS_MOCK_UP_ID = "thumbnailMockUpId";
	
	@Override
	public void render(Cell cell, BaseColumn col, Object data) {
		// Type names match case-insensitively. A blank type hides the whole column, not only this
		// cell, and a type not listed below leaves the cell empty.
		String type = col.getType();
		try{
			
			if (StringUtils.isBlank(type)) {
				col.setVisible(false);
			}else if ("Attach".equalsIgnoreCase(type)) {
				renderAttach(cell, col, data);
			}else if ("Blank".equalsIgnoreCase(type)) {
				renderBlank(cell, col, data);
			}else if ("Button".equalsIgnoreCase(type)) {
				renderButton(cell, col, data);
			}else if ("Checkbox".equalsIgnoreCase(type)) {
				renderCheckbox(cell, col, data);
			}else if("Decimal".equalsIgnoreCase(type)){
				renderDecimal(cell, col, data);
			}else if ("Dropdown".equalsIgnoreCase(type)) {
				renderDropdown(cell, col, data);
			}else if ("Hidden".equalsIgnoreCase(type)) {
				renderHidden(cell, col, data);
			}else if ("Hyperlink".equalsIgnoreCase(type)) {
				renderHyperlink(cell, col, data);
			}else if ("Icon".equalsIgnoreCase(type)) {
				renderIcon(cell, col, data);
			}else if ("Image".equalsIgnoreCase(type)) {
				renderImage(cell, col, data);
			}else if ("Label".equalsIgnoreCase(type)) {
				renderLabel(cell, col, data);
			}else if ("Number".equalsIgnoreCase(type)) {
				renderNumber(cell, col, data);
			}else if ("Password".equalsIgnoreCase(type)) {
				renderPassword(cell, col, data);
	        }else if ("Radio".equalsIgnoreCase(type)) {
	            renderRadio(cell, col, data);
	        }else if ("Text".equalsIgnoreCase(type)) {
				renderText(cell, col, data);
	        }else if ("Textarea".equalsIgnoreCase(type)) {
	        	renderTextarea(cell, col, data);
	        }else if ("RefNo".equalsIgnoreCase(type)) {
	        	renderRefNo(cell, col, data);
	        }else if("Thumbnail".equalsIgnoreCase(type))
			{
	        	renderThumbnail(cell, col, data);
			}else if("RadioGroup".equalsIgnoreCase(type))
			{
                renderRadiogroup(cell, col, data);
            }else if("Selection".equalsIgnoreCase(type))
			{
	            renderSelection(cell, col, data);
			}else if("HclGroup".equalsIgnoreCase(type)){
				renderHclGroup(cell, col, data);
			}else if("Date".equalsIgnoreCase(type)){
				renderDate(cell, col, data);
			}
			
		}catch (RuntimeException e) {
			// Any RuntimeException from a branch is wrapped with code 000005, so callers see one
			// exception type whichever control failed.
			throw new UIException("000005","Error happened in DefaultCellRenderer render method: ",e);
		}
	}
	
	/**
	 * 将文字转换成超链接，点击时打开对应的文档
	 */
	private void renderRefNo(Cell cell,BaseColumn col,Object data){
		/*---------  主界面参数 --------- */
		final Grid grid = col.getGrid();
		// The value is cast to String, so a non-String field value fails here and surfaces as the
		// wrapped UIException from render.
		String width = col.getCellWidth();
		Object value = getFieldValue(col, data);
		
		/*---------  控件创建 ---------*/
		A a = new A(value == null ? "" : (String)value);
		a.setWidth(width);
		a.addEventListener(Events.ON_CLICK, new EventListener<MouseEvent>() {
			@Override
			public void onEvent(MouseEvent event) throws Exception {
				// The module id comes from the search view, so in any other kind of grid the click
				// does nothing.
				if(!(grid instanceof SearchViewGrid)){
					return ;
				}
				Map<String, Object> actCtx = new HashMap<String, Object>();
				actCtx.put("moduleId",((SearchViewGrid)grid).getView().getModuleId());
				// The row data is assumed to be a DynamicEntity. String.valueOf turns a missing
				// entityVersion into the text "null".
				actCtx.put("docId",((DynamicEntity)data).get("id"));
				actCtx.put("docVersion",String.valueOf(((DynamicEntity)data).get("entityVersion")));
				// The action is looked up by OpenDocAction's simple class name and run through the
				// current main window.
				MainWin.getCurrent().doUiAction(OpenDocAction.class.getSimpleName(),col.getActionParams(),actCtx);
			}
	    });
		/*---------  控件绑定 ---------*/
		cell.appendChild(a);
	}
	
	private void renderTextarea(Cell cell,BaseColumn col,Object data){

		/*---------  主界面参数 --------- */
		BaseGrid grid = (BaseGrid) ((Row) cell.getParent()).getGrid();
		// The cell is readonly when either the whole grid or this column is readonly.
		boolean readonly = grid.isReadonly() || col.isReadonly();
		
		String popupLabel = col.getAttribute(ATTR_POPUP_LABEL) == null ? "" : (String) col.getAttribute(ATTR_POPUP_LABEL) ;
		
		Object value = getFieldValue(col, data);
		
		/*---------  控件创建 ---------*/
		Textarea ta = new Textarea();
		// Unlike Text and Number, a readonly textarea stays a textarea that is only disabled, not
		// swapped for a label.
		ta.setDisabled(readonly);
		ta.setPopupLabel(popupLabel);
		ta.setValue(value == null ? "" : (String)value);
		if(!readonly){
			registerSaveEvent(ta, col, data);
		}
		
		/*---------  控件绑定 ---------*/
		cell.appendChild(ta);
	}
	
	private void renderText(Cell cell, BaseColumn col, Object data) {
		/*---------  主界面参数 --------- */
		BaseGrid grid = (BaseGrid) ((Row) cell.getParent()).getGrid();
		boolean readonly = grid.isReadonly() || col.isReadonly();
		
		// A readonly text cell becomes a plain label through the default label renderer, and no
		// textbox is created.
		if(readonly){
			renderLabel(cell, col, data,"com.core.cbx.ui.zk.cul.renderer.CbxLabelDefaultRenderer");
			return;
		}

		String width = col.getCellWidth();
		Object value = getFieldValue(col, data);

		/*---------  控件创建 ---------*/
		Textbox tb = new Textbox();
		
		tb.setDisabled(readonly);
		tb.setWidth(width);

		// ObjectUtils.toString lets non-string values show as text, for example a Long 42 becomes
		// "42".
		String val = value == null ? "" : ObjectUtils.toString(value);
		tb.setValue(val);
		if(!readonly){
			registerSaveEvent(tb, col, data);
		}
		
		/*---------  控件绑定 ---------*/
		cell.appendChild(tb);
	}
	
	private void renderRadio(Cell cell,BaseColumn col,Object data){
		
		/*---------  主界面参数 --------- */
		BaseGrid grid = (BaseGrid) ((Row) cell.getParent()).getGrid();
		boolean readonly = grid.isReadonly() || col.isReadonly();
		
		Object value = getFieldValue(col,data);
		// A null value means unselected. Any non-null value must be a Boolean or the cast fails.
		boolean selected = value != null ? ((Boolean)value).booleanValue() : false;
		
		// The first row builds the group, makes it a child of the column and caches it. Later rows
		// join that group, so at most one radio in the column is selected across all rows.
		Object rg = col.getAttribute(ATTR_RADIOGROUP);
		
		/*---------  控件创建 ---------*/
		if(rg == null){
			rg = new Radiogroup();
			((Radiogroup)rg).setParent(col);
			col.setAttribute(ATTR_RADIOGROUP, rg);
		}
		
		Radio r = new GridRadio();
		cell.appendChild(r);
		// Group membership comes from setRadiogroup, not from the radio's position in the cell.
		r.setRadiogroup((Radiogroup)rg);
		
		r.setDisabled(readonly);
		r.setSelected(selected);
		if(!readonly){
			registerSaveEvent(r, col, data);
		}
	}
	
    private void renderRadiogroup(Cell cell,BaseColumn col,Object data)
    {
		/*---------  主界面参数 --------- */
		BaseGrid grid = (BaseGrid) ((Row) cell.getParent()).getGrid();
		boolean readonly = grid.isReadonly() || col.isReadonly();
		
		String width = col.getCellWidth();
		// Reads the entity field keyed by the column id directly instead of going through
		// getFieldValue.
		Object value = ((DynamicEntity)data).get(col.getId());


		// The column data lists the option values separated by commas; for example "A,B" gives two
		// radios with values A and B. StringUtils.split drops empty tokens.
		String[] labels = StringUtils.split(col.getData(),",");
        Radiogroup rg = new Radiogroup();
        rg.setWidth(width);
        Vlayout v = new Vlayout();
        LabelManager  labelManager= LabelManager.getInstance();
        for(int i=0;i<labels.length;i++){
            Radio r = new Radio();
            r.setValue(labels[i]);
            // The label key is the labelKey attribute, a dot and the option value, looked up in
            // the current locale.
            r.setLabel(labelManager.getLabel(col.getAttribute(ATTR_LABEL_KEY)+"."+labels[i], CbxUiUtils.getCurrentLocale()));
            r.setDisabled(readonly);
            // Each radio gets its own save registration; the group itself gets none.
            if(!readonly){
                registerSaveEvent(r, col, data);
            }
            
            v.appendChild(r);
        }
        
    	rg.appendChild(v);
        
    	RadiogroupSelectedItemConverter converter = new RadiogroupSelectedItemConverter();
    	// The converter maps the stored value to a radio of this group. When it yields null, no
    	// radio is selected.
    	if(converter.coerceToUi(value, rg) != null){
    		rg.setSelectedItem((Radio)converter.coerceToUi(value, rg));
    	}
        cell.appendChild(rg);
	}	
	/**
	 * 参照renderText的实现
	 */
	private void renderPassword(Cell cell, BaseColumn col, Object data) {
		/*---------  使用Text控件初始化显示 --------- */
		renderText(cell, col, data);
		
		/*---------  更改中间控件属性 --------- */
		if(cell.getFirstChild() instanceof Textbox){
			((Textbox)cell.getFirstChild()).setType(TYPE_PASSWORD);
		}
		// Covers the readonly path, where renderText produced a label instead of a textbox.
		maskPasswordLabel(cell);
	}

	/**
	 * A read-only password's label shows a fixed mask in place of a non-empty password.
	 */
	protected void maskPasswordLabel(Cell cell) {
		// An empty label is left as it is, so a blank password does not look set.
		if (cell.getFirstChild() instanceof Label && StringUtils.isNotEmpty(((Label) cell.getFirstChild()).getValue())) {
			((Label) cell.getFirstChild()).setValue(PASSWORD_MASK);
		}
	}
	
	private void renderNumber(Cell cell, BaseColumn col, Object data){
		/*---------  主界面参数 --------- */
		BaseGrid grid = (BaseGrid) ((Row) cell.getParent()).getGrid();
		boolean readonly = grid.isReadonly() || col.isReadonly();
		
		if(readonly){
			// A readonly number is shown through the number label renderer, and no longbox is
			// created.
			renderLabel(cell, col, data,"com.core.cbx.ui.zk.cul.renderer.CbxNumberLabelRenderer");
			return;
		}
		
		String width = col.getCellWidth();
		Object value = getFieldValue(col, data);

		/*---------  控件创建 ---------*/
		CbxLongbox lb = new CbxLongbox();
		// The locale is applied before the format so the box formats numbers for the current user.
		CbxUiUtils.setComponentLocale(lb); // 设置语言
		lb.setFormat(col.getFormat());
		lb.setDisabled(readonly);
		lb.setWidth(width);
		
		if (value != null) {
			// Goes through BigDecimal and BigInteger, so any fraction is cut toward zero: 12.9
			// becomes 12 and -12.9 becomes -12.
			lb.setValue(NumberUtil.toBigDecimal(value).toBigInteger().longValue());
		}
		if(!readonly){
			registerSaveEvent(lb, col, data);
		}
		
		/*---------  控件绑定 ---------*/
		cell.appendChild(lb);
	}
	
	private void renderDate(Cell cell, BaseColumn col, Object data) {
		/*---------  主界面参数 --------- */
		BaseGrid grid = (BaseGrid) ((Row) cell.getParent()).getGrid();
		boolean readonly = grid.isReadonly() || col.isReadonly();
		
		if(readonly){
			renderLabel(cell, col, data,"com.core.cbx.ui.zk.cul.renderer.CbxDateLabelRenderer");
			return;
		}

		String width = col.getCellWidth();
		Object value = getFieldValue(col, data);

		/*---------  控件创建 ---------*/
		CbxDatebox db = new CbxDatebox();
		
		db.setFormat(col.getFormat());
		db.setDisabled(readonly);
		db.setWidth(width);
		
		if (value != null) {
			// A DateTime is turned into a Date from its milliseconds in the JVM default time zone.
			// Values of any other type leave the datebox empty.
			if(value instanceof DateTime){
				db.setValue(new Date(((DateTime)value).getMilliseconds(TimeZone.getDefault())));
			}else if(value instanceof Date){
				db.setValue((Date)value);
			}
		}
		if(!readonly){
			registerSaveEvent(db, col, data);
		}
		
		/*---------  控件绑定 ---------*/
		cell.appendChild(db);
	}

	private void renderLabel(Cell cell, BaseColumn col, Object data) {
		// Six formatter names choose a fixed renderer class. Any other non-blank name adds no
		// component to the cell.
		if(StringUtils.isNotBlank(col.getFormaterClass())){
			if("patternlabel".equalsIgnoreCase(col.getFormaterClass())){
				renderLabel(cell, col, data,"com.core.cbx.ui.zk.cul.renderer.CbxPatternLabelRenderer");
			}else if("datelabel".equalsIgnoreCase(col.getFormaterClass())){
				renderLabel(cell, col, data,"com.core.cbx.ui.zk.cul.renderer.CbxDateLabelRenderer");
			}else if("kvlabel".equalsIgnoreCase(col.getFormaterClass())){
				renderLabel(cell, col, data,"com.core.cbx.ui.zk.cul.renderer.CbxKeyValueLabelRenderer");
			}else if("comlabel".equalsIgnoreCase(col.getFormaterClass())){
				renderLabel(cell, col, data,"com.core.cbx.ui.zk.cul.renderer.CbxComboLabelRenderer");
			}else if("decimallabel".equalsIgnoreCase(col.getFormaterClass())){
				renderLabel(cell, col, data,"com.core.cbx.ui.zk.cul.renderer.CbxDecimalLabelRenderer");
				// Decimal and number labels also get the number CSS class on the cell.
				CbxUiUtils.addSclass(cell, CSS_NUMBER_LABEL);
			}else if("numberlabel".equalsIgnoreCase(col.getFormaterClass())){
				renderLabel(cell, col, data,"com.core.cbx.ui.zk.cul.renderer.CbxNumberLabelRenderer");
				CbxUiUtils.addSclass(cell, CSS_NUMBER_LABEL);
			}
		}else{
			// With no formatter name, a custom label renderer class from the column wins over the
			// default text renderer.
			if (StringUtils.isNotEmpty(col.getLabelRenderer())) {
				renderLabel(cell, col, data, col.getLabelRenderer());
			} else {
				// 默认只是文字
				renderLabel(cell, col, data,
						"com.core.cbx.ui.zk.cul.renderer.CbxLabelDefaultRenderer");
			}
		}
	}
	
	/*---------  图片显示 ---------*/
	private void renderImage(Cell cell, BaseColumn col, Object data) {
		/*---------  主界面参数 --------- */
		BaseGrid grid = (BaseGrid) ((Row) cell.getParent()).getGrid();
		
		/*---------  控件创建 ---------*/
		final boolean readonly = grid.isReadonly() || col.isReadonly();
		final CbxImage cbxImage = new CbxImage();
		cbxImage.setGridImg(true);
		cbxImage.setWidth(col.getCellWidth());
		
		/*---------  使用通用保存 ---------*/
		if (!readonly) {
			// The save hook is attached only when editable; the image is disabled only on the
			// readonly branch.
			registerSaveEvent(cbxImage, col, data);
		}else{
			cbxImage.setDisabled(readonly);
		}

		/*---------  图片数据处理 ---------*/
		DynamicEntity imageEntity = (DynamicEntity) getFieldValue(col, data);

		cbxImage.setValue(imageEntity);

		cell.appendChild(cbxImage);
	}
	
	private void renderIcon(Cell cell, BaseColumn col, Object data) {
		/*---------  主界面参数 --------- */
		final BaseGrid grid = (BaseGrid) ((Row) cell.getParent()).getGrid();
		final Image img = new Image();
		// The icon file name comes from the column data; for example "edit.png" gives
		// "/img/icon/edit.png".
		String src = "/img/icon/" + col.getData();
		img.setSrc(src);
		final String action = col.getUiAction();
		// A click listener is added only when the column names a UI action.
		if (!StringUtils.isBlank(action)) {
			img.addEventListener(Events.ON_CLICK, new EventListener<MouseEvent>() {
				@Override
				public void onEvent(MouseEvent event) throws Exception {
					// A fresh context is built on each click: the image as target, the grid, the
					// row as doc, and the composer stored on the grid.
					Map<String, Object> actCtx = new HashMap<String, Object>();
					actCtx.put("$target", img);
					actCtx.put(RENDER_BUTTON_GRID, grid);
					actCtx.put("doc", data);
					actCtx.put("$composer", grid.getAttribute("composer"));
					ActionExecutor.execute(col.getUiAction(), col.getActionParams(), actCtx);
				}
				
			});
		}
		cell.appendChild(img);
	}
	
	private void renderHyperlink(Cell cell, BaseColumn col, Object data) {
		/*---------  主界面参数 --------- */
		String width = col.getCellWidth();
		Object value = getFieldValue(col, data);
		BaseGrid grid = (BaseGrid) ((Row) cell.getParent()).getGrid();
		GenericComposer composer = (GenericComposer)grid.getAttribute("composer");
		// The context is built once at render time and reused by every click on this link. Here
		// the target is the grid, not the link.
		final Map<String, Object> actContext = new HashMap<String, Object>();
		actContext.put("$target", grid);
		actContext.put("$composer", composer);
		actContext.put(ROW_DATA, data);	
		/*---------  控件创建 ---------*/
		A a = new A(value == null ? "" : ObjectUtils.toString(value));
		a.setWidth(width);
		a.addEventListener(Events.ON_CLICK, new EventListener<MouseEvent>() {
			@Override
			public void onEvent(MouseEvent event) throws Exception {			
				ActionExecutor.execute(col.getUiAction(), col.getActionParams(), actContext);
			}
	    });
		
		/*---------  控件绑定 ---------*/
		cell.appendChild(a);
	}
	
	
	
	/**
	 * Adds nothing to the cell.
	 */
	private void renderHidden(Cell cell, BaseColumn col, Object data) {
	}
	
	
	
	private void renderSelection(Cell cell, BaseColumn col, Object data) {
		BaseGrid grid = (BaseGrid) ((Row) cell.getParent()).getGrid();
		// Boolean.TRUE.equals compares boxed values; the result is the same as a plain OR of the
		// two flags.
		boolean readonly = Boolean.TRUE.equals(grid.isReadonly()) || Boolean.TRUE.equals(col.isReadonly());
		if(readonly){
			// A readonly selection cell is shown through the selection label renderer instead of a
			// Selectionbox.
			renderLabel(cell, col, data, "com.core.cbx.ui.zk.cul.renderer.CbxSelectionLabelRenderer");
			return;
		}	
		Selectionbox sb = new Selectionbox();	
		sb.setDisabled(readonly);		
		sb.setFormat(col.getFormat());
		
		// ObjectUtils.toString turns a missing attribute into an empty string, so the setters
		// never receive null.
		sb.setPopupFormat(ObjectUtils.toString(col.getAttribute("popupFormat")));
		sb.setViewName(ObjectUtils.toString(col.getAttribute("viewName")));
		sb.setViewParams(ObjectUtils.toString(col.getAttribute("viewParams")));
		sb.setWinTitle(ObjectUtils.toString(col.getAttribute("winTitle")));
		
		// Three optional keys are read from the column's extra parameters, which are parsed
		// according to the column type.
		String extraParams = col.getExtraParams();
		if(StringUtils.isNotBlank(extraParams)){			
			String custViewGrid = ExtraParamsExtractor.getExtraParamValue(col.getType(), "custViewGrid", extraParams);
			if(StringUtils.isNotBlank(custViewGrid)){
				sb.setCustViewGrid(custViewGrid);
			}		
			String isNotDisplayViewToolbar = ExtraParamsExtractor.getExtraParamValue(col.getType(), "isNotDisplayViewToolbar", extraParams);
			// BooleanUtils.toBoolean accepts "true", "yes" and "on" in any case.
			if(StringUtils.isNotBlank(isNotDisplayViewToolbar) && BooleanUtils.toBoolean(isNotDisplayViewToolbar)){
				sb.setNotDisplayViewToolbar(Boolean.TRUE);
			}
			String popupDataViewFromField = ExtraParamsExtractor.getExtraParamValue(col.getType(), "popupDataViewFromField", extraParams);
			if(StringUtils.isNotBlank(popupDataViewFromField)){
				sb.setPopupDataViewFromField(popupDataViewFromField);
			}
		}
		
		String limit = ObjectUtils.toString(col.getAttribute("limit"));
		if(StringUtils.isNotBlank(limit)){
			// A limit that is not an integer throws NumberFormatException, which render wraps in
			// UIException.
			sb.setLimit(Integer.parseInt(limit));
		}
		String single = ObjectUtils.toString(col.getAttribute(ATTR_SINGLE));
		if(StringUtils.isNotBlank(single) && Boolean.TRUE.equals(Boolean.parseBoolean(single))){
			sb.setSingle(true);
		}
		
		String disableAutoSearch = ObjectUtils.toString(col.getAttribute("disableAutoSearch"));
		if(StringUtils.isNotBlank(disableAutoSearch) && Boolean.TRUE.equals(Boolean.parseBoolean(disableAutoSearch))){
			sb.setDisableAutoSearch(true);
		}
		
		sb.setHflex("1");
		
		Object value = getFieldValue(col, data);
		sb.setValues(value);
		// The composer and the row entity are stored on the box as attributes.
		sb.setAttribute("composer", grid.getAttribute("composer"));
		sb.setAttribute("parameterDS", data);
		if (!readonly) {
			sb.addEventListener(Events.ON_CHANGE, new EventListener<Event>() {
				@Override
				public void onEvent(Event event) throws Exception {
					// Values are read at change time. They are written to the mapping path when
					// one is set, otherwise to the column id.
					Object value = sb.getValues();
					if(!StringUtils.isBlank(col.getMapping())){
						FieldValueSetter.setEntityFieldValue((Map)data,col.getMapping(),value);
					}else{
						FieldValueSetter.setEntityFieldValue((Map)data,col.getId(),value);
					}		
				}
		    });
		}
		/*---------  控件绑定 ---------*/
		cell.appendChild(sb);
	}
	
	
	private void renderHclGroup(Cell cell, BaseColumn col, Object data) {
		BaseGrid grid = (BaseGrid) ((Row) cell.getParent()).getGrid();
		boolean readonly = Boolean.TRUE.equals(grid.isReadonly()) || Boolean.TRUE.equals(col.isReadonly());

		HclGroup hcl = new HclGroup();		
		// The cascade name is taken from the column data.
		hcl.setHclName(col.getData());     // 级联名称
		hcl.setWidth(col.getCellWidth());
		/*-------------设置初始值--------*/
		Object value = getFieldValue(col, data);
		hcl.setValue(value);
		/*-------------通用保存-----------*/
		if (!readonly) {			
			hcl.addEventListener(Events.ON_CHANGE,new EventListener<Event>() {
				@Override
				public void onEvent(Event evt) throws Exception {
					// The new value is taken from the event data rather than read back from the
					// component.
					Object value = evt.getData();
					if(!StringUtils.isBlank(col.getMapping())){
						FieldValueSetter.setEntityFieldValue((Map)data,col.getMapping(),value);
					}else{
						FieldValueSetter.setEntityFieldValue((Map)data,col.getId(),value);
					}					
				}
			
			});
		}else{
			hcl.setDisabled(readonly);
		}
		
		/*-------------处理format属性--------*/
		if(StringUtils.isNotBlank(col.getFormat())){
			hcl.setFormat(col.getFormat());
		}
		/*---------缓存HclDef，避免每行重复初始化------------*/
		if(col.getAttribute("hcl") == null || col.getAttribute("hclType") == null){
			hcl.init();
			col.setAttribute("hcl", hcl.getHclDef());
		}else{
			hcl.setHclDef((HclDef)col.getAttribute("hcl"));
			hcl.render();
		}
		
		cell.appendChild(hcl);
	}
		
	
	
	private void renderDropdown(Cell cell, BaseColumn col, Object data) {
		// Clears the cell first so rendering it again does not stack a second combobox.
		Components.removeAllChildren(cell);
		/*---------  主界面参数 --------- */
		BaseGrid grid = (BaseGrid) ((Row) cell.getParent()).getGrid();
		boolean readonly = Boolean.TRUE.equals(grid.isReadonly()) || Boolean.TRUE.equals(col.isReadonly());
		
		GenericComposer composer = (GenericComposer)grid.getAttribute("composer");
		/*---------  调用deStore Action --------- */
		if(StringUtils.isNotBlank(col.getUiAction())){	
			// The store is fetched through the action once per column and cached. The action's
			// context holds the data of whichever row triggered that first fetch.
			Object result = col.getAttribute("colDropdownStore");
			if (result == null) {
				Map<String, Object> actContext = new HashMap<String, Object>();
				actContext.put("fieldId", col.getId());
				if (composer != null) {
					actContext.put("mainEntity", composer.getDatasource());
				}
				actContext.put("currentEntity", data);
				result = ActionExecutor.execute(col.getUiAction(), col.getActionParams(), actContext);
				col.setAttribute("colDropdownStore", result);
			}
		}
		
		// The readonly check comes after the fetch, so readonly columns still run the store action
		// once.
		if(readonly){
			renderLabel(cell, col, data, "com.core.cbx.ui.zk.cul.renderer.CbxComboLabelRenderer");
			return;
		}
		
		final List<DynamicEntity> dropdownStore = col.getStore();
		final String width = col.getCellWidth();
		final Object value = getFieldValue(col, data);
		
		/*---------  控件创建 ---------*/
		final CbxCombobox comb = new CbxCombobox();
		
		// The id joins the row uuid and the column id; for example row "r1" and column "status"
		// give "r1_status". The cascade lookup below finds sibling comboboxes by this pattern.
		comb.setId(cell.getParent().getUuid() + "_" +col.getId());
		
		CbxListModelConverter listConverter = new CbxListModelConverter();
		comb.setFormat(col.getFormat());
		comb.setReadonlyFormat(ObjectUtils.toString(col.getAttribute(ATTR_READONLY_FORMAT)));
		if(col.getAttribute(ATTR_COMBO_SORTING) != null){
			comb.setComboSorting(ObjectUtils.toString(col.getAttribute(ATTR_COMBO_SORTING)));
		}
		comb.setAutodrop(Boolean.parseBoolean(ObjectUtils.toString(col.getAttribute(ATTR_AUTODROP))));
		comb.setDisabled(readonly);
		comb.setWidth(width);
		comb.setCascadeExpr(col.getCascadeExpr());
		comb.setComboKey(col.getComboKey());
		
		if(!readonly){
			comb.addEventListener(Events.ON_SELECT, new EventListener<Event>() {
				@Override
				public void onEvent(Event event) throws Exception {
					try {
						// getData is called by reflection. A missing method is wrapped with code
						// 000012, while other reflection failures propagate as they are.
						Method m = comb.getClass().getMethod(METHOD_GET_DATA);
						Object value = m.invoke(comb);
						if(!StringUtils.isBlank(col.getMapping())){
							FieldValueSetter.setEntityFieldValue((Map)data,col.getMapping(),value);
						}else{
							FieldValueSetter.setEntityFieldValue((Map)data,col.getId(),value);
						}	
					} catch (NoSuchMethodException e) {
						throw new UIException("000012","can not register event 'onChange' to component "+comb.toString()+"when render "+comb.toString(), e);
					}
					/*---------  cascade --------*/
					if (StringUtils.isNotBlank(col.getCascade())) {
						// The cascade lists dependent column ids separated by commas. Each
						// combobox found in the same row has its selection cleared, its entity
						// field set to null and its model reloaded, for example "city" resets
						// "r1_city".
						String[] cfs = StringUtils.split(col.getCascade(), ",");
						for (String cf : cfs) {
							CbxCombobox combox = (CbxCombobox)cell.getParent().getFellowIfAny(cell.getParent().getUuid() + "_" + cf);	
							if (combox != null) {
								combox.setData(null);
								FieldValueSetter.setEntityFieldValue((Map)data,cf,null);
								combox.reloadModel();
							}
						}
					}
				}		
			});	
		}
		
		comb.setAttribute("composer", composer);
		
		if (composer != null) {
			comb.setAttribute("mainEntity", composer.getDatasource());
		}
		comb.setAttribute("currentEntity", data);
		/*---------  下拉数据加载 --------- */
		if (StringUtils.isNotBlank(col.getUiAction())) {
			comb.setAction(col.getUiAction());
			comb.setActionParams(col.getActionParams());
			Object result = col.getAttribute("colDropdownStore");
			// Only a List result becomes the model. Any other cached result leaves the combobox
			// with no model but still marked as loaded.
			if (result != null && result instanceof List) {
				comb.setModel(new ListModelList((List)result));
			}
			// 不允许重复loadModel
			comb.setModelLoaded(true);
		}else if(dropdownStore != null){
			// Without an action, the column's static store is converted to a list model.
			comb.setModel((ListModel)listConverter.coerceToUi(dropdownStore, comb));
			// 不允许重复loadModel
			comb.setModelLoaded(true);
		}
		if(value != null){
			// The selection is set after the model so the value can match a loaded item.
			comb.setData(value);
		}
		/*---------  控件绑定 ---------*/
		cell.appendChild(comb);
	}
	

	
	/**
	 * A readonly decimal is shown through the decimal label renderer.
	 */
	private void renderDecimal(Cell cell, BaseColumn col, Object data) {
		/*---------  主界面参数 --------- */
		BaseGrid grid = (BaseGrid) ((Row) cell.getParent()).getGrid();
		boolean readonly = grid.isReadonly() || col.isReadonly();
		
		if(readonly){
			renderLabel(cell, col, data,"com.core.cbx.ui.zk.cul.renderer.CbxDecimalLabelRenderer");
			return;
		}
		
		String width = col.getCellWidth();
		Object value = getFieldValue(col, data);

		/*---------  控件创建 ---------*/
		CbxDecimalbox db = new CbxDecimalbox();
		CbxUiUtils.setComponentLocale(db); // 设置语言
		
		// Format, rounding mode and scale are applied only when the column sets them, so otherwise
		// the box keeps its own defaults.
		if(col.getFormat() != null){
			db.setFormat(col.getFormat());
		}
		if(StringUtils.isNotBlank(col.getRoundingMode())){
			db.setRoundingMode(col.getRoundingMode());
		}
		if(col.getScale() != null){
			db.setScale(col.getScale());
		}
		db.setDisabled(readonly);
		db.setWidth(width);
		
		if (value != null) {
			// Converting through toString keeps the shown digits, for example Double 0.1 becomes
			// exactly 0.1. A non-numeric string throws NumberFormatException.
			db.setValue(new BigDecimal(value.toString()));
		}
		if(!readonly){
			registerSaveEvent(db, col, data);
		}
		
		/*---------  控件绑定 ---------*/
		cell.appendChild(db);
	}
		
	
	private void renderCheckbox(Cell cell, BaseColumn col, Object data) {
		/*---------  主界面参数 --------- */
		BaseGrid grid = (BaseGrid) ((Row) cell.getParent()).getGrid();
		boolean readonly = grid.isReadonly() || col.isReadonly();
		
		String width = col.getCellWidth();
		Object value = getFieldValue(col, data);

		/*---------  控件创建 ---------*/
		Checkbox cb = new Checkbox();
		
		cb.setWidth(width);
		cb.setDisabled(readonly);
		// Only the text "true" in any case checks a string value, so "yes" stays unchecked. Other
		// non-null values must be Boolean, and null stays unchecked.
		if(value instanceof String){
			if (StringUtils.equalsIgnoreCase("true", value.toString())) {
				cb.setChecked(true);
			}else{	
				cb.setChecked(false);
			}
		}else{
			cb.setChecked(value != null ? ((Boolean)value).booleanValue() : false);
		}
		
		if(!readonly){
			registerSaveEvent(cb, col, data);
		}
		
		/*---------  控件绑定 ---------*/
		cell.appendChild(cb);
	}

	
	private void renderButton(Cell cell, BaseColumn col, Object data) {
		/*---------  主界面参数 --------- */
		BaseGrid grid = (BaseGrid) ((Row) cell.getParent()).getGrid();
		boolean readonly = grid.isReadonly() || col.isReadonly();
		
		String width = col.getCellWidth();

		/*---------  控件创建 ---------*/
		final Button btn = new Button();
		btn.setWidth(width);
		btn.setDisabled(readonly);
		
		// The label comes from the buttonLabel attribute, which must be a String; when absent the
		// label is empty.
		btn.setLabel(col.getAttribute("buttonLabel") == null ? "" : (String) col.getAttribute("buttonLabel"));
		
		// The click listener is added whatever the readonly flag; readonly only disables the
		// button.
		btn.addEventListener(Events.ON_CLICK, new EventListener<MouseEvent>() {
			@Override
			public void onEvent(MouseEvent event) throws Exception {
				// Same context shape as the icon: the button as target, the grid, the row as doc
				// and the composer.
				Map<String, Object> actCtx = new HashMap<String, Object>();
				actCtx.put("$target", btn);
				actCtx.put(RENDER_BUTTON_GRID, grid);
				actCtx.put("doc", data);
				actCtx.put("$composer", grid.getAttribute("composer"));
				ActionExecutor.execute(col.getUiAction(), col.getActionParams(), actCtx);
			}
	    });
	
		/*---------  控件绑定 ---------*/
		cell.appendChild(btn);
	}
	
	/**
	 * Adds nothing to the cell.
	 */
	private void renderBlank(Cell cell, BaseColumn col, Object data) {

	}
	
	
	private void renderAttach(Cell cell, BaseColumn col, Object data) {
		
		CbxAttach attach = new CbxAttach();
		
		// The readonly flag here comes from the column alone; the grid's readonly flag is not
		// consulted.
		boolean readonly = col.isReadonly();

		
		attach.setDisabled(readonly);
		attach.setWidth(col.getCellWidth());
		/*---------  附件属性初始化 ---------*/
		DynamicEntity attachment = (DynamicEntity) ((DynamicEntity) data).get(col.getId());

		if (attachment != null) {
			attach.setValue(attachment);
		}
		if (!readonly) {
			registerSaveEvent(attach, col, data);	
		}
		
		/*---------  控件绑定 ---------*/
		cell.appendChild(attach);
	}
	

	
	/*---------  缩略图 ---------*/
	private void renderThumbnail(Cell cell, BaseColumn col, Object data) {
		// Nothing is added when the stored path is blank.
		String imgPath = (String) ((DynamicEntity) data).get(col.getId());		
        if(StringUtils.isNotBlank(imgPath))
        {
			Div ct = new Div();
			Div imageCenterC = new Div();
			Div imageRelativeC = new Div();
			// The nesting is container, centering div, relative div, and then the hidden marker
			// followed by the image.
			Div mockUpMarker = new Div();
			
			ct.setZclass(CSS_CLASS_GRID_IMAGE_CONTAINER);
			imageCenterC.setZclass("c-image-center-control");
			imageRelativeC.setZclass("c-image-relative-control");
			mockUpMarker.setSclass("c-cell-thumbnail-markup");
			mockUpMarker.setVisible(false);
			
			
			// The stored value is a path relative to the thumbnail folder.
			Image img = new Image("/static/thumbnail/"+imgPath);
			
			imageCenterC.setParent(ct);
			imageRelativeC.setParent(imageCenterC);
			mockUpMarker.setParent(imageRelativeC);
			imageRelativeC.appendChild(img);
			img.setZclass(CSS_CLASS_GRID_IMAGE);
			
			cell.appendChild(ct);

            if(((DynamicEntity) data).get(COLUMN_IS_MOCK_UP_ID) != null){
            	mockUpMarker.setVisible(true);
            	// An attribute named after the image source is set to "Y" on the image.
            	img.setAttribute(img.getSrc(), "Y");
            }
        }
	}


	/**
	 * Returns false for every cell; overriding it lets a subclass give a different answer.
	 */
	protected boolean isCustomizedReadonly(Cell cell, BaseColumn col,
			Object data) {
		return false;
	}

}
