/*
 * Sets up a current ZK execution built from dynamic proxies, so that grids and renderers can run
 * in plain JUnit without a server. Before each test it installs proxies for the web app, desktop,
 * page and execution. Most calls answer with type defaults; a few are given behavior: desktop
 * attributes go to a map, uuids come from a counter, sent events are fired at once, and posted
 * events and client responses are recorded in lists. Subclasses build entities and columns, render
 * a grid through a row renderer, reach rows, cells and controls by index, and fire events straight
 * to the listeners. The locale and current execution are reset after each test.
 */
package com.core.cbx.ui.zk.cul.grid.renderer;

import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.entity.DynamicEntityImp;
import com.core.cbx.ui.zk.component.MainWin;
import com.core.cbx.ui.zk.cul.grid.BaseColumn;
import com.core.cbx.ui.zk.cul.grid.BaseGrid;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.zkoss.util.Locales;
import org.zkoss.zk.au.AuResponse;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Desktop;
import org.zkoss.zk.ui.Execution;
import org.zkoss.zk.ui.Page;
import org.zkoss.zk.ui.WebApp;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.impl.PageImpl;
import org.zkoss.zk.ui.metainfo.LanguageDefinition;
import org.zkoss.zk.ui.sys.DesktopCtrl;
import org.zkoss.zk.ui.sys.ExecutionCtrl;
import org.zkoss.zk.ui.sys.ExecutionsCtrl;
import org.zkoss.zk.ui.sys.PageConfig;
import org.zkoss.zk.ui.sys.UiEngine;
import org.zkoss.zk.ui.sys.WebAppCtrl;
import org.zkoss.zk.ui.sys.WebAppsCtrl;
import org.zkoss.zk.ui.util.Configuration;
import org.zkoss.zul.Cell;
import org.zkoss.zul.Columns;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Row;
import org.zkoss.zul.Window;

/**
 * Renders grids (each in a window) outside a page: a current ZK execution whose desktop keeps
 * attributes and delivers sent events, and whose posted events and client responses are recorded;
 * posted events are handed to their targets' listeners by {@link #firePosted()}.
 */
public abstract class ZkTestSupport {

	/**
	 * Events passed to the execution's postEvent, oldest first, until firePosted drains them.
	 */
	protected final List<Event> posted = new ArrayList<Event>();
	/** The data of the responses to the client, e.g. a notification's text. */
	protected final List<String> responses = new ArrayList<String>();
	/**
	 * Backs the desktop's getAttribute and setAttribute; JUnit creates a new test instance per
	 * test, so each test starts with an empty map.
	 */
	private final Map<String, Object> desktopAttributes = new HashMap<String, Object>();
	/**
	 * Counter behind the desktop's getNextUuid, giving u1, u2 and so on within one test.
	 */
	private int uuids;

	/** Answers every call with the return type's default: false, 0, an empty list, or null. */
	private static final InvocationHandler DEFAULTS = new InvocationHandler() {
		@Override
		public Object invoke(Object proxy, Method m, Object[] args) {
			return defaultValue(m);
		}
	};

	@Before
	public void setUpExecution() {
		// Formatting in renderers uses the US locale for the length of each test.
		Locales.setThreadLocal(Locale.US);
		final Configuration config = new Configuration();
		// The UI engine answers every call with a default value.
		final Object uiEngine = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { UiEngine.class }, DEFAULTS);
		final WebApp webApp = (WebApp) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { WebApp.class, WebAppCtrl.class },
				new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method m, Object[] args) {
						// Only the configuration and UI engine are real answers; everything else
						// the web app is asked gets a default.
						return m.getName().equals("getConfiguration") ? config
								: m.getName().equals("getUiEngine") ? uiEngine : defaultValue(m);
					}
				});
		// Made current before the desktop and execution, which refer to it.
		WebAppsCtrl.setCurrent(webApp);
		final Desktop desktop = (Desktop) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { Desktop.class, DesktopCtrl.class }, new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method m, Object[] args) {
						if (m.getName().equals("getDeviceType")) {
							return "ajax";
						} else if (m.getName().equals("getWebApp")) {
							return webApp;
						} else if (m.getName().equals("getNextUuid")) {
							return "u" + (++uuids);
						} else if (m.getName().equals("setAttribute")) {
							// Returns the previous value, as Map.put does.
							return desktopAttributes.put((String) args[0], args[1]);
						} else if (m.getName().equals("getAttribute")) {
							return desktopAttributes.get(args[0]);
						} else if (m.getName().equals("beforeSendEvent")) {
							// Sent events are handed to their listeners at once, then the call
							// returns a default.
							fire((Event) args[0]);
						}
						return defaultValue(m);
					}
				});
		final Page page = (Page) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { Page.class },
				new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method m, Object[] args) {
						return m.getName().equals("getUuid") ? "page" : defaultValue(m);
					}
				});
		Execution exec = (Execution) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { Execution.class, ExecutionCtrl.class }, new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method m, Object[] args) {
						if (m.getName().equals("getDesktop")) {
							return desktop;
						} else if (m.getName().equals("getCurrentPage")) {
							return page;
						} else if (m.getName().equals("postEvent")) {
							// The event is the last argument in each postEvent form, so that is
							// the one recorded.
							posted.add((Event) args[args.length - 1]);
						} else if (m.getName().equals("addAuResponse")) {
							// Stores the response's raw data as text, so a test can search it for,
							// say, a notification message.
							responses.add(String.valueOf(Arrays.asList(((AuResponse) args[args.length - 1]).getRawData())));
						}
						return defaultValue(m);
					}
				});
		// Everything that ZK reads from the current execution during rendering reaches the proxies
		// above.
		ExecutionsCtrl.setCurrent(exec);
	}

	/**
	 * The current main window, on a page of the desktop, so that windows on it can be modal.
	 */
	protected MainWin mainWin() {
		// A real xul/html page with a PageConfig that answers defaults, initialized before the
		// window joins it.
		PageImpl realPage = new PageImpl(LanguageDefinition.lookup("xul/html"), null, "/", null);
		realPage.preInit();
		realPage.init((PageConfig) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { PageConfig.class }, DEFAULTS));
		MainWin win = new MainWin();
		win.setPage(realPage);
		return win;
	}

	@After
	public void tearDownExecution() {
		Locales.setThreadLocal(null);
		// Clears the execution so that no later test sees this test's proxies.
		ExecutionsCtrl.setCurrent(null);
	}

	private static Object defaultValue(Method m) {
		Class<?> t = m.getReturnType();
		// boolean gives false and int, long or short give 0; other primitive return types fall
		// through to null.
		if (t == boolean.class) {
			return false;
		} else if (t == int.class || t == long.class || t == short.class) {
			return 0;
		} else if (t != Object.class && t.isAssignableFrom(ArrayList.class)) {
			return new ArrayList<Object>();
		}
		return null;
	}

	protected static BaseColumn column(String id, String type) {
		BaseColumn col = new BaseColumn();
		col.setId(id);
		col.setType(type);
		return col;
	}

	/**
	 * A grid of these columns with these rows, rendered by the row renderer.
	 */
	protected BaseGrid render(BaseGrid grid, Object rowRenderer, List<? extends Object> rows, BaseColumn... cols) {
		// A grid without a parent is placed in a new Window; grids the caller already attached,
		// such as one on the main window, stay where they are.
		if (grid.getParent() == null) {
			new Window().appendChild(grid);
		}
		Columns columns = new Columns();
		grid.appendChild(columns);
		// Columns are appended in argument order, so cell index n in a row belongs to the nth
		// column passed.
		for (BaseColumn col : cols) {
			columns.appendChild(col);
		}
		grid.setRowRenderer((org.zkoss.zul.RowRenderer<?>) rowRenderer);
		grid.setModel(new ListModelList<Object>(rows));
		// Renders every row at once, so the rows can be read by index straight after.
		grid.renderAll();
		return grid;
	}

	protected BaseGrid renderReadonly(List<? extends Object> rows, BaseColumn... cols) {
		BaseGrid grid = new BaseGrid();
		grid.setReadonly(true);
		return render(grid, new GenericRowRenderer(), rows, cols);
	}

	protected BaseGrid render(List<? extends Object> rows, BaseColumn... cols) {
		return render(new BaseGrid(), new GenericRowRenderer(), rows, cols);
	}

	protected static Row row(BaseGrid grid, int index) {
		// Rows are counted in model order from 0.
		return (Row) grid.getRows().getChildren().get(index);
	}

	protected static Cell cell(BaseGrid grid, int row, int col) {
		return (Cell) row(grid, row).getChildren().get(col);
	}

	@SuppressWarnings("unchecked")
	protected static <T extends Component> T control(BaseGrid grid, int row, int col) {
		// The unchecked cast means a wrong type surfaces as a ClassCastException at the caller's
		// assignment; an empty cell gives null.
		return (T) cell(grid, row, col).getFirstChild();
	}

	/**
	 * Hands the event to its target's listeners, in the order they were added.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected static void fire(Event event) {
		try {
			// Listeners run in the calling thread, so their effects are visible as soon as this
			// returns.
			for (EventListener listener : event.getTarget().getEventListeners(event.getName())) {
				listener.onEvent(event);
			}
		} catch (Exception e) {
			// Checked exceptions thrown by a listener are rethrown unchecked, which fails the
			// test.
			throw new IllegalStateException(e);
		}
	}

	protected static void fire(String name, Component target, Object data) {
		fire(new Event(name, target, data));
	}

	/**
	 * Hands the recorded events to their targets, as ZK would after the request.
	 */
	protected void firePosted() {
		// Loops until the list is empty, so events that listeners post during this loop are
		// delivered too, in order.
		while (!posted.isEmpty()) {
			fire(posted.remove(0));
		}
	}

	/**
	 * An entity of that name with the field id and value pairs.
	 */
	protected static DynamicEntityImp entity(String entityName, Object... fields) {
		DynamicEntityImp entity = new DynamicEntityImp(entityName);
		// Arguments are read as id and value pairs; an odd count fails on the missing value.
		for (int i = 0; i < fields.length; i += 2) {
			entity.put((String) fields[i], fields[i + 1]);
		}
		return entity;
	}

	protected static List<DynamicEntity> list(DynamicEntity... entities) {
		// A mutable copy, so the list model built from it can change.
		return new ArrayList<DynamicEntity>(Arrays.asList(entities));
	}
}
