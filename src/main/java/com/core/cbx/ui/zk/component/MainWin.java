package com.core.cbx.ui.zk.component;

import com.core.cbx.ui.zk.action.ActionExecutor;

import java.util.Map;

import org.zkoss.zk.ui.Execution;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zul.Window;

/**
 * The main window of a desktop: the owner of popups and the runner of UI actions. The last one
 * created on a desktop is that desktop's current one.
 */
public class MainWin extends Window {

	private static final long serialVersionUID = 6023384124580743395L;
	private static final String ATTR_MAIN_WIN = MainWin.class.getName();

	private String naviModuleId;

	public MainWin() {
		Execution exec = Executions.getCurrent();
		// Outside a ZK execution there is no desktop, so the window is not registered.
		if (exec != null) {
			// A later MainWin on the same desktop replaces this one as current.
			exec.getDesktop().setAttribute(ATTR_MAIN_WIN, this);
		}
	}

	public static MainWin getCurrent() {
		// Must be called within a ZK execution; null when no MainWin was created on this desktop.
		return (MainWin) Executions.getCurrent().getDesktop().getAttribute(ATTR_MAIN_WIN);
	}

	public Object doUiAction(String actionId, String actionParams, Map<String, Object> context) {
		return ActionExecutor.execute(actionId, actionParams, context);
	}

	public String getNaviModuleId() {
		return naviModuleId;
	}

	public void setNaviModuleId(String naviModuleId) {
		this.naviModuleId = naviModuleId;
	}
}
